package com.wellanex.howard.bean;

/**
 * Row of the draw detail list; type picks the row kind (1 records, 2 pictures, 3 past draws,
 * 4 share orders).
 */
public class ParentBean {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
