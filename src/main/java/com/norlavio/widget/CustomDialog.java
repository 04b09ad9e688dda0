package com.norlavio.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog showing the given layout in the given theme; its views can be looked up right away.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutResId, int themeResId) {
        super(context, themeResId);
        // The content is set here in the constructor, so callers can call findViewById as soon as
        // the dialog exists.
        setContentView(layoutResId);
    }
}
