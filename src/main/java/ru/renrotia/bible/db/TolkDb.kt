/*
 * Defines the Room database holding only the bookmarks table and hands out one shared instance per
 * process through the companion.
 */
package ru.renrotia.bible.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import ru.renrotia.bible.db.dao.BookmarksDao
import ru.renrotia.bible.db.model.DbBookmark

@Database(
    entities = [DbBookmark::class],
    version = 1
)
abstract class TolkDb : RoomDatabase() {

    abstract fun bookmarksDao(): BookmarksDao

    companion object {

        @Volatile
        private var instance: TolkDb? = null


        /**
         * Creation happens inside the lock, so concurrent first calls build only one database; the
         * application context is used so the cached instance keeps no activity alive.
         */
        fun get(context: Context): TolkDb {
            synchronized(this) {
                if (instance == null) {
                    instance = Room.databaseBuilder(
                        context.applicationContext, TolkDb::class.java,
                        "internal_info_database"
                    ).build()
                }
                return instance!!
            }
        }
    }

}
