/*
 * Immutable triple whose equality and hash use all three values.
 */
package common.util;

public record Triplet<A, B, C>(A first, B second, C third) {}
