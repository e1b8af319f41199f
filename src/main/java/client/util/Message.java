/*
 * Immutable pair of a message text and a long time value.
 */
package client.util;

public record Message(String message, long time) {}
