/*
 * Gives typed access to the popup menu's six controls. inflate creates the tree and passes it to
 * bind. bind searches the controls in the alphabetical order of their field names and throws,
 * naming the first absent id, before it builds anything, so every field of a returned binding is
 * non-null. The tests find the open menu by the presence of font_inc, and they click font_inc and
 * font_dec to change the page's font size.
 */
package ru.renrotia.bible.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.renrotia.bible.R;

/**
 * Binds menu_dialog_fragment, the popup menu. Its LinearLayout root holds the menu rows, the
 * bookmark check box and the two font size buttons; each of them is required.
 */
public final class MenuDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutApp;

  @NonNull
  public final TextView bookmarks;

  /**
   * Typed as CheckBox, unlike the other rows, so the view with this id must be a CheckBox or the
   * cast in bind fails.
   */
  @NonNull
  public final CheckBox bookmarksCheckbox;

  /**
   * fontDec and fontInc are ImageViews. A view of another type under these ids fails its cast in
   * bind.
   */
  @NonNull
  public final ImageView fontDec;

  @NonNull
  public final ImageView fontInc;

  @NonNull
  public final TextView searchMenu;

  private MenuDialogFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutApp,
      @NonNull TextView bookmarks, @NonNull CheckBox bookmarksCheckbox, @NonNull ImageView fontDec,
      @NonNull ImageView fontInc, @NonNull TextView searchMenu) {
    this.rootView = rootView;
    this.aboutApp = aboutApp;
    this.bookmarks = bookmarks;
    this.bookmarksCheckbox = bookmarksCheckbox;
    this.fontDec = fontDec;
    this.fontInc = fontInc;
    this.searchMenu = searchMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root is returned. Asking to attach with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.menu_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuDialogFragmentBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // The lookup order is about_app, bookmarks, bookmarks_checkbox, font_dec, font_inc,
    // search_menu. Each failure breaks out past the return.
    missingId: {
      id = R.id.about_app;
      TextView aboutApp = ViewBindings.findChildViewById(rootView, id);
      if (aboutApp == null) {
        break missingId;
      }

      id = R.id.bookmarks;
      TextView bookmarks = ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      id = R.id.bookmarks_checkbox;
      CheckBox bookmarksCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (bookmarksCheckbox == null) {
        break missingId;
      }

      id = R.id.font_dec;
      ImageView fontDec = ViewBindings.findChildViewById(rootView, id);
      if (fontDec == null) {
        break missingId;
      }

      id = R.id.font_inc;
      ImageView fontInc = ViewBindings.findChildViewById(rootView, id);
      if (fontInc == null) {
        break missingId;
      }

      id = R.id.search_menu;
      TextView searchMenu = ViewBindings.findChildViewById(rootView, id);
      if (searchMenu == null) {
        break missingId;
      }

      // All six views were found. The cast of the root to LinearLayout is the last check.
      return new MenuDialogFragmentBinding((LinearLayout) rootView, aboutApp, bookmarks,
          bookmarksCheckbox, fontDec, fontInc, searchMenu);
    }
    // For example, a layout lacking font_dec reports font_dec, and font_inc and search_menu are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
