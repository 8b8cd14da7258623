/*
 * Upgrades the schema from version 1 to 2 by adding a nullable '_tag' text column to requests.
 */
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the Room database from version 1 -> 2
 */
internal class Migration12: Migration(1,2) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_tag' TEXT NULL DEFAULT NULL")
    }

}
