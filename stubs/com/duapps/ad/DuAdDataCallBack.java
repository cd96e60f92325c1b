/** Stand-in for the DU ads data callback: onAdClick() reports a click. */
package com.duapps.ad;

public interface DuAdDataCallBack {
    void onAdClick();
}
