/*
 * Reads and writes rows of mobile_article_tbl, where each MobileArticle is stored with its nested
 * Article flattened into columns 4 to 14 of the same row. The constructor builds an insertion
 * adapter and a shared delete statement once, and every later call reuses them against the same
 * RoomDatabase. insertAll and deleteAll are suspending calls that run their SQL inside a
 * transaction, so a failing batch leaves the table unchanged. The three lookups return LiveData
 * that the invalidation tracker re-queries whenever mobile_article_tbl changes. The next and
 * previous lookups step through rows in primary-key order and rebuild the nested Article from the
 * flattened columns.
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

import com.wellavio.SinarLife.model.Article;
import com.wellavio.SinarLife.model.MobileArticle;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MobileArticleDAO_Impl implements MobileArticleDAO {
  // The one database that the adapter, the delete statement and every LiveData query run against.
  private final RoomDatabase db;

  // Binds one MobileArticle per execution of the INSERT OR REPLACE statement, so insertAll can
  // pass a whole list in one call.
  private final EntityInsertionAdapter<MobileArticle> __insertionAdapterOfMobileArticle;

  // Compiled once and lent out by acquire(). Each deleteAll hands it back with release() in its
  // finally block, so it can be reused after an exception.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MobileArticleDAO_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfMobileArticle = new EntityInsertionAdapter<MobileArticle>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a key of 0 as NULL so the database assigns the key. A key such as 5
        // is written as given, and OR REPLACE then overwrites an existing row 5 instead of failing
        // on the conflict.
        return "INSERT OR REPLACE INTO `mobile_article_tbl` (`mobileArticlePrimaryKey`,`menu_id`,`article_id`,`ID`,`mobile_url`,`post_date`,`post_title`,`post_content`,`post_type`,`web_url`,`guid`,`thumbnail`,`post_views_count`,`is_video`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobileArticle value) {
        stmt.bindLong(1, value.getMobileArticlePrimaryKey());
        // A null String must be bound with bindNull, which is why every nullable column is checked
        // before binding.
        if (value.getMenu_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMenu_id());
        }
        stmt.bindLong(3, value.getArticle_id());
        // The Article is read once into a local so that all eleven of its columns are taken from
        // the same object.
        final Article _tmpArticle = value.getArticle();
        if (_tmpArticle != null) {
          stmt.bindLong(4, _tmpArticle.getID());
          if (_tmpArticle.getMobile_url() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpArticle.getMobile_url());
          }
          if (_tmpArticle.getPost_date() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpArticle.getPost_date());
          }
          if (_tmpArticle.getPost_title() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpArticle.getPost_title());
          }
          if (_tmpArticle.getPost_content() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpArticle.getPost_content());
          }
          if (_tmpArticle.getPost_type() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpArticle.getPost_type());
          }
          if (_tmpArticle.getWeb_url() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpArticle.getWeb_url());
          }
          if (_tmpArticle.getGuid() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpArticle.getGuid());
          }
          if (_tmpArticle.getThumbnail() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpArticle.getThumbnail());
          }
          if (_tmpArticle.getPost_views_count() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpArticle.getPost_views_count());
          }
          if (_tmpArticle.is_video() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpArticle.is_video());
          }
        } else {
          // A missing Article becomes eleven NULL columns, and the all-NULL check in the read
          // methods turns that row back into a null Article.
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
    // Built eagerly along with the adapter, but it compiles only when deleteAll first acquires it.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With a NULL bound, the condition menu_id = NULL is never true in SQL, so deleteAll(null)
        // removes no rows.
        final String _query = "DELETE FROM mobile_article_tbl where menu_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<MobileArticle> mobileArticle,
      Continuation<? super Unit> arg1) {
    // Runs the callable as a suspending operation and resumes arg1 with Unit when it is done.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // A single transaction around the batch makes the whole list go in, or none of it if one
        // insert throws.
        db.beginTransaction();
        try {
          __insertionAdapterOfMobileArticle.insert(mobileArticle);
          // Without this mark, endTransaction rolls back every insert made in this call.
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, arg1);
  }

  @Override
  public Object deleteAll(final String menu_id, Continuation<? super Unit> arg1) {
    // Runs as a suspending write in the same way as insertAll.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired per call and bound again each time, so no earlier
        // menu_id is left on it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        int _argIndex = 1;
        // A null menu_id is bound as NULL and matches no row, as noted at the query.
        if (menu_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, menu_id);
        }
        db.beginTransaction();
        try {
          // The count of deleted rows is ignored, and the caller gets only Unit.
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          // Released only after the transaction has ended, so the statement is not handed out
          // again while this call is still using it.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, arg1);
  }

  @Override
  public LiveData<Long> getMobileArticlePrimaryKey(final long article_id) {
    final String _sql = "SELECT mobileArticlePrimaryKey FROM mobile_article_tbl WHERE article_id = ?";
    // The query holds one bind argument. It stays bound for the whole life of the LiveData,
    // because every re-query runs the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, article_id);
    // The table name tells the tracker which changes trigger a re-run of the callable, and false
    // means the query is not wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"mobile_article_tbl"}, false, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Long _result;
          // With no matching row the LiveData holds null. With several matches only the first row
          // the cursor returns is used, since the query has no ORDER BY.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            // A NULL key column gives null rather than 0, because getLong alone would not show the
            // difference.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is kept until the callable is garbage collected, because every re-query
        // of the LiveData needs it to still be bound.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<MobileArticle> getNextMobileArticle(final long mobileArticlePrimaryKey) {
    // Example: with keys 3, 7 and 9, an input of 7 yields row 9, and an input of 9 yields no row
    // and so null.
    final String _sql = "SELECT * FROM mobile_article_tbl WHERE mobileArticlePrimaryKey > ? ORDER BY mobileArticlePrimaryKey ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mobileArticlePrimaryKey);
    return db.getInvalidationTracker().createLiveData(new String[]{"mobile_article_tbl"}, false, new Callable<MobileArticle>() {
      @Override
      public MobileArticle call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. A column missing from the table
          // throws here before any row is read.
          final int _cursorIndexOfMobileArticlePrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileArticlePrimaryKey");
          final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_url");
          final int _cursorIndexOfPostDate = CursorUtil.getColumnIndexOrThrow(_cursor, "post_date");
          final int _cursorIndexOfPostTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "post_title");
          final int _cursorIndexOfPostContent = CursorUtil.getColumnIndexOrThrow(_cursor, "post_content");
          final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "post_type");
          final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "web_url");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfPostViewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_views_count");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
          final MobileArticle _result;
          if(_cursor.moveToFirst()) {
            final long _tmpMobileArticlePrimaryKey;
            // The key and article_id are read as primitive longs, with no NULL check.
            _tmpMobileArticlePrimaryKey = _cursor.getLong(_cursorIndexOfMobileArticlePrimaryKey);
            final String _tmpMenu_id;
            if (_cursor.isNull(_cursorIndexOfMenuId)) {
              _tmpMenu_id = null;
            } else {
              _tmpMenu_id = _cursor.getString(_cursorIndexOfMenuId);
            }
            final long _tmpArticle_id;
            _tmpArticle_id = _cursor.getLong(_cursorIndexOfArticleId);
            final Article _tmpArticle;
            // The Article is null only when all eleven of its columns are NULL, which is how the
            // insert path stores a null Article. If even one column has a value, a full Article is
            // built.
            if (((_cursor.isNull(_cursorIndexOfID) && _cursor.isNull(_cursorIndexOfMobileUrl) && _cursor.isNull(_cursorIndexOfPostDate) && _cursor.isNull(_cursorIndexOfPostTitle) && _cursor.isNull(_cursorIndexOfPostContent) && _cursor.isNull(_cursorIndexOfPostType) && _cursor.isNull(_cursorIndexOfWebUrl) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfPostViewsCount) && _cursor.isNull(_cursorIndexOfIsVideo)))) {
              _tmpArticle = null;
            } else {
              final long _tmpID;
              // ID is read with getLong and no NULL check, unlike the String columns that follow.
              _tmpID = _cursor.getLong(_cursorIndexOfID);
              final String _tmpMobile_url;
              if (_cursor.isNull(_cursorIndexOfMobileUrl)) {
                _tmpMobile_url = null;
              } else {
                _tmpMobile_url = _cursor.getString(_cursorIndexOfMobileUrl);
              }
              final String _tmpPost_date;
              if (_cursor.isNull(_cursorIndexOfPostDate)) {
                _tmpPost_date = null;
              } else {
                _tmpPost_date = _cursor.getString(_cursorIndexOfPostDate);
              }
              final String _tmpPost_title;
              if (_cursor.isNull(_cursorIndexOfPostTitle)) {
                _tmpPost_title = null;
              } else {
                _tmpPost_title = _cursor.getString(_cursorIndexOfPostTitle);
              }
              final String _tmpPost_content;
              if (_cursor.isNull(_cursorIndexOfPostContent)) {
                _tmpPost_content = null;
              } else {
                _tmpPost_content = _cursor.getString(_cursorIndexOfPostContent);
              }
              final String _tmpPost_type;
              if (_cursor.isNull(_cursorIndexOfPostType)) {
                _tmpPost_type = null;
              } else {
                _tmpPost_type = _cursor.getString(_cursorIndexOfPostType);
              }
              final String _tmpWeb_url;
              if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                _tmpWeb_url = null;
              } else {
                _tmpWeb_url = _cursor.getString(_cursorIndexOfWebUrl);
              }
              final String _tmpGuid;
              if (_cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
              } else {
                _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              final String _tmpPost_views_count;
              if (_cursor.isNull(_cursorIndexOfPostViewsCount)) {
                _tmpPost_views_count = null;
              } else {
                _tmpPost_views_count = _cursor.getString(_cursorIndexOfPostViewsCount);
              }
              final String _tmpIs_video;
              if (_cursor.isNull(_cursorIndexOfIsVideo)) {
                _tmpIs_video = null;
              } else {
                _tmpIs_video = _cursor.getString(_cursorIndexOfIsVideo);
              }
              // Arguments go in the order of the constructor's parameters, which is the order of
              // columns 4 to 14 in the insert.
              _tmpArticle = new Article(_tmpID,_tmpMobile_url,_tmpPost_date,_tmpPost_title,_tmpPost_content,_tmpPost_type,_tmpWeb_url,_tmpGuid,_tmpThumbnail,_tmpPost_views_count,_tmpIs_video);
            }
            // The nested Article comes from the same row as the key, menu_id and article_id, so
            // one cursor row always makes one MobileArticle.
            _result = new MobileArticle(_tmpMobileArticlePrimaryKey,_tmpMenu_id,_tmpArticle_id,_tmpArticle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<MobileArticle> getPrevMobileArticle(final long mobileArticlePrimaryKey) {
    // Example: with keys 3, 7 and 9, an input of 7 yields row 3, and an input of 3 yields null.
    // DESC with LIMIT 1 picks the nearest lower key.
    final String _sql = "SELECT * FROM mobile_article_tbl WHERE mobileArticlePrimaryKey < ? ORDER BY mobileArticlePrimaryKey DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, mobileArticlePrimaryKey);
    return db.getInvalidationTracker().createLiveData(new String[]{"mobile_article_tbl"}, false, new Callable<MobileArticle>() {
      @Override
      public MobileArticle call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfMobileArticlePrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileArticlePrimaryKey");
          final int _cursorIndexOfMenuId = CursorUtil.getColumnIndexOrThrow(_cursor, "menu_id");
          final int _cursorIndexOfArticleId = CursorUtil.getColumnIndexOrThrow(_cursor, "article_id");
          final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfMobileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_url");
          final int _cursorIndexOfPostDate = CursorUtil.getColumnIndexOrThrow(_cursor, "post_date");
          final int _cursorIndexOfPostTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "post_title");
          final int _cursorIndexOfPostContent = CursorUtil.getColumnIndexOrThrow(_cursor, "post_content");
          final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "post_type");
          final int _cursorIndexOfWebUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "web_url");
          final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfPostViewsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "post_views_count");
          final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "is_video");
          final MobileArticle _result;
          if(_cursor.moveToFirst()) {
            final long _tmpMobileArticlePrimaryKey;
            _tmpMobileArticlePrimaryKey = _cursor.getLong(_cursorIndexOfMobileArticlePrimaryKey);
            final String _tmpMenu_id;
            if (_cursor.isNull(_cursorIndexOfMenuId)) {
              _tmpMenu_id = null;
            } else {
              _tmpMenu_id = _cursor.getString(_cursorIndexOfMenuId);
            }
            final long _tmpArticle_id;
            _tmpArticle_id = _cursor.getLong(_cursorIndexOfArticleId);
            final Article _tmpArticle;
            // The same all-NULL rule as in getNextMobileArticle decides whether the Article is
            // null.
            if (((_cursor.isNull(_cursorIndexOfID) && _cursor.isNull(_cursorIndexOfMobileUrl) && _cursor.isNull(_cursorIndexOfPostDate) && _cursor.isNull(_cursorIndexOfPostTitle) && _cursor.isNull(_cursorIndexOfPostContent) && _cursor.isNull(_cursorIndexOfPostType) && _cursor.isNull(_cursorIndexOfWebUrl) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfPostViewsCount) && _cursor.isNull(_cursorIndexOfIsVideo)))) {
              _tmpArticle = null;
            } else {
              final long _tmpID;
              _tmpID = _cursor.getLong(_cursorIndexOfID);
              final String _tmpMobile_url;
              if (_cursor.isNull(_cursorIndexOfMobileUrl)) {
                _tmpMobile_url = null;
              } else {
                _tmpMobile_url = _cursor.getString(_cursorIndexOfMobileUrl);
              }
              final String _tmpPost_date;
              if (_cursor.isNull(_cursorIndexOfPostDate)) {
                _tmpPost_date = null;
              } else {
                _tmpPost_date = _cursor.getString(_cursorIndexOfPostDate);
              }
              final String _tmpPost_title;
              if (_cursor.isNull(_cursorIndexOfPostTitle)) {
                _tmpPost_title = null;
              } else {
                _tmpPost_title = _cursor.getString(_cursorIndexOfPostTitle);
              }
              final String _tmpPost_content;
              if (_cursor.isNull(_cursorIndexOfPostContent)) {
                _tmpPost_content = null;
              } else {
                _tmpPost_content = _cursor.getString(_cursorIndexOfPostContent);
              }
              final String _tmpPost_type;
              if (_cursor.isNull(_cursorIndexOfPostType)) {
                _tmpPost_type = null;
              } else {
                _tmpPost_type = _cursor.getString(_cursorIndexOfPostType);
              }
              final String _tmpWeb_url;
              if (_cursor.isNull(_cursorIndexOfWebUrl)) {
                _tmpWeb_url = null;
              } else {
                _tmpWeb_url = _cursor.getString(_cursorIndexOfWebUrl);
              }
              final String _tmpGuid;
              if (_cursor.isNull(_cursorIndexOfGuid)) {
                _tmpGuid = null;
              } else {
                _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
              }
              final String _tmpThumbnail;
              if (_cursor.isNull(_cursorIndexOfThumbnail)) {
                _tmpThumbnail = null;
              } else {
                _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
              }
              final String _tmpPost_views_count;
              if (_cursor.isNull(_cursorIndexOfPostViewsCount)) {
                _tmpPost_views_count = null;
              } else {
                _tmpPost_views_count = _cursor.getString(_cursorIndexOfPostViewsCount);
              }
              final String _tmpIs_video;
              if (_cursor.isNull(_cursorIndexOfIsVideo)) {
                _tmpIs_video = null;
              } else {
                _tmpIs_video = _cursor.getString(_cursorIndexOfIsVideo);
              }
              _tmpArticle = new Article(_tmpID,_tmpMobile_url,_tmpPost_date,_tmpPost_title,_tmpPost_content,_tmpPost_type,_tmpWeb_url,_tmpGuid,_tmpThumbnail,_tmpPost_views_count,_tmpIs_video);
            }
            _result = new MobileArticle(_tmpMobileArticlePrimaryKey,_tmpMenu_id,_tmpArticle_id,_tmpArticle);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once this LiveData's callable is collected.
        _statement.release();
      }
    });
  }

  // Returns an empty list, because no column in this table needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
