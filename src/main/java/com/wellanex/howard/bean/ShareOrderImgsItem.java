package com.wellanex.howard.bean;

/**
 * A share-order picture: the local file and its thumbnail. A blank thumbnail marks the add tile.
 */
public class ShareOrderImgsItem {

    private String localPic;
    private String localthbPic;

    public ShareOrderImgsItem(String localPic, String localthbPic) {
        this.localPic = localPic;
        this.localthbPic = localthbPic;
    }

    public String getLocalPic() {
        return localPic;
    }

    public String getLocalthbPic() {
        return localthbPic;
    }
}
