/*
 * Declares an empty public class with no fields or methods.
 */
package com.alverio.school.protocol.common;

public class Placeholder {
}
