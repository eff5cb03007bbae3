/*
 * Wraps an Android PopupWindow around a LinearLayout inflated from view_popup. addItem inflates
 * one row per PopupItem and appends it, and show sizes the window to its content and places it
 * centred above the anchor view. A row click forwards the item's object id and item id to the
 * listener from setOnItemClickListener and then dismisses the window, so that listener has to be
 * set before a row can be tapped.
 */
package com.synodex.klink.modifiedViews.PopupMenu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synodex.klink.R;

public class Popup {

    private LayoutInflater inflater;
    private LinearLayout rootView;
    private PopupWindow popupWindow;
    private OnPopupItemClickListener onPopupItemClickListener;

    public Popup(Context context) {
        popupWindow = new PopupWindow(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (LinearLayout) inflater.inflate(R.layout.view_popup, null);

        // Popup window properties
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set so that touches outside the window can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
    }

    public void addItem(final PopupItem item) {

        LinearLayout popupItemLayout = (LinearLayout) inflater.inflate(R.layout.item_popup, null);
        LinearLayout popupItemParent = (LinearLayout) popupItemLayout.findViewById(R.id.popup_item_parent);

        TextView tv = (TextView) popupItemParent.findViewById(R.id.popup_text);
        tv.setText(item.getTitleText());

        // -1 is PopupItem's default when no drawable was given, so the image view keeps whatever
        // the layout inflates.
        if(item.getDrawableResource() != -1){
            ImageView iv = (ImageView) popupItemParent.findViewById(R.id.popup_image);
            iv.setImageResource(item.getDrawableResource());
        }

        rootView.addView(popupItemParent);

        popupItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopupItemClickListener.onItemClick(item.getObjectId(),item.getItemId());
                popupWindow.dismiss();
            }
        });
    }

    public void show(View attachTo) {
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(rootView);

        int[] location = new int[2];

        attachTo.getLocationOnScreen(location);

        // Measuring before the window is shown gives the content size needed to compute the
        // position below.
        rootView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // For an anchor at x=100 with width 40 and a popup 120 wide, xPos is 100+20-60 = 60; with
        // the anchor top at 500 and a popup 200 high, yPos is 300, so the popup's bottom edge
        // meets the anchor's top.
        int xPos = (location[0]+(attachTo.getWidth()/2)) - (rootView.getMeasuredWidth()/2);
        int yPos = location[1]-rootView.getMeasuredHeight();
        popupWindow.showAtLocation(attachTo, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public void setOnItemClickListener(OnPopupItemClickListener onPopupItemClickListener) {
        this.onPopupItemClickListener = onPopupItemClickListener;
    }

}
