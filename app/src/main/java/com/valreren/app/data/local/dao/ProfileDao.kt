/*
 * Declares Room access to the profiles table. Reads come back ordered oldest first by createdAt,
 * either once or as a Flow that emits again when the table changes, and there are insert, update
 * and delete operations.
 */
package com.valreren.app.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.valreren.app.data.local.entity.ProfileEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ProfileDao {
    @Query("SELECT * FROM profiles ORDER BY createdAt ASC")
    fun observeAll(): Flow<List<ProfileEntity>>

    @Query("SELECT * FROM profiles ORDER BY createdAt ASC")
    suspend fun getAll(): List<ProfileEntity>

    @Query("SELECT * FROM profiles WHERE id = :id LIMIT 1")
    suspend fun getById(id: Int): ProfileEntity?

    @Query("SELECT COUNT(*) FROM profiles")
    suspend fun count(): Int

    /**
     * REPLACE swaps out a conflicting row; the returned Long is the row id of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(profile: ProfileEntity): Long

    /**
     * Update and both delete methods return the number of rows affected, which is 0 when no row
     * matched.
     */
    @Update
    suspend fun update(profile: ProfileEntity): Int

    @Delete
    suspend fun delete(profile: ProfileEntity): Int

    @Query("DELETE FROM profiles WHERE id = :id")
    suspend fun deleteById(id: Int): Int
}
