/*
 * Upgrades version 2 to 3 by adding a non-null '_enqueue_action' integer column, which existing
 * rows fill with REPLACE_EXISTING's value.
 */
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.tonyodev.fetch2.EnqueueAction

/**
 * Migrates the Room database from version 2 -> 3
 */
internal class Migration23: Migration(2,3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_enqueue_action' INTEGER NOT NULL DEFAULT ${ EnqueueAction.REPLACE_EXISTING.value}")
    }

}
