package server;

import common.init.BlockMap;
import common.packet.SPacketMapChunkBulk;

/**
 * The ground of the stand-in's world: 5 x 5 chunks around the origin, each with one section (y 64 to 79, where
 * the sky light is full) of stone up to y 66 and dirt at y 67, plus four wool blocks, one of each colour, in the
 * middle chunk. Written in the chunk format documented at SPacketChunkData (state ids as big-endian chars, index y << 8 | z << 4 | x).
 * Below y 0 the client fills in the dimension's filler (stone), elsewhere it is air.
 */
final class ChunkWriter {
	static final double SPAWN_X = 8.5;
	static final double SPAWN_Y = 68.0;
	static final double SPAWN_Z = 8.5;
	private static final int RADIUS = 2;

	private static byte[] ground;
	private static byte[] middle;

	static void init() {
		char[] ids = new char[4096];
		for(int z = 0; z < 4 * 256; ++z)
			ids[z] = (char)BlockMap.getId((z >> 8 < 3 ? BlockMap.byName("stone") : BlockMap.byName("dirt")).getState());
		ground = toBytes(ids);
		for(int n = 0; n < 4; ++n)
			ids[4 << 8 | 4 << 4 | 2 + n * 2] = (char)BlockMap.getId(RegistryWriter.woolState(n));
		middle = toBytes(ids);
	}

	private static byte[] toBytes(char[] ids) {
		byte[] data = new byte[ids.length * 2];
		for(int z = 0; z < ids.length; ++z) {
			data[z * 2] = (byte)(ids[z] >> 8);
			data[z * 2 + 1] = (byte)ids[z];
		}
		return data;
	}

	static SPacketMapChunkBulk ground() {
		int size = 2 * RADIUS + 1;
		int[] xs = new int[size * size];
		int[] zs = new int[size * size];
		int[][] extend = new int[size * size][];
		byte[][] data = new byte[size * size][];
		for(int z = 0; z < xs.length; ++z) {
			xs[z] = z % size - RADIUS;
			zs[z] = z / size - RADIUS;
			extend[z] = new int[] {4};
			data[z] = xs[z] == 0 && zs[z] == 0 ? middle : ground;
		}
		return new SPacketMapChunkBulk(xs, zs, extend, data);
	}
}
