// Stand-in for Facebook Audience Network's Ad: an ad that the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
