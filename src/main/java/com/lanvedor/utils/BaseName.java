package com.lanvedor.utils;

import android.os.Environment;

import java.io.File;

public class BaseName {
    // Folder where WhatsApp keeps the statuses it has downloaded.
    public static final String WHATSAPP_STATUSES_LOCATION = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses";

    // The app's own folder for saved statuses; callers append a file name, so it ends in a separator.
    public static final String DIRECTORY_TO_SAVE_MEDIA_NOW = Environment.getExternalStorageDirectory() + "/StatusSaver" + File.separator;
}
