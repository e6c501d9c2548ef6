package com.lanvedor.utils;

import java.io.File;

/**
 * One status file in a list, and whether the user has ticked it.
 */
public class ModelChecked {
    private File file;
    private boolean checked;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
