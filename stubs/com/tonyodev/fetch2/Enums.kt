// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// The values it stores; each keeps its declaration order, which the database holds as an integer.
package com.tonyodev.fetch2

/**
 * Stored as ordinals with ADDED second, while Fetch gives each status a fixed value, with ADDED
 * last.
 */
enum class Status { NONE, ADDED, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED }

enum class Error {
    NONE,
    /** The file the download is written to cannot be opened. */
    FILE_NOT_FOUND,
    /** The server answered with a status other than 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    /** The connection failed or broke off. */
    CONNECTION_FAILED
}

enum class Priority { NORMAL, HIGH }

enum class NetworkType { ALL }

/** What enqueueing a request does to a stored download with the same id. */
enum class EnqueueAction(val value: Int) { REPLACE_EXISTING(0) }
