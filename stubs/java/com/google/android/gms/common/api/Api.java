// Stand-in for the Google Play services class com.google.android.gms.common.api.Api, written for
// this project (own code, not taken from Google's sources).
package com.google.android.gms.common.api;

/** Names an API a {@link GoogleApiClient} can be built with; O is the type of its options. */
public final class Api<O> {
    /** Marker for the options of an API. */
    public interface ApiOptions {
        /** Marker for options that must be given when the API is added. */
        interface HasOptions extends ApiOptions {
        }
    }

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
