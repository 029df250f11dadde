/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves:
 * only the members this app calls. Ads fill at once, posted to the main looper.
 */
package com.facebook.ads;

public interface Ad {
}
