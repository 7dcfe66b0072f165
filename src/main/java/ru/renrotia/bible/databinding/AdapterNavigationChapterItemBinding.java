/*
 * Gives typed access to one chapter-grid cell that is a single TextView. inflate creates the cell,
 * adds it to parent on request and passes it to bind. bind performs no lookup and stores the same
 * view as both the root and textView.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.renrotia.bible.R;

/**
 * Binds adapter_navigation_chapter_item, one cell of the chapter grid. The TextView root is also
 * exposed as textView.
 */
public final class AdapterNavigationChapterItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private AdapterNavigationChapterItemBinding(@NonNull TextView rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNavigationChapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.adapter_navigation_chapter_item, parent, false);
    // Added with the layout params generated from parent during inflation, because inflation
    // itself did not attach the cell.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNavigationChapterItemBinding bind(@NonNull View rootView) {
    // textView is the root itself, so it is cast rather than looked up.
    // A root of any other type throws ClassCastException.
    TextView textView = (TextView) rootView;
    // Both fields hold the one view, so any change made through textView is a change to the root.
    return new AdapterNavigationChapterItemBinding((TextView) rootView, textView);
  }
}
