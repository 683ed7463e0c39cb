/*
 * Stand-in for Play services app indexing (no registry serves it): the API handle and the
 * indexing calls, which go nowhere.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static class AppIndexApi {

        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
