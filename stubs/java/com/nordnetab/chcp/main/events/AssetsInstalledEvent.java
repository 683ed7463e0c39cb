/*
 * Stand-in for the hot code push plugin's event (see HotCodePushPlugin): the web content is
 * installed.
 */
package com.nordnetab.chcp.main.events;

public class AssetsInstalledEvent {
}
