/*
 * Stand-in for Meizu push's PushSwitchStatus (no registry serves Meizu push).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
