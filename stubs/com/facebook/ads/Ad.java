/** Stand-in for the Facebook Audience Network ad type: getPlacementId() is the placement id. */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
