package com.renlenor.mybuilder.data.database.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlenor.mybuilder.data.database.room.Converters;
import com.renlenor.mybuilder.data.database.room.model.Reminder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReminderDao_Impl implements ReminderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfReminder;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfReminder;

  public ReminderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminder = new EntityInsertionAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `reminder`(`id`,`title`,`time`,`start_date`,`end_date`,`recurring`,`enable`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        bindReminder(stmt, value);
      }
    };
    this.__deletionAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `reminder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfReminder = new EntityDeletionOrUpdateAdapter<Reminder>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `reminder` SET `id` = ?,`title` = ?,`time` = ?,`start_date` = ?,`end_date` = ?,`recurring` = ?,`enable` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reminder value) {
        bindReminder(stmt, value);
        stmt.bindLong(8, value.getId());
      }
    };
  }

  private static void bindReminder(SupportSQLiteStatement stmt, Reminder value) {
    stmt.bindLong(1, value.getId());
    stmt.bindString(2, value.getTitle());
    stmt.bindLong(3, Converters.fromDate(value.getTime()));
    stmt.bindLong(4, Converters.fromDate(value.getStartDate()));
    final Long _tmp = Converters.fromDate(value.getEndDate());
    if (_tmp == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindLong(5, _tmp);
    }
    stmt.bindString(6, Converters.fromDays(value.getRecurring()));
    stmt.bindLong(7, value.getEnable() ? 1 : 0);
  }

  @Override
  public long insert(final Reminder reminder) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfReminder.insertAndReturnId(reminder);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Reminder reminder) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Reminder reminder) {
    __db.beginTransaction();
    try {
      __updateAdapterOfReminder.handle(reminder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Reminder> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder", 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Reminder> _result = new ArrayList<Reminder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(readReminder(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Reminder getReminder(int id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM reminder WHERE id = ? LIMIT 1", 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      return _cursor.moveToFirst() ? readReminder(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static Reminder readReminder(Cursor _cursor) {
    final int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
    final Date _tmpEndDate = _cursor.isNull(_cursorIndexOfEndDate) ? null
        : Converters.toDate(_cursor.getLong(_cursorIndexOfEndDate));
    return new Reminder(
        _cursor.getInt(_cursor.getColumnIndexOrThrow("id")),
        _cursor.getString(_cursor.getColumnIndexOrThrow("title")),
        Converters.toDate(_cursor.getLong(_cursor.getColumnIndexOrThrow("time"))),
        Converters.toDate(_cursor.getLong(_cursor.getColumnIndexOrThrow("start_date"))),
        _tmpEndDate,
        Converters.toDays(_cursor.getString(_cursor.getColumnIndexOrThrow("recurring"))),
        _cursor.getInt(_cursor.getColumnIndexOrThrow("enable")) != 0);
  }
}
