/*
 * Gives typed access to a plain text row that is a single TextView. AuthorItemVH writes the row's
 * text through textView and sets its click listener on the root, and these are the same view.
 * inflate creates the row and delegates to bind.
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
 * Binds adapter_simple_text_item, a single line of text. The TextView root is also exposed as
 * textView.
 */
public final class AdapterSimpleTextItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private AdapterSimpleTextItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSimpleTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.adapter_simple_text_item, parent, false);
    // Added with the layout params generated from parent while inflating.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSimpleTextItemBinding bind(@NonNull View rootView) {
    // textView is the root itself, so it is cast rather than looked up.
    // A root of any other type throws ClassCastException.
    TextView textView = (TextView) rootView;
    // Nothing is searched here, so this method can never raise a missing-view error.
    return new AdapterSimpleTextItemBinding((TextView) rootView, textView);
  }
}
