/** Stand-in for the DU ads event listener the adapter com.duapps.ad.a.AdmobNativeAdapter calls: a() opened, b() loaded, c() left the app, d() closed, a(code) failed. */
package com.duapps.ad.a;

public interface d {
    void a();

    void b();

    void c();

    void d();

    void a(int errorCode);
}
