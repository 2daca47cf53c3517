/*
 * Stand-in for the push library's notification factory (com.pushwoosh.notification): the base
 * class the app extends to build its own notification from a push. Only the members the app
 * calls: onGenerateNotification and getApplicationContext.
 */
package com.pushwoosh.notification;

import android.app.ActivityThread;
import android.app.Notification;
import android.content.Context;

public abstract class PushwooshNotificationFactory {

    /** The notification to show for the push, or null to show none. */
    public abstract Notification onGenerateNotification(PushMessage pushMessage);

    /** The application the push arrived in. */
    public final Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
