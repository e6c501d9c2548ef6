/*
 * onCreate posts the checker runnable at once, and each run calls checkStatuses and then reposts
 * itself CHECK_INTERVAL later, until onDestroy removes the pending run. checkStatuses compares the
 * folder's .jpg, .gif and .mp4 names against knownStatuses and passes the number of new ones to
 * showNotification. showNotification reads its id from PrefManager and stores id + 1, so each
 * notification gets a fresh id and never replaces an earlier one.
 */
package com.lanvedor.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lanvedor.R;
import com.lanvedor.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks the statuses folder every few seconds while it runs, and posts a notification when status
 * files appear that were not there at the last check.
 */
public class NotificationService extends Service {
    /**
     * Delay in milliseconds between the end of one check and the next, so 5000 is five seconds.
     */
    private static final long CHECK_INTERVAL = 5000;
    private static final String CHANNEL_ID = "new_statuses";

    /**
     * It is built without a Looper argument, so it binds to the thread that creates the service,
     * the main thread, and every check runs there.
     */
    private final Handler handler = new Handler();
    // Names seen at the last check; null until the first check, which only notes what is there.
    private List<String> knownStatuses;

    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            checkStatuses();
            // Rescheduling after the check keeps exactly one pending run at a time, however long a
            // check takes.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(checker);
    }

    @Override
    public void onDestroy() {
        // Removing the pending run is the only thing that ends the loop; without it, checks would
        // go on after the service is destroyed.
        handler.removeCallbacks(checker);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and runs only as a started service.
        return null;
    }

    private void checkStatuses() {
        List<String> statuses = new ArrayList<>();
        int newStatuses = 0;
        File[] files = new File(BaseName.WHATSAPP_STATUSES_LOCATION).listFiles();
        // listFiles returns null when the folder is missing or unreadable, and the found list is
        // then empty.
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".jpg") || name.endsWith(".gif") || name.endsWith(".mp4")) {
                    statuses.add(name);
                    // For example, with known = {a.jpg} and a folder of a.jpg, b.jpg, c.mp4 and
                    // n.txt, the count is 2, because n.txt is neither listed nor counted.
                    if (knownStatuses != null && !knownStatuses.contains(name)) {
                        newStatuses++;
                    }
                }
            }
        }
        // The list is replaced rather than merged, so a name that is gone for one check and then
        // returns counts as new again.
        knownStatuses = statuses;
        if (newStatuses > 0) {
            showNotification(newStatuses);
        }
    }

    private void showNotification(int newStatuses) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; creating a channel with an existing id again does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "New statuses", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Tapping the notification opens MainActivity, and setAutoCancel below removes the
        // notification when it is tapped.
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.on)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(newStatuses + " new statuses")
                .setContentIntent(openApp)
                .setAutoCancel(true);

        // The id is 0 when none has been stored yet.
        int id = PrefManager.getNotoficationId(this);
        manager.notify(id, builder.build());
        PrefManager.saveNotoficationId(this, id + 1);
    }
}
