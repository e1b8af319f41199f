package client.world;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.block.Block;
import common.block.Material;
import common.dimension.DimType;
import common.dimension.Dimension;
import common.entity.Entity;
import common.entity.living.ILivingAi;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.network.PacketBuffer;
import common.packet.SPacketChunkData;
import common.world.Chunk;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

import io.netty.buffer.Unpooled;

import java.io.IOException;

import org.junit.jupiter.api.Test;

public class ChunkClientTest {
	/** A client world without chunks of its own, only needed to build one. */
	private static class EmptyWorld extends World {
		EmptyWorld() {
			super(Dimension.create(DimType.PLANET), true);
		}

		public Chunk getChunk(int x, int z) { return null; }
		protected boolean isLoaded(int x, int z) { return false; }
		public Entity getEntityByID(int id) { return null; }
		public ILivingAi createNode(Living entity) { return null; }
		public void markBlocksDirtyVertical(int x, int z, int y1, int y2) {}
		public void setEntityState(Entity entity, byte state) {}
		public void clientParticle(ParticleType type, double x, double y, double z, int data) {}
		public void clientSound(String name, double x, double y, double z, float volume) {}
		public void sendSound(String name, double x, double y, double z, float volume) {}
		public void explode(Living source, Entity exploder, double x, double y, double z, float strength, boolean fire, boolean destroy, boolean large) {}
		public int explodePartial(Living source, Entity exploder, double x, double y, double z, double max, double min, int iteration, int maxIters) { return 0; }
	}

	@Test
	public void readsTheSectionsOfAChunkPacket() throws IOException {
		Block block = new Block(Material.SOLID);
		block.cacheStates();
		BlockMap.clear();
		BlockMap.map("air", BlockMap.air);
		BlockMap.map("stone", block);
		BlockMap.registerStates(block);
		State stone = block.getState();

		// Section 2 holds one stone block at x 3, y 5, z 7; section -1 is sent empty.
		byte[] data = new byte[8192 * 2];
		int index = 5 << 8 | 7 << 4 | 3;
		data[index * 2] = (byte)(BlockMap.getId(stone) >> 8);
		data[index * 2 + 1] = (byte)BlockMap.getId(stone);
		PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
		new SPacketChunkData(4, -2, true, new int[] {2, -1}, data).writePacketData(buf);
		SPacketChunkData packet = new SPacketChunkData();
		packet.readPacketData(buf);

		ChunkClient chunk = new ChunkClient(new EmptyWorld(), packet.getChunkX(), packet.getChunkZ());
		chunk.setData(packet.getExtractedDataBytes(), packet.getExtractedExtend(), packet.hasBiomes());
		assertTrue(chunk.isLoaded());
		assertSame(stone, chunk.getState(new LocalPos(67, 37, -25)));
		assertSame(BlockMap.air.getState(), chunk.getState(new LocalPos(67, 38, -25)));
		assertSame(BlockMap.air.getState(), chunk.getState(new LocalPos(67, -11, -25)));
	}
}
