// Stand-in for the Google Play licensing library, which cannot be had here: see LicenseChecker.
package com.google.android.vending.licensing;

/**
 * Takes the values the real obfuscator is keyed with; the stand-in stores nothing, so it hides
 * nothing.
 */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
