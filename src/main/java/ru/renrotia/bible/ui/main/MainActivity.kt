/*
 * Shows the main layout, asks an injected updater for the latest build info and reacts to the
 * answer. When the reported build number is above the running VERSION_CODE, it asks
 * TolkDownloadManager what state any earlier download is in. Depending on that state it either
 * offers a download dialog or installs a file that is already downloaded. A completed-download
 * broadcast receiver installs only the APK whose id matches the one stored in
 * AppUpdateInfoPreferences, so that stored id links the dialog, the receiver and later launches.
 * The receiver is registered in onCreate and must be unregistered in onDestroy.
 */
package ru.renrotia.bible.ui.main

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import ru.renrotia.bible.BuildConfig
import ru.renrotia.bible.R
import ru.renrotia.bible.databinding.ActivityMain2Binding
import ru.renrotia.bible.download.TolkDownloadManager
import ru.renrotia.bible.io.checkAndDeleteDownloadedFile
import ru.renrotia.bible.io.checkAndDeleteDownloadedFileWithUpdateInfo
import ru.renrotia.bible.io.forceDeleteDownloadedFile
import ru.renrotia.bible.preferences.AppUpdateInfoPreferences
import ru.renrotia.bible.util.downloadManager
import ru.renrotia.bible.util.inflater
import ru.renrotia.bible.util.installApk

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null outside that window.
     */
    private var binding: ActivityMain2Binding? = null

    internal val logTag: String = javaClass.simpleName

    private val applicationUpdater: ApplicationUpdater by lazy {
        getKoinScope().get()
    }

    /**
     * Lazily resolved from the Koin scope; both onCreate and the receiver read it, and the first
     * access creates it.
     */
    private val appUpdateInfoPreferences: AppUpdateInfoPreferences by lazy {
        getKoinScope().get()
    }

    // Installs the downloaded update APK once the download finishes
    private val downloadingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val id = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID,
                -1
            )
            // ACTION_DOWNLOAD_COMPLETE also fires for downloads from other apps. Without a stored
            // id, or with a stored id of 12 while the broadcast carries 7, nothing is installed.
            val expectedId = appUpdateInfoPreferences.getUpdateInfo()?.downloadId ?: return
            // The -1 passed as default above means the extra was absent.
            if (id == -1L || id != expectedId) return
            // DownloadManager returns null here when the download failed or no longer exists, so
            // no install is attempted then.
            val uri = downloadManager.getUriForDownloadedFile(id)
            uri?.let { installApk(this@MainActivity, it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // Runs on every creation, before any fresh update info has arrived.
        checkAndDeleteDownloadedFile(appUpdateInfoPreferences, downloadManager)
        binding = ActivityMain2Binding.inflate(this.inflater)
        setContentView(binding?.root)
        lifecycleScope.launch {
            applicationUpdater.request.observe(
                lifecycleScope,
                onSuccess = { appsInfo ->
                    appsInfo?.let {
                        // This check runs even when the build number or link turns out to be
                        // missing below.
                        checkAndDeleteDownloadedFileWithUpdateInfo(
                            appUpdateInfoPreferences,
                            downloadManager,
                            appsInfo
                        )
                    }
                    if (appsInfo == null ||
                        appsInfo.buildNumber == null ||
                        appsInfo.downloadLink.isNullOrBlank()
                    ) {
                        // Info without a build number or a non-blank link cannot be acted on, so
                        // the observer stops here.
                        return@observe
                    }

                    if (appsInfo.buildNumber > BuildConfig.VERSION_CODE) {
                        val priorUpdateInfo = appUpdateInfoPreferences.getUpdateInfo()
                        // A prior build number or download id of -1 stands for no earlier record.
                        val state = TolkDownloadManager.checkDownload(
                            this@MainActivity,
                            appsInfo,
                            priorUpdateInfo?.buildNumber ?: -1,
                            priorUpdateInfo?.downloadId ?: -1
                        )
                        when (state) {
                            TolkDownloadManager.DownloadingState.DOWNLOAD_UPDATE -> {
                                // The dialog is not cancelable, so the user must pick one of the
                                // two buttons.
                                AlertDialog.Builder(this@MainActivity)
                                    .setTitle(R.string.dialog_update_title)
                                    .setMessage(
                                        getString(
                                            R.string.dialog_update_message,
                                            appsInfo.buildName + " (" + appsInfo.buildNumber + ")"
                                        )
                                    )
                                    .setPositiveButton(R.string.dialog_update_button_positive) { dialog, _ ->
                                        startDownloading(
                                            this@MainActivity,
                                            appUpdateInfoPreferences,
                                            appsInfo
                                        )
                                        // Dismissal happens only after startDownloading has been
                                        // called.
                                        dialog.dismiss()
                                    }
                                    .setNegativeButton(R.string.dialog_update_button_negative) { dialog, _ ->
                                        dialog.dismiss()
                                    }
                                    .setCancelable(false)
                                    .show()
                            }

                            // A finished earlier download is installed without asking. This uses
                            // the stored download id, not anything taken from appsInfo.
                            TolkDownloadManager.DownloadingState.FILE_DOWNLOADED_FORCE_UPDATE -> {
                                val file = downloadManager.getUriForDownloadedFile(
                                    priorUpdateInfo?.downloadId ?: -1
                                )
                                // The URI is null when the download with that id failed or is
                                // gone, and then nothing happens.
                                if (file != null) installApk(this@MainActivity, file)
                            }

                            else -> {}
                        }
                    } else {
                        // Reached when the running build is already current or newer, so the
                        // stored download is checked against the fresh info.
                        checkAndDeleteDownloadedFileWithUpdateInfo(
                            appUpdateInfoPreferences, downloadManager, appsInfo
                        )
                    }
                },
                onError = { apiError ->
                    Log.i(logTag, apiError?.errorResponse?.error ?: "")
                    if (apiError?.code == 404)
                        forceDeleteDownloadedFile(appUpdateInfoPreferences, downloadManager)
                }
            )
        }
        // Issues the request whose result the observer launched above handles.
        this.requestUpdateInfo(lifecycleScope)
        // On Android 13 and later, the overload with an export flag is used; RECEIVER_EXPORTED
        // lets the system DownloadManager's broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(
                downloadingReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        else
            registerReceiver(
                downloadingReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
    }

    override fun onDestroy() {
        binding = null
        // This pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(downloadingReceiver)
        super.onDestroy()
    }

    /**
     * Makes the given toolbar the action bar and hides its title text.
     */
    fun setToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Only forwards the given scope to the updater; onCreate calls it once with the activity's
     * lifecycleScope.
     */
    fun requestUpdateInfo(lifecycleScope: CoroutineScope) {
        applicationUpdater.requestUpdateInfo(lifecycleScope)
    }
}
