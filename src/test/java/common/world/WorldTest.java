package common.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WorldTest {
  public static Block stone;

  /** Chunks with x >= 0 are loaded and created on first use, the others are missing. */
  public static class TestWorld extends World {
    private final Map<Long, Chunk> chunks = new HashMap<>();

    public TestWorld() {
      super(Dimension.create(DimType.PLANET), true);
    }

    public Chunk getChunk(int x, int z) {
      return this.chunks.computeIfAbsent((long)x << 32 | (z & 0xffffffffL), k -> new Chunk(this, x, z) {});
    }

    protected boolean isLoaded(int x, int z) {
      return x >= 0;
    }

    public Entity getEntityByID(int id) {
      return null;
    }

    public ILivingAi createNode(Living entity) {
      return null;
    }

    public void markBlocksDirtyVertical(int x, int z, int y1, int y2) {}

    public void setEntityState(Entity entity, byte state) {}

    public void clientParticle(ParticleType type, double x, double y, double z, int data) {}

    public void clientSound(String name, double x, double y, double z, float volume) {}

    public void sendSound(String name, double x, double y, double z, float volume) {}

    public void explode(Living source, Entity exploder, double x, double y, double z, float strength, boolean fire, boolean destroy, boolean large) {}

    public int explodePartial(Living source, Entity exploder, double x, double y, double z, double max, double min, int iteration, int maxIters) {
      return 0;
    }
  }

  @BeforeAll
  public static void registerBlocks() {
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
    assertTrue(world.setState(pos, stone.getState()));
    assertSame(stone.getState(), world.getState(pos));
    assertSame(BlockMap.air.getState(), world.getState(pos.up()));
    assertFalse(world.setState(pos, stone.getState()));

    LocalPos missing = new LocalPos(-3, 70, -5);
    assertFalse(world.setState(missing, stone.getState()));
    assertSame(BlockMap.air.getState(), world.getState(missing));
  }

  @Test
  public void collisionBoxesAreTheBlocksInTheBox() {
    World world = new TestWorld();
    world.setState(new LocalPos(0, 64, 0), stone.getState());
    world.setState(new LocalPos(1, 64, 0), stone.getState());

    List<BoundingBox> boxes = world.getCollisionBoxes(new BoundingBox(0.2, 64.5, 0.2, 0.8, 66.3, 0.8));
    assertEquals(1, boxes.size());
    BoundingBox box = boxes.get(0);
    assertEquals(0, box.minX);
    assertEquals(64, box.minY);
    assertEquals(1, box.maxX);
    assertEquals(65, box.maxY);

    assertEquals(2, world.getCollidingBoundingBoxes(null, new BoundingBox(0.5, 64.5, 0.2, 1.5, 66.3, 0.8)).size());
    assertTrue(world.getCollisionBoxes(new BoundingBox(0.2, 65, 0.2, 0.8, 66.8, 0.8)).isEmpty());
  }
}
