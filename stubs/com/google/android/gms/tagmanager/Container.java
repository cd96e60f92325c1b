/** Stand-in for the Tag Manager container: a(key) is the string value for a key. */
package com.google.android.gms.tagmanager;

public interface Container {
    String a(String key);
}
