/*
 * Stand-in for OnePush's message (no registry serves OnePush).
 */
package com.peng.one.push.entity;

import java.io.Serializable;

public class OnePushMsg implements Serializable {
}
