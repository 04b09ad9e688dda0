// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: the groups the current chat user
// has joined, kept in memory (no chat server exists; addGroup stands for a join made on the server).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, List<EMGroup>> groupsByUser = new HashMap<>();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The groups are kept in memory, so they are loaded already. */
    public synchronized void loadAllGroups() {
        groups();
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<>(groups());
    }

    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new EaseMobException("not logged in");
        }
        return new ArrayList<>(groups());
    }

    /** Inbound traffic: the current user has joined this group. */
    public synchronized void addGroup(EMGroup group) {
        for (EMGroup g : groups()) {
            if (g.getGroupId().equals(group.getGroupId())) {
                return;
            }
        }
        groups().add(group);
    }

    private List<EMGroup> groups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        String key = user == null ? "" : user;
        List<EMGroup> list = groupsByUser.get(key);
        if (list == null) {
            list = new ArrayList<>();
            groupsByUser.put(key, list);
        }
        return list;
    }
}
