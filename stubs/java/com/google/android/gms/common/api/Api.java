/*
 * Stand-in for Play services' Api handle (no registry serves Play services here).
 */
package com.google.android.gms.common.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
