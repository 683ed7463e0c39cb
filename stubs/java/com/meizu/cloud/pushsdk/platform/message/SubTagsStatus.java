/*
 * Stand-in for Meizu push's SubTagsStatus (no registry serves Meizu push).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
