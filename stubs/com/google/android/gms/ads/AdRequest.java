/*
 * Stand-in for the ad service's request (com.google.android.gms.ads.AdRequest): it carries
 * nothing, since the AdView stand-in fetches no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
