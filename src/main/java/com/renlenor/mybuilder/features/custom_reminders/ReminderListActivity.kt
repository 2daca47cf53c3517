/*
 * Lists the reminders stored in the Room database and rebuilds the list from it after each add or
 * delete. Adding builds a dialog with a checkbox per weekday, stores the reminder to get its id,
 * then schedules it. The row switch updates the stored reminder and schedules or cancels it, and
 * delete cancels the alarm before removing the row.
 */
package com.renlenor.mybuilder.features.custom_reminders

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renlenor.mybuilder.R
import com.renlenor.mybuilder.base.BaseActivity
import com.renlenor.mybuilder.data.database.AppDatabase
import com.renlenor.mybuilder.data.database.room.model.Reminder
import com.renlenor.mybuilder.utils.DateUtil
import com.renlenor.mybuilder.utils.ReminderUtils
import kotlinx.android.synthetic.main.activity_reminder_list.*
import kotlinx.android.synthetic.main.dialog_reminder.view.*
import kotlinx.android.synthetic.main.list_item_reminder.view.*
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The user's reminders, each with its time and its date or days. A reminder is added from a
 * dialog, switched on or off, or deleted; each change sets or cancels its alarm.
 */
class ReminderListActivity : BaseActivity() {

    /**
     * Lazy, so the DAO is first fetched by refresh() in onCreate.
     */
    private val reminders by lazy { AppDatabase.getInstance(this).reminderDao() }
    private val adapter = ReminderAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_list)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        rvReminders.adapter = adapter
        bAddReminder.setOnClickListener { addReminder() }
        refresh()
    }

    private fun refresh() {
        adapter.items = reminders.getAll()
        adapter.notifyDataSetChanged()
    }

    /** Asks for the title, time, start date and days to repeat on (none: once), then stores and schedules it. */
    private fun addReminder() {
        val form = layoutInflater.inflate(R.layout.dialog_reminder, null)
        // Calendar.SUNDAY to SATURDAY is 1 to 7, so there are seven boxes; each tag keeps its
        // Calendar day number, the value ReminderReceiver compares with DAY_OF_WEEK.
        val days = (Calendar.SUNDAY..Calendar.SATURDAY).map { day ->
            CheckBox(this).apply {
                text = DateUtil.convertRecurringToString(listOf(day))
                tag = day
                form.llReminderDays.addView(this)
            }
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.reminder_add)
            .setView(form)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val time = Calendar.getInstance()
                // The time keeps today's date with the picked hour (0-23) and minute; the start
                // day is stored separately in startDate.
                time.set(Calendar.HOUR_OF_DAY, form.tpReminderTime.currentHour)
                time.set(Calendar.MINUTE, form.tpReminderTime.currentMinute)
                time.set(Calendar.SECOND, 0)
                val date = form.dpReminderDate
                val reminder = Reminder(
                    title = form.etReminderTitle.text.toString(),
                    time = time.time,
                    startDate = GregorianCalendar(date.year, date.month, date.dayOfMonth).time,
                    recurring = days.filter { it.isChecked }.map { it.tag as Int }
                )
                // The id the database returns is set before scheduling, so the scheduled reminder
                // carries it.
                reminder.id = reminders.insert(reminder).toInt()
                ReminderUtils.scheduleReminder(this, reminder)
                refresh()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * No refresh: the switch already shows the new state.
     */
    private fun setEnabled(reminder: Reminder, enable: Boolean) {
        reminder.enable = enable
        reminders.update(reminder)
        if (enable) ReminderUtils.scheduleReminder(this, reminder) else ReminderUtils.cancelReminder(this, reminder)
    }

    private fun delete(reminder: Reminder) {
        ReminderUtils.cancelReminder(this, reminder)
        reminders.delete(reminder)
        refresh()
    }

    private inner class ReminderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<Reminder> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.list_item_reminder, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val reminder = items[position]
            val row: View = holder.itemView
            row.tvReminderTitle.text = reminder.title
            row.tvReminderWhen.text = reminder.displayContent
            // A recycled row still holds the previous reminder's listener; without clearing it,
            // setting isChecked would call setEnabled for that reminder and store the wrong
            // change.
            row.swReminderEnable.setOnCheckedChangeListener(null)
            row.swReminderEnable.isChecked = reminder.enable
            // The listener binds this position's reminder, so a toggle changes only that one.
            row.swReminderEnable.setOnCheckedChangeListener { _, on -> setEnabled(reminder, on) }
            row.bDeleteReminder.setOnClickListener { delete(reminder) }
        }
    }
}
