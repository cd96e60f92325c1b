/** Stand-in for the Facebook Audience Network ad type: a() is the placement id. */
package com.facebook.ads;

public interface Ad {
    String a();
}
