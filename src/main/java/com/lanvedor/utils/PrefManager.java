/*
 * Wraps one private SharedPreferences file that holds a single int, the next notification id,
 * which NotificationService reads, posts with and saves plus one. apply writes to disk in the
 * background, but a later read in the same process already sees the new value.
 */
package com.lanvedor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the id of the next new-status notification.
 */
public class PrefManager {
    private static final String PREF_NAME = "status_saver";
    private static final String NOTIFICATION_ID = "notification_id";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void saveNotoficationId(Context context, int id) {
        getPreferences(context).edit().putInt(NOTIFICATION_ID, id).apply();
    }

    public static int getNotoficationId(Context context) {
        return getPreferences(context).getInt(NOTIFICATION_ID, 0);
    }
}
