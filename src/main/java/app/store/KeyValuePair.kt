/*
 * Keeps one named value per key as a Room row holding raw bytes and a type tag, with DAO queries
 * to read, upsert and delete it. setLong writes an 8-byte big-endian long tagged 4, and getLong
 * decodes tags 3 and 4.
 */
package app.store

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import java.nio.ByteBuffer

@Entity
class KeyValuePair {
    @PrimaryKey
    var key = ""
    // 3 = int stored in value, 4 = long stored in value
    var valueType = 0
    var value = ByteArray(0)

    /**
     * Ignored so Room builds rows with the no-arg constructor.
     */
    @Ignore
    constructor(key: String) {
        this.key = key
    }

    constructor() {}

    /**
     * Returns null for any other tag; bytes shorter than the tag's width throw
     * BufferUnderflowException.
     */
    fun getLong(): Long? {
        if (valueType == 3) {
            val wrappedInt = ByteBuffer.wrap(value)
            return wrappedInt.int.toLong()
        } else if (valueType == 4) {
            val wrappedLong = ByteBuffer.wrap(value)
            return wrappedLong.long
        }
        return null
    }

    fun setLong(v: Long): KeyValuePair {
        valueType = 4
        // For example, 1L becomes seven zero bytes then 0x01.
        value = ByteBuffer.allocate(8).putLong(v).array()
        return this
    }

    @Dao
    interface KeyValuePairDao {
        @Query("SELECT * FROM `KeyValuePair` WHERE `key` = :key")
        fun findByKey(key: String): KeyValuePair?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(value: KeyValuePair): Long

        @Query("DELETE FROM `KeyValuePair` WHERE `key` = :key")
        fun delete(key: String): Int
    }
}
