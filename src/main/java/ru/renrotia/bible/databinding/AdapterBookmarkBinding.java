/*
 * Gives typed access to a bookmark row whose only view is its TextView root. inflate creates the
 * row and passes it to bind. bind does no lookups, so a root of another type is its only failure,
 * and rootView and bookmarkName are always the same object.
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
 * Binds adapter_bookmark, one bookmark row. The TextView root is also exposed as bookmarkName.
 */
public final class AdapterBookmarkBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView bookmarkName;

  private AdapterBookmarkBinding(@NonNull TextView rootView, @NonNull TextView bookmarkName) {
    this.rootView = rootView;
    this.bookmarkName = bookmarkName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.adapter_bookmark, parent, false);
    // Attached with the layout params generated from the parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterBookmarkBinding bind(@NonNull View rootView) {
    // bookmarkName is the root itself, so it is cast rather than looked up.
    // A root of any other type throws ClassCastException.
    TextView bookmarkName = (TextView) rootView;
    // Both fields receive the one view, so setting text through bookmarkName changes the root
    // itself.
    return new AdapterBookmarkBinding((TextView) rootView, bookmarkName);
  }
}
