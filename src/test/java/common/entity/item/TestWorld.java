package common.entity.item;

import common.block.Block;
import common.block.LeavesType;
import common.block.Material;
import common.dimension.DimType;
import common.dimension.Dimension;
import common.entity.Entity;
import common.entity.living.ILivingAi;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.init.PortalType;
import common.item.ItemStack;
import common.network.IPlayer;
import common.network.Packet;
import common.rng.Random;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.Chunk;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;
import common.world.World;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A server world for the entity tests, where nothing happens beyond the entities: every chunk is
 * loaded, and the only blocks are a floor of stone at y 64 below x and z 0 to 15.
 */
public class TestWorld extends AWorldServer {
	public static final Block STONE = new Block(Material.SOLID);

	static {
		STONE.cacheStates();
	}

	private final Map<Long, Chunk> chunks = new HashMap<>();

	public TestWorld() {
		super(Dimension.create(DimType.PLANET));
	}

	public State getState(LocalPos pos) {
		return pos.getY() == 64 && pos.getX() >= 0 && pos.getX() < 16 && pos.getZ() >= 0 && pos.getZ() < 16 ? STONE.getState() : BlockMap.air.getState();
	}

	public Chunk getChunk(int x, int z) {
		return this.chunks.computeIfAbsent((long)x << 32 | (z & 0xffffffffL), k -> new Chunk(this, x, z) {});
	}

	protected boolean isLoaded(int x, int z) {
		return true;
	}

	public Entity getEntityByID(int id) {return null;}
	public ILivingAi createNode(Living entity) {return null;}
	public void markBlocksDirtyVertical(int x, int z, int y1, int y2) {}
	public void setEntityState(Entity entity, byte state) {}
	public void clientParticle(ParticleType type, double x, double y, double z, int data) {}
	public void clientSound(String name, double x, double y, double z, float volume) {}
	public void sendSound(String name, double x, double y, double z, float volume) {}
	public void explode(Living source, Entity exploder, double x, double y, double z, float strength, boolean fire, boolean destroy, boolean large) {}
	public int explodePartial(Living source, Entity exploder, double x, double y, double z, double max, double min, int iteration, int maxIters) {return 0;}
	public List<IPlayer> getAllPlayers() {return List.of();}
	public AWorldServer getOtherWorld(Dimension type) {return null;}
	public Dimension getPortalDest(PortalType type) {return null;}
	public void placeInDimension(Entity entity, AWorldServer from, AWorldServer to, LocalPos pos, PortalType portal) {}
	public boolean addLoader(LocalPos pos) {return false;}
	public boolean removeLoader(LocalPos pos) {return false;}
	public boolean isBlockTickPending(LocalPos pos, Block block) {return false;}
	public void updateBlockTick(LocalPos pos, Block block, int delay, int priority) {}
	public void resetUpdateEntityTick() {}
	public void strikeLightning(double x, double y, double z, int shock, int ignite, boolean sound, Living source) {}
	public void resetWeather() {}
	public void spawnParticles(ParticleType part, double x, double y, double z, int count) {}
	public long getSeed() {return 0L;}
	public boolean isExterminated() {return false;}
	public boolean exterminate() {return false;}
	public void addToVillagerPositionList(LocalPos pos) {}
	public boolean isPlayerWatchingChunk(Living player, int x, int z) {return false;}
	public void sendToAllTrackingEntity(Entity entity, Packet packet) {}
	public void sendToAllTrackingAndSelf(Entity entity, Packet packet) {}
	public <T extends Entity> T findNearestEntityWithinAABB(Class<? extends T> clazz, BoundingBox bb, T entity) {return null;}
	public void markChunkDirty(LocalPos pos) {}
	public void generateTree(LocalPos pos, State grow, Random rand) {}
	public float getGenTemperature(int x, int z) {return 0.0F;}
	public float getGenHumidity(int x, int z) {return 0.0F;}
	public LeavesType getLeavesGen(LocalPos pos) {return null;}
	public void scheduleUpdate(LocalPos pos, Block src, int delay) {}
	public void notifyNeighborsOfStateChange(LocalPos pos, Block src) {}
	public boolean canBlockFreeze(LocalPos pos, boolean check) {return false;}
	public boolean destroyBlock(LocalPos pos, boolean drop) {return false;}
	public void playEffect(LocalPos pos, State id) {}
	public boolean canBlockBePlaced(Block block, LocalPos pos, boolean isMoved, Side face, Entity entity, ItemStack is) {return false;}
	public void setFireToBlock(LocalPos pos) {}
	public boolean tryIgnitePortal(World world, LocalPos pos) {return false;}
	public PortalType getPortalAt(LocalPos pos) {return null;}
	public boolean isFlammableWithin(BoundingBox bb) {return false;}
}
