/*
 * Provides the test world and block registration used by the other tests, and tests block storage
 * and collision queries against that world. registerBlocks clears the block map, maps air and a
 * new solid stone block, and stores the stone in a static field. TestWorld reads that field, so
 * registerBlocks must run before any TestWorld is built. TestWorld keeps its chunks in a map and
 * lays a stone floor when it is constructed. It counts only x >= 0 as loaded, and its other server
 * hooks are stubs with empty bodies or null, false, zero or empty results.
 */
package common.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WorldTest {
  /**
   * Set by registerBlocks and read by the TestWorld constructor; it is null until registerBlocks
   * has run.
   */
  public static Block stone;

  /**
   * A server world where nothing happens beyond the blocks and entities: chunks with x >= 0 are
   * loaded and created on first use, the others are missing; a floor of stone lies at y 64 below x
   * and z 0 to 15.
   */
  public static class TestWorld extends AWorldServer {
    /**
     * Chunks keyed by packed x and z; each is created on first request and kept for the life of
     * the world.
     */
    private final Map<Long, Chunk> chunks = new HashMap<>();

    public TestWorld() {
      super(Dimension.create(DimType.PLANET));
      // n runs over 256 = 16 × 16 columns, with n & 15 as x and n >> 4 as z, so n 17 puts stone at
      // x 1, z 1.
      for (int n = 0; n < 256; n++) {
        this.setState(new LocalPos(n & 15, 64, n >> 4), stone.getState());
      }
    }

    public Chunk getChunk(int x, int z) {
      // x goes in the high 32 bits and z in the low 32. The mask stops a negative z from filling
      // the high bits: x 0, z -1 packs to 0xffffffff and not to -1, which would also be what x -1,
      // z -1 gives.
      return this.chunks.computeIfAbsent((long)x << 32 | (z & 0xffffffffL), k -> new Chunk(this, x, z) {});
    }

    protected boolean isLoaded(int x, int z) {
      // Loading depends on x alone, so any x >= 0 is loaded at any z, and a negative x such as the
      // block at x -3 below reads as missing.
      return x >= 0;
    }

    /**
     * These overrides and the ones after them only satisfy the server world: they do nothing or
     * return null, false, zero or an empty list.
     */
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
    public void playEffect(LocalPos pos, State state) {}
    public boolean canBlockBePlaced(Block block, LocalPos pos, boolean isMoved, Side face, Entity entity, ItemStack is) {return false;}
    public void setFireToBlock(LocalPos pos) {}
    public boolean tryIgnitePortal(World world, LocalPos pos) {return false;}
    public PortalType getPortalAt(LocalPos pos) {return null;}
    public boolean isFlammableWithin(BoundingBox bb) {return false;}
  }

  @BeforeAll
  public static void registerBlocks() {
    // Each call builds a new stone block and clears the map, so states taken from an earlier stone
    // no longer match; callers read stone only after calling this.
    stone = new Block(Material.SOLID);
    stone.cacheStates();
    BlockMap.clear();
    BlockMap.map("air", BlockMap.air);
    BlockMap.map("stone", stone);
    BlockMap.registerStates(stone);
  }

  @Test
  public void statesAreStoredInLoadedChunks() {
    World world = new TestWorld();
    LocalPos pos = new LocalPos(3, 70, -5);
    // setState returns true when the stored state changes.
    assertTrue(world.setState(pos, stone.getState()));
    assertSame(stone.getState(), world.getState(pos));
    // The block above was never set and reads as air.
    assertSame(BlockMap.air.getState(), world.getState(pos.up()));
    // Setting the same state again changes nothing and returns false.
    assertFalse(world.setState(pos, stone.getState()));

    LocalPos missing = new LocalPos(-3, 70, -5);
    // In the unloaded chunk at x -3 the set fails, and reads there return air.
    assertFalse(world.setState(missing, stone.getState()));
    assertSame(BlockMap.air.getState(), world.getState(missing));
  }

  @Test
  public void collisionBoxesAreTheBlocksInTheBox() {
    World world = new TestWorld();

    // The box spans y 64.5 to 66.3 over block 0, 0, where only the floor block at y 64 is solid,
    // so one unit box comes back.
    List<BoundingBox> boxes = world.getCollisionBoxes(new BoundingBox(0.2, 64.5, 0.2, 0.8, 66.3, 0.8));
    assertEquals(1, boxes.size());
    BoundingBox box = boxes.get(0);
    assertEquals(0, box.minX);
    assertEquals(64, box.minY);
    assertEquals(1, box.maxX);
    assertEquals(65, box.maxY);

    // Widened to x 0.5 to 1.5, the box reaches the floor blocks at x 0 and x 1, giving two.
    assertEquals(2, world.getCollidingBoundingBoxes(null, new BoundingBox(0.5, 64.5, 0.2, 1.5, 66.3, 0.8)).size());
    // Starting at y 65, the box only touches the top face of the floor; intersection is strict, so
    // no box comes back.
    assertTrue(world.getCollisionBoxes(new BoundingBox(0.2, 65, 0.2, 0.8, 66.8, 0.8)).isEmpty());
  }
}
