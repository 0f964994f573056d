/*
 * Stores a video's playlist membership as a Room row that can also be passed as a Parcelable. The
 * foreign key deletes these rows when their parent playlist is deleted. The unique index on
 * video_id, a column that only the embedded fabricate fields can supply, allows each video in at
 * most one row across all playlists.
 */
package com.ralvotor.whitelabel.dao

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.VideoPlaylists

@Entity(
    tableName = "playlist_videos",
    foreignKeys = [ForeignKey(
        entity = VideoPlaylists::class,
        parentColumns = ["id"],
        childColumns = ["playlist_id"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = arrayOf("video_id"), unique = true)]
)
data class PlaylistVideos(
    @ColumnInfo(name = "playlist_id") val playlistId : Int,
    @ColumnInfo(name = "all_other_video_meta") val allOtherVideoMeta : String,
    @Embedded val fabricate : FabricationModel
) :Parcelable {
    // Declared outside the constructor so that the default 0 lets Room generate the key on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id  : Int = 0

    // Reads the fields in exactly the order writeToParcel writes them, with id last. A null string
    // or FabricationModel makes the !! throw.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readParcelable(FabricationModel::class.java.classLoader)!!
    ) {
        id = parcel.readInt()
    }

    // This order must match the Parcel constructor, or the fields are read back mismatched.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(playlistId)
        parcel.writeString(allOtherVideoMeta)
        parcel.writeParcelable(fabricate, flags)
        parcel.writeInt(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlaylistVideos> {
        override fun createFromParcel(parcel: Parcel): PlaylistVideos {
            return PlaylistVideos(parcel)
        }

        override fun newArray(size: Int): Array<PlaylistVideos?> {
            return arrayOfNulls(size)
        }
    }
}
