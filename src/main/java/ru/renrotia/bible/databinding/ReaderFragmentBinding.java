/*
 * Wraps the views of the reader_fragment layout in one object, so callers reach each view through
 * a typed field instead of looking up ids themselves. Both inflate methods build the view tree and
 * pass its root to bind. bind finds all thirteen child views by id and hands them, with the root,
 * to the private constructor. bind stops at the first view it cannot find and throws, so an
 * instance exists only when every view is present.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;

import ru.renrotia.bible.R;

public final class ReaderFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached only through getRoot; every public field
   * below is final and set once by the constructor.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView actionMore;

  @NonNull
  public final ImageView arrowBack;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout navHostFragmentOverlay;

  @NonNull
  public final LinearLayout overlayContentNotFound;

  @NonNull
  public final TextView reloadBiblieDefault;

  @NonNull
  public final ImageView showAnchors;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ImageButton toolbarNext;

  @NonNull
  public final ImageButton toolbarPrev;

  @NonNull
  public final TextView toolbarText;

  @NonNull
  public final ViewPager2 viewPagerBibly;

  @NonNull
  public final ViewPager2 viewPagerComments;

  /**
   * Only bind calls this, and only after each lookup has returned a non-null view.
   */
  private ReaderFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView actionMore,
      @NonNull ImageView arrowBack, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout navHostFragmentOverlay, @NonNull LinearLayout overlayContentNotFound,
      @NonNull TextView reloadBiblieDefault, @NonNull ImageView showAnchors,
      @NonNull MaterialToolbar toolbar, @NonNull ImageButton toolbarNext,
      @NonNull ImageButton toolbarPrev, @NonNull TextView toolbarText,
      @NonNull ViewPager2 viewPagerBibly, @NonNull ViewPager2 viewPagerComments) {
    this.rootView = rootView;
    this.actionMore = actionMore;
    this.arrowBack = arrowBack;
    this.linearLayout = linearLayout;
    this.navHostFragmentOverlay = navHostFragmentOverlay;
    this.overlayContentNotFound = overlayContentNotFound;
    this.reloadBiblieDefault = reloadBiblieDefault;
    this.showAnchors = showAnchors;
    this.toolbar = toolbar;
    this.toolbarNext = toolbarNext;
    this.toolbarPrev = toolbarPrev;
    this.toolbarText = toolbarText;
    this.viewPagerBibly = viewPagerBibly;
    this.viewPagerComments = viewPagerComments;
  }

  /**
   * Narrows ViewBinding's View return type to FrameLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static ReaderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false and then added by hand, so bind
   * receives the layout's own root and not the parent, while the parent still supplies layout
   * params. A true attachToParent needs a non-null parent.
   */
  @NonNull
  public static ReaderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reader_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderFragmentBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // Each step sets id before its lookup and leaves the block on null, so control reaches the
    // throw below only with the id of the first missing view. When several views are absent, this
    // order decides which one is reported.
    missingId: {
      id = R.id.action_more;
      ImageView actionMore = ViewBindings.findChildViewById(rootView, id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.arrow_back;
      ImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment_overlay;
      FrameLayout navHostFragmentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragmentOverlay == null) {
        break missingId;
      }

      id = R.id.overlay_content_not_found;
      LinearLayout overlayContentNotFound = ViewBindings.findChildViewById(rootView, id);
      if (overlayContentNotFound == null) {
        break missingId;
      }

      id = R.id.reload_biblie_default;
      TextView reloadBiblieDefault = ViewBindings.findChildViewById(rootView, id);
      if (reloadBiblieDefault == null) {
        break missingId;
      }

      id = R.id.show_anchors;
      ImageView showAnchors = ViewBindings.findChildViewById(rootView, id);
      if (showAnchors == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_next;
      ImageButton toolbarNext = ViewBindings.findChildViewById(rootView, id);
      if (toolbarNext == null) {
        break missingId;
      }

      id = R.id.toolbar_prev;
      ImageButton toolbarPrev = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPrev == null) {
        break missingId;
      }

      id = R.id.toolbar_text;
      TextView toolbarText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarText == null) {
        break missingId;
      }

      id = R.id.view_pager_bibly;
      ViewPager2 viewPagerBibly = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBibly == null) {
        break missingId;
      }

      id = R.id.view_pager_comments;
      ViewPager2 viewPagerComments = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerComments == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast assumes the layout root is a
      // FrameLayout and fails with ClassCastException otherwise.
      return new ReaderFragmentBinding((FrameLayout) rootView, actionMore, arrowBack, linearLayout,
          navHostFragmentOverlay, overlayContentNotFound, reloadBiblieDefault, showAnchors, toolbar,
          toolbarNext, toolbarPrev, toolbarText, viewPagerBibly, viewPagerComments);
    }
    // Example: if the first seven views are found but toolbar is not, id is R.id.toolbar here, and
    // the message ends with its full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
