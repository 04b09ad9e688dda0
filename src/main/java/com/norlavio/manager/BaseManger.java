/*
 * Abstract base that keeps a Context in a protected field for subclasses.
 */
package com.norlavio.manager;

import android.content.Context;

public abstract class BaseManger {
    protected Context context;
    public BaseManger(Context context) {
        this.context = context;
    }
}
