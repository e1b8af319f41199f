package common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.block.Block;
import common.block.Material;
import common.dimension.DimType;
import common.dimension.Dimension;
import common.entity.item.Tnt;
import common.entity.living.ILivingAi;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.tags.TagObject;
import common.world.Chunk;
import common.world.LocalPos;
import common.world.World;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class EntityTest {
    private static Block stone;

    /** A client world whose chunks are all loaded and made on first use. */
    private static class TestWorld extends World {
        private final Map<Long, Chunk> chunks = new HashMap<>();

        TestWorld() {
            super(Dimension.create(DimType.PLANET), true);
        }

        public Chunk getChunk(int x, int z) {
            return this.chunks.computeIfAbsent((long)x << 32 | (z & 0xffffffffL), k -> new Chunk(this, x, z) {});
        }

        protected boolean isLoaded(int x, int z) {
            return true;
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
    public void movingAgainstBlocksStopsAtThemAndLandsOnTheGround() {
        World world = new TestWorld();
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 3; z++) {
                world.setState(new LocalPos(x, 64, z), stone.getState());
            }
        }
        world.setState(new LocalPos(3, 65, 1), stone.getState());
        Tnt tnt = new Tnt(world);
        tnt.setPosition(1.5, 67.0, 1.5);

        tnt.moveEntity(0.0, -1.0, 0.0);
        assertEquals(1.0F, tnt.fallDistance);
        tnt.motionY = -3.0;
        tnt.moveEntity(0.0, -3.0, 0.0);
        assertEquals(65.0, tnt.posY, 1.0E-9);
        assertTrue(tnt.onGround);
        assertEquals(0.0F, tnt.fallDistance);
        assertEquals(0.0, tnt.motionY);

        tnt.motionX = 3.0;
        tnt.moveEntity(3.0, 0.0, 0.0);
        assertEquals(3.0, tnt.getEntityBoundingBox().maxX, 1.0E-9);
        assertTrue(tnt.collidedHorizontally);
        assertEquals(0.0, tnt.motionX);
    }

    @Test
    public void tagsKeepTheState() {
        Tnt tnt = new Tnt(null);
        tnt.setLocationAndAngles(3.5, 70.0, -2.25, 90.0F, 10.0F);
        tnt.motionY = -0.5;
        tnt.fallDistance = 2.5F;
        tnt.onGround = true;
        tnt.fuse = 42;
        tnt.setFire(3);
        TagObject tag = new TagObject();
        tnt.writeTags(tag);

        Tnt copy = new Tnt(null);
        copy.readTags(tag);
        assertEquals(3.5, copy.posX);
        assertEquals(70.0, copy.getEntityBoundingBox().minY);
        assertEquals(-2.25, copy.posZ);
        assertEquals(-0.5, copy.motionY);
        assertEquals(90.0F, copy.rotYaw);
        assertEquals(10.0F, copy.rotPitch);
        assertEquals(2.5F, copy.fallDistance);
        assertTrue(copy.onGround);
        assertTrue(copy.hasFire());
        assertEquals(42, copy.fuse);
    }
}
