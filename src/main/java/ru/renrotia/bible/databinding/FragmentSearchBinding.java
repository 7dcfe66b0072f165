/*
 * Gives typed access to the search screen's result list, its search view and a nested toolbar
 * binding. It offers only a parentless inflate, so this class never attaches the tree anywhere.
 * bind looks up recycler_view, search_view and toolbar_overlay in that order, binds the overlay,
 * and throws naming the first view that is absent.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;

/**
 * Binds fragment_search. The LinearLayout root holds the included toolbar overlay, exposed as a
 * nested binding, the search view and the result list.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ToolbarOverlayBinding toolbarOverlay;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull SearchView searchView, @NonNull ToolbarOverlayBinding toolbarOverlay) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.toolbarOverlay = toolbarOverlay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached. The caller adds getRoot() to its hierarchy.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.fragment_search, null, false);
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_view;
      // A view with this id of another type, such as the platform SearchView, fails here with
      // ClassCastException instead of the missing-view error.
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      // Only checked for presence here; ToolbarOverlayBinding.bind then requires an AppBarLayout
      // root holding arrow_back, toolbar and toolbar_text, and throws its own error otherwise.
      id = R.id.toolbar_overlay;
      View toolbarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOverlay == null) {
        break missingId;
      }
      // The overlay is bound last, so a broken toolbar is reported only after the list and the
      // search view have both been found.
      ToolbarOverlayBinding binding_toolbarOverlay = ToolbarOverlayBinding.bind(toolbarOverlay);

      // The root must also be a LinearLayout, or this cast throws.
      return new FragmentSearchBinding((LinearLayout) rootView, recyclerView, searchView,
          binding_toolbarOverlay);
    }
    // For example, a layout without search_view reports search_view, and toolbar_overlay is never
    // looked at.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
