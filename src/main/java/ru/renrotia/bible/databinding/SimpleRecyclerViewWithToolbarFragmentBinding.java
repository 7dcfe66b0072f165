/*
 * Binds the simple_recycler_view_with_toolbar_fragment layout, a LinearLayout root holding a
 * RecyclerView and an included toolbar overlay. bind finds both children, then delegates the
 * overlay to ToolbarOverlayBinding.bind, so a caller gets the list and the overlay's inner views
 * from one object. A missing view at either level ends binding with a NullPointerException naming
 * its id.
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

public final class SimpleRecyclerViewWithToolbarFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding for the included overlay, reached through this field instead of separate fields
   * for its views.
   */
  @NonNull
  public final ToolbarOverlayBinding toolbarOverlay;

  private SimpleRecyclerViewWithToolbarFragmentBinding(@NonNull LinearLayout rootView,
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
  public static SimpleRecyclerViewWithToolbarFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached so bind receives the layout root; it is added to parent only
   * when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static SimpleRecyclerViewWithToolbarFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_recycler_view_with_toolbar_fragment, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRecyclerViewWithToolbarFragmentBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      // The root doubles as container, so no lookup is made for it; a non-LinearLayout root throws
      // ClassCastException before the list is searched.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_overlay;
      // Kept as a plain View here; its type and its children are checked by the nested bind.
      View toolbarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOverlay == null) {
        break missingId;
      }
      // Throws from inside the nested bind, naming the inner id, when the overlay lacks its back
      // arrow, toolbar or title text.
      ToolbarOverlayBinding binding_toolbarOverlay = ToolbarOverlayBinding.bind(toolbarOverlay);

      return new SimpleRecyclerViewWithToolbarFragmentBinding((LinearLayout) rootView, container,
          recyclerView, binding_toolbarOverlay);
    }
    // Here id is whichever of recycler_view or toolbar_overlay was absent first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
