/*
 * Shows a drop-down popup of menu actions under an anchor view and reports each choice to a
 * callback as a menu resource id. The current window lives in one lock-guarded field. It is set
 * when shown and cleared either by dismiss or by the window's own dismiss listener.
 */
package ru.renrotia.bible.popup

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import ru.renrotia.bible.R
import ru.renrotia.bible.databinding.MenuDialogFragmentBinding
import ru.renrotia.bible.util.inflater

internal class PopupMenu {
    
    private val lock = Any()
    
    private var popupWindow: PopupWindow? = null
    
    fun dismiss(): Boolean =
        synchronized(lock) {
            // Returns true only when a showing window was closed. With no window, or one already
            // hidden, it returns false and leaves the field unchanged.
            popupWindow?.takeIf { it.isShowing }?.run {
                dismiss()
                popupWindow = null
                true
            } ?: false
        }
    
    fun show(
        parent: ViewGroup,
        anchor: View,
        isInBookmark: Boolean,
        onMenuClicked: (menuId: Int) -> Unit,
    ) {
        synchronized(lock) {
            val binding: MenuDialogFragmentBinding = parent
                .context
                .inflater
                .run { MenuDialogFragmentBinding.inflate(this, parent, false) }
            PopupWindow(binding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    // Clears the field however the window closes, including the dismiss calls in
                    // the click handlers below, which resolve to this window's dismiss.
                    setOnDismissListener { popupWindow = null }
                    binding.bookmarksCheckbox.isChecked = isInBookmark
                    binding.searchMenu.setOnClickListener { onMenuClicked(R.id.search_menu); dismiss() }
                    // The checkbox reports add or remove from its new state and leaves the popup
                    // open, as the font buttons do.
                    binding.bookmarksCheckbox.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) onMenuClicked(R.id.add_bookmark) else onMenuClicked(R.id.remove_bookmark)
                    }
                    binding.bookmarks.setOnClickListener { onMenuClicked(R.id.bookmarks); dismiss() }
                    binding.fontInc.setOnClickListener { onMenuClicked(R.id.inc_font_size) }
                    binding.fontDec.setOnClickListener { onMenuClicked(R.id.dec_font_size) }
                    binding.aboutApp.setOnClickListener { onMenuClicked(R.id.about_app); dismiss() }
                    isFocusable = true
                    isOutsideTouchable = true
                    elevation = 10.0f
                    setBackgroundDrawable(null)
                    showAsDropDown(anchor)
                    popupWindow = this
                }
        }
    }
}
