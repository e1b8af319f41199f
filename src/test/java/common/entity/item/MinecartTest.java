/*
 * Lets a minecart roll off rails on the floor of a test world for 40 ticks, then checks where it
 * stopped, its height and which way it faces.
 */
package common.entity.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import common.world.WorldTest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class MinecartTest {
	@BeforeAll
	public static void registerBlocks() {
		WorldTest.registerBlocks();
	}

	@Test
	public void cartDragsToAStopOffRails() {
		WorldTest.TestWorld world = new WorldTest.TestWorld();
		Minecart cart = new Minecart(world, 2.5D, 65.0D, 2.5D);
		cart.motionX = 0.3D;
		for (int tick = 0; tick < 40; ++tick) {
			cart.onUpdate();
		}
		// Ground friction halves the speed every tick: 0.3 + 0.15 + ... comes to 0.6.
		assertEquals(3.1D, cart.posX, 1.0E-3D);
		// The floor top at y 65 keeps the cart at its start height.
		assertEquals(65.0D, cart.posY, 1.0E-6D);
		// Having moved along +x, the cart faces yaw -90.
		assertEquals(-90.0F, cart.rotYaw, 1.0E-3F);
	}
}
