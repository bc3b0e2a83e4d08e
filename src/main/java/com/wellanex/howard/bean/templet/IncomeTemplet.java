/*
 * Two item kinds for the income list, Head with id 9 and Body with id 6, each named after its
 * constant.
 */
package com.wellanex.howard.bean.templet;

public enum IncomeTemplet {
    Head(9, "Head"),
    Body(6, "Body");

    private int id;
    private String name;

    IncomeTemplet(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * getType(9) returns Head, getType(6) returns Body, and any other id returns null.
     */
    public static IncomeTemplet getType(int viewType) {
        if (viewType == Head.findById()) {
            return Head;
        } else if (viewType == Body.findById()) {
            return Body;
        }
        return null;
    }

    public int findById() {
        return this.id;
    }

    public String findByName() {
        return this.name;
    }

}
