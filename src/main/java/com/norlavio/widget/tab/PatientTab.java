package com.norlavio.widget.tab;

import com.norlavio.R;

/**
 * The pages of the patient management screen, in the order of its fragments.
 */
public enum PatientTab {
    /**
     * The order of the constants must match the order of the screen's fragments; a new page needs
     * its fragment at the same index.
     */
    PATIENT(R.string.patient_str),
    PHONE(R.string.clinic_phone),
    FREE(R.string.clinic_free),
    PLUS(R.string.clinic_plus),
    MSGBOARD(R.string.clinic_messageboard);

    private final int resName;

    PatientTab(int resName) {
        this.resName = resName;
    }

    public int getResName() {
        return resName;
    }
}
