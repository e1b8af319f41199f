/*
 * Direction contract: optional horizontal side, axis flag, data applicability check.
 */
package common.world;

public interface DirectionVec<T> {
  Side getVector();

  boolean isAxis();

  default boolean canApply(T data) {
    return true;
  }
}
