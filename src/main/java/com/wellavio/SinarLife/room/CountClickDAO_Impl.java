/*
 * Stores and reads per-menu click counters in count_click_tbl through Room. The constructor builds
 * two reusable statements against the given database: an insert adapter that flattens a CountClick
 * and its embedded Category into fourteen bound columns, and an update that adds one to counter
 * for a menu_id. insertCountClick and updateCountClick run those statements inside a transaction
 * through a coroutine. selectAllCountClick returns LiveData that re-runs its query when
 * count_click_tbl changes and rebuilds CountClick objects row by row, highest counter first. The
 * two converter fields are shared by binding and reading, so both directions use the same
 * enum-to-string mapping.
 */
package com.wellavio.SinarLife.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.wellavio.SinarLife.enums.AdjustableCategoryViewType;
import com.wellavio.SinarLife.enums.CategoryMenuType;
import com.wellavio.SinarLife.model.Category;
import com.wellavio.SinarLife.model.CountClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountClickDAO_Impl implements CountClickDAO {
  // Database that every statement and query here runs against; it also supplies the transaction
  // calls and the invalidation tracker that drives the LiveData.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountClick> __insertionAdapterOfCountClick;

  // One instance serves both the insert binding and the select decoding of the menu-type enum.
  private final CategoryMenuTypeConverter __categoryMenuTypeConverter = new CategoryMenuTypeConverter();

  private final AdjustableCategoryViewTypeConverter __adjustableCategoryViewTypeConverter = new AdjustableCategoryViewTypeConverter();

  private final SharedSQLiteStatement __preparedStmtOfUpdateCountClick;

  public CountClickDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Compiles the insert once; each insert call reuses it with freshly bound values.
    this.__insertionAdapterOfCountClick = new EntityInsertionAdapter<CountClick>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that clashes with an existing key instead of replacing it. nullif
        // turns a key of 0 into NULL, while any other key, say 7, is bound as given.
        return "INSERT OR IGNORE INTO `count_click_tbl` (`countClickedPrimaryKey`,`counter`,`menu_id`,`menu_parent`,`menu_type`,`menu_sub_count`,`menu_order`,`cat_id`,`cat_parent`,`title`,`api`,`slug`,`categoryMenuType`,`adjustableCategoryViewType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountClick value) {
        // Placeholder indexes follow the column list in createQuery: 1 is the key, 2 is the
        // counter, and 3 to 14 are the Category fields in order.
        stmt.bindLong(1, value.getCountClickedPrimaryKey());
        stmt.bindLong(2, value.getCounter());
        // A null Category binds NULL to all twelve category columns, which the select later reads
        // back as a null Category.
        final Category _tmpCategory = value.getCategory();
        if (_tmpCategory != null) {
          if (_tmpCategory.getMenu_id() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpCategory.getMenu_id());
          }
          if (_tmpCategory.getMenu_parent() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpCategory.getMenu_parent());
          }
          if (_tmpCategory.getMenu_type() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpCategory.getMenu_type());
          }
          if (_tmpCategory.getMenu_sub_count() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpCategory.getMenu_sub_count());
          }
          if (_tmpCategory.getMenu_order() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpCategory.getMenu_order());
          }
          if (_tmpCategory.getCat_id() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpCategory.getCat_id());
          }
          if (_tmpCategory.getCat_parent() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpCategory.getCat_parent());
          }
          if (_tmpCategory.getTitle() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpCategory.getTitle());
          }
          if (_tmpCategory.getApi() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpCategory.getApi());
          }
          if (_tmpCategory.getSlug() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpCategory.getSlug());
          }
          // The enum is first turned into a string by the converter, and a null result from it is
          // bound as NULL.
          final String _tmp = __categoryMenuTypeConverter.toString(_tmpCategory.getCategoryMenuType());
          if (_tmp == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmp);
          }
          final String _tmp_1 = __adjustableCategoryViewTypeConverter.toString(_tmpCategory.getAdjustableCategoryViewType());
          if (_tmp_1 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_1);
          }
        } else {
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // Shared update statement; acquire and release around each use let the compiled statement be
    // reused.
    this.__preparedStmtOfUpdateCountClick = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds one inside SQL instead of reading and writing back. A menu_id with no row changes
        // nothing, and every row sharing that menu_id is incremented.
        final String _query = "UPDATE count_click_tbl SET counter = counter + 1 WHERE menu_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertCountClick(final CountClick countClick,
      Continuation<? super Long> $completion) {
    // The true flag asks Room to run the callable as a transaction; the explicit begin and end
    // below still wrap the insert itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful is reached only if the insert does not throw, and
        // endTransaction in finally then commits or rolls back.
        __db.beginTransaction();
        try {
          // The row id reported by the insert is what the suspending call resumes with.
          long _result = __insertionAdapterOfCountClick.insertAndReturnId(countClick);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public LiveData<List<CountClick>> selectAllCountClick() {
    // Highest counter first; rows with equal counters come in no fixed order, since there is no
    // second sort key.
    final String _sql = "SELECT * FROM count_click_tbl ORDER BY counter DESC";
    // The query has no bind arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable runs again each time count_click_tbl is invalidated while the LiveData is
    // observed, so callers get a fresh list after each insert or update.
    return __db.getInvalidationTracker().createLiveData(new String[]{"count_click_tbl"}, false, new Callable<List<CountClick>>() {
      @Override
      public List<CountClick> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up once per run by column name, so a missing column throws before
          // any row is read.
          final int _cursorIndexOfCountClickedPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "countClickedPrimaryKey");
          final int _cursorIndexOfCounter = CursorUtil.getColumnIndexOrThrow(_cursor, "counter");
          final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
          final int _cursorIndexOfMenuParent = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_parent");
          final int _cursorIndexOfMenuType = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_type");
          final int _cursorIndexOfMenuSubCount = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_sub_count");
          final int _cursorIndexOfMenuOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_order");
          final int _cursorIndexOfCatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_id");
          final int _cursorIndexOfCatParent = CursorUtil.getColumnIndexOrThrow(_cursor, "cat_parent");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfApi = CursorUtil.getColumnIndexOrThrow(_cursor, "api");
          final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
          final int _cursorIndexOfCategoryMenuType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryMenuType");
          final int _cursorIndexOfAdjustableCategoryViewType = CursorUtil.getColumnIndexOrThrow(_cursor, "adjustableCategoryViewType");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<CountClick> _result = new ArrayList<CountClick>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CountClick _item;
            final long _tmpCountClickedPrimaryKey;
            _tmpCountClickedPrimaryKey = _cursor.getLong(_cursorIndexOfCountClickedPrimaryKey);
            final int _tmpCounter;
            _tmpCounter = _cursor.getInt(_cursorIndexOfCounter);
            final Category _tmpCategory;
            // A Category is rebuilt only if at least one of its twelve columns is not NULL. A row
            // with only title set gives a Category whose other fields are null, while a row with
            // all twelve NULL gives a null Category, matching the insert's null branch.
            if (!(_cursor.isNull(_cursorIndexOfMenuId) && _cursor.isNull(_cursorIndexOfMenuParent) && _cursor.isNull(_cursorIndexOfMenuType) && _cursor.isNull(_cursorIndexOfMenuSubCount) && _cursor.isNull(_cursorIndexOfMenuOrder) && _cursor.isNull(_cursorIndexOfCatId) && _cursor.isNull(_cursorIndexOfCatParent) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfApi) && _cursor.isNull(_cursorIndexOfSlug) && _cursor.isNull(_cursorIndexOfCategoryMenuType) && _cursor.isNull(_cursorIndexOfAdjustableCategoryViewType))) {
              final String _tmpMenu_id;
              if (_cursor.isNull(_cursorIndexOfMenuId)) {
                _tmpMenu_id = null;
              } else {
                _tmpMenu_id = _cursor.getString(_cursorIndexOfMenuId);
              }
              final String _tmpMenu_parent;
              if (_cursor.isNull(_cursorIndexOfMenuParent)) {
                _tmpMenu_parent = null;
              } else {
                _tmpMenu_parent = _cursor.getString(_cursorIndexOfMenuParent);
              }
              final String _tmpMenu_type;
              if (_cursor.isNull(_cursorIndexOfMenuType)) {
                _tmpMenu_type = null;
              } else {
                _tmpMenu_type = _cursor.getString(_cursorIndexOfMenuType);
              }
              final String _tmpMenu_sub_count;
              if (_cursor.isNull(_cursorIndexOfMenuSubCount)) {
                _tmpMenu_sub_count = null;
              } else {
                _tmpMenu_sub_count = _cursor.getString(_cursorIndexOfMenuSubCount);
              }
              final String _tmpMenu_order;
              if (_cursor.isNull(_cursorIndexOfMenuOrder)) {
                _tmpMenu_order = null;
              } else {
                _tmpMenu_order = _cursor.getString(_cursorIndexOfMenuOrder);
              }
              final String _tmpCat_id;
              if (_cursor.isNull(_cursorIndexOfCatId)) {
                _tmpCat_id = null;
              } else {
                _tmpCat_id = _cursor.getString(_cursorIndexOfCatId);
              }
              final String _tmpCat_parent;
              if (_cursor.isNull(_cursorIndexOfCatParent)) {
                _tmpCat_parent = null;
              } else {
                _tmpCat_parent = _cursor.getString(_cursorIndexOfCatParent);
              }
              final String _tmpTitle;
              if (_cursor.isNull(_cursorIndexOfTitle)) {
                _tmpTitle = null;
              } else {
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              }
              final String _tmpApi;
              if (_cursor.isNull(_cursorIndexOfApi)) {
                _tmpApi = null;
              } else {
                _tmpApi = _cursor.getString(_cursorIndexOfApi);
              }
              final String _tmpSlug;
              if (_cursor.isNull(_cursorIndexOfSlug)) {
                _tmpSlug = null;
              } else {
                _tmpSlug = _cursor.getString(_cursorIndexOfSlug);
              }
              final CategoryMenuType _tmpCategoryMenuType;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCategoryMenuType)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCategoryMenuType);
              }
              // The converter is called even when the column is NULL, so it receives null and its
              // result becomes the enum field.
              _tmpCategoryMenuType = __categoryMenuTypeConverter.toType(_tmp);
              final AdjustableCategoryViewType _tmpAdjustableCategoryViewType;
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfAdjustableCategoryViewType)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfAdjustableCategoryViewType);
              }
              _tmpAdjustableCategoryViewType = __adjustableCategoryViewTypeConverter.toType(_tmp_1);
              _tmpCategory = new Category(_tmpMenu_id,_tmpMenu_parent,_tmpMenu_type,_tmpMenu_sub_count,_tmpMenu_order,_tmpCat_id,_tmpCat_parent,_tmpTitle,_tmpApi,_tmpSlug,_tmpCategoryMenuType,_tmpAdjustableCategoryViewType);
            }  else  {
              _tmpCategory = null;
            }
            // Constructor order is key, category, counter, which differs from the column order.
            _item = new CountClick(_tmpCountClickedPrimaryKey,_tmpCategory,_tmpCounter);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even when a read or converter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is reused by every re-run of the callable, so it is handed back only
        // when the callable itself is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Object updateCountClick(final String menu_id, Continuation<? super Integer> $completion) {
    // Runs the update as a transaction on a coroutine, like the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Borrowed statement; it must be handed back in the finally block below, or later calls
        // cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCountClick.acquire();
        int _argIndex = 1;
        // A null menu_id binds NULL, and "menu_id = NULL" matches no row in SQL, so the call then
        // reports 0.
        if (menu_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, menu_id);
        }
        __db.beginTransaction();
        try {
          // Count of rows changed: 0 when no row has this menu_id, more than 1 if several rows
          // share it.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after endTransaction inside finally, so the statement is returned even when
          // the update fails.
          __preparedStmtOfUpdateCountClick.release(_stmt);
        }
      }
    }, $completion);
  }

  // Empty because both converters are created directly as fields here rather than supplied from
  // outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
