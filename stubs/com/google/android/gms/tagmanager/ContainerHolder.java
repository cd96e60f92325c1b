/** Stand-in for the Tag Manager container holder: getStatus() its status (isSuccess()), getContainer() its container or null. */
package com.google.android.gms.tagmanager;

public interface ContainerHolder {
    interface Status {
        boolean isSuccess();
    }

    Status getStatus();

    Container getContainer();
}
