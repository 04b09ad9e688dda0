package com.norlavio.widget.tab;

import com.norlavio.R;
import com.norlavio.com.norlavio.fragment.homepage.FragmentHomeClinic;
import com.norlavio.com.norlavio.fragment.homepage.FragmentHomeContact;
import com.norlavio.com.norlavio.fragment.homepage.FragmentHomeMe;
import com.norlavio.com.norlavio.fragment.homepage.FragmentHomeTips;

/**
 * The tabs of the main screen, in their order. The tab id is the text of resName (诊所, 锦囊, 社交,
 * 我的), which MainActivity compares.
 */
public enum MainTab {
    /**
     * Changing one of these name strings also changes that tab's id, so the texts that
     * MainActivity compares must change with it. The order of the constants is the tab order.
     */
    CLINIC(R.string.home_clinic, R.drawable.tab_clinic, FragmentHomeClinic.class),
    TIPS(R.string.home_tips, R.drawable.tab_tips, FragmentHomeTips.class),
    SOCIAL(R.string.home_social_contact, R.drawable.tab_social, FragmentHomeContact.class),
    ME(R.string.home_me, R.drawable.tab_me, FragmentHomeMe.class);

    private final int resName;
    private final int resIcon;
    private final Class<?> clz;

    MainTab(int resName, int resIcon, Class<?> clz) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.clz = clz;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public Class<?> getClz() {
        return clz;
    }
}
