/** Stand-in for the Tag Manager container: getString(key) is the string value for a key. */
package com.google.android.gms.tagmanager;

public interface Container {
    String getString(String key);
}
