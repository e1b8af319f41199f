/*
 * Read access to block states by position.
 */
package common.world;

public interface IBlockArea {
  State getState(LocalPos pos);
}
