package common.block;

import common.tileentity.TileEntity;

/**
 * Blocks that own a tile entity.
 */
public interface ITileEntityProvider {
	/**
	 * ChunkClient keeps a tile entity only while the block at its position implements this.
	 */
	TileEntity createNewTileEntity();
}
