/*
 * Writes a chunk packet with block data for two sections and reads it back through the packet's
 * own encoding. It then loads the extracted data into a client chunk and checks that the one stone
 * block lands at its world position while the blocks around it read as air.
 */
package client.world;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.init.BlockMap;
import common.network.PacketBuffer;
import common.packet.SPacketChunkData;
import common.world.LocalPos;
import common.world.State;
import common.world.WorldTest;

import io.netty.buffer.Unpooled;

import java.io.IOException;

import org.junit.jupiter.api.Test;

public class ChunkClientTest {
	@Test
	public void readsTheSectionsOfAChunkPacket() throws IOException {
		WorldTest.registerBlocks();
		State stone = WorldTest.stone.getState();

		// Section 2 holds one stone block at x 3, y 5, z 7; section -1 is sent empty.
		byte[] data = new byte[8192 * 2];
		// The index within a section is y << 8 | z << 4 | x, so y 5, z 7, x 3 gives 1395. Each
		// block takes two bytes, high byte first.
		int index = 5 << 8 | 7 << 4 | 3;
		data[index * 2] = (byte)(BlockMap.getId(stone) >> 8);
		data[index * 2 + 1] = (byte)BlockMap.getId(stone);
		PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
		// Chunk 4, -2 with sections 2 and -1; the data holds 8192 bytes per section, in the order
		// the sections are listed.
		new SPacketChunkData(4, -2, true, new int[] {2, -1}, data).writePacketData(buf);
		SPacketChunkData packet = new SPacketChunkData();
		packet.readPacketData(buf);

		ChunkClient chunk = new ChunkClient(new WorldTest.TestWorld(), packet.getChunkX(), packet.getChunkZ());
		chunk.setData(packet.getExtractedDataBytes(), packet.getExtractedExtend(), packet.isFull());
		assertTrue(chunk.isLoaded());
		// Chunk x 4 starts at block 64, so local 3 is 67. Section 2 starts at y 32, so 5 is 37.
		// Chunk z -2 starts at -32, so 7 is -25.
		assertSame(stone, chunk.getState(new LocalPos(67, 37, -25)));
		assertSame(BlockMap.air.getState(), chunk.getState(new LocalPos(67, 38, -25)));
		// y -11 falls in section -1, whose bytes are all zero and read back as air.
		assertSame(BlockMap.air.getState(), chunk.getState(new LocalPos(67, -11, -25)));
	}
}
