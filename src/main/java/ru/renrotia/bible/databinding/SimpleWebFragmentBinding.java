/*
 * Binds the simple_web_fragment layout, whose root is a NestedScrollableHost wrapping a
 * NestedScrollWebView. inflate builds the tree and bind finds the web view by id. It throws if the
 * web view is missing, otherwise it returns a binding that exposes both views.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;
import ru.renrotia.bible.ui.support.NestedScrollableHost;
import ru.renrotia.bible.ui.web.NestedScrollWebView;

public final class SimpleWebFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollableHost rootView;

  @NonNull
  public final NestedScrollWebView webView;

  private SimpleWebFragmentBinding(@NonNull NestedScrollableHost rootView,
      @NonNull NestedScrollWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  /**
   * Returns the root as NestedScrollableHost, so callers can use its own type without a cast.
   */
  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleWebFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root to parent only when asked; a true attachToParent needs a
   * non-null parent.
   */
  @NonNull
  public static SimpleWebFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_web_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleWebFragmentBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.web_view;
      // The web view must sit below the root, not be the root.
      NestedScrollWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollableHost; any other root throws
      // ClassCastException.
      return new SimpleWebFragmentBinding((NestedScrollableHost) rootView, webView);
    }
    // With one lookup, id is always R.id.web_view when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
