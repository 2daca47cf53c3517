/*
 * Round-trips rows through AppDatabase's DAOs on Robolectric's application: a reminder through
 * insert, read, update and delete, and lesson progress through two upserts.
 */
package com.renlenor.mybuilder.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renlenor.mybuilder.data.database.room.dao.ReminderDao;
import com.renlenor.mybuilder.data.database.room.model.Reminder;
import com.renlenor.mybuilder.features.learn.models.LessonUserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final AppDatabase database = AppDatabase.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void remindersComeBackAsStored() {
        ReminderDao reminders = database.reminderDao();
        Reminder reminder = new Reminder(0, "Call Ann", new Date(1000), new Date(86_400_000L), null,
                Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY), true);
        // insert returns the new row id, which is copied back so the equality check below compares
        // rows with the same id.
        reminder.setId((int) reminders.insert(reminder));

        Reminder stored = reminders.getReminder(reminder.getId());
        // assertEquals relies on Reminder.equals, so each field it compares, the null end date
        // included, must survive storage unchanged.
        assertEquals(reminder, stored);
        assertNull(stored.getEndDate());

        stored.setEnable(false);
        reminders.update(stored);
        // With a single row in the table, get(0) is that row, and after the delete the table is
        // empty.
        assertEquals(false, reminders.getAll().get(0).getEnable());
        reminders.delete(stored);
        assertEquals(0, reminders.getAll().size());
    }

    @Test
    public void upsertReplacesTheLessonsProgress() {
        LearnDao learn = database.learnDao();
        learn.upsert(new LessonUserState("l1", "c1", false, 0.5f));
        // The second upsert has the same lesson "l1", so it replaces the first row instead of
        // adding one; one row remains, and it is completed.
        learn.upsert(new LessonUserState("l1", "c1", true, 1f));
        assertEquals(1, learn.getLessonsList("c1").size());
        assertEquals(true, learn.getLesson("l1").getCompleted());
    }
}
