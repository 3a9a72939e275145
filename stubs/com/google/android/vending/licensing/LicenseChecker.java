// Stand-in for the Google Play licensing library and its licence server, which cannot be had here.
// It contacts nothing and always refuses: every check answers dontAllow(NOT_LICENSED).
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Checks the application's licence; the stand-in's answer is always "not licensed".
 */
public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
    }

    /**
     * The real library unbinds its service here; this stub does nothing.
     */
    public void onDestroy() {
    }
}
