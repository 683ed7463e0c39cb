/*
 * Stand-in for Meizu push's UnRegisterStatus (no registry serves Meizu push).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
