/*
 * Serializable holder of one Circlemember. Since Circlemember is Serializable too, the pair
 * serializes together, and the field is null until set.
 */
package com.norlavio.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CirclememberWrap implements Serializable{

    private Circlemember circlemember;

    public Circlemember getCirclemember() {
        return circlemember;
    }

    public void setCirclemember(Circlemember circlemember) {
        this.circlemember = circlemember;
    }
}
