/*
 * Stand-in for the ads SDK's AdRequest, which no registry here serves. It carries nothing: no
 * network request is ever made from it.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
