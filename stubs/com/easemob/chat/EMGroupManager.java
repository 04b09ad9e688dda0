// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: the groups the current chat user
// has joined. The chat server would hold a group for each circle the app's server made, with the members
// it admitted; here both stand-ins run in one process, so the groups are read from the server stand-in's store.
package com.easemob.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** No groups are cached on the device: each fetch reads them from the server. */
    public synchronized void loadAllGroups() {
    }

    /** The groups of the circles where the current chat user (doctor_<uid>) is an admitted member. */
    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        List<EMGroup> groups = new ArrayList<>();
        JSONArray circles = StandInServer.rows("circle");
        for (Object o : StandInServer.rows("circlemember")) {
            JSONObject m = (JSONObject) o;
            if (m.getIntValue("auditstatu") == 2 && user.equals("doctor_" + m.getIntValue("uid"))) {
                for (Object c : circles) {
                    if (((JSONObject) c).getIntValue("id") == m.getIntValue("cid")) {
                        groups.add(new EMGroup(((JSONObject) c).getString("groupid")));
                    }
                }
            }
        }
        return groups;
    }
}
