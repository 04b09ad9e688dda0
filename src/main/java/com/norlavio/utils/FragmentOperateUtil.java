package com.norlavio.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentOperateUtil {

    /**
     * Shows the fragment tagged tag (created from clazz with args when there is none yet) in the
     * container, replacing what it held.
     */
    public static void replaceFragment(FragmentManager fm, Class<? extends Fragment> clazz, int containerId,
                                       String tag, Bundle args, boolean addToBackStack) {
        Fragment fragment = fm.findFragmentByTag(tag);
        // An existing fragment with this tag is reused, and args are not applied to it. A new one
        // needs a public no-argument constructor.
        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (args != null) {
                fragment.setArguments(args);
            }
        }
        FragmentTransaction transaction = fm.beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Allowed after the state is saved without throwing, but the change may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }
}
