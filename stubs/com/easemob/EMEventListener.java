// Stand-in for the EaseMob chat SDK 2.x, which no registry serves: chat event listener.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
