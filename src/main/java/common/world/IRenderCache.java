/*
 * World view that also gives combined light per position.
 */
package common.world;

public interface IRenderCache extends IWorld {
  int getCombinedLight(LocalPos pos);
}
