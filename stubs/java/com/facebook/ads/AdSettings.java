// Stand-in for Facebook Audience Network's AdSettings: no ad network, so test devices change nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
