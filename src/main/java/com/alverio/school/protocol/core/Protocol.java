package com.alverio.school.protocol.core;

/**
 * The protocol object every circle task (view.circle.base.BaseTask) holds. The tasks reach the
 * server through CircleService and call nothing on it.
 */
public class Protocol {
}
