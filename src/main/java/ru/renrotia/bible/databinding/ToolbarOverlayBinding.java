/*
 * Binds the toolbar_overlay layout, an AppBarLayout holding a back arrow, a toolbar and a title
 * text. It can be inflated alone, or built by other bindings that pass an included overlay view to
 * bind. bind finds the three views in order, throws on the first one missing, and otherwise wraps
 * them with the root.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import ru.renrotia.bible.R;

public final class ToolbarOverlayBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final ImageView arrowBack;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView toolbarText;

  private ToolbarOverlayBinding(@NonNull AppBarLayout rootView, @NonNull ImageView arrowBack,
      @NonNull MaterialToolbar toolbar, @NonNull TextView toolbarText) {
    this.rootView = rootView;
    this.arrowBack = arrowBack;
    this.toolbar = toolbar;
    this.toolbarText = toolbarText;
  }

  /**
   * Returns the root as AppBarLayout rather than as a plain View.
   */
  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and added to parent only on request; a true attachToParent
   * needs a non-null parent.
   */
  @NonNull
  public static ToolbarOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarOverlayBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // Order is arrow_back, toolbar, toolbar_text, and id is set before each lookup, so a break
    // leaves the id of the first missing view.
    missingId: {
      id = R.id.arrow_back;
      ImageView arrowBack = ViewBindings.findChildViewById(rootView, id);
      if (arrowBack == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_text;
      TextView toolbarText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarText == null) {
        break missingId;
      }

      // The cast needs the root to be an AppBarLayout; an included overlay of another type fails
      // here with ClassCastException.
      return new ToolbarOverlayBinding((AppBarLayout) rootView, arrowBack, toolbar, toolbarText);
    }
    // Example: a view with a back arrow but no toolbar leaves id as R.id.toolbar, and the
    // exception propagates to any outer bind that called this one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
