/*
 * Holds the URLs, id, extension and quality for one video and makes it Parcelable so it can be
 * passed between Android components. writeToParcel and the private Parcel constructor must keep
 * the same field order: videoUrl, hdUrl, videoId, thumbnailUrl, quality, extension. The companion
 * doubles as the CREATOR and supplies a fixed key string.
 */
package com.torvanex.hdsavefrom_fb.model

import android.os.Parcel
import android.os.Parcelable

class VideoDetails() : Parcelable {
    var thumbnailUrl: String = ""
    var videoId: String = ""
    var videoUrl: String = ""
    var hdUrl: String = ""
    var extension: String = ""
    private var quality: Int = 0

    /**
     * Clears the string fields back to empty; quality keeps its current value.
     */
    fun reset() {
        thumbnailUrl = ""
        videoId = ""
        videoUrl = ""
        hdUrl = ""
        extension = ""

    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(videoUrl)
        out.writeString(hdUrl)
        out.writeString(videoId)
        out.writeString(thumbnailUrl)
        out.writeInt(quality)
        out.writeString(extension)
    }

    private constructor(parcel: Parcel) : this() {
        // readString() may return null, and toString() on it yields the text "null" rather than an
        // empty string.
        videoUrl = parcel.readString().toString()
        hdUrl = parcel.readString().toString()
        videoId = parcel.readString().toString()
        thumbnailUrl = parcel.readString().toString()
        quality = parcel.readInt()
        extension = parcel.readString().toString()
    }

    companion object CREATOR : Parcelable.Creator<VideoDetails> {
        override fun createFromParcel(parcel: Parcel): VideoDetails {
            return VideoDetails(parcel)
        }

        override fun newArray(size: Int): Array<VideoDetails?> {
            return arrayOfNulls(size)
        }

        private var videoDetailsKey = "videoDetails"

        fun getVideoDetailsKey(): String {
            return videoDetailsKey
        }
    }
}
