/*
 * Robolectric tests of the home screen. They cover its views, the tiles that open ActivityBase on
 * a chosen tab, and the notification toggle that stops and starts NotificationService and keeps
 * its setting. They also cover the share, rate and more-apps intents and the exit dialog shown on
 * back. Each test starts a new MainActivity through AppTest and reads what it started from the
 * application's shadow.
 */
package com.lanvedor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanvedor.activity.ActivityBase;
import com.lanvedor.activity.MainActivity;
import com.lanvedor.utils.NotificationService;
import com.lanvedor.utils.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void homeScreenOpens() {
        // A stored id of 7 lets the last assertion show that opening the home screen resets the
        // notification id to 0.
        PrefManager.saveNotoficationId(app, 7);
        MainActivity main = startMain();

        assertNotNull(main.findViewById(R.id.adViewBanner));
        assertNotNull(main.findViewById(R.id.img_whapsaa_status));
        // With no saved setting, notifications start on, and the service is started right away.
        assertEquals(R.drawable.on, drawableOf(main.findViewById(R.id.img_notification)));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, PrefManager.getNotoficationId(app));
    }

    @Test
    public void tilesOpenStatusesAndDownloads() {
        MainActivity main = startMain();

        Intent statuses = tap(main, R.id.relative_whatsapp);
        assertEquals(ActivityBase.class.getName(), statuses.getComponent().getClassName());
        // tab_id picks the page ActivityBase opens on, 0 for statuses and 1 for downloads; the -1
        // default would show a missing extra.
        assertEquals(0, statuses.getIntExtra("tab_id", -1));
        assertEquals(1, tap(main, R.id.relative_download).getIntExtra("tab_id", -1));
    }

    @Test
    public void notificationToggleStopsAndStartsTheService() {
        MainActivity main = startMain();
        // Clears the start made by startMain so that the later null check sees only starts made
        // after the toggle.
        shadowOf(app).clearStartedServices();

        main.findViewById(R.id.img_notification).performClick();
        assertEquals(R.drawable.off, drawableOf(main.findViewById(R.id.img_notification)));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The setting lives in MainActivity's own preferences, read with a default of true, so a
        // missing value would fail this check.
        assertFalse(main.getPreferences(0).getBoolean("notification", true));
        // The setting is kept: a new home screen shows "off" and starts no service.
        assertEquals(R.drawable.off, drawableOf(startMain().findViewById(R.id.img_notification)));
        assertEquals(null, shadowOf(app).getNextStartedService());

        main.findViewById(R.id.img_notification).performClick();
        assertEquals(R.drawable.on, drawableOf(main.findViewById(R.id.img_notification)));
        // Tapping again turns notifications back on and starts the service again.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shareRateAndMoreStartTheirIntents() {
        MainActivity main = startMain();

        Intent share = tap(main, R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The text to share sits in the intent that the chooser wraps under EXTRA_INTENT.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lanvedor"));
        assertEquals(Uri.parse("market://details?id=com.lanvedor"), tap(main, R.id.img_rate).getData());
        // The publisher searched for comes from the more_apps string resource.
        assertEquals(Uri.parse("market://search?q=pub:" + main.getString(R.string.more_apps)), tap(main, R.id.img_more).getData());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = startMain();

        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog cannot be cancelled, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button closes the dialog and leaves the activity open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button finishes the activity; the idle lets the click's posted work run
        // first.
        assertTrue(main.isFinishing());
    }
}
