// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: chat connection state listener.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    /** error -1014: logged in elsewhere; -1023: account removed. */
    void onDisconnected(int error);
}
