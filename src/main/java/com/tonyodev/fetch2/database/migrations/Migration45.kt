/*
 * Upgrades version 4 to 5 by adding '_download_on_enqueue', a non-null integer column that
 * existing rows get as 1.
 */
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the Room database from version 4 -> 5
 */
internal class Migration45: Migration(4,5) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_download_on_enqueue' INTEGER NOT NULL DEFAULT 1")
    }

}
