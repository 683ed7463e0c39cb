/*
 * Stand-in for Meizu push's SubAliasStatus (no registry serves Meizu push).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
