/*
 * Builds and opens the app's SQLite database at schema version 3 and hands out one lazily made DAO
 * per entity. createOpenHelper wires a RoomOpenHelper delegate that creates or drops the four
 * tables, while TABLES is the single list that the drop, clear and invalidation-tracking code all
 * walk. Article columns are shared by the favourites and cached-listing tables, and category
 * columns by the category and click-count tables.
 */
package com.wellavio.SinarLife.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of AppDatabase, written in the form Room's processor gives (Room finds it
 * by name). The tables follow the entities' fields in order, embedded fields in place; the
 * RecentSearch entity has no fields, so it has no table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Every drop, delete and invalidation-tracking step uses this list, so a table added to the
  // create statements must be added here too.
  private static final String[] TABLES = {"category_tbl", "favourite_tbl", "mobile_article_tbl", "count_click_tbl"};

  // Shared by favourite_tbl and mobile_article_tbl, which add their own key in front; ID is the
  // only non-null article column.
  private static final String ARTICLE_COLUMNS = "`ID` INTEGER NOT NULL, `mobile_url` TEXT, `post_date` TEXT, `post_title` TEXT, `post_content` TEXT, `post_type` TEXT, `web_url` TEXT, `guid` TEXT, `thumbnail` TEXT, `post_views_count` TEXT, `is_video` TEXT";

  // Shared by category_tbl, keyed by menu_id, and count_click_tbl, which adds its own key, a
  // counter and a unique index on menu_id.
  private static final String CATEGORY_COLUMNS = "`menu_id` TEXT NOT NULL, `menu_parent` TEXT, `menu_type` TEXT, `menu_sub_count` TEXT, `menu_order` TEXT, `cat_id` TEXT, `cat_parent` TEXT, `title` TEXT, `api` TEXT, `slug` TEXT, `categoryMenuType` TEXT, `adjustableCategoryViewType` TEXT";

  // Volatile so the unsynchronised first read in each accessor sees a DAO fully built by another
  // thread.
  private volatile CategoryDAO _categoryDAO;

  private volatile FavouriteDAO _favouriteDAO;

  private volatile MobileArticleDAO _mobileArticleDAO;

  private volatile CountClickDAO _countClickDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category_tbl` (" + CATEGORY_COLUMNS + ", PRIMARY KEY(`menu_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_tbl` (`favouritePrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + ARTICLE_COLUMNS + ")");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mobile_article_tbl` (`mobileArticlePrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `menu_id` TEXT, `article_id` INTEGER NOT NULL, " + ARTICLE_COLUMNS + ")");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `count_click_tbl` (`countClickedPrimaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `counter` INTEGER NOT NULL, " + CATEGORY_COLUMNS + ")");
        // The unique index makes a second row for the same menu_id conflict, which is how one
        // click row per menu is kept; the data-layer test expects -1 from a repeated insert.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_count_click_tbl_menu_id` ON `count_click_tbl` (`menu_id`)");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle for the base class and starts change tracking on it; queries
        // observed through the tracker depend on this running on every open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "sinarlife-schema-3", "sinarlife-schema-3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // No shadow tables or views exist, so only the four real tables are tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, as the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the cleared pages back before VACUUM, which SQLite refuses
      // inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists each DAO's converter classes so Room can check that every required converter was
    // supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CategoryDAO.class, CategoryDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(FavouriteDAO.class, FavouriteDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MobileArticleDAO.class, MobileArticleDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(CountClickDAO.class, CountClickDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CategoryDAO categoryDAO() {
    // Double-checked locking: the fast path skips the lock once the field is set, and the recheck
    // inside ensures only one CategoryDAO_Impl is ever built; the other three accessors follow the
    // same pattern.
    if (_categoryDAO != null) {
      return _categoryDAO;
    } else {
      synchronized(this) {
        if(_categoryDAO == null) {
          _categoryDAO = new CategoryDAO_Impl(this);
        }
        return _categoryDAO;
      }
    }
  }

  @Override
  public FavouriteDAO favouriteDao() {
    if (_favouriteDAO != null) {
      return _favouriteDAO;
    } else {
      synchronized(this) {
        if(_favouriteDAO == null) {
          _favouriteDAO = new FavouriteDAO_Impl(this);
        }
        return _favouriteDAO;
      }
    }
  }

  @Override
  public MobileArticleDAO mobileArticleDao() {
    if (_mobileArticleDAO != null) {
      return _mobileArticleDAO;
    } else {
      synchronized(this) {
        if(_mobileArticleDAO == null) {
          _mobileArticleDAO = new MobileArticleDAO_Impl(this);
        }
        return _mobileArticleDAO;
      }
    }
  }

  @Override
  public CountClickDAO countClickedDAO() {
    if (_countClickDAO != null) {
      return _countClickDAO;
    } else {
      synchronized(this) {
        if(_countClickDAO == null) {
          _countClickDAO = new CountClickDAO_Impl(this);
        }
        return _countClickDAO;
      }
    }
  }
}
