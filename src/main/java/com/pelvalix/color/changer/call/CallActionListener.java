package com.pelvalix.color.changer.call;

/**
 * A single callback for a call action; it carries no arguments.
 */
public interface CallActionListener {
    void onCallAction();
}
