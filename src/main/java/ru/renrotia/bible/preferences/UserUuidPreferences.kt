/*
 * Gives each installation a random identifier, created on first use and kept in preferences so it
 * can be read back later.
 */
package ru.renrotia.bible.preferences

import android.content.Context

import java.util.UUID

class UserUuidPreferences(private val context: Context) : BasePreferences() {

    private val keyUserUuidPreferences = "UserUuidPreferences"

    fun getOrGenerateUuid(): String {
        val pref = getPreferences(context)
        val uuid = pref.getString(keyUserUuidPreferences, "")
        // A missing key reads as "", so a blank value means no id yet. A new random UUID is then
        // stored through editPreferences and returned.
        if (uuid.isNullOrBlank()) {
            val randomUUID = UUID.randomUUID().toString()
            setUserUuid(randomUUID)
            return randomUUID
        }

        return uuid
    }

    private fun setUserUuid(uuid: String) {
        context.editPreferences {
            putString(keyUserUuidPreferences, uuid)
        }
    }
}
