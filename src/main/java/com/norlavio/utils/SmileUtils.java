package com.norlavio.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * Chat text for display. The app ships no emoticon images, so text is shown as it is.
 */
public class SmileUtils {
    private Context context;

    public SmileUtils(Context context) {
        this.context = context;
    }

    /**
     * Called once the medicine names are loaded into PfkApplication. No chat text marks medicines
     * up, so there is nothing to register.
     */
    public void initMedicine() {
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A null text gives an empty Spannable instead of failing, so callers can pass chat text
        // that is missing.
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
