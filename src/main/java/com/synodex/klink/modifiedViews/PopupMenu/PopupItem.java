/*
 * Holds one popup row's item id, title text, optional drawable resource and the object id handed
 * back to the click listener. The three-argument constructor leaves drawableResource at -1, which
 * Popup.addItem treats as no image.
 */
package com.synodex.klink.modifiedViews.PopupMenu;

/**
 * Container for information about a single popup item.
 */
public class PopupItem {
    /**
     * The listener branches on this value, and KlinkInteractivePopup uses 0 to 4.
     */
    private int itemId;
    private int drawableResource = -1;
    private String titleText;
    private String objectId;

    public PopupItem(int itemId, String titleText, int drawableResource, String objectId) {
        this.itemId = itemId;
        this.titleText = titleText;
        this.drawableResource = drawableResource;
        this.objectId = objectId;
    }

    public PopupItem(int itemId, String titleText, String objectId) {
        this.itemId = itemId;
        this.titleText = titleText;
        this.objectId = objectId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public String getObjectId() { return objectId; }

}
