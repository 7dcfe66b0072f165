/*
 * Gives typed access to the three TextViews of one search result row. inflate creates the row and
 * delegates to bind. bind looks the views up in a fixed order and either returns a binding with
 * all three or throws naming the first one absent. It never produces a partly filled binding.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;

/**
 * Binds adapter_search, one search result: the accent line, the match counter and the text,
 * all required below a LinearLayout root.
 */
public final class AdapterSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accentText;

  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextView text;

  private AdapterSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView accentText,
      @NonNull TextView counterText, @NonNull TextView text) {
    this.rootView = rootView;
    this.accentText = accentText;
    this.counterText = counterText;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.adapter_search, parent, false);
    // Attached with the layout params made from the parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSearchBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // The lookups run accent_text, then counter_text, then text. Each null check breaks out of
    // this block and skips the return below.
    missingId: {
      id = R.id.accent_text;
      TextView accentText = ViewBindings.findChildViewById(rootView, id);
      if (accentText == null) {
        break missingId;
      }

      id = R.id.counter_text;
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // All three views were found. The root must also be a LinearLayout, or this cast throws.
      return new AdapterSearchBinding((LinearLayout) rootView, accentText, counterText, text);
    }
    // id still holds the lookup that failed. For example, if accent_text is present but
    // counter_text is not, the message names counter_text and text is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
