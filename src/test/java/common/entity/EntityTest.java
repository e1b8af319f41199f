/*
 * Moves a tnt entity in a test world that has a stone floor and checks collision against it. It
 * covers fall distance while falling, landing on the floor, and being stopped by a block to the
 * side. It then writes the entity to tags and reads them into a fresh entity to check that
 * position, motion, angles, fall state, fire and fuse survive.
 */
package common.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.entity.item.Tnt;
import common.tags.TagObject;
import common.world.LocalPos;
import common.world.World;
import common.world.WorldTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class EntityTest {
    @BeforeAll
    public static void registerBlocks() {
        WorldTest.registerBlocks();
    }

    @Test
    public void movingAgainstBlocksStopsAtThemAndLandsOnTheGround() {
        World world = new WorldTest.TestWorld();
        // A stone block one above the floor at y 64 stands in the way of the entity moving east at
        // y 65.
        world.setState(new LocalPos(3, 65, 1), WorldTest.stone.getState());
        Tnt tnt = new Tnt(world);
        tnt.setPosition(1.5, 67.0, 1.5);

        tnt.moveEntity(0.0, -1.0, 0.0);
        // Falling 1 block through free air adds 1 to the fall distance.
        assertEquals(1.0F, tnt.fallDistance);
        tnt.motionY = -3.0;
        tnt.moveEntity(0.0, -3.0, 0.0);
        // Moving down 3 from y 66, the move is stopped after 1 block by the floor top at y 65.
        // Landing clears the fall distance and the vertical motion.
        assertEquals(65.0, tnt.posY, 1.0E-9);
        assertTrue(tnt.onGround);
        assertEquals(0.0F, tnt.fallDistance);
        assertEquals(0.0, tnt.motionY);

        tnt.motionX = 3.0;
        tnt.moveEntity(3.0, 0.0, 0.0);
        // The box slides east until its max x meets the stone at x 3; the blocked axis zeroes
        // motionX and sets collidedHorizontally.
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
        // The bounding box is rebuilt from the read position, with its bottom at y 70.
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
