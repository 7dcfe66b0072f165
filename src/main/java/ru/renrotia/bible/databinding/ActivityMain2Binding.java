/*
 * Gives a typed handle to an inflated activity_main_2 tree, so callers get its FrameLayout from
 * getRoot without casting. inflate builds the tree from the layout and passes it to bind. bind
 * only casts the root and looks nothing up, so a missing child can never make it fail.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.renrotia.bible.R;

/**
 * Binds activity_main_2, a FrameLayout root around the fragment_reader container, which creates
 * ReaderFragment by itself. Nothing below the root is looked up.
 */
public final class ActivityMain2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityMain2Binding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout for the life of the binding. Every inflate call builds a new
    // tree and a new binding.
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached. The caller adds getRoot() to its hierarchy.
   */
  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_main_2, null, false);
    return bind(root);
  }

  @NonNull
  public static ActivityMain2Binding bind(@NonNull View rootView) {
    // A root that is not a FrameLayout throws ClassCastException here.
    return new ActivityMain2Binding((FrameLayout) rootView);
  }
}
