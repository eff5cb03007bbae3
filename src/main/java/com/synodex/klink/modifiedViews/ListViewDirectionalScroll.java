package com.synodex.klink.modifiedViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that tells an OnDetectScrollListener which way its content moves. It keeps its own
 * scroll listener for that, so a listener given to setOnScrollListener is called from it and
 * receives every scroll event as before.
 */
public class ListViewDirectionalScroll extends ListView {

    /**
     * Up means the content moves up toward later rows (the finger drags up); down means it moves
     * back toward earlier rows.
     */
    public interface OnDetectScrollListener {
        void onUpScrolling(AbsListView listView);

        void onDownScrolling(AbsListView listView);
    }

    private OnDetectScrollListener onDetectScrollListener;
    private OnScrollListener onScrollListener;

    private int oldFirstVisibleItem;
    private int oldTop;

    public ListViewDirectionalScroll(Context context) {
        super(context);
        super.setOnScrollListener(new DirectionScrollListener());
    }

    public ListViewDirectionalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new DirectionScrollListener());
    }

    public ListViewDirectionalScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new DirectionScrollListener());
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private class DirectionScrollListener implements OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        /**
         * Compares the first visible row and its top edge with the last call: a later first row,
         * or the same row sitting higher, is an up scroll.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (onDetectScrollListener != null) {
                View firstChild = view.getChildAt(0);
                int top = firstChild == null ? 0 : firstChild.getTop();

                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top < oldTop) {
                        onDetectScrollListener.onUpScrolling(view);
                    } else if (top > oldTop) {
                        onDetectScrollListener.onDownScrolling(view);
                    }
                } else if (firstVisibleItem > oldFirstVisibleItem) {
                    onDetectScrollListener.onUpScrolling(view);
                } else {
                    onDetectScrollListener.onDownScrolling(view);
                }

                oldFirstVisibleItem = firstVisibleItem;
                oldTop = top;
            }

            if (onScrollListener != null) {
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
