package com.norlavio.widget.tab;

import com.norlavio.R;

/**
 * The pages of the academic screen: papers, then offline activities.
 */
public enum AcademicTab {
    PAPER(R.string.academic_paper),
    OFFLINE(R.string.offline_activity);

    /**
     * resName is a string resource id, not text; it must be resolved through resources.
     */
    private final int resName;

    AcademicTab(int resName) {
        this.resName = resName;
    }

    public int getResName() {
        return resName;
    }
}
