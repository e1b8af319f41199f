package server;

import common.init.BlockMap;
import common.packet.SPacketMapChunkBulk;
import common.world.LocalPos;
import common.world.State;

import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * The ground of the stand-in's world: every chunk column has one section (y 64 to 79, where the sky light is full)
 * of stone up to y 66 and dirt at y 67, the middle one (0, 0) also four wool blocks, one of each colour. The blocks
 * changed since are written over it, in sections of their own where they lie outside that one. In space the
 * columns are empty. Written in the chunk format documented at SPacketChunkData (state ids as big-endian chars,
 * index y << 8 | z << 4 | x). Below y 0 the client fills in the dimension's filler (stone), elsewhere it is air.
 */
final class ChunkWriter {
	static final double SPAWN_X = 8.5;
	static final double SPAWN_Y = 68.0;
	static final double SPAWN_Z = 8.5;
	/** The columns within this distance of the player's (5 x 5) are sent to him. */
	static final int RADIUS = 2;

	private static char[] ground;
	private static char[] middle;

	static void init() {
		ground = new char[4096];
		for(int z = 0; z < 4 * 256; ++z)
			ground[z] = (char)BlockMap.getId((z >> 8 < 3 ? BlockMap.byName("stone") : BlockMap.byName("dirt")).getState());
		middle = ground.clone();
		for(int n = 0; n < 4; ++n)
			middle[4 << 8 | 4 << 4 | 2 + n * 2] = (char)BlockMap.getId(RegistryWriter.woolState(n));
	}

	/**
	 * The columns at the given chunk coordinates, with the changed blocks over the ground, or empty in space.
	 */
	static SPacketMapChunkBulk columns(int[] xs, int[] zs, Map<LocalPos, State> changes, boolean space) {
		int[][] extend = new int[xs.length][];
		byte[][] data = new byte[xs.length][];
		for(int n = 0; n < xs.length; ++n) {
			TreeMap<Integer, char[]> sections = new TreeMap<>();
			if(!space) {
				sections.put(4, (xs[n] == 0 && zs[n] == 0 ? middle : ground).clone());
				for(Entry<LocalPos, State> change : changes.entrySet()) {
					LocalPos pos = change.getKey();
					if(pos.getX() >> 4 == xs[n] && pos.getZ() >> 4 == zs[n])
						sections.computeIfAbsent(pos.getY() >> 4, y -> new char[4096])[(pos.getY() & 15) << 8 | (pos.getZ() & 15) << 4 | pos.getX() & 15] =
							(char)BlockMap.getId(change.getValue());
				}
			}
			extend[n] = sections.keySet().stream().mapToInt(Integer::intValue).toArray();
			data[n] = new byte[sections.size() * 8192];
			int pos = 0;
			for(char[] ids : sections.values()) {
				for(char id : ids) {
					data[n][pos++] = (byte)(id >> 8);
					data[n][pos++] = (byte)id;
				}
			}
		}
		return new SPacketMapChunkBulk(xs, zs, extend, data);
	}
}
