package client.world;

import common.block.ITileEntityProvider;
import common.init.BlockMap;
import common.tileentity.TileEntity;
import common.world.BlockArray;
import common.world.Chunk;
import common.world.World;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * A chunk column of the client, filled from the chunk packets of the server.
 */
public class ChunkClient extends Chunk {
	public ChunkClient(World world, int x, int z) {
		super(world, x, z);
	}

	/**
	 * Reads the format described at SPacketChunkData: for each section index in extend, 4096 block
	 * state ids as big-endian chars in the order y << 8 | z << 4 | x. A full column first resets
	 * every section it holds to what a missing section reads as, filler below y 0 and air above.
	 */
	public void setData(byte[] data, int[] extend, boolean full) {
		if (full) {
			for (BlockArray array : this.blockList) {
				char[] blank = new char[4096];
				// Every full update starts each section from this blank state, so ids left from an
				// earlier column do not survive.
				if (array.getY() < 0)
					Arrays.fill(blank, (char)BlockMap.getId(this.filler));
				array.setData(blank);
				array.update();
			}
		}

		for (int n = 0; n < extend.length; n++) {
			BlockArray array = this.getArray(extend[n]);
			if (array == null)
				this.setArray(array = new BlockArray(extend[n] << 4, extend[n] < 0 ? this.filler : null));
			char[] ids = new char[4096];
			for (int i = 0; i < 4096; i++) {
				// Sections follow one another in the order of extend, 8192 bytes each, so data
				// must hold extend.length * 8192 bytes.
				int off = (n * 4096 + i) * 2;
				// The masks undo the sign extension of Java bytes.
				ids[i] = (char)((data[off] & 255) << 8 | data[off + 1] & 255);
			}
			array.setData(ids);
			array.update();
		}

		// Tiles whose block is gone are dropped, the others read their block anew
		for (Iterator<TileEntity> iter = this.tiles.values().iterator(); iter.hasNext();) {
			TileEntity tile = iter.next();
			if (this.getBlock(tile.getPos()) instanceof ITileEntityProvider) {
				tile.resetBlock();
			} else {
				tile.invalidate();
				iter.remove();
			}
		}

		// Runs after all sections are written, since the heights are read from them.
		this.genHeightMap();
		this.loaded = true;
	}

	public Collection<TileEntity> getTiles() {
		// This is the live view of the map, not a copy.
		return this.tiles.values();
	}
}
