// Stand-in for MaterialDesignLibrary's Switch, built on android.widget.Switch. Its listener
// hears the user's taps and drags; setChecked from code does not call it.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class Switch extends android.widget.Switch {

    public interface OnCheckListener {

        /** The user turned the switch on or off. */
        void onCheck(Switch view, boolean check);
    }

    private OnCheckListener listener;
    private boolean inTouch;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOncheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    private void onUserChange(boolean wasChecked) {
        if (listener != null && wasChecked != isChecked()) {
            listener.onCheck(this, isChecked());
        }
    }

    @Override
    public void toggle() {
        boolean wasChecked = isChecked();
        super.toggle();
        if (!inTouch) {
            onUserChange(wasChecked);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasChecked = isChecked();
        inTouch = true;
        boolean handled = super.onTouchEvent(event);
        inTouch = false;
        onUserChange(wasChecked);
        return handled;
    }
}
