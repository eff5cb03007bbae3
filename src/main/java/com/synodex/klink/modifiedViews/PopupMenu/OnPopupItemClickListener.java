package com.synodex.klink.modifiedViews.PopupMenu;

/**
 * Interface for listning all clicks in popup.
 */

public interface OnPopupItemClickListener {

    /**
     * objectId is the id the item was built with, and itemId is the number the caller assigned to
     * that item.
     */
    void onItemClick(String objectId, int itemId);
}
