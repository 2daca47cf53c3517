/*
 * Stores per-user state rows for quizzes, quiz answers, lessons, courses, paths and awards in six
 * SQLite tables through the Room runtime, implementing LearnDao. The constructor builds one insert
 * adapter and one update adapter per table, plus shared DELETE statements, all tied to the single
 * RoomDatabase passed in. Every write method wraps its adapter, statement or delegate call in a
 * begin, mark-successful, end transaction on that database. Read methods either run a pooled query
 * once and map the cursor into entity objects, or return LiveData that re-runs the same query
 * whenever the watched table changes. The upsert methods hand their work to LearnDao.DefaultImpls
 * inside such a transaction.
 */
package com.renlenor.mybuilder.data.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renlenor.mybuilder.features.learn.models.AwardUserState;
import com.renlenor.mybuilder.features.learn.models.CourseUserState;
import com.renlenor.mybuilder.features.learn.models.LessonUserState;
import com.renlenor.mybuilder.features.learn.models.PathUserState;
import com.renlenor.mybuilder.features.learn.models.QuizAnswerUserState;
import com.renlenor.mybuilder.features.learn.models.QuizUserState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Unchecked warnings are suppressed because the adapter fields are declared with raw types, while
 * the anonymous instances assigned to them are typed per entity.
 */
@SuppressWarnings("unchecked")
public final class LearnDao_Impl implements LearnDao {
  /**
   * The one database that every adapter, shared statement, query and transaction below runs
   * against.
   */
  private final RoomDatabase __db;

  /**
   * One insertion adapter per entity table. Each pairs an INSERT OR REPLACE statement with a bind
   * method that writes the entity's getters into positional parameters in column order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuizUserState;

  private final EntityInsertionAdapter __insertionAdapterOfQuizAnswerUserState;

  private final EntityInsertionAdapter __insertionAdapterOfLessonUserState;

  private final EntityInsertionAdapter __insertionAdapterOfCourseUserState;

  private final EntityInsertionAdapter __insertionAdapterOfPathUserState;

  private final EntityInsertionAdapter __insertionAdapterOfAwardUserState;

  /**
   * One update adapter per entity table. Each binds the new column values first and then the key
   * values used in the WHERE clause, so its parameter count is the column count plus the key
   * column count.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuizUserState;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuizAnswerUserState;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLessonUserState;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCourseUserState;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPathUserState;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAwardUserState;

  /**
   * Reusable DELETE statements. acquire hands out the compiled statement and release returns it,
   * so each caller must release it in a finally block, as the methods below do.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAnswers;

  private final SharedSQLiteStatement __preparedStmtOfNukeCourses;

  private final SharedSQLiteStatement __preparedStmtOfNukeLessons;

  private final SharedSQLiteStatement __preparedStmtOfNukeQuizAnswers;

  private final SharedSQLiteStatement __preparedStmtOfNukeQuiz;

  private final SharedSQLiteStatement __preparedStmtOfNukeAwards;

  private final SharedSQLiteStatement __preparedStmtOfNukePaths;

  /**
   * Only assigns the adapters and statements here. Their SQL is not compiled yet, because
   * createQuery is only asked for when a statement is first acquired.
   */
  public LearnDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuizUserState = new EntityInsertionAdapter<QuizUserState>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with an existing key or unique value replace the
        // old row instead of failing. Inserting the same uuid twice therefore leaves one row
        // holding the second call's values.
        return "INSERT OR REPLACE INTO `quiz_user_state`(`uuid`,`lesson_uuid`,`completed`,`progress`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizUserState value) {
        // A null uuid is bound as SQL NULL rather than as a string. Parameters are 1-based and
        // must follow the column order of the query above.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getLesson_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLesson_uuid());
        }
        final int _tmp;
        // SQLite has no boolean type, so completed is stored as 1 for true and 0 for false. The
        // readers below turn any nonzero value back into true.
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The float progress is widened to double for binding, and the readers narrow it back with
        // getFloat. For example, 0.1f is stored as 0.10000000149011612 and reads back as exactly
        // 0.1f.
        stmt.bindDouble(4, value.getProgress());
      }
    };
    this.__insertionAdapterOfQuizAnswerUserState = new EntityInsertionAdapter<QuizAnswerUserState>(__db) {
      @Override
      public String createQuery() {
        // The id and quiz_question_id integers are written with bindLong, since SQLite binds all
        // integers as 64-bit. The readers fetch them back with getInt.
        return "INSERT OR REPLACE INTO `quiz_answer_user_state`(`id`,`quiz_uuid`,`quiz_question_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizAnswerUserState value) {
        stmt.bindLong(1, value.getId());
        if (value.getQuiz_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuiz_uuid());
        }
        stmt.bindLong(3, value.getQuiz_question_id());
      }
    };
    this.__insertionAdapterOfLessonUserState = new EntityInsertionAdapter<LessonUserState>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the quiz adapter, with course_uuid in the second position. A replaced
        // lesson row takes every column from the new object, including completed and progress.
        return "INSERT OR REPLACE INTO `lesson_user_state`(`uuid`,`course_uuid`,`completed`,`progress`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getCourse_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourse_uuid());
        }
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindDouble(4, value.getProgress());
      }
    };
    this.__insertionAdapterOfCourseUserState = new EntityInsertionAdapter<CourseUserState>(__db) {
      @Override
      public String createQuery() {
        // Course rows carry no completed flag, so only three parameters are bound: uuid, path_uuid
        // and progress.
        return "INSERT OR REPLACE INTO `course_user_state`(`uuid`,`path_uuid`,`progress`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getPath_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath_uuid());
        }
        stmt.bindDouble(3, value.getProgress());
      }
    };
    this.__insertionAdapterOfPathUserState = new EntityInsertionAdapter<PathUserState>(__db) {
      @Override
      public String createQuery() {
        // Path rows hold just a uuid and a progress value, giving a two-parameter statement.
        return "INSERT OR REPLACE INTO `path_user_state`(`uuid`,`progress`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PathUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        stmt.bindDouble(2, value.getProgress());
      }
    };
    this.__insertionAdapterOfAwardUserState = new EntityInsertionAdapter<AwardUserState>(__db) {
      @Override
      public String createQuery() {
        // Awards carry a numeric id, which the update adapter matches on, plus two nullable
        // strings for their parent. earned is stored as 1 or 0, like the completed flags.
        return "INSERT OR REPLACE INTO `award_user_state`(`id`,`parent_uuid`,`parent_class`,`earned`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AwardUserState value) {
        stmt.bindLong(1, value.getId());
        if (value.getParent_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParent_uuid());
        }
        if (value.getParent_class() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParent_class());
        }
        final int _tmp;
        _tmp = value.getEarned() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfQuizUserState = new EntityDeletionOrUpdateAdapter<QuizUserState>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a constraint violation skip the row silently instead of raising. An
        // update that would, for example, change uuid to one already taken leaves the table
        // unchanged and throws nothing.
        return "UPDATE OR IGNORE `quiz_user_state` SET `uuid` = ?,`lesson_uuid` = ?,`completed` = ?,`progress` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getLesson_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLesson_uuid());
        }
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindDouble(4, value.getProgress());
        // Parameter 5 repeats the uuid for the WHERE clause. When it is null, uuid = NULL is never
        // true in SQL, so no row is updated.
        if (value.getUuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfQuizAnswerUserState = new EntityDeletionOrUpdateAdapter<QuizAnswerUserState>(__db) {
      @Override
      public String createQuery() {
        // The match requires id, quiz_uuid and quiz_question_id all to equal the object's values,
        // and the SET clause writes those same three columns.
        return "UPDATE OR IGNORE `quiz_answer_user_state` SET `id` = ?,`quiz_uuid` = ?,`quiz_question_id` = ? WHERE `id` = ? AND `quiz_uuid` = ? AND `quiz_question_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuizAnswerUserState value) {
        stmt.bindLong(1, value.getId());
        if (value.getQuiz_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuiz_uuid());
        }
        stmt.bindLong(3, value.getQuiz_question_id());
        // Positions 4 to 6 repeat positions 1 to 3 in the same order for the WHERE clause. A null
        // quiz_uuid again matches no row.
        stmt.bindLong(4, value.getId());
        if (value.getQuiz_uuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getQuiz_uuid());
        }
        stmt.bindLong(6, value.getQuiz_question_id());
      }
    };
    this.__updateAdapterOfLessonUserState = new EntityDeletionOrUpdateAdapter<LessonUserState>(__db) {
      @Override
      public String createQuery() {
        // Lesson updates find the row by uuid alone, so course_uuid, completed and progress may
        // all change in one call.
        return "UPDATE OR IGNORE `lesson_user_state` SET `uuid` = ?,`course_uuid` = ?,`completed` = ?,`progress` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getCourse_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCourse_uuid());
        }
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindDouble(4, value.getProgress());
        if (value.getUuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfCourseUserState = new EntityDeletionOrUpdateAdapter<CourseUserState>(__db) {
      @Override
      public String createQuery() {
        // Course updates find the row by uuid and rewrite path_uuid and progress.
        return "UPDATE OR IGNORE `course_user_state` SET `uuid` = ?,`path_uuid` = ?,`progress` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        if (value.getPath_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath_uuid());
        }
        stmt.bindDouble(3, value.getProgress());
        // Parameter 4 is the WHERE uuid. With only three SET columns, the key sits one position
        // earlier than in the lesson and quiz adapters.
        if (value.getUuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfPathUserState = new EntityDeletionOrUpdateAdapter<PathUserState>(__db) {
      @Override
      public String createQuery() {
        // Path updates have three parameters: the new uuid, the progress, then the uuid to match.
        return "UPDATE OR IGNORE `path_user_state` SET `uuid` = ?,`progress` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PathUserState value) {
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        stmt.bindDouble(2, value.getProgress());
        if (value.getUuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUuid());
        }
      }
    };
    this.__updateAdapterOfAwardUserState = new EntityDeletionOrUpdateAdapter<AwardUserState>(__db) {
      @Override
      public String createQuery() {
        // Award updates match on id only, so parent_uuid, parent_class and earned are all
        // overwritten from the object.
        return "UPDATE OR IGNORE `award_user_state` SET `id` = ?,`parent_uuid` = ?,`parent_class` = ?,`earned` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AwardUserState value) {
        stmt.bindLong(1, value.getId());
        if (value.getParent_uuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParent_uuid());
        }
        if (value.getParent_class() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParent_class());
        }
        final int _tmp;
        _tmp = value.getEarned() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Parameter 5 is the id for the WHERE clause. It is bound straight through bindLong, with
        // no null branch like the uuid keys have.
        stmt.bindLong(5, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAnswers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every answer row for one question id, whatever quiz_uuid it holds. For example,
        // a call with 7 deletes all rows whose quiz_question_id is 7.
        final String _query = "DELETE FROM quiz_answer_user_state WHERE quiz_question_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeCourses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This and the following statements each empty one whole table, with no condition and no
        // parameters.
        final String _query = "DELETE FROM course_user_state";
        return _query;
      }
    };
    this.__preparedStmtOfNukeLessons = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM lesson_user_state";
        return _query;
      }
    };
    this.__preparedStmtOfNukeQuizAnswers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM quiz_answer_user_state";
        return _query;
      }
    };
    this.__preparedStmtOfNukeQuiz = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM quiz_user_state";
        return _query;
      }
    };
    this.__preparedStmtOfNukeAwards = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM award_user_state";
        return _query;
      }
    };
    this.__preparedStmtOfNukePaths = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM path_user_state";
        return _query;
      }
    };
  }

  @Override
  public long insert(final QuizUserState quiz) {
    // Opening a transaction before the adapter call means the insert either commits fully or, if
    // it throws, is rolled back when endTransaction runs without the success mark.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the shared insert statement, binds the object, executes it and
      // returns the new row id. Per the SQLite statement contract, that id is -1 when no row was
      // inserted.
      long _result = __insertionAdapterOfQuizUserState.insertAndReturnId(quiz);
      // Once this mark is set, endTransaction commits even if later code throws, so nothing but
      // the return follows it.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction sits in finally so the transaction is always closed. It commits only if the
      // success mark was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void insertQuizzes(final List<QuizUserState> quizzes) {
    __db.beginTransaction();
    try {
      // The whole list is written in this one transaction, so one failing row rolls back all of
      // them. An empty list commits nothing, and with OR REPLACE a uuid that appears twice keeps
      // the later entry's values.
      __insertionAdapterOfQuizUserState.insert(quizzes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final QuizAnswerUserState answer) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfQuizAnswerUserState.insertAndReturnId(answer);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertQuizAnswers(final List<QuizAnswerUserState> quizAnswers) {
    __db.beginTransaction();
    try {
      // For a batch, the adapter acquires its insert statement once and rebinds and executes it
      // for each element before releasing it.
      __insertionAdapterOfQuizAnswerUserState.insert(quizAnswers);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final LessonUserState lesson) {
    __db.beginTransaction();
    try {
      // A lesson whose uuid already exists is replaced whole: the old row's values are discarded,
      // not merged with the new ones.
      long _result = __insertionAdapterOfLessonUserState.insertAndReturnId(lesson);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLessons(final List<LessonUserState> lessons) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLessonUserState.insert(lessons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final CourseUserState course) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCourseUserState.insertAndReturnId(course);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCourses(final List<CourseUserState> courses) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseUserState.insert(courses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final PathUserState path) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPathUserState.insertAndReturnId(path);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPaths(final List<PathUserState> paths) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPathUserState.insert(paths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final AwardUserState award) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfAwardUserState.insertAndReturnId(award);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAwards(final List<AwardUserState> awards) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAwardUserState.insert(awards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final QuizUserState quiz) {
    __db.beginTransaction();
    try {
      // handle acquires the update statement, binds the object and runs it. The row count it
      // reports is ignored here, so the caller cannot tell a match from a miss.
      __updateAdapterOfQuizUserState.handle(quiz);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final QuizAnswerUserState answer) {
    __db.beginTransaction();
    try {
      __updateAdapterOfQuizAnswerUserState.handle(answer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LessonUserState lesson) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLessonUserState.handle(lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CourseUserState course) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCourseUserState.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PathUserState path) {
    __db.beginTransaction();
    try {
      __updateAdapterOfPathUserState.handle(path);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final AwardUserState award) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAwardUserState.handle(award);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final QuizUserState quiz) {
    __db.beginTransaction();
    try {
      // The upsert logic lives in LearnDao.DefaultImpls, which receives this object. Wrapping it
      // in a transaction makes any calls it makes back into this object's methods nest inside this
      // one, so they commit or roll back together.
      LearnDao.DefaultImpls.upsert(LearnDao_Impl.this, quiz);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final QuizAnswerUserState answer) {
    __db.beginTransaction();
    try {
      LearnDao.DefaultImpls.upsert(LearnDao_Impl.this, answer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final LessonUserState lesson) {
    __db.beginTransaction();
    try {
      LearnDao.DefaultImpls.upsert(LearnDao_Impl.this, lesson);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final CourseUserState course) {
    __db.beginTransaction();
    try {
      LearnDao.DefaultImpls.upsert(LearnDao_Impl.this, course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final PathUserState path) {
    __db.beginTransaction();
    try {
      LearnDao.DefaultImpls.upsert(LearnDao_Impl.this, path);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsert(final AwardUserState award) {
    __db.beginTransaction();
    try {
      LearnDao.DefaultImpls.upsert(LearnDao_Impl.this, award);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAnswers(final int quizQuestionId) {
    // The shared statement is acquired before the transaction opens and outside the try, so the
    // release in finally only runs once acquire has succeeded.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnswers.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int question id is widened to long for binding. Position 1 is the only parameter.
      _stmt.bindLong(_argIndex, quizQuestionId);
      // executeUpdateDelete returns the number of deleted rows, which is dropped. Deleting zero
      // rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction in the same finally block, so the statement goes back for
      // reuse whether the delete committed or threw.
      __preparedStmtOfDeleteAnswers.release(_stmt);
    }
  }

  @Override
  public void nukeCourses() {
    // Empties course_user_state in its own transaction. Calling several nuke methods in a row
    // commits each table separately, so a failure midway leaves the earlier tables already
    // emptied.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeCourses.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeCourses.release(_stmt);
    }
  }

  @Override
  public void nukeLessons() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeLessons.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeLessons.release(_stmt);
    }
  }

  @Override
  public void nukeQuizAnswers() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeQuizAnswers.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeQuizAnswers.release(_stmt);
    }
  }

  @Override
  public void nukeQuiz() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeQuiz.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeQuiz.release(_stmt);
    }
  }

  @Override
  public void nukeAwards() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeAwards.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeAwards.release(_stmt);
    }
  }

  @Override
  public void nukePaths() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukePaths.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukePaths.release(_stmt);
    }
  }

  @Override
  public QuizUserState getQuiz(String uuid) {
    // LIMIT 1 stops after the first matching row. A null uuid is bound as NULL, and since uuid =
    // NULL never matches, that call returns null.
    final String _sql = "SELECT * FROM quiz_user_state where uuid = ? LIMIT 1";
    // The second argument is the parameter count. acquire takes a pooled query object that must be
    // released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // query runs synchronously on the calling thread. Room rejects this on the main thread unless
    // main-thread queries were allowed when the database was built.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before reading. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column, for example after a schema change.
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfLesson_uuid = _cursor.getColumnIndexOrThrow("lesson_uuid");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final QuizUserState _result;
      // moveToFirst returns false on an empty cursor, which is how a missing uuid becomes a null
      // result.
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpLesson_uuid;
        _tmpLesson_uuid = _cursor.getString(_cursorIndexOfLesson_uuid);
        final boolean _tmpCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        // Any nonzero integer counts as completed, so a stored 2 still reads as true.
        _tmpCompleted = _tmp != 0;
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _result = new QuizUserState(_tmpUuid,_tmpLesson_uuid,_tmpCompleted,_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are both released in finally, so an exception while
      // mapping a row leaks neither.
      _statement.release();
    }
  }

  @Override
  public List<QuizUserState> getAllQuizzes() {
    final String _sql = "SELECT * FROM quiz_user_state";
    // With zero parameters, the whole table is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfLesson_uuid = _cursor.getColumnIndexOrThrow("lesson_uuid");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      // The list is sized from the row count up front, so adding rows never regrows it. An empty
      // table yields an empty list, never null.
      final List<QuizUserState> _result = new ArrayList<QuizUserState>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext both advances and reports whether
      // another row exists.
      while(_cursor.moveToNext()) {
        final QuizUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpLesson_uuid;
        _tmpLesson_uuid = _cursor.getString(_cursorIndexOfLesson_uuid);
        final boolean _tmpCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp != 0;
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new QuizUserState(_tmpUuid,_tmpLesson_uuid,_tmpCompleted,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<QuizUserState>> getQuizzes(String lesson_uuid) {
    // The statement is bound once here and then held by the LiveData for its whole life, so the
    // lesson_uuid filter is fixed for each returned LiveData.
    final String _sql = "SELECT * FROM quiz_user_state where lesson_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lesson_uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lesson_uuid);
    }
    // ComputableLiveData runs compute on the database's query executor, off the calling thread,
    // and posts each result to the returned LiveData. This method itself runs no query.
    return new ComputableLiveData<List<QuizUserState>>(__db.getQueryExecutor()) {
      // Held in a field so the observer stays strongly reachable as long as this object does,
      // because the tracker keeps only a weak reference to it.
      private Observer _observer;

      @Override
      protected List<QuizUserState> compute() {
        // The observer is registered on the first compute rather than at construction, and only
        // once, since later runs find the field already set.
        if (_observer == null) {
          _observer = new Observer("quiz_user_state") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to quiz_user_state, not just to rows for this lesson, marks the data
              // stale and schedules another compute.
              invalidate();
            }
          };
          // Because the observer is weak, the tracker drops it once this LiveData is no longer
          // referenced, so an abandoned LiveData stops recomputing without explicit removal.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is reused on every recompute, which is why it is not released
        // here.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfLesson_uuid = _cursor.getColumnIndexOrThrow("lesson_uuid");
          final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final List<QuizUserState> _result = new ArrayList<QuizUserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuizUserState _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpLesson_uuid;
            _tmpLesson_uuid = _cursor.getString(_cursorIndexOfLesson_uuid);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            _item = new QuizUserState(_tmpUuid,_tmpLesson_uuid,_tmpCompleted,_tmpProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run. The statement must outlive compute to serve the
          // next invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this object is garbage-collected, since no
        // other point in the code knows the LiveData is finished.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<QuizUserState> getQuizzesList(String lesson_uuid) {
    // Runs the same query as getQuizzes, but once and synchronously, returning a plain list with
    // no change tracking.
    final String _sql = "SELECT * FROM quiz_user_state where lesson_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lesson_uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lesson_uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfLesson_uuid = _cursor.getColumnIndexOrThrow("lesson_uuid");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final List<QuizUserState> _result = new ArrayList<QuizUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuizUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpLesson_uuid;
        _tmpLesson_uuid = _cursor.getString(_cursorIndexOfLesson_uuid);
        final boolean _tmpCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp != 0;
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new QuizUserState(_tmpUuid,_tmpLesson_uuid,_tmpCompleted,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuizAnswerUserState> getQuizzesAnswersList(int quiz_question_id) {
    final String _sql = "SELECT * FROM quiz_answer_user_state where quiz_question_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int question id is bound as a long. The parameter is a primitive, so no null branch is
    // needed.
    _statement.bindLong(_argIndex, quiz_question_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuizUuid = _cursor.getColumnIndexOrThrow("quiz_uuid");
      final int _cursorIndexOfQuizQuestionId = _cursor.getColumnIndexOrThrow("quiz_question_id");
      final List<QuizAnswerUserState> _result = new ArrayList<QuizAnswerUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuizAnswerUserState _item;
        final int _tmpId;
        // id and quiz_question_id are read with getInt, so stored values come back as 32-bit ints.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQuiz_uuid;
        _tmpQuiz_uuid = _cursor.getString(_cursorIndexOfQuizUuid);
        final int _tmpQuiz_question_id;
        _tmpQuiz_question_id = _cursor.getInt(_cursorIndexOfQuizQuestionId);
        _item = new QuizAnswerUserState(_tmpId,_tmpQuiz_uuid,_tmpQuiz_question_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuizAnswerUserState> getQuizAnswers(int quiz_question_id) {
    // Issues the same SQL and mapping as getQuizzesAnswersList, so both return equal lists for the
    // same question id.
    final String _sql = "SELECT * FROM quiz_answer_user_state where quiz_question_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, quiz_question_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuizUuid = _cursor.getColumnIndexOrThrow("quiz_uuid");
      final int _cursorIndexOfQuizQuestionId = _cursor.getColumnIndexOrThrow("quiz_question_id");
      final List<QuizAnswerUserState> _result = new ArrayList<QuizAnswerUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuizAnswerUserState _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQuiz_uuid;
        _tmpQuiz_uuid = _cursor.getString(_cursorIndexOfQuizUuid);
        final int _tmpQuiz_question_id;
        _tmpQuiz_question_id = _cursor.getInt(_cursorIndexOfQuizQuestionId);
        _item = new QuizAnswerUserState(_tmpId,_tmpQuiz_uuid,_tmpQuiz_question_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuizAnswerUserState> getQuizzesAnswers() {
    // Reads every answer row across all quizzes and questions.
    final String _sql = "SELECT * FROM quiz_answer_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfQuizUuid = _cursor.getColumnIndexOrThrow("quiz_uuid");
      final int _cursorIndexOfQuizQuestionId = _cursor.getColumnIndexOrThrow("quiz_question_id");
      final List<QuizAnswerUserState> _result = new ArrayList<QuizAnswerUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuizAnswerUserState _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpQuiz_uuid;
        _tmpQuiz_uuid = _cursor.getString(_cursorIndexOfQuizUuid);
        final int _tmpQuiz_question_id;
        _tmpQuiz_question_id = _cursor.getInt(_cursorIndexOfQuizQuestionId);
        _item = new QuizAnswerUserState(_tmpId,_tmpQuiz_uuid,_tmpQuiz_question_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LessonUserState getLesson(String uuid) {
    // Looks up a single lesson by uuid. Returns null when no row matches or when uuid is null.
    final String _sql = "SELECT * FROM lesson_user_state where uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      // The lesson's parent column is course_uuid rather than the quiz table's lesson_uuid, so the
      // index names differ though the mapping is parallel.
      final int _cursorIndexOfCourseUuid = _cursor.getColumnIndexOrThrow("course_uuid");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final LessonUserState _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpCourse_uuid;
        _tmpCourse_uuid = _cursor.getString(_cursorIndexOfCourseUuid);
        final boolean _tmpCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp != 0;
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _result = new LessonUserState(_tmpUuid,_tmpCourse_uuid,_tmpCompleted,_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<LessonUserState>> getLessons(String course_uuid) {
    // Bound once for the LiveData's lifetime. To watch a different course, the caller needs a new
    // LiveData from another call.
    final String _sql = "SELECT * FROM lesson_user_state where course_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (course_uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, course_uuid);
    }
    return new ComputableLiveData<List<LessonUserState>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<LessonUserState> compute() {
        if (_observer == null) {
          // Watches lesson_user_state only, so writes to other tables do not trigger a recompute
          // of this list.
          _observer = new Observer("lesson_user_state") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfCourseUuid = _cursor.getColumnIndexOrThrow("course_uuid");
          final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final List<LessonUserState> _result = new ArrayList<LessonUserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LessonUserState _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpCourse_uuid;
            _tmpCourse_uuid = _cursor.getString(_cursorIndexOfCourseUuid);
            final boolean _tmpCompleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCompleted);
            _tmpCompleted = _tmp != 0;
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            _item = new LessonUserState(_tmpUuid,_tmpCourse_uuid,_tmpCompleted,_tmpProgress);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled query when this LiveData holder is collected, as getQuizzes does.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<LessonUserState> getLessonsList(String course_uuid) {
    // One-shot counterpart of getLessons, filtered by course_uuid. A null course_uuid yields an
    // empty list, since NULL never compares equal.
    final String _sql = "SELECT * FROM lesson_user_state where course_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (course_uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, course_uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfCourseUuid = _cursor.getColumnIndexOrThrow("course_uuid");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final List<LessonUserState> _result = new ArrayList<LessonUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LessonUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpCourse_uuid;
        _tmpCourse_uuid = _cursor.getString(_cursorIndexOfCourseUuid);
        final boolean _tmpCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp != 0;
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new LessonUserState(_tmpUuid,_tmpCourse_uuid,_tmpCompleted,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LessonUserState> getAllLessons() {
    // Reads every lesson row, with no filter.
    final String _sql = "SELECT * FROM lesson_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfCourseUuid = _cursor.getColumnIndexOrThrow("course_uuid");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final List<LessonUserState> _result = new ArrayList<LessonUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LessonUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpCourse_uuid;
        _tmpCourse_uuid = _cursor.getString(_cursorIndexOfCourseUuid);
        final boolean _tmpCompleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfCompleted);
        _tmpCompleted = _tmp != 0;
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new LessonUserState(_tmpUuid,_tmpCourse_uuid,_tmpCompleted,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CourseUserState getCourse(String uuid) {
    // Course rows have three columns, so only uuid, path_uuid and progress are mapped. A miss
    // returns null.
    final String _sql = "SELECT * FROM course_user_state where uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfPathUuid = _cursor.getColumnIndexOrThrow("path_uuid");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final CourseUserState _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpPath_uuid;
        _tmpPath_uuid = _cursor.getString(_cursorIndexOfPathUuid);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _result = new CourseUserState(_tmpUuid,_tmpPath_uuid,_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CourseUserState> getAllCourses() {
    // Reads every course row once, synchronously.
    final String _sql = "SELECT * FROM course_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfPathUuid = _cursor.getColumnIndexOrThrow("path_uuid");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final List<CourseUserState> _result = new ArrayList<CourseUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpPath_uuid;
        _tmpPath_uuid = _cursor.getString(_cursorIndexOfPathUuid);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new CourseUserState(_tmpUuid,_tmpPath_uuid,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CourseUserState>> getCourses() {
    // Unlike getLessons and getQuizzes, this LiveData takes no filter, so it emits the full course
    // table on every change.
    final String _sql = "SELECT * FROM course_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<CourseUserState>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<CourseUserState> compute() {
        if (_observer == null) {
          // Registers on course_user_state, so writes to that table, such as nukeCourses, trigger
          // a fresh list.
          _observer = new Observer("course_user_state") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfPathUuid = _cursor.getColumnIndexOrThrow("path_uuid");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final List<CourseUserState> _result = new ArrayList<CourseUserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CourseUserState _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpPath_uuid;
            _tmpPath_uuid = _cursor.getString(_cursorIndexOfPathUuid);
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            _item = new CourseUserState(_tmpUuid,_tmpPath_uuid,_tmpProgress);
            _result.add(_item);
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
    }.getLiveData();
  }

  @Override
  public List<CourseUserState> getCoursesList(String path_uuid) {
    // Filters courses by path_uuid once and returns a plain list. A null path_uuid matches no row.
    final String _sql = "SELECT * FROM course_user_state where path_uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path_uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path_uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfPathUuid = _cursor.getColumnIndexOrThrow("path_uuid");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final List<CourseUserState> _result = new ArrayList<CourseUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final String _tmpPath_uuid;
        _tmpPath_uuid = _cursor.getString(_cursorIndexOfPathUuid);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new CourseUserState(_tmpUuid,_tmpPath_uuid,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PathUserState getPath(String uuid) {
    // Looks up a path by uuid, mapping just uuid and progress. A miss or a null uuid gives null.
    final String _sql = "SELECT * FROM path_user_state where uuid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final PathUserState _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _result = new PathUserState(_tmpUuid,_tmpProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PathUserState>> getPaths() {
    // Emits the whole path table and recomputes whenever path_user_state changes.
    final String _sql = "SELECT * FROM path_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<PathUserState>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<PathUserState> compute() {
        if (_observer == null) {
          _observer = new Observer("path_user_state") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
          final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
          final List<PathUserState> _result = new ArrayList<PathUserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PathUserState _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final float _tmpProgress;
            _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
            _item = new PathUserState(_tmpUuid,_tmpProgress);
            _result.add(_item);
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
    }.getLiveData();
  }

  @Override
  public List<PathUserState> getAllPaths() {
    // Synchronous, one-shot counterpart of getPaths.
    final String _sql = "SELECT * FROM path_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final List<PathUserState> _result = new ArrayList<PathUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PathUserState _item;
        final String _tmpUuid;
        _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        final float _tmpProgress;
        _tmpProgress = _cursor.getFloat(_cursorIndexOfProgress);
        _item = new PathUserState(_tmpUuid,_tmpProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AwardUserState> getAwardsList() {
    // Reads every award row once. There is no filter by parent.
    final String _sql = "SELECT * FROM award_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfParentUuid = _cursor.getColumnIndexOrThrow("parent_uuid");
      final int _cursorIndexOfParentClass = _cursor.getColumnIndexOrThrow("parent_class");
      final int _cursorIndexOfEarned = _cursor.getColumnIndexOrThrow("earned");
      final List<AwardUserState> _result = new ArrayList<AwardUserState>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AwardUserState _item;
        final int _tmpId;
        // The award id is read as an int, and the two parent strings may be null, as the binders
        // allow.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpParent_uuid;
        _tmpParent_uuid = _cursor.getString(_cursorIndexOfParentUuid);
        final String _tmpParent_class;
        _tmpParent_class = _cursor.getString(_cursorIndexOfParentClass);
        final boolean _tmpEarned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEarned);
        // earned follows the same nonzero-is-true rule as completed.
        _tmpEarned = _tmp != 0;
        _item = new AwardUserState(_tmpId,_tmpParent_uuid,_tmpParent_class,_tmpEarned);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<AwardUserState>> getAwards() {
    // LiveData form of getAwardsList, recomputed whenever award_user_state changes.
    final String _sql = "SELECT * FROM award_user_state";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<AwardUserState>>(__db.getQueryExecutor()) {
      private Observer _observer;

      @Override
      protected List<AwardUserState> compute() {
        if (_observer == null) {
          _observer = new Observer("award_user_state") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfParentUuid = _cursor.getColumnIndexOrThrow("parent_uuid");
          final int _cursorIndexOfParentClass = _cursor.getColumnIndexOrThrow("parent_class");
          final int _cursorIndexOfEarned = _cursor.getColumnIndexOrThrow("earned");
          final List<AwardUserState> _result = new ArrayList<AwardUserState>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AwardUserState _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpParent_uuid;
            _tmpParent_uuid = _cursor.getString(_cursorIndexOfParentUuid);
            final String _tmpParent_class;
            _tmpParent_class = _cursor.getString(_cursorIndexOfParentClass);
            final boolean _tmpEarned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEarned);
            _tmpEarned = _tmp != 0;
            _item = new AwardUserState(_tmpId,_tmpParent_uuid,_tmpParent_class,_tmpEarned);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // As with the other LiveData readers, the pooled query is released only when this holder
        // is finalized.
        _statement.release();
      }
    }.getLiveData();
  }
}
