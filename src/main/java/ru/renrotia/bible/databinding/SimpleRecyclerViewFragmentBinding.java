/*
 * Binds the simple_recycler_view_fragment layout, a FrameLayout root around one RecyclerView.
 * inflate builds the tree and bind finds the list by id, throwing with the id's name when it is
 * missing. The root is exposed both as container and through getRoot.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;

public final class SimpleRecyclerViewFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  private SimpleRecyclerViewFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRecyclerViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root itself only on request; a true attachToParent needs a
   * non-null parent.
   */
  @NonNull
  public static SimpleRecyclerViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_recycler_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRecyclerViewFragmentBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      // container is just the root cast to FrameLayout, so getRoot and container return the same
      // view, and a root of another type fails here with ClassCastException.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.recycler_view;
      // The list is searched for among the root's children, so a root that itself had this id
      // would not satisfy the lookup.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new SimpleRecyclerViewFragmentBinding((FrameLayout) rootView, container, recyclerView);
    }
    // Only one lookup can fail, so id here is always R.id.recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
