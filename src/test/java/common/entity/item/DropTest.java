/*
 * Spawns two drops of the same item and one of another item close together. It ticks them all for
 * 20 ticks and checks that the two equal stacks merge into the larger drop, while the other item
 * stays apart.
 */
package common.entity.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.item.Item;
import common.item.ItemStack;
import common.world.WorldTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class DropTest {
	@BeforeAll
	public static void registerBlocks() {
		WorldTest.registerBlocks();
	}

	@Test
	public void equalStacksJoinIntoTheLargerOne() {
		WorldTest.TestWorld world = new WorldTest.TestWorld();
		Item apple = new Item();
		Drop small = new Drop(world, 4.5D, 65.0D, 4.5D, new ItemStack(apple, 3));
		Drop large = new Drop(world, 4.7D, 65.0D, 4.5D, new ItemStack(apple, 5));
		Drop other = new Drop(world, 4.6D, 65.0D, 4.6D, new ItemStack(new Item(), 2));
		Drop[] drops = {small, large, other};
		for (Drop drop : drops) {
			// Zero motion keeps the drops where they were placed, so only merging changes them.
			drop.motionX = drop.motionY = drop.motionZ = 0.0D;
			world.spawnEntityInWorld(drop);
		}

		for (int tick = 0; tick < 20; ++tick) {
			for (Drop drop : drops) {
				// Drops removed by a merge are not updated again.
				if (!drop.dead)
					drop.onUpdate();
			}
		}

		// 3 + 5 = 8: the smaller stack moves into the larger one and its drop dies.
		assertTrue(small.dead);
		assertFalse(large.dead);
		assertEquals(8, large.getEntityItem().getSize());
		assertFalse(other.dead);
		assertEquals(2, other.getEntityItem().getSize());
	}
}
