/*
 * Binds the simple_grid_recycler_view_fragment layout: a LinearLayout root holding a RecyclerView
 * and an included toolbar overlay. The overlay gets its own nested ToolbarOverlayBinding. inflate
 * builds the tree and passes it to bind, which looks up both children and then hands the overlay's
 * inner views to ToolbarOverlayBinding.bind.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;

public final class SimpleGridRecyclerViewFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the included overlay; its back arrow, toolbar and title text are reached
   * through this field rather than as fields here.
   */
  @NonNull
  public final ToolbarOverlayBinding toolbarOverlay;

  private SimpleGridRecyclerViewFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull RecyclerView recyclerView,
      @NonNull ToolbarOverlayBinding toolbarOverlay) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
    this.toolbarOverlay = toolbarOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleGridRecyclerViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached and added by hand only when asked; a true attachToParent needs
   * a non-null parent.
   */
  @NonNull
  public static SimpleGridRecyclerViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_grid_recycler_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleGridRecyclerViewFragmentBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      // container is the root itself, so it needs no lookup and no missing-id check; a root that
      // is not a LinearLayout throws ClassCastException here, before any lookup.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_overlay;
      // Fetched as a plain View because the nested bind checks its type by casting it to
      // AppBarLayout.
      View toolbarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOverlay == null) {
        break missingId;
      }
      // If the overlay lacks one of its own views, the nested bind throws its own
      // NullPointerException naming that inner id, and nothing here catches it.
      ToolbarOverlayBinding binding_toolbarOverlay = ToolbarOverlayBinding.bind(toolbarOverlay);

      return new SimpleGridRecyclerViewFragmentBinding((LinearLayout) rootView, container,
          recyclerView, binding_toolbarOverlay);
    }
    // id is R.id.recycler_view or R.id.toolbar_overlay, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
