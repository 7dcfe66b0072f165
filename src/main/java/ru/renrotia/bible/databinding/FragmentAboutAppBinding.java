/*
 * Gives typed access to the About screen's views, including a nested ToolbarOverlayBinding for the
 * included toolbar. inflate creates the tree and delegates to bind. bind looks up six children in
 * the alphabetical order of their field names, stops at the first one absent and throws naming it.
 * The toolbar overlay is bound between the other lookups, so its own checks run before
 * version_status is searched.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;

/**
 * Binds fragment_about_app. The LinearLayout root holds the included toolbar overlay, exposed as a
 * nested binding, the header, update status, share and feedback texts and the information list.
 */
public final class FragmentAboutAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView feedbackText;

  @NonNull
  public final TextView header;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView shareText;

  /**
   * Built by ToolbarOverlayBinding.bind during this class's bind, so it exists whenever this
   * binding does.
   */
  @NonNull
  public final ToolbarOverlayBinding toolbarOverlay;

  /**
   * Looked up last, after the toolbar overlay has already been bound.
   */
  @NonNull
  public final TextView versionStatus;

  private FragmentAboutAppBinding(@NonNull LinearLayout rootView, @NonNull TextView feedbackText,
      @NonNull TextView header, @NonNull RecyclerView recyclerView, @NonNull TextView shareText,
      @NonNull ToolbarOverlayBinding toolbarOverlay, @NonNull TextView versionStatus) {
    this.rootView = rootView;
    this.feedbackText = feedbackText;
    this.header = header;
    this.recyclerView = recyclerView;
    this.shareText = shareText;
    this.toolbarOverlay = toolbarOverlay;
    this.versionStatus = versionStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.fragment_about_app, parent, false);
    // Attached with the layout params generated from parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutAppBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.feedback_text;
      TextView feedbackText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackText == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // Only checked for presence here; ToolbarOverlayBinding.bind then requires an AppBarLayout
      // root holding arrow_back, toolbar and toolbar_text, and throws its own error otherwise.
      id = R.id.toolbar_overlay;
      View toolbarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOverlay == null) {
        break missingId;
      }
      // If this call throws, version_status is never checked. A layout missing both therefore
      // reports only the toolbar's problem.
      ToolbarOverlayBinding binding_toolbarOverlay = ToolbarOverlayBinding.bind(toolbarOverlay);

      id = R.id.version_status;
      TextView versionStatus = ViewBindings.findChildViewById(rootView, id);
      if (versionStatus == null) {
        break missingId;
      }

      // Every lookup succeeded. The cast of the root to LinearLayout is the final check.
      return new FragmentAboutAppBinding((LinearLayout) rootView, feedbackText, header,
          recyclerView, shareText, binding_toolbarOverlay, versionStatus);
    }
    // Turns the failed id into its resource name for the message. For example, a missing
    // share_text stops the lookups before toolbar_overlay and version_status are searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
