// Replacement for the iOSDialog library, which no registry serves: builds a platform AlertDialog
// whose buttons call their listeners with the dialog.
package com.gdacciaro.iOSDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class iOSDialogBuilder {
    private final AlertDialog.Builder builder;
    private final iOSDialog dialog = new iOSDialog();
    private boolean boldPositiveLabel;
    private String positiveLabel, negativeLabel;
    private iOSDialogClickListener positiveListener, negativeListener;

    public iOSDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public iOSDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public iOSDialogBuilder setSubtitle(String subtitle) {
        builder.setMessage(subtitle);
        return this;
    }

    public iOSDialogBuilder setBoldPositiveLabel(boolean bold) {
        boldPositiveLabel = bold;
        return this;
    }

    public iOSDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener listener) {
        positiveLabel = label;
        positiveListener = listener;
        return this;
    }

    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener listener) {
        negativeLabel = label;
        negativeListener = listener;
        return this;
    }

    public iOSDialog build() {
        if (positiveListener != null) {
            SpannableString label = new SpannableString(positiveLabel);
            if (boldPositiveLabel) {
                label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setPositiveButton(label, click(positiveListener));
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeLabel, click(negativeListener));
        }
        dialog.alertDialog = builder.create();
        return dialog;
    }

    private DialogInterface.OnClickListener click(final iOSDialogClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onClick(dialog);
            }
        };
    }
}
