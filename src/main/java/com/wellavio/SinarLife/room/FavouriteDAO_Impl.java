/*
 * Stores and reads favourited articles in favourite_tbl through Room, mapping each row to a
 * Favourite that wraps an optional Article whose columns are flattened into the same row. Insert,
 * delete and the one-shot lookup return suspending results through CoroutinesRoom.execute. The
 * list read and the single-article read return LiveData that the invalidation tracker re-queries
 * whenever favourite_tbl changes. Every path shares the one RoomDatabase, and the insert adapter
 * and delete statement are built once in the constructor and reused by later calls. A null Article
 * is written as all-null article columns, and the list read turns such a row back into a null
 * Article.
 */
package com.wellavio.SinarLife.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.Nullable;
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
import com.wellavio.SinarLife.model.Favourite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FavouriteDAO_Impl implements FavouriteDAO {
  // Database that every query, transaction and statement in this class runs against.
  private final RoomDatabase __db;

  // Holds the INSERT statement and its binding logic, compiled once and reused by every insert
  // call.
  private final EntityInsertionAdapter<Favourite> __insertionAdapterOfFavourite;

  // Reusable DELETE statement; every acquire must be matched by a release so later deletes can
  // take it again.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public FavouriteDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavourite = new EntityInsertionAdapter<Favourite>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `favourite_tbl` (`favouritePrimaryKey`,`ID`,`mobile_url`,`post_date`,`post_title`,`post_content`,`post_type`,`web_url`,`guid`,`thumbnail`,`post_views_count`,`is_video`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favourite value) {
        // Placeholder 1 is the favourite's own key and is bound even when the Article is null.
        stmt.bindLong(1, value.getFavouritePrimaryKey());
        final Article _tmpArticle = value.getArticle();
        // Each nullable string gets an explicit bindNull, because bindString on the platform
        // statement rejects null.
        if (_tmpArticle != null) {
          // ID is a primitive long, so an Article with ID 0 stores 0 rather than NULL.
          stmt.bindLong(2, _tmpArticle.getID());
          if (_tmpArticle.getMobile_url() == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpArticle.getMobile_url());
          }
          if (_tmpArticle.getPost_date() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpArticle.getPost_date());
          }
          if (_tmpArticle.getPost_title() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpArticle.getPost_title());
          }
          if (_tmpArticle.getPost_content() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpArticle.getPost_content());
          }
          if (_tmpArticle.getPost_type() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpArticle.getPost_type());
          }
          if (_tmpArticle.getWeb_url() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpArticle.getWeb_url());
          }
          if (_tmpArticle.getGuid() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpArticle.getGuid());
          }
          if (_tmpArticle.getThumbnail() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpArticle.getThumbnail());
          }
          if (_tmpArticle.getPost_views_count() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpArticle.getPost_views_count());
          }
          if (_tmpArticle.is_video() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpArticle.is_video());
          }
        } else {
          // With no Article, all eleven article columns become NULL, which is exactly the pattern
          // the list read maps back to a null Article.
          stmt.bindNull(2);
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
        }
      }
    };
    // The single placeholder matches the article ID column, not the favourite key, so every
    // favourite row saved for that article is removed in one call.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourite_tbl WHERE ID = ?";
        return _query;
      }
    };
  }

  // Runs the adapter in a write transaction; the true flag tells CoroutinesRoom the work is
  // transactional. The returned Object is either the finished Unit or the coroutine suspension
  // marker.
  @Override
  public Object insert(final Favourite favourite, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfFavourite.insert(favourite);
          // Marking success before endTransaction commits the row; if insert throws, this line is
          // skipped and endTransaction in the finally rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Returns how many rows were deleted, for example 0 when no favourite has that article ID, or 2
  // if the same article was saved twice under different keys.
  @Override
  public Object delete(final long id, final Continuation<? super Integer> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired and bound before the transaction opens. Releasing it in the
        // finally returns it for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, p1);
  }

  // Newest favourites come first because keys are ordered descending. The LiveData re-runs call
  // after each change to favourite_tbl, so observers get a fresh list after every insert or
  // delete.
  @Override
  public LiveData<List<Favourite>> getFavouriteList() {
    final String _sql = "SELECT * FROM favourite_tbl ORDER BY favouritePrimaryKey DESC";
    // The query object lives as long as the LiveData and is released only in finalize, because
    // call may run many times against it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"favourite_tbl"}, false, new Callable<List<Favourite>>() {
      @Override
      @Nullable
      public List<Favourite> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFavouritePrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "favouritePrimaryKey");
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
          // Pre-sized to the row count; an empty table yields an empty list, never null.
          final List<Favourite> _result = new ArrayList<Favourite>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Favourite _item;
            final long _tmpFavouritePrimaryKey;
            _tmpFavouritePrimaryKey = _cursor.getLong(_cursorIndexOfFavouritePrimaryKey);
            final Article _tmpArticle;
            // An Article is built unless every article column is NULL. If any one column holds a
            // value, the missing strings stay null and a NULL ID reads as 0 through getLong. For
            // example, a row with only a title gives an Article with ID 0 and that title.
            if (_cursor.isNull(_cursorIndexOfID) && _cursor.isNull(_cursorIndexOfMobileUrl) && _cursor.isNull(_cursorIndexOfPostDate) && _cursor.isNull(_cursorIndexOfPostTitle) && _cursor.isNull(_cursorIndexOfPostContent) && _cursor.isNull(_cursorIndexOfPostType) && _cursor.isNull(_cursorIndexOfWebUrl) && _cursor.isNull(_cursorIndexOfGuid) && _cursor.isNull(_cursorIndexOfThumbnail) && _cursor.isNull(_cursorIndexOfPostViewsCount) && _cursor.isNull(_cursorIndexOfIsVideo)) {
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
            // Each row becomes one Favourite, in cursor order, so the list keeps the descending
            // key order.
            _item = new Favourite(_tmpFavouritePrimaryKey,_tmpArticle);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the statement is kept for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Frees the pooled query only when the callable is garbage collected, since the LiveData may
      // still need it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot suspending lookup by article ID that returns only the Article and drops the favourite
  // key. It yields null when no row matches. With several matching rows, the first row SQLite
  // returns wins, because the query has no ORDER BY.
  @Override
  public Object getSingleFavourite(final long id, final Continuation<? super Article> p1) {
    final String _sql = "SELECT * FROM favourite_tbl WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened, since this only reads.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Article>() {
      @Override
      @Nullable
      public Article call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final Article _result;
          // Unlike the list read, a matching row always produces an Article here, even if every
          // article column in it is NULL.
          if(_cursor.moveToFirst()) {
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
            _result = new Article(_tmpID,_tmpMobile_url,_tmpPost_date,_tmpPost_title,_tmpPost_content,_tmpPost_type,_tmpWeb_url,_tmpGuid,_tmpThumbnail,_tmpPost_views_count,_tmpIs_video);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released right after its single use, unlike the LiveData queries that keep theirs for
          // repeated runs.
          _statement.release();
        }
      }
    }, p1);
  }

  // Observable form of the lookup by article ID. It emits again after each change to
  // favourite_tbl, so removing the favourite pushes null to observers, and saving it again pushes
  // the Article.
  @Override
  public LiveData<Article> getFavourite(final long id) {
    final String _sql = "SELECT * FROM favourite_tbl WHERE ID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"favourite_tbl"}, false, new Callable<Article>() {
      @Override
      @Nullable
      public Article call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          final Article _result;
          if(_cursor.moveToFirst()) {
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
            _result = new Article(_tmpID,_tmpMobile_url,_tmpPost_date,_tmpPost_title,_tmpPost_content,_tmpPost_type,_tmpWeb_url,_tmpGuid,_tmpThumbnail,_tmpPost_views_count,_tmpIs_video);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the bound query once the callable is collected, after the LiveData can no longer
      // re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because every column maps straight to a long or String, so no type converters are
  // involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
