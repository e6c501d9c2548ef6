/*
 * Drives NotificationService through Robolectric's main looper. The service is built from the
 * start that MainActivity requested, and each nextCheck moves ten seconds of looper time forward.
 * The test steps through a first check that only records old.jpg, a check that finds two new
 * statuses among three new files, and a third check whose notification gets its own id. After the
 * toggle and destroy, a new file brings no notification.
 */
package com.lanvedor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.lanvedor.activity.MainActivity;
import com.lanvedor.utils.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest extends AppTest {

    private static void nextCheck() {
        // Ten seconds covers two runs of the five-second checker, and the second run finds nothing
        // new, so the counts stay exact.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    @Test
    public void newStatusesAreNotifiedWhileTheServiceRuns() throws Exception {
        write(statuses, "old.jpg");
        MainActivity main = startMain();
        // Only create is called, and onCreate is where the checks begin, so the service runs
        // without onStartCommand.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        nextCheck();
        // The first check only records old.jpg and posts nothing.
        assertEquals(0, notifications.size());

        write(statuses, "new.jpg");
        write(statuses, "new.mp4");
        write(statuses, "note.txt");
        nextCheck();
        Notification first = notifications.getNotification(0);
        // note.txt has none of the status endings, so two of the three new files count.
        assertEquals("2 new statuses", shadowOf(first).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());

        write(statuses, "later.gif");
        nextCheck();
        assertNotNull(notifications.getNotification(1));
        // later.gif gets the next id, so it adds a second notification instead of replacing the
        // first.
        assertEquals(2, notifications.size());

        main.findViewById(R.id.img_notification).performClick();
        assertNotNull(shadowOf(app).getNextStoppedService());
        // destroy removes the pending check; without it, unseen.jpg would still be noticed and a
        // third notification posted.
        service.destroy();
        write(statuses, "unseen.jpg");
        nextCheck();
        assertEquals(2, notifications.size());
    }
}
