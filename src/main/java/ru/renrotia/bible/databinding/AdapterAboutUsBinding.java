/*
 * Gives typed, non-null access to the two TextViews of one adapter_about_us row. inflate builds
 * the row from the layout and hands it to bind. bind looks each view up once, then either returns
 * a binding holding both or throws, so a binding never holds a null view.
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
 * Binds adapter_about_us, one information item with its title and message below a LinearLayout
 * root.
 */
public final class AdapterAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  private AdapterAboutUsBinding(@NonNull LinearLayout rootView, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.adapter_about_us, parent, false);
    // Adds the row as the parent's last child, keeping the layout params that were made from the
    // parent during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAboutUsBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Both views were found. A root that is not a LinearLayout still throws ClassCastException
      // at this cast.
      return new AdapterAboutUsBinding((LinearLayout) rootView, message, title);
    }
    // Reached only through break, with id naming the first absent view. For example, if message is
    // missing, title is never searched and the error names message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
