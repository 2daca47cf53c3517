/*
 * Builds and maintains a Room-backed SQLite database of seven tables. Six hold per-user learning
 * state (path, course, lesson, quiz, quiz answer and award); the seventh holds reminders.
 * createOpenHelper wires a RoomOpenHelper delegate whose callbacks create, drop and, after
 * migrations, verify every table against its expected column layout, then asks the configured
 * factory for the SQLite helper. The invalidation tracker watches the same seven tables, and
 * clearAllTables empties them in one transaction. The two DAO accessors each lazily create one
 * shared instance bound to this database.
 */
package com.renlenor.mybuilder.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.renlenor.mybuilder.data.database.room.dao.ReminderDao;
import com.renlenor.mybuilder.data.database.room.dao.ReminderDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unsynchronized fast-path read in learnDao sees an instance that another
   * thread has fully published.
   */
  private volatile LearnDao _learnDao;

  /**
   * Follows the same lazy, double-checked pattern as _learnDao and is read by reminderDao.
   */
  private volatile ReminderDao _reminderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is given schema version 1. The hash strings passed after it are compared by
    // RoomOpenHelper with the hash stored in room_master_table when the database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every CREATE uses IF NOT EXISTS, so running it against a file that already has some of
        // the tables does not fail. No table declares foreign keys, so the order of creation does
        // not matter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `course_user_state` (`uuid` TEXT NOT NULL, `path_uuid` TEXT NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lesson_user_state` (`uuid` TEXT NOT NULL, `course_uuid` TEXT NOT NULL, `completed` INTEGER NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz_user_state` (`uuid` TEXT NOT NULL, `lesson_uuid` TEXT NOT NULL, `completed` INTEGER NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`uuid`))");
        // Composite primary key: the same answer id may appear once for each quiz and question
        // pair, so a row is unique only on all three columns together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quiz_answer_user_state` (`id` INTEGER NOT NULL, `quiz_uuid` TEXT NOT NULL, `quiz_question_id` INTEGER NOT NULL, PRIMARY KEY(`id`, `quiz_uuid`, `quiz_question_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `award_user_state` (`id` INTEGER NOT NULL, `parent_uuid` TEXT NOT NULL, `parent_class` TEXT NOT NULL, `earned` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The only table with an autoincrement key. end_date is the only nullable column in the
        // whole schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminder` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `time` INTEGER NOT NULL, `start_date` INTEGER NOT NULL, `end_date` INTEGER, `recurring` TEXT NOT NULL, `enable` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `path_user_state` (`uuid` TEXT NOT NULL, `progress` REAL NOT NULL, PRIMARY KEY(`uuid`))");
        // room_master_table records the schema identity hash that RoomOpenHelper reads back on
        // later opens. INSERT OR REPLACE on the fixed id keeps a single row, so running this again
        // overwrites that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"646ce7def8bdcf28c6a2af6ede6ef1ff\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the seven entity tables are dropped. room_master_table stays, and its single row is
        // overwritten by the INSERT OR REPLACE in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `course_user_state`");
        _db.execSQL("DROP TABLE IF EXISTS `lesson_user_state`");
        _db.execSQL("DROP TABLE IF EXISTS `quiz_user_state`");
        _db.execSQL("DROP TABLE IF EXISTS `quiz_answer_user_state`");
        _db.execSQL("DROP TABLE IF EXISTS `award_user_state`");
        _db.execSQL("DROP TABLE IF EXISTS `reminder`");
        _db.execSQL("DROP TABLE IF EXISTS `path_user_state`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the builder and may be null when none were
        // added. The loop reads the size once and calls each callback in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before user callbacks run, so
        // anything they do through this database uses the connection that was just opened.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so that changes to the seven
        // tracked tables can be observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // For each table an expected TableInfo is built and compared with what TableInfo.read
        // finds in the file. The first mismatch in column type, nullability or primary-key
        // position throws, which aborts opening. The last int of each Column is its 1-based
        // position in the primary key, and 0 means the column is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsCourseUserState = new HashMap<String, TableInfo.Column>(3);
        _columnsCourseUserState.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsCourseUserState.put("path_uuid", new TableInfo.Column("path_uuid", "TEXT", true, 0));
        _columnsCourseUserState.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        // These expected sets are empty, matching the CREATE statements, which declare no foreign
        // keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourseUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourseUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourseUserState = new TableInfo("course_user_state", _columnsCourseUserState, _foreignKeysCourseUserState, _indicesCourseUserState);
        final TableInfo _existingCourseUserState = TableInfo.read(_db, "course_user_state");
        if (! _infoCourseUserState.equals(_existingCourseUserState)) {
          throw new IllegalStateException("Migration didn't properly handle course_user_state(com.renlenor.mybuilder.features.learn.models.CourseUserState).\n"
                  + " Expected:\n" + _infoCourseUserState + "\n"
                  + " Found:\n" + _existingCourseUserState);
        }
        final HashMap<String, TableInfo.Column> _columnsLessonUserState = new HashMap<String, TableInfo.Column>(4);
        _columnsLessonUserState.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsLessonUserState.put("course_uuid", new TableInfo.Column("course_uuid", "TEXT", true, 0));
        _columnsLessonUserState.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        _columnsLessonUserState.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLessonUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLessonUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLessonUserState = new TableInfo("lesson_user_state", _columnsLessonUserState, _foreignKeysLessonUserState, _indicesLessonUserState);
        final TableInfo _existingLessonUserState = TableInfo.read(_db, "lesson_user_state");
        if (! _infoLessonUserState.equals(_existingLessonUserState)) {
          throw new IllegalStateException("Migration didn't properly handle lesson_user_state(com.renlenor.mybuilder.features.learn.models.LessonUserState).\n"
                  + " Expected:\n" + _infoLessonUserState + "\n"
                  + " Found:\n" + _existingLessonUserState);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizUserState = new HashMap<String, TableInfo.Column>(4);
        _columnsQuizUserState.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsQuizUserState.put("lesson_uuid", new TableInfo.Column("lesson_uuid", "TEXT", true, 0));
        _columnsQuizUserState.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0));
        _columnsQuizUserState.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuizUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuizUserState = new TableInfo("quiz_user_state", _columnsQuizUserState, _foreignKeysQuizUserState, _indicesQuizUserState);
        final TableInfo _existingQuizUserState = TableInfo.read(_db, "quiz_user_state");
        if (! _infoQuizUserState.equals(_existingQuizUserState)) {
          throw new IllegalStateException("Migration didn't properly handle quiz_user_state(com.renlenor.mybuilder.features.learn.models.QuizUserState).\n"
                  + " Expected:\n" + _infoQuizUserState + "\n"
                  + " Found:\n" + _existingQuizUserState);
        }
        final HashMap<String, TableInfo.Column> _columnsQuizAnswerUserState = new HashMap<String, TableInfo.Column>(3);
        // Positions 1, 2 and 3 record the key order id, quiz_uuid, quiz_question_id from the
        // CREATE statement. Changing one without the other makes this check throw.
        _columnsQuizAnswerUserState.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuizAnswerUserState.put("quiz_uuid", new TableInfo.Column("quiz_uuid", "TEXT", true, 2));
        _columnsQuizAnswerUserState.put("quiz_question_id", new TableInfo.Column("quiz_question_id", "INTEGER", true, 3));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuizAnswerUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuizAnswerUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuizAnswerUserState = new TableInfo("quiz_answer_user_state", _columnsQuizAnswerUserState, _foreignKeysQuizAnswerUserState, _indicesQuizAnswerUserState);
        final TableInfo _existingQuizAnswerUserState = TableInfo.read(_db, "quiz_answer_user_state");
        if (! _infoQuizAnswerUserState.equals(_existingQuizAnswerUserState)) {
          throw new IllegalStateException("Migration didn't properly handle quiz_answer_user_state(com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState).\n"
                  + " Expected:\n" + _infoQuizAnswerUserState + "\n"
                  + " Found:\n" + _existingQuizAnswerUserState);
        }
        final HashMap<String, TableInfo.Column> _columnsAwardUserState = new HashMap<String, TableInfo.Column>(4);
        _columnsAwardUserState.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAwardUserState.put("parent_uuid", new TableInfo.Column("parent_uuid", "TEXT", true, 0));
        _columnsAwardUserState.put("parent_class", new TableInfo.Column("parent_class", "TEXT", true, 0));
        _columnsAwardUserState.put("earned", new TableInfo.Column("earned", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAwardUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAwardUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAwardUserState = new TableInfo("award_user_state", _columnsAwardUserState, _foreignKeysAwardUserState, _indicesAwardUserState);
        final TableInfo _existingAwardUserState = TableInfo.read(_db, "award_user_state");
        if (! _infoAwardUserState.equals(_existingAwardUserState)) {
          throw new IllegalStateException("Migration didn't properly handle award_user_state(com.renlenor.mybuilder.features.learn.models.AwardUserState).\n"
                  + " Expected:\n" + _infoAwardUserState + "\n"
                  + " Found:\n" + _existingAwardUserState);
        }
        final HashMap<String, TableInfo.Column> _columnsReminder = new HashMap<String, TableInfo.Column>(7);
        _columnsReminder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsReminder.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsReminder.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsReminder.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0));
        // notNull is false here to match the nullable end_date column.
        _columnsReminder.put("end_date", new TableInfo.Column("end_date", "INTEGER", false, 0));
        _columnsReminder.put("recurring", new TableInfo.Column("recurring", "TEXT", true, 0));
        _columnsReminder.put("enable", new TableInfo.Column("enable", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReminder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminder = new TableInfo("reminder", _columnsReminder, _foreignKeysReminder, _indicesReminder);
        final TableInfo _existingReminder = TableInfo.read(_db, "reminder");
        if (! _infoReminder.equals(_existingReminder)) {
          throw new IllegalStateException("Migration didn't properly handle reminder(com.renlenor.mybuilder.data.database.room.model.Reminder).\n"
                  + " Expected:\n" + _infoReminder + "\n"
                  + " Found:\n" + _existingReminder);
        }
        final HashMap<String, TableInfo.Column> _columnsPathUserState = new HashMap<String, TableInfo.Column>(2);
        _columnsPathUserState.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsPathUserState.put("progress", new TableInfo.Column("progress", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPathUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPathUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPathUserState = new TableInfo("path_user_state", _columnsPathUserState, _foreignKeysPathUserState, _indicesPathUserState);
        final TableInfo _existingPathUserState = TableInfo.read(_db, "path_user_state");
        if (! _infoPathUserState.equals(_existingPathUserState)) {
          throw new IllegalStateException("Migration didn't properly handle path_user_state(com.renlenor.mybuilder.features.learn.models.PathUserState).\n"
                  + " Expected:\n" + _infoPathUserState + "\n"
                  + " Found:\n" + _existingPathUserState);
        }
      }
    }, "646ce7def8bdcf28c6a2af6ede6ef1ff", "ceca649084b879939db60c2cea475962");
    // Hands the Room callback and the database name from the builder configuration to the SQLite
    // helper config. The concrete helper comes from whatever factory that configuration holds.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // This list must name the same tables created above. A table left out would not notify
    // observers of DAO queries that read it.
    return new InvalidationTracker(this, "course_user_state","lesson_user_state","quiz_user_state","quiz_answer_user_state","award_user_state","reminder","path_user_state");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes commit together or not at all. If one throws, setTransactionSuccessful
      // is skipped and endTransaction rolls everything back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `course_user_state`");
      _db.execSQL("DELETE FROM `lesson_user_state`");
      _db.execSQL("DELETE FROM `quiz_user_state`");
      _db.execSQL("DELETE FROM `quiz_answer_user_state`");
      _db.execSQL("DELETE FROM `award_user_state`");
      _db.execSQL("DELETE FROM `reminder`");
      _db.execSQL("DELETE FROM `path_user_state`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint moves write-ahead log content into the main file. The cursor returned
      // by query is closed at once, because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. So it is skipped while an outer transaction is
      // still open on this connection, for example when clearAllTables runs inside another
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LearnDao learnDao() {
    // Double-checked lazy init: the volatile read avoids locking once the field is set. The second
    // null check under the lock stops two racing threads from each creating a LearnDao_Impl.
    if (_learnDao != null) {
      return _learnDao;
    } else {
      synchronized(this) {
        if(_learnDao == null) {
          _learnDao = new LearnDao_Impl(this);
        }
        return _learnDao;
      }
    }
  }

  @Override
  public ReminderDao reminderDao() {
    // Same lazy pattern as learnDao, so every caller on this database instance gets the same
    // ReminderDao.
    if (_reminderDao != null) {
      return _reminderDao;
    } else {
      synchronized(this) {
        if(_reminderDao == null) {
          _reminderDao = new ReminderDao_Impl(this);
        }
        return _reminderDao;
      }
    }
  }
}
