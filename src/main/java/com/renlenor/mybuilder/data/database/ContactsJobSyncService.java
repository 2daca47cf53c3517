/*
 * Runs a contacts sync as a scheduled job. It shows a progress notification, clears the completed
 * flag, then subscribes to SyncExternal on an io thread and handles the result on the main thread.
 * onStartJob returns true, so the job stays active until the observer calls jobFinished. Success
 * and error both dispose the subscription, cancel the notification and finish without
 * rescheduling.
 */
package com.renlenor.mybuilder.data.database;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.renlenor.mybuilder.data.managers.UserManager;
import com.renlenor.mybuilder.data.services.ContactsSyncService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class ContactsJobSyncService extends JobService {

    private CompositeDisposable mDisposable;
    private ContactsSyncNotifications mNotificationManager;

    @Override
    public boolean onStartJob(final JobParameters params) {
        mDisposable = new CompositeDisposable();
        mNotificationManager = new ContactsSyncNotifications(getApplicationContext());
        mNotificationManager.issueNotification();

        UserManager.setSyncCompleted(false);
        // true only when the extras carry SYNC_TYPE equal to SYNC_API_SINCE_LAST_DATE. A missing
        // key or any other value passes false.
        boolean onlySinceLastDate = params.getExtras().containsKey(ContactsSyncService.SYNC_TYPE)
                && params.getExtras().getInt(ContactsSyncService.SYNC_TYPE) == ContactsSyncService.SYNC_API_SINCE_LAST_DATE;

        mDisposable.add(SyncExternal.Companion.syncExternal(getApplicationContext(), mNotificationManager, onlySinceLastDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean value) {
                        // Progress is reset and the completed flag set only on success. On error
                        // the flag stays false, as set at the start of onStartJob.
                        UserManager.setSyncProgress(0);
                        UserManager.setSyncCompleted(true);
                        // onStopJob is called directly to dispose the subscription and cancel the
                        // notification. jobFinished with false tells the scheduler not to
                        // reschedule.
                        onStopJob(params);
                        jobFinished(params, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onStopJob(params);
                        jobFinished(params, false);
                    }
                }));
        return true; // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The null checks cover a stop request that arrives before onStartJob has set these
        // fields.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel();
        }
        return false; // Answers the question: "Should this job be retried?"
    }

}
