/*
 * Upgrades version 5 to 6 by adding a non-null '_extras' text column, which existing rows receive
 * as '{}'.
 */
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the Room database from version 5 -> 6
 */
internal class Migration56: Migration(5,6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_extras' TEXT NOT NULL DEFAULT '{}'")
    }

}
