/** Stand-in for the Tag Manager container holder: a() its status (c() is success), b() its container or null. */
package com.google.android.gms.tagmanager;

public interface ContainerHolder {
    interface Status {
        boolean c();
    }

    Status a();

    Container b();
}
