/*
 * Upgrades version 6 to 7 by adding two non-null integer columns to requests,
 * '_auto_retry_max_attempts' and '_auto_retry_attempts', both defaulting to 0 for existing rows.
 */
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migrates the Room database from version 6 -> 7
 */
internal class Migration67: Migration(6,7) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_auto_retry_max_attempts' INTEGER NOT NULL DEFAULT '0'")
        database.execSQL("ALTER TABLE 'requests' ADD COLUMN '_auto_retry_attempts' INTEGER NOT NULL DEFAULT '0'")
    }

}
