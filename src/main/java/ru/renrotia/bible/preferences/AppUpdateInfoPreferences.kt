/*
 * Stores details of an available app update, plus a download id, in a separate preferences file
 * and reads them back as an UpdateInfo. All reads and writes are serialized on one lock.
 * setDownloadId changes the id only when the caller's build details match the stored ones.
 */
package ru.renrotia.bible.preferences

import android.content.Context

class AppUpdateInfoPreferences(
    private val context: Context,
) : BasePreferences() {
    
    private val locker = Any()
    
    private val keyBuildNumber = "keyBuildNumber"
    private val keyDownloadId = "keyDownloadId"
    private val keyVersionName = "keyVersionName"
    private val keyVersionUrl = "keyVersionUrl"
    
    override fun getPrefName() = "ru.renrotia.bible.update_info"
    
    fun clear() = super.clear(context)
    
    fun getUpdateInfo(): UpdateInfo? =
        synchronized(locker) {
            getPreferences(context)
                .run {
                    // Missing keys read as -1 or null. If the build number is not positive, or the
                    // name or link is blank, isEmpty turns the result into null, so callers never
                    // get a partial record.
                    UpdateInfo(
                        getLong(keyBuildNumber, -1),
                        getString(keyVersionName, null),
                        getString(keyVersionUrl, null),
                        getLong(keyDownloadId, -1)
                    ).takeUnless { it.isEmpty() }
                }
        }
    
    fun setUpdateInfo(buildNumber: Long?, versionName: String?, url: String?, downloadId: Long) =
        synchronized(locker) {
            context
                .editPreferences {
                    putLong(keyDownloadId, downloadId)
                    putLong(keyBuildNumber, buildNumber ?: -1)
                    // A null or blank name or URL removes its key instead of being stored, which
                    // later makes getUpdateInfo return null.
                    versionName
                        ?.takeIf { it.isNotBlank() }
                        ?.also { putString(keyVersionName, it) }
                        ?: remove(keyVersionName)
                    url
                        ?.takeIf { it.isNotBlank() }
                        ?.also { putString(keyVersionUrl, it) }
                        ?: remove(keyVersionUrl)
                }
        }
    
    fun setDownloadId(buildNumber: Long?, versionName: String?, url: String?, downloadId: Long): Boolean =
        synchronized(locker) {
            // getUpdateInfo takes the same lock again, which a JVM monitor allows for the thread
            // holding it. A null record or any mismatch yields false.
            getUpdateInfo()
                ?.takeIf { it.buildNumber == buildNumber && it.buildName == versionName && it.downloadLink == url }
                ?.apply { context.editPreferences { putLong(keyDownloadId, downloadId) } }
                ?.let { true }
        } ?: false
    
    data class UpdateInfo(
        val buildNumber: Long?,
        val buildName: String?,
        val downloadLink: String?,
        val downloadId: Long?,
    ) {
        internal fun isEmpty() = (buildNumber ?: 0) <= 0 || buildName.isNullOrBlank() || downloadLink.isNullOrBlank()
    }
}
