/*
 * Block-state view that also looks up tile entities.
 */
package common.world;

import common.tileentity.TileEntity;

public interface IWorld extends IBlockArea {
  TileEntity getTileEntity(LocalPos pos);
}
