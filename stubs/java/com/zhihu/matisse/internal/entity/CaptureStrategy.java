/*
 * Stand-in for Matisse's capture settings (no registry serves Matisse): where a photo taken from
 * the picker would be shared from.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
