/** Stand-in for the DU ads click-url callback type (the adapter only accepts it). */
package com.duapps.ad;

public interface DuClickCallback {
}
