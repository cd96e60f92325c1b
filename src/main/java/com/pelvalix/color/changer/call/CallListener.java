package com.pelvalix.color.changer.call;

/**
 * Callbacks for the two phases of a phone call: ringing started and call ended.
 */
public interface CallListener {
    void onRingingStarted();

    void onCallEnded();
}
