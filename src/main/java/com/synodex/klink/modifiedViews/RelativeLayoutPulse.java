/*
 * Plays the outward_pulse animation on this layout each time a finger touches it. Each constructor
 * loads the animation and registers the layout as its own touch listener. onTouch stores the
 * touched view and calls run, which starts the animation on that view.
 */
package com.synodex.klink.modifiedViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.synodex.klink.R;

public class RelativeLayoutPulse extends RelativeLayout implements View.OnTouchListener, Runnable {
    private Animation outwardPulse;
    private View selectedView;

    public RelativeLayoutPulse(Context context) {
        super(context);
        outwardPulse = AnimationUtils.loadAnimation(context, R.anim.outward_pulse);
        setOnTouchListener(this);
    }

    public RelativeLayoutPulse(Context context, AttributeSet attrs) {
        super(context, attrs);
        outwardPulse = AnimationUtils.loadAnimation(context, R.anim.outward_pulse);
        setOnTouchListener(this);
    }

    public RelativeLayoutPulse(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outwardPulse = AnimationUtils.loadAnimation(context, R.anim.outward_pulse);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the initial press starts a pulse, so moves and releases do not restart it.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.selectedView = view;
            Thread thread = new Thread(this);
            thread.run();
        }
        // Returning false leaves the event unconsumed, so normal touch and click handling still
        // runs after the pulse starts.
        return false;
    }

    @Override
    public void run() {
        selectedView.startAnimation(outwardPulse);
    }
}
