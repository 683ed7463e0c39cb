/*
 * Stand-in for Play services' GoogleApiClient (no registry serves Play services here): there is no
 * Play services app to connect to, so connecting goes nowhere.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {
        private final List<Api> apis = new ArrayList<Api>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
