package client.renderer.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Packs sprites into one atlas whose sides are powers of two. Each sprite takes a cell of three
 * times its size, because the atlas holds mirrored copies of it on all eight sides. The atlas is
 * bounded by the given size, the largest texture of the GL.
 */
public class Stitcher {
	private final List<Sprite> slots = new ArrayList<>();
	private final int max;
	private int width;
	private int height;
	
	private static int roundUp(int size) {
		// Next power of two at or above size, e.g. 48 gives 64 and 64 stays 64.
		return size <= 1 ? 1 : Integer.highestOneBit(size - 1) << 1;
	}
	
	public Stitcher(int max) {
		this.max = max;
	}
	
	public void addSprite(Sprite sprite) {
		slots.add(sprite);
	}
	
	/**
	 * Tries widths from the widest cell upwards until the height is no larger than the width, then
	 * places and initialises every sprite against that final size; an atlas wider than the maximum
	 * throws an IndexOutOfBoundsException.
	 */
	public void doStitch() {
		// Hohe Zellen zuerst, damit jede Reihe wenig Platz verschwendet
		slots.sort((a, b) -> a.getHeight() != b.getHeight() ? b.getHeight() - a.getHeight() : b.getWidth() - a.getWidth());
		int widest = 1;
		for (Sprite sprite : slots) {
			// The cell is three times the sprite, e.g. a 16 pixel sprite needs 48.
			widest = Math.max(widest, sprite.getWidth() * 3);
		}
		width = roundUp(widest);
		// The width starts at least as wide as any cell, so every cell fits in a row; doubling the
		// width stops once the rows are no taller than it.
		while ((height = roundUp(place(false))) > width) {
			width <<= 1;
		}
		// The height never exceeds the width here, so checking the width bounds both.
		if (width > max)
			throw new IndexOutOfBoundsException("Textur-Atlas mit " + width + "x" + height + " ist größer als " + max + "x" + max);
		place(true);
	}
	
	/**
	 * Fills rows from left to right and returns the height used.
	 */
	private int place(boolean init) {
		int x = 0, y = 0, row = 0;
		for (Sprite sprite : slots) {
			int w = sprite.getWidth(), h = sprite.getHeight();
			if (x + w * 3 > width) {
				x = 0;
				y += row;
				row = 0;
			}
			if (init)
				sprite.initSprite(width, height, x + w, y + h);
			x += w * 3;
			row = Math.max(row, h * 3);
		}
		// Adds the height of the last, unfinished row.
		return y + row;
	}
	
	public int getCurrentWidth() {
		return width;
	}
	
	public int getCurrentHeight() {
		return height;
	}
	
	public List<Sprite> getSlots() {
		return slots;
	}
}
