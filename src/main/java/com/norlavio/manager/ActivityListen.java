/*
 * Callback contract for receiving the string messages that DataManager broadcasts.
 */
package com.norlavio.manager;

public interface ActivityListen{
    void handleMessage(String messsage);
}
