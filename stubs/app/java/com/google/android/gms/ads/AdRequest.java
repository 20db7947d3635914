/*
 * Stand-in for the mobile ads SDK's ad request (see README): it carries nothing, as no ad
 * service is reached here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
