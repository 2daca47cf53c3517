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

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ReminderDao reminders = AppDatabase.getInstance(app).reminderDao();

    @Test
    public void addedReminderIsListedAndFiresItsNotification() throws Exception {
        ReminderListActivity activity = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        activity.findViewById(R.id.bAddReminder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        ((EditText) dialog.findViewById(R.id.etReminderTitle)).setText("Call Ann");
        TimePicker time = dialog.findViewById(R.id.tpReminderTime);
        time.setCurrentHour(9);
        time.setCurrentMinute(30);
        ((DatePicker) dialog.findViewById(R.id.dpReminderDate)).updateDate(year, Calendar.MARCH, 5);
        ((CheckBox) ((LinearLayout) dialog.findViewById(R.id.llReminderDays)).getChildAt(1)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        Reminder reminder = reminders.getAll().get(0);
        RecyclerView list = activity.findViewById(R.id.rvReminders);
        list.layout(0, 0, 1000, 1000);
        assertEquals("09:30 AM · Mon", ((TextView) list.getChildAt(0).findViewById(R.id.tvReminderWhen)).getText().toString());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new GregorianCalendar(year, Calendar.MARCH, 5, 9, 30).getTimeInMillis(), alarm.getTriggerAtMs());

        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(reminder.getId());
        assertEquals("Call Ann", shadowOf(shown).getContentTitle().toString());
        assertEquals(ReminderListActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        ((SwitchCompat) list.getChildAt(0).findViewById(R.id.swReminderEnable)).setChecked(false);
        assertEquals(false, reminders.getReminder(reminder.getId()).getEnable());
        assertNull(alarms.peekNextScheduledAlarm());
        list.getChildAt(0).findViewById(R.id.bDeleteReminder).performClick();
        assertEquals(0, reminders.getAll().size());
    }

    @Test
    public void pastOneOffIsSkippedWhileARecurringOneIsSet() {
        Date past = new Date(1000);
        ReminderUtils.INSTANCE.scheduleReminder(app, new Reminder(1, "Once", past, past, null, Collections.emptyList(), true));
        assertNull(alarms.peekNextScheduledAlarm());
        ReminderUtils.INSTANCE.scheduleReminder(app, new Reminder(2, "Weekly", past, past, null, Arrays.asList(Calendar.MONDAY), true));
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.peekNextScheduledAlarm().getType());
    }
}
