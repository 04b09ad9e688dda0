package com.norlavio.widget.tab;

import com.norlavio.R;

/**
 * The pages of the AFCC screen: hot posts, then the newest.
 */
public enum AfccTab {
    HOT(R.string.afcc_hot),
    NEW(R.string.afcc_new);

    /**
     * resName is a string resource id, not text; it must be resolved through resources.
     */
    private final int resName;

    AfccTab(int resName) {
        this.resName = resName;
    }

    public int getResName() {
        return resName;
    }
}
