/*
 * A Room entity for one server entry, with its DAO. An id of 0 lets autoGenerate assign the next
 * id, which insert returns.
 */
package app.store

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query

/** A server the tunnel connects to. */
@Entity
class Profile {
    @PrimaryKey(autoGenerate = true)
    var id = 0L
    var name = ""
    var host = ""
    var remotePort = 0
    var password = ""
    var method = ""

    @Dao
    interface ProfileDao {
        /**
         * Returns null when no row has this id.
         */
        @Query("SELECT * FROM `Profile` WHERE `id` = :id")
        fun get(id: Long): Profile?

        @Insert
        fun insert(value: Profile): Long
    }
}
