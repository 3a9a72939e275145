// Stand-in for the Google Play licensing library, which cannot be had here: see LicenseChecker.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * The reasons a licence check answers with. The stand-in keeps no licence state.
 */
public class ServerManagedPolicy {
    public static final int NOT_LICENSED = 1;
    public static final int RETRY = 2;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
