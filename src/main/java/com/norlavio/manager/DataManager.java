/*
 * Keeps listeners in the order they were bound and passes each broadcast string to every one of
 * them in that order.
 */
package com.norlavio.manager;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private List<ActivityListen> mListener=new ArrayList<>();
    public DataManager() {
    }
    /**
     * Duplicates are detected with contains, which uses equals, so a listener is registered at
     * most once.
     */
    public void bindListener(ActivityListen listener){
        if(!mListener.contains(listener)){
            mListener.add(listener);
        }
    }
    public void unbindListener(ActivityListen listener){
        if(mListener.contains(listener)){
            mListener.remove(listener);
        }
    }
    public void noticeListener(String string){
        if(mListener!=null){
            // Binding or unbinding from inside handleMessage changes this list during the loop,
            // which throws ConcurrentModificationException.
            for(ActivityListen listen:mListener){
                listen.handleMessage(string);
            }
        }
    }
}
