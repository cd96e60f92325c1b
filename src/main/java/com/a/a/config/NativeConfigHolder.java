/*
 * Looks up a string in a Tag Manager container by key, going through a static ContainerHolder and
 * logging each stage. The result is null for each failed stage: no holder, a holder whose status
 * is not success, or no container.
 */
package com.a.a.config;

import com.a.a.log.Logger;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

public class NativeConfigHolder {
    private static ContainerHolder holder;

    public static String getNativeConfig(String position) {
        Logger.debugLog("ConfContainerHolderSingleton", "getNativeConfig  position = " + position);
        String conf = null;

        if (holder != null) {
            Logger.debugLog("ConfContainerHolderSingleton", "getNativeConfig ... 2");
            if (holder.getStatus().isSuccess()) {
                Logger.debugLog("ConfContainerHolderSingleton", "getNativeConfig ... 3");
                Container container = holder.getContainer();
                if(container != null) {
                    Logger.debugLog("ConfContainerHolderSingleton", "getNativeConfig ... 6");
                    // The position argument is used directly as the container's string key.
                    conf = container.getString(position);
                    Logger.debugLog("ConfContainerHolderSingleton", "getNativeConfig = " + conf);
                }
            }
        }

        return conf;
    }
}
