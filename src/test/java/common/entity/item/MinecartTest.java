package common.entity.item;

import static org.junit.jupiter.api.Assertions.assertEquals;

import common.tags.TagObject;

import org.junit.jupiter.api.Test;

public class MinecartTest {
	@Test
	public void cartDragsToAStopOffRailsAndIsRestoredFromTags() {
		TestWorld world = new TestWorld();
		Minecart cart = new Minecart(world, 2.5D, 65.0D, 2.5D);
		cart.motionX = 0.3D;
		for (int tick = 0; tick < 40; ++tick) {
			cart.onUpdate();
		}
		// Ground friction halves the speed every tick: 0.3 + 0.15 + ... comes to 0.6.
		assertEquals(3.1D, cart.posX, 1.0E-3D);
		assertEquals(65.0D, cart.posY, 1.0E-6D);
		assertEquals(-90.0F, cart.rotYaw, 1.0E-3F);

		TagObject tag = new TagObject();
		cart.writeTags(tag);
		Minecart loaded = new Minecart(world);
		loaded.readTags(tag);
		assertEquals(cart.posX, loaded.posX);
		assertEquals(cart.posY, loaded.posY);
		assertEquals(cart.rotYaw, loaded.rotYaw);
		assertEquals(cart.getEntityBoundingBox().minX, loaded.getEntityBoundingBox().minX);
	}
}
