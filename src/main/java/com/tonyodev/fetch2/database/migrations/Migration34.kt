/*
 * Upgrades version 3 to 4 by adding a non-null '_identifier' integer column, filled with 0 for
 * existing rows.
 */
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the Room database from version 3 -> 4
 */
internal class Migration34: Migration(3,4) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_identifier' INTEGER NOT NULL DEFAULT 0")
    }

}
