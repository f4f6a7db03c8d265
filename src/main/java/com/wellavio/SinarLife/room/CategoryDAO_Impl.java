/*
 * Implements CategoryDAO on Room. Inserts and deletes run as suspending calls inside a database
 * transaction, and reads come back as LiveData that reruns its query whenever category_tbl
 * changes. An insertion adapter binds the twelve columns of each Category into one reusable INSERT
 * OR REPLACE statement, and a shared statement holds the DELETE. Both enum columns pass through
 * converters to text when bound and back to enums when rows are read. The constructor builds the
 * adapter and the statement, which every DAO method depends on.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDAO_Impl implements CategoryDAO {
  // The database that owns the statements, transactions and invalidation tracker used below.
  private final RoomDatabase __db;

  // Prepares the INSERT once, then rebinds and reuses it for every Category in a batch.
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  // Turns CategoryMenuType into its stored string and back; this one instance serves both binding
  // and reading.
  private final CategoryMenuTypeConverter __categoryMenuTypeConverter = new CategoryMenuTypeConverter();

  // Does the same round trip for AdjustableCategoryViewType.
  private final AdjustableCategoryViewTypeConverter __adjustableCategoryViewTypeConverter = new AdjustableCategoryViewTypeConverter();

  // Reusable DELETE statement; each acquire must be paired with a release so that later calls can
  // reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CategoryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholders 1 to 12 used in bind. OR REPLACE deletes any
        // row that clashes on a unique key, then inserts the new one.
        return "INSERT OR REPLACE INTO `category_tbl` (`menu_id`,`menu_parent`,`menu_type`,`menu_sub_count`,`menu_order`,`cat_id`,`cat_parent`,`title`,`api`,`slug`,`categoryMenuType`,`adjustableCategoryViewType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Category value) {
        // Each null string is bound as SQL NULL, because bindString with a null value throws.
        if (value.getMenu_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMenu_id());
        }
        if (value.getMenu_parent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenu_parent());
        }
        if (value.getMenu_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMenu_type());
        }
        if (value.getMenu_sub_count() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMenu_sub_count());
        }
        if (value.getMenu_order() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMenu_order());
        }
        if (value.getCat_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCat_id());
        }
        if (value.getCat_parent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCat_parent());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getApi() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getApi());
        }
        if (value.getSlug() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSlug());
        }
        // The enum is stored as the converter's string, and a null result from the converter is
        // stored as NULL.
        final String _tmp = __categoryMenuTypeConverter.toString(value.getCategoryMenuType());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        final String _tmp_1 = __adjustableCategoryViewTypeConverter.toString(value.getAdjustableCategoryViewType());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_tbl";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<Category> categoryList,
      Continuation<? super List<Long>> continuation) {
    // The true flag makes Room run the Callable on its transaction executor while the coroutine
    // suspends, then resume it with the id list or the thrown exception.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // One transaction covers the whole list. If any row fails, setTransactionSuccessful is
        // skipped and endTransaction rolls back the entire batch.
        __db.beginTransaction();
        try {
          // Yields one row id per input Category, in order; an empty list gives an empty result.
          List<Long> _result = __insertionAdapterOfCategory.insertAndReturnIdsList(categoryList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs even when an insert throws, so the transaction is always closed; it commits only
          // if it was marked successful.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in finally, so the shared statement goes
        // back even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row of category_tbl; the deleted row count is ignored and Unit is
          // returned.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<Category>> getAllCategory() {
    final String _sql = "SELECT * FROM category_tbl";
    // The SQL has no placeholders, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches category_tbl, so any insert or delete through Room reruns call and
    // posts a fresh list. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_tbl"}, false, new Callable<List<Category>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Category> call() throws Exception {
        // Runs each time the table is invalidated while the LiveData is observed. The cursor is
        // closed in finally even if reading a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up once by name before the loop, and a missing column throws
          // instead of silently reading the wrong one.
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
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Category _item;
            final String _tmpMenu_id;
            // NULL columns are kept as null rather than read through getString.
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
            // The stored text goes back through the converter, so a NULL column reaches toType as
            // null.
            _tmpCategoryMenuType = __categoryMenuTypeConverter.toType(_tmp);
            final AdjustableCategoryViewType _tmpAdjustableCategoryViewType;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAdjustableCategoryViewType)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAdjustableCategoryViewType);
            }
            _tmpAdjustableCategoryViewType = __adjustableCategoryViewTypeConverter.toType(_tmp_1);
            // The arguments follow the Category constructor order, which matches the column order
            // of the insert.
            _item = new Category(_tmpMenu_id,_tmpMenu_parent,_tmpMenu_type,_tmpMenu_sub_count,_tmpMenu_order,_tmpCat_id,_tmpCat_parent,_tmpTitle,_tmpApi,_tmpSlug,_tmpCategoryMenuType,_tmpAdjustableCategoryViewType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Reports no converters that the database must supply from outside, because this class creates
  // both of its converters itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
