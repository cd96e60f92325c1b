/*
 * Relative layout that offers every key event to an optional listener before normal dispatch.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class InCallView extends RelativeLayout {

    private OnKeyEventListener keyEventListener;

    public InCallView(Context context) {
        super(context);
    }

    public InCallView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public InCallView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventListener != null) {
            // When the listener returns true the event goes no further into the children and false
            // is returned; with no listener, or when it returns false, normal dispatch runs.
            if (keyEventListener.onKeyEvent(event)) {
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void setOnKeyEventListener(OnKeyEventListener l) {
        this.keyEventListener = l;
    }

    public interface OnKeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }
}
