// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: a chat group, known by its id.
package com.easemob.chat;

public class EMGroup {
    private final String groupId;

    public EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
