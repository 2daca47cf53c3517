/*
 * Drives the reminder list screen in Robolectric. Reminders are added through the list's dialog
 * and read back from the app's Room DAO. The alarms the app sets are read from the shadow
 * AlarmManager and tied to a reminder by their PendingIntent's request code. Firing an alarm means
 * sending that PendingIntent and idling the main looper so the app's handling runs, after which
 * the notification is looked up by the reminder's id. The last test calls the scheduling utility
 * directly, without the screen.
 */
package com.renlenor.mybuilder.features.custom_reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlenor.mybuilder.R;
import com.renlenor.mybuilder.StandIn;
import com.renlenor.mybuilder.data.database.AppDatabase;
import com.renlenor.mybuilder.data.database.room.dao.ReminderDao;
import com.renlenor.mybuilder.data.database.room.model.Reminder;
import com.renlenor.mybuilder.utils.ReminderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReminderListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both shadows and the DAO come from the one test application, so what the activity schedules,
     * stores and posts is what these fields see.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ReminderDao reminders = AppDatabase.getInstance(app).reminderDao();

    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Adds a reminder from the list's dialog, repeating on these days (none: once). */
    private Reminder add(ReminderListActivity activity, String title, int hour, int minute, Calendar date, int... days) {
        // The dialog is taken as the latest one shown, so it must be read right after this click,
        // before any other dialog opens.
        activity.findViewById(R.id.bAddReminder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etReminderTitle)).setText(title);
        TimePicker time = dialog.findViewById(R.id.tpReminderTime);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((DatePicker) dialog.findViewById(R.id.dpReminderDate)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Day values are Calendar.DAY_OF_WEEK numbers, 1 to 7, and check the box at index day - 1;
        // for example Calendar.MONDAY, which is 2, checks the second box.
        for (int day : days) ((CheckBox) ((LinearLayout) dialog.findViewById(R.id.llReminderDays)).getChildAt(day - 1)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted to the main looper before the DAO is read
        // below.
        shadowOf(getMainLooper()).idle();
        // The reminder is matched by title, so titles must differ within a test; the row found
        // carries the id that alarms and notifications are keyed by.
        for (Reminder reminder : reminders.getAll()) if (reminder.getTitle().equals(title)) return reminder;
        throw new AssertionError(title);
    }

    /** Sends the alarm's PendingIntent as the system does when it goes off. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
    }

    /** The alarm set for this reminder, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(Reminder reminder) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The request code is the only link from an alarm to a reminder, so this lookup relies
            // on the reminder's id being used as that code.
            if (shadowOf(alarm.operation).getRequestCode() == reminder.getId()) return alarm;
        }
        return null;
    }

    /** Today plus some days, at this time. */
    private static long at(int days, int hour, int minute) {
        Calendar today = Calendar.getInstance();
        // GregorianCalendar is lenient, so a day past the month's end rolls over: on 30 April,
        // days = 5 gives 5 May at the given local time.
        return new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH) + days, hour, minute).getTimeInMillis();
    }

    @Test
    public void addedReminderIsListedAndFiresItsNotification() throws Exception {
        ReminderListActivity activity = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Reminder reminder = add(activity, "Call Ann", 9, 30, new GregorianCalendar(year, Calendar.MARCH, 5));
        RecyclerView list = activity.findViewById(R.id.rvReminders);
        // The RecyclerView has no children until it is laid out, and getChildAt(0) below needs the
        // first row bound.
        list.layout(0, 0, 1000, 1000);
        // Locale.US fixes the weekday and month names in the expected text, and next year's date
        // keeps both the reminder and its alarm ahead of now.
        String date = new SimpleDateFormat("EEE, MMM dd", Locale.US).format(new GregorianCalendar(year, Calendar.MARCH, 5).getTime());
        assertEquals("09:30 AM · " + date, ((TextView) list.getChildAt(0).findViewById(R.id.tvReminderWhen)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new GregorianCalendar(year, Calendar.MARCH, 5, 9, 30).getTimeInMillis(), alarm.getTriggerAtMs());

        fire(alarm);
        Notification shown = notifications.getNotification(reminder.getId());
        assertEquals("Call Ann", shadowOf(shown).getContentTitle().toString());
        assertEquals(ReminderListActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, alarms.getScheduledAlarms().size());

        ((SwitchCompat) list.getChildAt(0).findViewById(R.id.swReminderEnable)).setChecked(false);
        assertEquals(false, reminders.getReminder(reminder.getId()).getEnable());
        assertNull(alarms.peekNextScheduledAlarm());
        list.getChildAt(0).findViewById(R.id.bDeleteReminder).performClick();
        assertEquals(0, reminders.getAll().size());
    }

    @Test
    public void recurringReminderNotifiesOnlyOnItsDaysAndIsSetForTheNextOne() throws Exception {
        ReminderListActivity activity = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7; day % 7 + 1 is tomorrow's weekday and (day + 5)
        // % 7 + 1 is yesterday's, so a Saturday, 7, gives 1 and 6.
        int day = today.get(Calendar.DAY_OF_WEEK);
        // Today is to "Team call" what a Wednesday is to Tue and Thu, and to "Standup" a Thursday.
        Reminder teamCall = add(activity, "Team call", 19, 45, today, day % 7 + 1, (day + 5) % 7 + 1);
        Calendar lastWeek = (Calendar) today.clone();
        lastWeek.add(Calendar.DAY_OF_MONTH, -7);
        // With today a Thursday, day is 5 and (5 + 4) % 7 + 1 is 3, Tuesday; dating it a week back
        // puts its start in the past while today stays one of its days.
        Reminder standup = add(activity, "Standup", 19, 45, lastWeek, day, (day + 4) % 7 + 1);

        fire(alarmOf(teamCall));
        assertNull(notifications.getNotification(teamCall.getId()));
        assertEquals(at(1, 19, 45), alarmOf(teamCall).getTriggerAtMs());

        fire(alarmOf(standup));
        assertEquals("Standup", shadowOf(notifications.getNotification(standup.getId())).getContentTitle().toString());
        // From a Thursday the next listed day is Tuesday, five days on, hence at(5, 19, 45).
        assertEquals(at(5, 19, 45), alarmOf(standup).getTriggerAtMs());

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarmOf(standup).operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StandIn.await(() -> alarmOf(standup) != null);
        assertEquals(at(5, 19, 45), alarmOf(standup).getTriggerAtMs());
    }

    @Test
    public void pastOneOffIsSkippedWhileARecurringOneIsSet() {
        Date past = new Date(1000);
        // past is one second after the epoch, so this one-off with an empty day list expects no
        // alarm, while the same dates with a Monday in the list still expect one.
        ReminderUtils.INSTANCE.scheduleReminder(app, new Reminder(1, "Once", past, past, null, Collections.emptyList(), true));
        assertNull(alarms.peekNextScheduledAlarm());
        ReminderUtils.INSTANCE.scheduleReminder(app, new Reminder(2, "Weekly", past, past, null, Arrays.asList(Calendar.MONDAY), true));
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().getType());
    }
}
