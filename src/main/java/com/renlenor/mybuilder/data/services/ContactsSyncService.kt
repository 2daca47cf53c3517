/*
 * Runs contact synchronization requests as a started Android service, doing each request off the
 * main thread. onStartCommand reads the sync type from the intent, packs it with the start id into
 * a Message, and sends it to a ServiceHandler on a background HandlerThread, which chooses a
 * quick, long or API-only sync. Each sync builds an RxJava Single that runs on the io scheduler,
 * is observed on the main thread, and is added to one CompositeDisposable that lives as long as
 * the service. onCreate must run first because it creates that disposable and the handler;
 * onDestroy disposes all subscriptions, quits the looper, clears the static instance and cancels
 * the notification.
 */
package com.renlenor.mybuilder.data.services

import android.app.Service
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import com.renlenor.mybuilder.data.database.ContactsSyncNotifications
import com.renlenor.mybuilder.data.database.SyncExternal
import com.renlenor.mybuilder.data.managers.UserManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ContactsSyncService : Service() {

    /** Notifications */
    var mNotificationManager: ContactsSyncNotifications? = null

    private var serviceHandler: ServiceHandler? = null
    /**
     * Set in onCreate; disposing it in onDestroy cuts off every sync still running, so its
     * observer never gets a result.
     */
    private lateinit var disposable: CompositeDisposable

    companion object {

        /** Sync types */
        const val SYNC_ALL_QUICK = 0
        const val SYNC_ALL_LONG = 1
        const val SYNC_SELECT = 3
        /**
         * A sync type extra that matches none of these constants falls through the when in
         * syncContacts and starts no sync.
         */
        const val SYNC_API_SINCE_LAST_DATE = 5

        /** Extra data */
        const val SYNC_TYPE = "sync_type"

        /** Job scheduler */
        const val JOB_UPDATE_ID = 99124

        /**
         * Volatile so that writes made in onCreate and onDestroy are visible to isInstanceCreated
         * when it is called from other threads.
         */
        @Volatile
        internal var instance: ContactsSyncService? = null

        /**
         * Check whether sync job service was turned on
         *
         * @param context Context
         */
        fun isJobServiceOn( context: Context? ): Boolean {
            var hasBeenScheduled = false
            // Returns false for a null context and for API levels up to and including LOLLIPOP,
            // without querying JobScheduler.
            if (context == null || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                return hasBeenScheduled
            }

            val scheduler =
                    context.getSystemService( Context.JOB_SCHEDULER_SERVICE ) as JobScheduler?

            if (scheduler != null) {
                // Matches only by job id among this app's pending jobs; for example, pending ids
                // 12 and 99124 give true.
                for (jobInfo in scheduler.allPendingJobs) {
                    if (jobInfo.id == JOB_UPDATE_ID) {
                        hasBeenScheduled = true
                        break
                    }
                }
            }
            return hasBeenScheduled
        }

        /**
         * Is instance() created
         */
        fun isInstanceCreated(): Boolean {
            return instance != null
        }
    }

    override fun onCreate() {
        super.onCreate()

        disposable = CompositeDisposable()

        instance = this

        // The thread's looper handles messages one at a time in arrival order, so sync requests
        // are dispatched serially and off the main thread.
        val thread =
            HandlerThread( "ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND )

        thread.start()

        val serviceLooper = thread.looper

        this.serviceHandler = ServiceHandler( serviceLooper )
    }

    /**
     * Start command
     *
     * @param intent Intent
     * @param flags Int
     * @param startId Int
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        // A null intent, which START_STICKY restarts deliver, or a missing extra both fall back to
        // a quick sync.
        val syncType =
            if (intent != null)
                intent.getIntExtra( SYNC_TYPE, SYNC_ALL_QUICK )
            else
                SYNC_ALL_QUICK

        val message = serviceHandler?.obtainMessage()
        // The startId becomes the job number that is passed on to the observers.
        message?.arg1 = startId
        message?.arg2 = syncType
        serviceHandler?.sendMessage( message!! )

        // START_STICKY asks the system to recreate the service after it is killed; that restart
        // then runs a quick sync.
        return Service.START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()

        disposable.dispose()

        // The looper thread started in onCreate ends with the service.
        serviceHandler?.looper?.quit()

        instance = null

        mNotificationManager?.cancel()
    }

    /**
     * Sync handler
     *
     * @param looper Looper
     */
    inner class ServiceHandler(
        looper: Looper
    ) : Handler( looper ) {

        /**
         * Handle sync message
         *
         * @param msg Sync Message
         */
        override fun handleMessage( msg: Message ) {
            // arg2 carries the sync type and arg1 carries the start id, as packed in
            // onStartCommand.
            syncContacts( msg.arg2, msg.arg1 )
        }

        /**
         * Sync contact
         */
        private fun syncContacts(
            syncType: Int,
            jobNumber: Int
        ) {
            when (syncType) {
                SYNC_ALL_QUICK -> quickSync( jobNumber )
                SYNC_ALL_LONG -> longSync( jobNumber )
                SYNC_SELECT -> syncApiContactsOnly( jobNumber )
                SYNC_API_SINCE_LAST_DATE -> syncApiContactsOnly( jobNumber, true )
            }
        }

        /**
         * Quick sync of internal contacts
         *
         * @param jobNumber Int
         */
        private fun quickSync( jobNumber: Int ) {

            // The handler thread only builds and subscribes here; the work itself runs on the io
            // scheduler.
            disposable.add(

                syncInternalContacts( true, jobNumber )

                    .subscribeOn( Schedulers.io() )

                    .observeOn( AndroidSchedulers.mainThread() )

                    .subscribeWith( QuickSyncObserver( this, jobNumber ) )
            )
        }

        /**
         * Long sync of internal contacts
         *
         * @param jobNumber Int
         */
        private fun longSync( jobNumber: Int ) {

            disposable.add(

                syncInternalContacts( false, jobNumber )

                    .subscribeOn( Schedulers.io() )

                    .observeOn( AndroidSchedulers.mainThread() )

                    .subscribeWith( LongSyncObserver( this, jobNumber ) )
            )
        }

        /**
         * Sync contacts only with api
         *
         * @param jobNumber Int
         * @param checkOnlySinceLastDate Boolean
         */
        private fun syncApiContactsOnly(
            jobNumber: Int,
            checkOnlySinceLastDate: Boolean = false
        ) {
            // Lock contacts synchronize
            UserManager.setSyncCompleted( false )

            /**
             * Creating notifications for the sync operation
             */
            mNotificationManager = ContactsSyncNotifications( applicationContext )

            // Sync is marked as not completed and the notification is shown before the external
            // sync is subscribed.
            mNotificationManager?.issueNotification()

            // checkOnlySinceLastDate is true only for SYNC_API_SINCE_LAST_DATE and false for
            // SYNC_SELECT.
            disposable.add(

                SyncExternal.syncExternal(
                    baseContext,
                    mNotificationManager!!,
                    checkOnlySinceLastDate
                )

                    .subscribeOn( Schedulers.io() )

                    .observeOn( AndroidSchedulers.mainThread() )

                    .subscribeWith( ApiSyncObserver( this, jobNumber ) )
            )
        }

        /**
         * Sync internal contacts
         *
         * @return Single<Boolean>
         */
        private fun syncInternalContacts(
            added: Boolean,
            jobNumber: Int
        ): Single<Boolean> {

            // Single.create delays the emitter until subscription, so it runs on the io scheduler;
            // added is true for a quick sync and false for a long sync.
            return Single.create(

                internalContactsEmitter( added, jobNumber )
            )
        }
    }

    /**
     * Returning null means clients cannot bind to the service; it works only through startService.
     */
    override fun onBind( intent: Intent ): IBinder? {
        return null
    }
}
