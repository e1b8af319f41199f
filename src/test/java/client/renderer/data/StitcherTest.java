package client.renderer.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

public class StitcherTest {
	@Test
	public void spritesGetSeparateCellsInAPowerOfTwoAtlas() {
		Stitcher stitcher = new Stitcher(4096);
		int[][] sizes = {{16, 16}, {32, 32}, {16, 16}, {16, 64}, {16, 16}};
		for (int[] size : sizes) {
			Sprite sprite = new Sprite();
			sprite.loadSprite(new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_ARGB));
			stitcher.addSprite(sprite);
		}
		stitcher.doStitch();
		int w = stitcher.getCurrentWidth(), h = stitcher.getCurrentHeight();
		// This is zero only when a single bit is set, that is, for a power of two.
		assertEquals(0, w & (w - 1));
		assertEquals(0, h & (h - 1));

		List<Sprite> slots = stitcher.getSlots();
		assertEquals(sizes.length, slots.size());
		for (Sprite a : slots) {
			// The cell of three times the size around the sprite lies inside the atlas.
			int ax = a.getOriginX() - a.getWidth(), ay = a.getOriginY() - a.getHeight();
			assertTrue(ax >= 0 && ay >= 0 && ax + a.getWidth() * 3 <= w && ay + a.getHeight() * 3 <= h);
			// The uvs were computed against the final size.
			assertEquals((float)a.getOriginX() / w, a.getMinU(), 0.001f);
			assertEquals((float)(a.getOriginY() + a.getHeight()) / h, a.getMaxV(), 0.001f);
			for (Sprite b : slots) {
				int bx = b.getOriginX() - b.getWidth(), by = b.getOriginY() - b.getHeight();
				if (a != b)
					assertFalse(ax < bx + b.getWidth() * 3 && bx < ax + a.getWidth() * 3 && ay < by + b.getHeight() * 3 && by < ay + a.getHeight() * 3);
			}
		}
		// The cell of three times a sprite of 16 or more does not fit into an atlas of at most 32.
		Stitcher small = new Stitcher(32);
		// Every size above is at least 16, so the cell of this sprite is at least 48 wide.
		small.addSprite(slots.get(0));
		// When the sprites do not fit, stitching throws instead of growing past the limit.
		assertThrows(IndexOutOfBoundsException.class, small::doStitch);
	}
}
