package com.norlavio.utils;

import android.content.Context;

import com.easemob.chat.EMGroupManager;
import com.norlavio.base.PfkApplication;

public class GroupUtils {

    /** Fetches the groups the user joined in the background and keeps them as PfkApplication's groups. */
    public static void asyncFetchGroupsFromServer(Context context) {
        // The context is not used. A failed fetch is only logged and leaves the stored groups as
        // they were.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PfkApplication.getInstance().setMygroup(EMGroupManager.getInstance().getGroupsFromServer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
