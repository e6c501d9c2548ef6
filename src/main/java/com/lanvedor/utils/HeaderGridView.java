package com.lanvedor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The GridView of the status and download lists; its callers use only GridView's own members.
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
