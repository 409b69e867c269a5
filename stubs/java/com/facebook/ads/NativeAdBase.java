// Stand-in for Facebook Audience Network's NativeAdBase: what a native ad is, and what it caches.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        NONE, ALL
    }
}
