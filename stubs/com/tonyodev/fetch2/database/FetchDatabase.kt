// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// The downloads, kept in the SQLite table 'requests'. A new database gets the version-1 table and
// then the app's migrations, so it and an upgraded one end with the same columns.
package com.tonyodev.fetch2.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.tonyodev.fetch2.DownloadInfo
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2.database.migrations.Migration12
import com.tonyodev.fetch2.database.migrations.Migration23
import com.tonyodev.fetch2.database.migrations.Migration34
import com.tonyodev.fetch2.database.migrations.Migration45
import com.tonyodev.fetch2.database.migrations.Migration56
import com.tonyodev.fetch2.database.migrations.Migration67

internal class FetchDatabase(context: Context) {

    private val helper = FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration.builder(context).name(NAME)
            .callback(object : SupportSQLiteOpenHelper.Callback(VERSION) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL(CREATE_VERSION_1)
                    migrate(db, 1, VERSION)
                }

                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    migrate(db, oldVersion, newVersion)
                }
            }).build()
    )

    private fun migrate(db: SupportSQLiteDatabase, from: Int, to: Int) {
        val migrations = listOf(Migration12(), Migration23(), Migration34(), Migration45(), Migration56(), Migration67())
        for (migration in migrations) {
            if (migration.startVersion >= from && migration.endVersion <= to) migration.migrate(db)
        }
    }

    /**
     * Writes only these columns, while Fetch's rows also hold fields such as headers, tag and
     * group.
     */
    fun save(info: DownloadInfo) {
        val values = ContentValues()
        values.put("_id", info.identifier)
        values.put("_url", info.address)
        values.put("_file", info.target)
        values.put("_priority", info.priority.ordinal)
        values.put("_status", info.state.ordinal)
        values.put("_error", info.failure.ordinal)
        values.put("_written_bytes", info.bytesDone)
        values.put("_total_bytes", info.bytesTotal)
        values.put("_created", info.created)
        values.put("_enqueue_action", EnqueueAction.REPLACE_EXISTING.value)
        values.put("_auto_retry_max_attempts", info.autoRetryMaxAttempts)
        values.put("_auto_retry_attempts", info.autoRetryAttempts)
        helper.writableDatabase.insert(TABLE, SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    fun get(id: Int): DownloadInfo? = read("SELECT * FROM $TABLE WHERE _id = ?", arrayOf(id)).firstOrNull()

    fun getAll(): List<DownloadInfo> = read("SELECT * FROM $TABLE ORDER BY _created", arrayOf())

    fun delete(id: Int) {
        helper.writableDatabase.delete(TABLE, "_id = ?", arrayOf(id))
    }

    private fun read(sql: String, args: Array<Any>): List<DownloadInfo> {
        helper.readableDatabase.query(sql, args).use { cursor ->
            val list = ArrayList<DownloadInfo>()
            while (cursor.moveToNext()) list.add(toInfo(cursor))
            return list
        }
    }

    private fun toInfo(cursor: Cursor): DownloadInfo {
        fun int(name: String) = cursor.getInt(cursor.getColumnIndexOrThrow(name))
        fun long(name: String) = cursor.getLong(cursor.getColumnIndexOrThrow(name))
        fun text(name: String) = cursor.getString(cursor.getColumnIndexOrThrow(name))
        // Enums are read back by ordinal, while Fetch maps stored numbers through each enum's own
        // value, such as -1 for Priority.LOW.
        return DownloadInfo(
            int("_id"), text("_url"), text("_file"), Priority.values()[int("_priority")],
            Status.values()[int("_status")], Error.values()[int("_error")], long("_written_bytes"),
            long("_total_bytes"), int("_auto_retry_max_attempts"), int("_auto_retry_attempts"), long("_created")
        )
    }

    companion object {
        const val NAME = "fetch2.db"
        const val VERSION = 7
        private const val TABLE = "requests"
        private const val CREATE_VERSION_1 = "CREATE TABLE IF NOT EXISTS requests (" +
                "_id INTEGER PRIMARY KEY NOT NULL, _url TEXT NOT NULL, _file TEXT NOT NULL, " +
                "_priority INTEGER NOT NULL DEFAULT 0, _network_type INTEGER NOT NULL DEFAULT 0, " +
                "_written_bytes INTEGER NOT NULL DEFAULT 0, _total_bytes INTEGER NOT NULL DEFAULT -1, " +
                "_status INTEGER NOT NULL DEFAULT 0, _error INTEGER NOT NULL DEFAULT 0, _created INTEGER NOT NULL DEFAULT 0)"
    }
}
