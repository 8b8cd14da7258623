// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// The base of the app's migrations of the download database.
package com.tonyodev.fetch2.database.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Unlike Fetch, whose Migration extends Room's Migration, this stub extends nothing.
 */
abstract class Migration(val startVersion: Int, val endVersion: Int) {
    abstract fun migrate(database: SupportSQLiteDatabase)
}
