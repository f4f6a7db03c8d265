/*
 * Declares the Room database over five entity tables and registers the two enum converters so
 * those enum fields can be stored as text. It exposes one DAO accessor per data area. Callers
 * share a single instance through getDatabase, which builds it on first use with double-checked
 * locking on the class object.
 */
package com.wellavio.SinarLife.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.wellavio.SinarLife.model.Category
import com.wellavio.SinarLife.model.CountClick
import com.wellavio.SinarLife.model.Favourite
import com.wellavio.SinarLife.model.MobileArticle
import com.wellavio.SinarLife.model.RecentSearch

/**
 * If version is raised without a matching migration, the destructive fallback set in getDatabase
 * drops the existing tables instead of migrating them.
 */
@Database(entities = [
    Category::class,
    RecentSearch::class,
    Favourite::class,
    MobileArticle::class,
    CountClick::class
], version = 3, exportSchema = false)
@TypeConverters(CategoryMenuTypeConverter::class, AdjustableCategoryViewTypeConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun categoryDAO(): CategoryDAO
    abstract fun favouriteDao(): FavouriteDAO
    abstract fun mobileArticleDao(): MobileArticleDAO
    abstract fun countClickedDAO(): CountClickDAO

    companion object {
        /**
         * Volatile so a thread reading instance outside the lock sees a reference fully published
         * by another thread.
         */
        @Volatile
        private var instance: AppDatabase? = null
        fun getDatabase(context: Context): AppDatabase? {
            if (instance == null) {
                synchronized(AppDatabase::class.java) {
                    // The second check stops two threads that both passed the outer null check
                    // from each building a database.
                    if (instance == null) {
                        // The file name comes from the package name, e.g. package a.b gives the
                        // file a.b.Database.
                        instance = Room
                                .databaseBuilder(context, AppDatabase::class.java, context.packageName + ".Database")
                                .fallbackToDestructiveMigration()
                                .build()
                    }
                }
            }
            // Not null once a call has returned, but the declared type stays nullable, so callers
            // must still handle null.
            return instance
        }

    }
}
