// Stand-in for the download manager, which no registry serves: written for this app from its calls.
// A Java interface, so that Kotlin callers may read both download.id and download.getId().
package com.tonyodev.fetch2;

/**
 * Lists only the getters this app reads, while Fetch's Download has many more.
 */
public interface Download {
    int getId();

    String getUrl();

    /** The Uri the download is written to, as text. */
    String getFile();

    Status getStatus();

    Error getError();

    /** Percent done, 0 while the size is unknown. */
    int getProgress();

    /** Bytes in all, -1 while unknown. */
    long getTotal();

    long getDownloaded();
}
