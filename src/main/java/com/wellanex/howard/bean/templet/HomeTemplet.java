/*
 * Enumerates the home list's item kinds, each carrying a numeric id and a name equal to its
 * constant. getType maps an id back to its constant through a chain of comparisons, and findById
 * simply returns the stored id. Ids are listed out of numeric order (for example FlowList is 3,
 * declared after AllType at 16).
 */
package com.wellanex.howard.bean.templet;

public enum HomeTemplet {
    Ad(1, "Ad"),
    Menu(2, "Menu"),
    TextScroll(9, "TextScroll"),
    WillHead(10, "WillHead"),
    WillOpen(12, "WillOpen"),
    AllHead(15, "AllHead"),
    AllType(16, "AllType"),
    FlowList(3, "FlowList"),
    HeadView(6, "HeadView");

    private int id;
    private String name;

    HomeTemplet(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Every id is distinct, so the order of the checks never changes the result; getType(3)
     * returns FlowList, and an unlisted id such as 4 returns null, which callers must handle.
     */
    public static HomeTemplet getType(int viewType) {
        if (viewType == Ad.findById()) {
            return Ad;
        } else if (viewType == Menu.findById()) {
            return Menu;
        } else if (viewType == FlowList.findById()) {
            return FlowList;
        } else if (viewType == HeadView.findById()) {
            return HeadView;
        } else if (viewType == TextScroll.findById()) {
            return TextScroll;
        } else if (viewType == WillHead.findById()) {
            return WillHead;
        } else if (viewType == WillOpen.findById()) {
            return WillOpen;
        } else if (viewType == AllHead.findById()) {
            return AllHead;
        } else if (viewType == AllType.findById()) {
            return AllType;
        }
        return null;
    }

    /**
     * Despite the name, this performs no lookup and only returns this constant's id.
     */
    public int findById() {
        return this.id;
    }

    public String findByName() {
        return this.name;
    }

}
