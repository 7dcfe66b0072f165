/*
 * Shows the app's about screen: a version header, share links for two platforms, a feedback line,
 * a list of three fixed items, and an update-status view. At view creation it attaches handlers to
 * the view model's update-check request, starts a check, and registers a validated-network
 * callback, a download-complete receiver and a two-second polling timer. All three are undone in
 * onDestroyView. Each status handler first asks the trySetDownloadingStatusMessage overloads
 * whether a download already in progress, or downloaded but not installed, should be shown. Only
 * when they return false does it show its own message. lastRequest throttles repeated checks from
 * both user taps and network changes.
 */
package ru.renrotia.bible.ui.about_app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.divider.MaterialDividerItemDecoration
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.renrotia.bible.BuildConfig
import ru.renrotia.bible.R
import ru.renrotia.bible.api.utils.ApiError
import ru.renrotia.bible.api.utils.ErrorType
import ru.renrotia.bible.databinding.FragmentAboutAppBinding
import ru.renrotia.bible.download.TolkDownloadManager
import ru.renrotia.bible.model.UpdatesInfo
import ru.renrotia.bible.ui.BaseFragment
import ru.renrotia.bible.ui.main.ApplicationUpdater
import ru.renrotia.bible.util.connectivityManager
import ru.renrotia.bible.util.downloadManager
import ru.renrotia.bible.util.installApk

class FragmentAboutApp : BaseFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Every later use goes
     * through ?. so that callbacks arriving after the view is gone do nothing.
     */
    private var binding: FragmentAboutAppBinding? = null
    private val model: AboutAppViewModel by viewModel()
    /**
     * Wall-clock millis of the last throttled check. It starts at 0, so the first throttled call
     * always passes. refreshVersionDelay uses a 2000 ms window and the network callback a 3000 ms
     * window, and both share this field.
     */
    private var lastRequest = 0L
    private var checkDownloadingTimer: Timer? = null

    /**
     * Lazily built once per fragment instance, so it outlives view recreation. It is removed in
     * onDestroyView so the same decoration is not stacked on the next view. It needs an attached
     * context on first access.
     */
    private val dividerItemDecoration by lazy {
        object : MaterialDividerItemDecoration(requireContext(), LinearLayout.VERTICAL) {
            init {
                setDividerColorResource(requireContext(), R.color.divider_color)
                setLastItemDecorated(false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutAppBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cancelling the timer stops further ticks. The receiver and network callback are
        // unregistered so they no longer call into the fragment after its view is gone. The
        // binding is cleared before super.
        checkDownloadingTimer?.purge()
        checkDownloadingTimer?.cancel()
        activity?.unregisterReceiver(downloadingReceiver)
        requireContext().connectivityManager?.unregisterNetworkCallback(networkCallback)
        binding?.recyclerView?.removeItemDecoration(dividerItemDecoration)
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            toolbarOverlay.toolbarText.setText(R.string.about_app)
            toolbarOverlay.arrowBack.setOnClickListener {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }

            header.apply {
                val appName = getString(R.string.app_name)

                // The header reads as app name, version name and version code in parentheses. The
                // underline span covers that whole string, but not the space appended after it.
                val headerText = SpannableString.valueOf("$appName ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
                val underlineSpan = UnderlineSpan()
                headerText.setSpan(underlineSpan, 0, headerText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                setText(
                    SpannableString.valueOf(SpannableStringBuilder().append(headerText).append(" ")),
                    TextView.BufferType.SPANNABLE
                )
                movementMethod = LinkMovementMethod.getInstance()
            }

            //share
            val android = getString(R.string.platform_android)
            val ios = getString(R.string.platform_ios)

            val shareCaption = getString(R.string.caption_share_app, "${android} | ${ios}")
            val shareTextSpan = SpannableString.valueOf(shareCaption)
            // Each span starts where its platform name first appears in the formatted caption. For
            // example, if the name starts at 7 and has length 7, the span covers 7 to 14.
            val androidStart = shareTextSpan.indexOf(android)
            val iosStart = shareTextSpan.indexOf(ios)

            // Attaches a span that draws its range in the theme's link color with an underline,
            // and runs action when tapped. LinkMovementMethod must be set on the TextView for the
            // taps to reach onClick.
            fun initClickableSpans(
                shareText: Spannable,
                start: Int,
                end: Int,
                action: () -> Unit
            ) {
                val clickableSpan = object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = resources.getColor(
                            /* id = */ R.color.text_link,
                            /* theme = */ requireContext().theme
                        )
                        ds.isUnderlineText = true
                    }

                    override fun onClick(widget: View) {
                        action.invoke()
                    }
                }

                shareText.setSpan(
                    clickableSpan,
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            initClickableSpans(shareTextSpan, androidStart, androidStart + android.length) {
                shareText(getString(R.string.app_name), "https://app.example/android/")
            }

            initClickableSpans(shareTextSpan, iosStart, iosStart + ios.length) {
                shareText(getString(R.string.app_name), "https://app.example/ios/")
            }

            shareText.movementMethod = LinkMovementMethod.getInstance()
            // The text is set as SPANNABLE with a plain trailing space that lies outside every
            // span.
            shareText.setText(
                SpannableString.valueOf(SpannableStringBuilder().append(shareTextSpan).append(" ")),
                TextView.BufferType.SPANNABLE
            )

            //feedback
            feedbackText.text =
                getString(R.string.caption_feedback, "developer@app.example")

            recyclerView.addItemDecoration(dividerItemDecoration)
            // A fresh adapter is filled with three title and text pairs, which are separated by
            // the divider decoration everywhere except after the last item.
            recyclerView.adapter = AdapterAboutUs().apply {
                setData(
                    listOf(
                        FeedbackItem(
                            getString(R.string.about_app_item_title_1),
                            getString(R.string.about_app_item_text_1)
                        ),
                        FeedbackItem(
                            getString(R.string.about_app_item_title_2),
                            getString(R.string.about_app_item_text_2)
                        ),
                        FeedbackItem(
                            getString(R.string.about_app_item_title_3),
                            getString(R.string.about_app_item_text_3)
                        )
                    )
                )
            }
        }
        // Status messages may contain clickable spans, such as retry or download, so the status
        // view needs a movement method for taps to work.
        binding?.versionStatus?.movementMethod = LinkMovementMethod.getInstance()
        // The first lambda receives the fetched update info, the second the start of a request,
        // and the third an error. Any stored downloaded file is checked against the fresh info
        // before the status is decided.
        model.request.observe(
            lifecycleScope,
            { updateInfo: UpdatesInfo? ->
                model.checkAndDeleteDownloadedFileWithUpdateInfo(updateInfo)
                // Without both a build number and a download link, the result is treated as no
                // update.
                if (updateInfo?.buildNumber != null && updateInfo.downloadLink != null) {
                    // This build's own number is the one shown in the header, so only a strictly
                    // higher server build counts as an update.
                    if (updateInfo.buildNumber > BuildConfig.VERSION_CODE) {
                        onUpdateAvailable(updateInfo)
                    } else {
                        onUpdatesUnavailable()
                    }
                } else {
                    //нет обновлений
                    onUpdatesUnavailable()
                }
            },
            { onUpdateStarted() },
            { error: ApiError<*>? ->
                if (error == null) {
                    // A null error still means the check failed, and it is reported as the server
                    // not responding.
                    onServerNotResponds()
                } else if (error.code == 404) {
                    // A 404 means no update is published, so any stored downloaded file is deleted
                    // before showing that the version is current.
                    model.forceDeleteDownloadedFile()
                    onUpdatesUnavailable()
                } else if (error.code == 429) {
                    onTooManyRequests()
                } else {
                    // Error types not listed fall through and leave the status view unchanged.
                    when (error.errorType) {
                        ErrorType.UNKNOWN,
                        ErrorType.JSON_DATA_EXCEPTION,
                        ErrorType.SSL_EXCEPTION,
                        ErrorType.SERVER_ERROR -> onServerInternalError()

                        ErrorType.UNKNOWN_HOST_EXCEPTION,
                        ErrorType.HTTP_EXCEPTION,
                        ErrorType.TIMEOUT_EXCEPTION -> onInternetNotFound()

                        else -> {
                        }
                    }
                }
            },
            { }
        )
        // The observers are attached before this first request is made.
        model.requestUpdateInfo()
        requireContext().connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build(),
            networkCallback
        )
        // From API 33 on, registering a receiver requires an explicit export flag, so the call
        // differs by SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity?.registerReceiver(
                downloadingReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        } else {
            activity?.registerReceiver(
                downloadingReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
        initDownloadingTimer()
    }

    // One-shot check after 2 s that schedules the next check itself
    fun initDownloadingTimer() {
        // The spent timer's thread ends, and a tick after the view is gone neither checks nor
        // re-arms.
        checkDownloadingTimer?.cancel()
        // The view scope is read here on the calling thread. The TimerTask runs on the Timer's own
        // thread, and launching on Main moves the check back to the UI thread.
        val viewScope = viewLifecycleOwner.lifecycleScope
        checkDownloadingTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    viewScope.launch(Dispatchers.Main) {
                        checkDownloading()
                        // Re-arming after each check makes the chain repeat about every 2 s for as
                        // long as the view scope lives.
                        initDownloadingTimer()
                    }
                }
            }, 2000)
        }
    }

    /**
     * Reads the model's current downloading state and stored update info as a pair, and delegates
     * to the state-based overload.
     */
    private fun trySetDownloadingStatusMessage(): Boolean {
        return model.getCurrentDownloadingState().let {
            trySetDownloadingStatusMessage(it.first, it.second)
        }
    }

    /**
     * Compares freshly fetched info with the stored info, treating a missing build number as -1. A
     * build that is not newer falls back to the stored state. For example, stored 120 and new 120
     * uses the stored state, while stored 120 and new 121 returns false so the caller can offer
     * the newer build. It also returns false when nothing is stored.
     */
    private fun trySetDownloadingStatusMessage(newUpdatesInfo: UpdatesInfo): Boolean {
        return model.getCurrentUpdateInfo()?.let { updateInfo ->
            val currBuildNumber = updateInfo.buildNumber ?: -1
            val newBuildNumber = newUpdatesInfo.buildNumber ?: -1
            if (newBuildNumber <= currBuildNumber) {
                trySetDownloadingStatusMessage()
            } else {
                false
            }
        } ?: false
    }

    /**
     * Returns true only when it has put a downloading or downloaded-not-installed message on
     * screen. A null info, IGNORE_UPDATE, DOWNLOAD_UPDATE, or a build not above this build's
     * VERSION_CODE gives false, so the caller shows its own status.
     */
    private fun trySetDownloadingStatusMessage(
        downloadingState: TolkDownloadManager.DownloadingState,
        updatesInfo: UpdatesInfo?
    ): Boolean {
        if (updatesInfo == null || downloadingState == TolkDownloadManager.DownloadingState.IGNORE_UPDATE) {
            return false
        } else {
            when (downloadingState) {
                TolkDownloadManager.DownloadingState.DOWNLOAD_UPDATE -> {
                    return false
                }

                TolkDownloadManager.DownloadingState.FILE_DOWNLOADED_FORCE_UPDATE -> {
                    //show file downloaded not installed
                    if (updatesInfo.buildNumber ?: -1 > BuildConfig.VERSION_CODE) {
                        onDownloadedNotInstalled(updatesInfo)
                    } else {
                        return false
                    }
                    return true
                }

                TolkDownloadManager.DownloadingState.DOWNLOADING_IN_PROGRESS -> {
                    //show downloading now
                    if (updatesInfo.buildNumber ?: -1 > BuildConfig.VERSION_CODE) {
                        onDownloadingInProgress(updatesInfo)
                    } else {
                        return false
                    }
                    return true
                }

                else -> {
                    // Any state not handled above is treated as a programming error and throws.
                    throw IllegalStateException("Unknown downloading state")
                }
            }
        }

    }

    private fun onUpdateStarted() {
        if (!trySetDownloadingStatusMessage()) {
            // Shown only when no download state takes precedence.
            binding?.versionStatus?.setCheckingForUpdate()
        }
    }

    fun refreshVersion() {
        model.requestUpdateInfo()
    }

    /**
     * Collapses taps within 2000 ms into one request. For example, a tap at 1000 ms after
     * lastRequest is ignored, while one at 2500 ms triggers a check and resets lastRequest.
     */
    private fun refreshVersionDelay() {
        Log.i("FragmentAboutApp", "call: refreshVersionDelay()")
        if (System.currentTimeMillis() - lastRequest > 2000) {
            lastRequest = System.currentTimeMillis()
            refreshVersion()
        }
    }

    private fun onInternetNotFound() {
        if (!trySetDownloadingStatusMessage()) {
            // The error messages retry through refreshVersion, without throttling.
            binding?.versionStatus?.setInternetNotFound() { refreshVersion() }
        }
    }

    private fun onServerNotResponds() {
        if (!trySetDownloadingStatusMessage()) {
            binding?.versionStatus?.setServerNotResponds() { refreshVersion() }
        }
    }

    private fun onTooManyRequests() {
        if (!trySetDownloadingStatusMessage()) {
            binding?.versionStatus?.setTooManyRequests() { refreshVersion() }
        }
    }

    private fun onServerInternalError() {
        if (!trySetDownloadingStatusMessage()) {
            binding?.versionStatus?.setServerInternalError() { refreshVersion() }
        }
    }

    private fun onUpdatesUnavailable() {
        if (!trySetDownloadingStatusMessage()) {
            // Both the version-current and the new-version messages retry through the throttled
            // refreshVersionDelay.
            binding?.versionStatus?.setVersionOk() { refreshVersionDelay() }
        }
    }

    private fun onUpdateAvailable(updatesInfo: UpdatesInfo) {
        // The newer-build check is repeated here because trySetDownloadingStatusMessage can return
        // false for a build that is not newer, and that case must show version current.
        if (!trySetDownloadingStatusMessage(updatesInfo)) {
            if (updatesInfo.buildNumber ?: -1 > BuildConfig.VERSION_CODE) {
                // Missing name or number are shown as empty strings. Download starts the model
                // download and immediately refreshes the status from the download state.
                binding?.versionStatus?.setOnNewVersionAvailable(
                    versionName = updatesInfo.buildName ?: "",
                    versionCode = updatesInfo.buildNumber?.toString() ?: "",
                    onRefreshClick = { refreshVersionDelay() },
                    onDownloadClick = {
                        model.startDownloading(updatesInfo)
                        checkDownloading()
                    }
                )
            } else {
                onUpdatesUnavailable()
            }
        }
    }

    private fun onDownloadingInProgress(updatesInfo: UpdatesInfo) {
        binding?.versionStatus?.setDownloadingInProgress(
            versionName = updatesInfo.buildName ?: "",
            versionCode = updatesInfo.buildNumber?.toString() ?: "",
        )
    }

    private fun onDownloadedNotInstalled(updatesInfo: UpdatesInfo) {
        // If the stored info belongs to a different build and has a download id, that file is
        // deleted first. The method then calls itself so the check runs against the state after
        // deletion.
        val currUpdateInfo = model.getCurrentUpdateInfoFull()
        if (currUpdateInfo != null) {
            val downloadId = currUpdateInfo.downloadId
            val currInfoBuildNumber = currUpdateInfo.updatesInfo.buildNumber
            val newInfoBuildNumber = updatesInfo.buildNumber
            if (currInfoBuildNumber != newInfoBuildNumber && downloadId != -1L) {
                model.deleteFile(downloadId)
                onDownloadedNotInstalled(updatesInfo)
                return
            }
        }

        // Three callbacks are passed: a throttled refresh, install and delete.
        binding?.versionStatus?.setFileDownloadedNotInstalled(
            updatesInfo.buildName.toString(),
            updatesInfo.buildNumber.toString(),
            {
                refreshVersionDelay()
            },
            {
                // Installs only when the stored download belongs to the same build being shown and
                // has an id. A null file URI means nothing is launched.
                val currUpdateInfo = model.getCurrentUpdateInfoFull()
                if (currUpdateInfo != null) {
                    val downloadId = currUpdateInfo.downloadId
                    val currInfoBuildNumber = currUpdateInfo.updatesInfo.buildNumber
                    val newInfoBuildNumber = updatesInfo.buildNumber
                    if (currInfoBuildNumber == newInfoBuildNumber && downloadId != -1L) {
                        requireContext().downloadManager
                            .getUriForDownloadedFile(currUpdateInfo.downloadId)?.also {
                                installApk(requireActivity(), it)
                            }
                    }
                }

            },
            {
                // The completion callback is moved to the main dispatcher so refreshVersion runs
                // on the UI thread whatever thread the callback arrives on.
                model.deleteFile(updatesInfo) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        refreshVersion()
                    }
                }
            }
        )
    }

    /**
     * Called by the timer, the download-complete receiver and the download button. It returns true
     * only after refreshing the message for a successful download, or for a running one that has a
     * non-null second value. Other statuses leave the view as it is and return false.
     */
    fun checkDownloading(): Boolean {
        val state = model.currentDownloadingStatus()
        when (state.first) {
            ApplicationUpdater.DownloadingStatus.SUCCESSFUL -> {
                trySetDownloadingStatusMessage()
                return true
            }

            ApplicationUpdater.DownloadingStatus.RUNNING -> {
                //если скачивание идёт, обновить сообщение
                state.second?.also {
                    trySetDownloadingStatusMessage()
                    return true
                }

            }

            else -> {}
        }
        return false
    }

    /**
     * Reacts to any download-complete broadcast by re-reading the download state rather than
     * inspecting the intent's download id.
     */
    private val downloadingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                checkDownloading()
            }
        }
    }

    /**
     * Registered for networks with validated internet. When one becomes available while the
     * fragment is visible, it re-checks for updates at most once per 3000 ms, sharing lastRequest
     * with refreshVersionDelay.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            if (isVisible) {
                if (System.currentTimeMillis() - lastRequest > 3000) {
                    lastRequest = System.currentTimeMillis()
                    model.requestUpdateInfo()
                }
            }
        }

        override fun onLost(network: Network) {
        }
    }

    /**
     * Sends the given text as plain text through the system chooser, titled with the given title.
     */
    private fun shareText(title: String, text: String) {
        val send = Intent()
        send.action = Intent.ACTION_SEND
        send.putExtra(Intent.EXTRA_TEXT, text)
        send.type = "text/plain"
        startActivity(Intent.createChooser(send, title))
    }

    companion object {

        fun create(): FragmentAboutApp {
            return FragmentAboutApp()
        }
    }
}
