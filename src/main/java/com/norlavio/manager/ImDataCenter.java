/*
 * A single process-wide DataManager, created lazily by getInstance with a check outside the lock
 * and again inside it.
 */
package com.norlavio.manager;

public class ImDataCenter extends DataManager {
    private static ImDataCenter instance;
    private ImDataCenter() {
    }
    public static ImDataCenter getInstance(){
        // Once the instance exists, calls return it without taking the lock.
        if(instance!=null)
            return instance;
        synchronized (ImDataCenter.class){
            if(instance==null){
                instance = new ImDataCenter();
            }
        }
        return instance;
    }
}
