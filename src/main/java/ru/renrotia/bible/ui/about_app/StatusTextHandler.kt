/*
 * Renders each update-check and download state as styled text in a TextView, through extension
 * functions that load a string resource, usually append a refresh icon through textWithIcon, and
 * lay ClickableSpans over character ranges. Those spans call the lambdas the caller passes in.
 * Link colors come from overriding updateDrawState rather than from separate color spans. Every
 * call replaces the view's whole text, so the last function called decides what is shown.
 * ClickableSpans receive taps only when the TextView has a movement method that dispatches them.
 */
package ru.renrotia.bible.ui.about_app

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat

import ru.renrotia.bible.R

// Appends a refresh icon after the text, separated by a non-breaking space
@RequiresApi(Build.VERSION_CODES.M)
private fun textWithIcon(context: Context, text: CharSequence): Spannable {
    // Worked example: for text "Error" the result is "Error", a non-breaking space at 5 and
    // "%icon%" at 6..12. The ImageSpan covers 6..12, so the placeholder is drawn as the icon, and
    // the non-breaking space keeps the icon on the same line as the last word.
    return SpannableString.valueOf(
        SpannableStringBuilder()
        .append(text)
        .append("\u00A0")
        .append("%icon%")
    ).also {
        // The !! throws if the drawable cannot be resolved.
        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.sync_16, context.theme)
        // ImageSpan draws the drawable within its bounds, so without setBounds the icon would have
        // zero size and stay invisible.
        drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        it.setSpan(
            ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), it.indexOf("%icon%"), it.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

@SuppressLint("SetTextI18n")
@RequiresApi(Build.VERSION_CODES.M)
fun TextView.setInternetNotFound(onRefreshClick: () -> Unit) {
    val ssb = textWithIcon(context, context.getString(R.string.caption_http_error))

    // The span covers 0..length, including the icon, so a tap on the caption or the icon calls
    // onRefreshClick. The updateDrawState override swaps the default link color and underline for
    // plain caption styling.
    ssb.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.color_text_default, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    // SPANNABLE keeps the spans attached to the text the view stores.
    setText(ssb, TextView.BufferType.SPANNABLE)
}

@SuppressLint("SetTextI18n")
fun TextView.setCheckingForUpdate() {
    // This state has no icon, spans or click handler, and setting plain text removes any spans
    // left by an earlier state.
    this.setText(R.string.caption_check_new_version)
}

@SuppressLint("SetTextI18n")
@RequiresApi(Build.VERSION_CODES.M)
fun TextView.setServerNotResponds(onRefreshClick: () -> Unit) {
    // Wrapping the String in a SpannableString gives the same result as passing the String
    // directly, because textWithIcon copies it into a builder.
    val ssb = textWithIcon(context, SpannableString.valueOf(context.getString(R.string.caption_server_unavailable)))

    ssb.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.primary, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    setText(ssb, TextView.BufferType.SPANNABLE)
}

@SuppressLint("SetTextI18n")
fun TextView.setTooManyRequests(onRefreshClick: () -> Unit) {
    // Same layout as setServerNotResponds, with a different caption.
    val ssb = textWithIcon(context, SpannableString.valueOf(context.getString(R.string.caption_server_too_many_requests)))

    ssb.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.primary, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    setText(ssb, TextView.BufferType.SPANNABLE)
}

@SuppressLint("SetTextI18n")
fun TextView.setServerInternalError(onRefreshClick: () -> Unit) {
    // Same layout as setServerNotResponds, with the internal-error caption.
    val ssb = textWithIcon(
            context,
            SpannableString.valueOf(
                    context.getString(
                            R.string.caption_server_internal_server_error
                    )
            )
    )

    ssb.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.primary, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    setText(ssb, TextView.BufferType.SPANNABLE)
}

@SuppressLint("SetTextI18n")
@RequiresApi(Build.VERSION_CODES.M)
fun TextView.setVersionOk(onRefreshClick: () -> Unit) {
    val ssb = textWithIcon(context, context.getString(R.string.caption_installed_last_app_version))

    ssb.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // The success color marks this state, but tapping still runs a refresh.
            ds.color = context.resources.getColor(R.color.text_success, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    setText(ssb, TextView.BufferType.SPANNABLE)
}

@SuppressLint("SetTextI18n")
@RequiresApi(Build.VERSION_CODES.M)
fun TextView.setOnNewVersionAvailable(
        versionName: String, versionCode: String,
        onRefreshClick: () -> Unit, onDownloadClick: () -> Unit
) {
    val ssb = textWithIcon(
        context,
        context.getString(
            R.string.caption_update_available_with_version,
            "$versionName\u00A0(${versionCode})"
        )
    )

    val txtClickDownload = context.getString(R.string.download_new_version)
    // Appending ssb copies its ImageSpan along with it. The newline at ssb.length falls outside
    // both click ranges, so the refresh span 0..ssb.length covers only the first line.
    val ssbWithDownload = SpannableString.valueOf(SpannableStringBuilder().append(ssb).append("\n").append(txtClickDownload))

    ssbWithDownload.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.text_success, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    ssbWithDownload.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.text_link, context.theme)
            ds.isUnderlineText = true
        }
        override fun onClick(v: View) {
            onDownloadClick()
        }
    }, ssbWithDownload.indexOf(txtClickDownload), ssbWithDownload.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    // The trailing space lies outside every span, so the download link ends before the final
    // character.
    setText(
        SpannableString.valueOf(SpannableStringBuilder().append(ssbWithDownload).append(" ")), TextView.BufferType.SPANNABLE
    )
}

@SuppressLint("SetTextI18n")
fun TextView.setDownloadingInProgress(versionName: String, versionCode: String) {
    val ssb = SpannableString.valueOf(
            context.getString(
                    R.string.caption_download_running, "$versionName\u00A0(${versionCode})"
            )
    )

    // The download state uses a color-only span, so it has no icon and no click action.
    ssb.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_success, context.theme)), 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    setText(ssb, TextView.BufferType.SPANNABLE)
}


@SuppressLint("SetTextI18n")
@RequiresApi(Build.VERSION_CODES.M)
fun TextView.setFileDownloadedNotInstalled (
    versionName: String, versionCode: String,
    onRefreshClick: () -> Unit,
    onInstallClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    val ssb = textWithIcon(
            context,
            context.getString(
                    R.string.caption_update_downloaded_with_version, "$versionName\u00A0(${versionCode})"
            )
    )
    // Example: if ssb has length 20 and txtInstall is "Install", then the newline is at 20,
    // install covers 21..28, " | " covers 28..31, and delete runs from 31 to the end.
    val txtInstall = context.getString(R.string.install_new_version)
    val txtDelete = context.getString(R.string.delete)
    // ssbWithInstall is used only for its length, which is where the install text ends inside
    // ssbWithLinks, because both strings share the same prefix.
    val ssbWithInstall = SpannableString.valueOf(SpannableStringBuilder().append(ssb).append("\n").append(txtInstall))
    val ssbWithLinks = SpannableString.valueOf(
        SpannableStringBuilder()
        .append(ssb).append("\n")
        .append(txtInstall).append(" | ")
        .append(txtDelete ))

    ssbWithLinks.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // The first line keeps the success color and refreshes on tap, as in
            // setOnNewVersionAvailable.
            ds.color = context.resources.getColor(R.color.text_success, context.theme)
            ds.isUnderlineText = false
        }
        override fun onClick(v: View) {
            onRefreshClick()
        }
    }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    ssbWithLinks.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.text_link, context.theme)
            ds.isUnderlineText = true
        }
        override fun onClick(v: View) {
            onInstallClick()
        }
    }, ssbWithLinks.indexOf(txtInstall), ssbWithInstall.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    ssbWithLinks.setSpan(object : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = context.resources.getColor(R.color.primary, context.theme)
            ds.isUnderlineText = true
        }
        override fun onClick(v: View) {
            onDeleteClick()
        }
    }, ssbWithLinks.indexOf(txtDelete), ssbWithLinks.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    // As in setOnNewVersionAvailable, the appended space sits outside every link.
    setText(
        SpannableString.valueOf(SpannableStringBuilder().append(ssbWithLinks).append(" ")), TextView.BufferType.SPANNABLE
    )
}
