/*
 * Static helpers that each start an implicit intent from the given context and keep no state. Each
 * builds its target from the context's package name or a publisher name. rate and moreapps open
 * market: URIs, so they need an installed app that handles that scheme, or startActivity throws
 * ActivityNotFoundException.
 */
package com.lanvedor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AUtils {

    // Sends the app's store link as text through a chooser.
    public static void share(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser makes the user pick a target on every share, even when a default app is set.
        context.startActivity(Intent.createChooser(intent, "Share with"));
    }

    public static void rate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void moreapps(Context context, String publisher) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
    }
}
