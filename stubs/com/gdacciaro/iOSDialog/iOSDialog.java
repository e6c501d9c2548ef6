// Replacement for the iOSDialog library, which no registry serves: a platform AlertDialog.
package com.gdacciaro.iOSDialog;

import android.app.AlertDialog;

public class iOSDialog {
    AlertDialog alertDialog;

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }
}
