/*
 * Immutable pair whose equality and hash use both values.
 */
package common.util;

public record Pair<A, B>(A first, B second) {}
