package client.world;

import common.init.BlockMap;
import common.world.BlockArray;
import common.world.State;
import common.world.World;

import java.util.ArrayList;
import java.util.List;

/**
 * A chunk of the debug world, which shows every block state on a square grid at y 0, two blocks
 * apart, starting at block 0, 0. It is built by the client and ignores the data of the server.
 */
public class ChunkDebug extends ChunkClient {
	private static final List<State> STATES = new ArrayList<>();
	private static int stretch;

	/**
	 * Collects the states of all blocks but air; must run again when the blocks change.
	 */
	public static void updateStates() {
		STATES.clear();
		for (State state : BlockMap.states()) {
			if (state.getBlock() != BlockMap.air)
				STATES.add(state);
		}
		// The grid side; 10 states give a stretch of 4 and rows of 4, 4 and 2 states.
		stretch = (int)Math.ceil(Math.sqrt((double)STATES.size()));
	}

	public ChunkDebug(World world, int x, int z) {
		super(world, x, z);
		// The grid lies in the one section at y 0.
		BlockArray array = new BlockArray(0, null);
		for (int bx = 0; bx < 16; bx++) {
			for (int bz = 0; bz < 16; bz++) {
				int gx = x * 16 + bx, gz = z * 16 + bz;
				// Only even, non-negative coordinates hold a state: gx / 2 is the column, gz / 2
				// the row, and the index must exist.
				if (gx >= 0 && gz >= 0 && gx % 2 == 0 && gz % 2 == 0 && gx / 2 < stretch && gz / 2 * stretch + gx / 2 < STATES.size())
					array.set(bx, 0, bz, STATES.get(gz / 2 * stretch + gx / 2));
			}
		}
		this.setArray(array);
		this.genHeightMap();
		this.loaded = true;
	}

	/**
	 * Left empty so data from the server never overwrites the grid.
	 */
	@Override
	public void setData(byte[] data, int[] extend, boolean full) {
	}
}
