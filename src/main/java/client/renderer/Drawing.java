/*
 * Renders 2D interface elements: color arithmetic on packed 0xAARRGGBB ints, bitmap-font text, and
 * flat, gradient, bevelled and textured rectangles. Each text routine makes the same walk over the
 * string. A char below 256 indexes the font's FontChar table and picks a cell in a 16×16 glyph
 * atlas, and the pen advances by glyph.u + 3 - glyph.s. A newline returns the pen to the left edge
 * and drops it one font height. Each primitive drawing method fills the buffer from
 * DrawBuf.getBuffer() between begin() and one draw() call. The measuring and hit-testing methods
 * (txt_size, txt_coord, txt_offset, getSize) repeat the advance and wrap rules without drawing, so
 * any change to those rules must be made in all of them to keep measurement in step with drawing.
 */
package client.renderer;

import client.renderer.data.Font;
import client.renderer.data.Font.FontChar;
import client.window.Draw;

import common.util.ExtMath;

public abstract class Drawing {
	/**
	 * Immutable integer pair used both for positions and for sizes; the constructor is private, so
	 * only Drawing creates instances.
	 */
	public static class Vec2i {
		public final int	xpos;
		public final int	ypos;

		private Vec2i(int x, int y) {
			xpos = x;
			ypos = y;
		}
	}

	/**
	 * Hit-test result from txt_offset: a character index plus the pen position reported with it.
	 */
	public static class Offset extends Vec2i {
		public final int offset;

		private Offset(int off, int x, int y) {
			super(x, y);
			offset = off;
		}
	}

	/**
	 * Keeps alpha and divides each color channel by four: shifting the whole int right by 2 moves
	 * every channel's top six bits into the low six bits of its own byte, and each mask drops the
	 * bits that spilled in from the channel above. Example: 0xFFFFFFFF gives 0xFF3F3F3F.
	 */
	public static int shadowColor(int color) {
		return (color & 0xFF000000)
				| (color >> 2) & 0x3f0000
				| (color >> 2) & 0x003f00
				| (color >> 2) & 0x00003f;
	}

	/**
	 * Averages the two colors channel by channel, including alpha, with integer division
	 * truncating; 0xFF000000 and 0x00FFFFFF give 0x7F7F7F7F.
	 */
	public static int mixColor(int c1, int c2) {
		return (((((c1 >> 24) & 0xff) + ((c2 >> 24) & 0xff)) / 2) << 24) |
				(((((c1 >> 16) & 0xff) + ((c2 >> 16) & 0xff)) / 2) << 16) |
				(((((c1 >> 8) & 0xff) + ((c2 >> 8) & 0xff)) / 2) << 8) |
				(((((c1 >> 0) & 0xff) + ((c2 >> 0) & 0xff)) / 2) << 0);
	}

	/**
	 * Multiplies each channel by the tint's channel as fractions of 255, e.g. red 200 with tint
	 * 128 gives 25600 / 255 = 100; alpha is multiplied only when alpha is true and is otherwise
	 * copied from color.
	 */
	public static int mulColors(int color, int tint, boolean alpha) {
		return ((alpha ? (((color >> 24) & 0xff) * ((tint >> 24) & 0xff)) / 255 << 24 : (color & 0xff000000)) | // Alpha
				(((color >> 16) & 0xff) * ((tint >> 16) & 0xff)) / 255 << 16 |	// Red
				(((color >> 8) & 0xff) * ((tint >> 8) & 0xff)) / 255 << 8 | 	// Green
				(((color >> 0) & 0xff) * ((tint >> 0) & 0xff)) / 255				// Blue
		);
	}

	/**
	 * Brightness is clamped to 0..1 via the 0..255 multiplier; 0.5 gives mul 127, so channel 200
	 * becomes 25400 / 255 = 99. Alpha is always kept unchanged.
	 */
	public static int mulColor(int color, float brightness) {
		int mul = ExtMath.clampi((int) (brightness * 255f), 0, 255);
		return (color & 0xff000000) | // Alpha
				(((color >> 16) & 0xff) * mul / 255 << 16 |	// Red
						(((color >> 8) & 0xff) * mul / 255 << 8 | 	// Green
								(((color >> 0) & 0xff) * mul / 255))				// Blue
		);
	}

	/**
	 * Draws text starting at (x, y) inside the clip box (x1, y1)–(x2, y2), wrapping to x1 when a
	 * glyph would pass x2 and stopping at the first glyph placed outside the box; color escapes in
	 * the string change the glyph color.
	 */
	public static void txt_draw(int x, int y, int x1, int y1, int x2, int y2, int color, String str, Font font) {
		Draw.enableBlend();
		Draw.blendDepthOverlay();

		DrawBuf rb = DrawBuf.getBuffer();
		rb.begin();

		int w = font.getWidth();
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		int ncolor = color;
		// cbuf holds the first half of a pending color escape, or -1 when none is pending; every
		// other character clears it, so the two escape halves must be adjacent.
		int cbuf = -1;

		for (int z = 0; z < str.length(); z++) {
			char ch = str.charAt(z);
			if (ch == '\n') {
				x = x1;
				y += h;
				cbuf = -1;
			}
			else if (ch >= 0xE000 && ch <= 0xEFFF) {
				// A color escape is two chars from 0xE000..0xEFFF: the first supplies the high 12
				// bits of RGB, the second the low 12 bits.
				if (cbuf >= 0) {
					// Example: 0xE0FF then 0xE800 gives (0x0FF << 12) | 0x800 = 0x0FF800, with
					// alpha taken from the starting color.
					ncolor = (cbuf << 12) | (ch & 0xFFF) | (color & 0xFF000000);
					cbuf = -1;
				}
				else {
					cbuf = ch & 0xFFF;
				}
			}
			else if (ch == 0xF000) {
				ncolor = color; // reset to text-beginning color
				cbuf = -1;
			}
			else if (ch == '\0' || ch >= 256) {
				// Chars outside the 256-entry glyph table and NUL take no space and draw nothing.
				cbuf = -1;
				continue;
			}
			else {
				FontChar glyph = sizes[ch];
				cbuf = -1;
				// An entry with zero width but nonzero v is invisible: it is neither drawn nor
				// advances the pen.
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				// Any other zero-width entry is drawn with the glyph for 0x7F instead, including
				// its width.
				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}

				// Advance is the glyph width plus 3 pixels of spacing minus its left offset s.
				int u = glyph.u + 3 - glyph.s;
				int v = h;

				// Wrap is decided before drawing: if this glyph's advance would pass x2, it moves
				// to x1 on the next line.
				int tx = x + u > x2 ? x1 : x;
				int ty = x + u > x2 ? y + h : y;
				x = tx;
				y = ty;

				// The first glyph that falls outside the clip box, after wrapping, ends the whole
				// string.
				if (x >= x1 && y >= y1 && x <= x2 && y <= y2) {
					// Atlas cell comes from the char code: 'A' (0x41) is column 1, row 4, so the
					// source x is w + s and the source y is 4 * h; the atlas is 16 cells of w by h
					// each way.
					putGlyph(rb, w*16, h*16, x, y, (ch & 15) * w + glyph.s, ((ch & 240) >> 4) * h, glyph.u, h, ncolor, 0);
					x += u;
				}
				else
					break;
			}
		}
		// All glyphs are sent in one draw with the font texture.
		rb.draw(Draw.TRIANGLES, Shader.TEXTURED, font.getTexture());

		Draw.disableBlend();
	}

	/**
	 * Draws background rectangles of color back behind the characters whose index lies in [start,
	 * end), with the same wrap and clip rules as txt_draw, so selections line up with drawn text.
	 */
	public static void txt_overlay(int start, int end, int x, int y, int x1, int y1, int x2, int y2, int back, String str, Font font) {
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		// pos is the index of the current char; the for-update still runs on continue, so skipped
		// chars, escapes and newlines each count as one position.
		for (int z = 0, pos = 0; z < str.length(); pos++) {
			char ch = str.charAt(z++);
			if (ch == '\n') {
				x = x1;
				y += h;
			}
			else if (ch == '\0' || ch >= 256) {
				continue;
			}
			else {
				FontChar glyph = sizes[ch];
				if (glyph.u == 0 && glyph.v != 0)
					continue;
				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}

				int u = glyph.u + 3 - glyph.s;
				int v = h;

				// text-wrap is done by real advances, but not written characters
				int tx = x + u > x2 ? x1 : x;
				int ty = x + u > x2 ? y + h : y;
				x = tx;
				y = ty;

				if (x >= x1 && y >= y1 && x <= x2 && y <= y2) {
					// Each highlighted glyph is a separate drawRect call and so its own draw.
					if (pos >= start && pos < end)
						drawRect(x, y, u, v, back);
					x += u;
				}
				else
					break;
			}
		}
	}

	/**
	 * Returns how far the pen moved from (x, y) to its end position under the same wrap and clip
	 * rules, not a bounding box; one line of text gives a height of 0.
	 */
	public static Vec2i txt_size(int x, int y, int x1, int y1, int x2, int y2, String str, Font font) {
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		int ix = x, iy = y;
		for (int z = 0; z < str.length(); z++) {
			char ch = str.charAt(z);
			if (ch == '\n') {
				x = x1;
				y += h;
			}
			else if (ch == '\0' || ch >= 256)
				continue;
			else {
				FontChar glyph = sizes[ch];
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					glyph = sizes['\u007F'];
				}

				int u = glyph.u + 3 - glyph.s;
				int v = h;

				int tx = x + u > x2 ? x1 : x;
				int ty = x + u > x2 ? y + h : y;
				x = tx;
				y = ty;

				if (x >= x1 && y >= y1 && x <= x2 && y <= y2)
					x += u;
				else
					break;
			}
		}
		return new Vec2i(x - ix, y - iy);
	}

	/**
	 * Returns the pen position where the character at offset would start; an offset at or past the
	 * end, or past a clipped-off glyph, gives the final pen position.
	 */
	public static Vec2i txt_coord(int offset, int x, int y, int x1, int y1, int x2, int y2, String str, Font font) {
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		for (int z = 0, pos = 0; z < str.length(); pos++) {
			char ch = str.charAt(z++);

			// Checked before the character is processed, so a char that would wrap reports the
			// position before the wrap.
			if (pos == offset)
				return new Vec2i(x, y);

			if (ch == '\n') {
				x = x1;
				y += h;
			}
			else if (ch == '\0' || ch >= 256) {
				continue;
			}
			else {
				FontChar glyph = sizes[ch];
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}

				int u = glyph.u + 3 - glyph.s;
				int v = h;

				int tx = x + u > x2 ? x1 : x;
				int ty = x + u > x2 ? y + h : y;
				x = tx;
				y = ty;

				if (x >= x1 && y >= y1 && x <= x2 && y <= y2)
					x += u;
				else
					break;
			}
		}
		return new Vec2i(x, y);
	}

	/**
	 * Maps a point (ox, oy) to the index of the character under it, for placing a cursor from a
	 * click; returns null when the point is above the first line.
	 */
	public static Offset txt_offset(int ox, int oy, int x, int y, int x1, int y1, int x2, int y2, String str, Font font) {
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		if (oy < y)
			return null;
		// Points left of the box are clamped to x1, so they resolve to the line's first character.
		ox = ox < x1 ? x1 : ox;

		for (int z = 0, pos = 0; z < str.length(); pos++) {
			char ch = str.charAt(z++);

			if (ch == '\n') {
				// A point right of the last glyph on a line resolves to that line's newline.
				if (ox >= x && oy >= y && oy < y + h)
					return new Offset(pos, x, y);

				x = x1;
				y += h;
			}
			else if (ch == '\0' || ch >= 256)
				continue;
			else {
				FontChar glyph = sizes[ch];
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}

				int u = glyph.u + 3 - glyph.s;
				int v = h;

				int tx = x + u > x2 ? x1 : x;
				int ty = x + u > x2 ? y + h : y;

				// When this glyph wraps, a point right of the pen on the line being left resolves
				// to this glyph, reported at its wrapped position.
				if (ty > y) {
					// swiped to other line, check for left
					if (ox >= x && oy >= y && oy < y + h)
						return new Offset(pos, tx, ty);
				}

				x = tx;
				y = ty;

				// A glyph pushed outside the box returns z, which has already been advanced past
				// this character.
				if (x >= x1 && y >= y1 && x <= x2 && y <= y2) {
					if (ox >= x && oy >= y && ox < x + u && oy < y + v)
						return new Offset(pos, x, y);
					x += u;
				}
				else
					return new Offset(z, x, y);
			}
		}

		// A point after all text resolves to the string length.
		return new Offset(str.length(), x, y);
	}

	/**
	 * Emits one textured quad as two triangles, bottom-left/bottom-right/top-right and
	 * top-right/top-left/bottom-left; pixel texture coordinates are divided by the atlas size tw ×
	 * th.
	 */
	private static void putGlyph(DrawBuf rb, int tw, int th, int x, int y, int textureX, int textureY, int width, int height, int color, double depth) {
		float xs = 1f / tw;
		float ys = 1f / th;
		rb.put(x + 0,     y + height, depth, (textureX + 0) * xs,     (textureY + height) * ys, color);
		rb.put(x + width, y + height, depth, (textureX + width) * xs, (textureY + height) * ys, color);
		rb.put(x + width, y + 0,      depth, (textureX + width) * xs, (textureY + 0) * ys, color);
		rb.put(x + width, y + 0,      depth, (textureX + width) * xs, (textureY + 0) * ys, color);
		rb.put(x + 0,     y + 0,      depth, (textureX + 0) * xs,     (textureY + 0) * ys, color);
		rb.put(x + 0,     y + height, depth, (textureX + 0) * xs,     (textureY + height) * ys, color);
	}

	/**
	 * Draws text with a drop shadow and without wrapping or clipping: one pass emits shadow glyphs
	 * offset by (1, 1), a second emits the real glyphs, and both go out in one draw.
	 */
	public static void drawText(String str, Font font, int x, int y, int color) {
		Draw.enableBlend();
		Draw.blendDepthOverlay();

		DrawBuf rb = DrawBuf.getBuffer();
		rb.begin();

		int w = font.getWidth();
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		final int ox = x;
		int ncolor = color;
		int oy = y;
		// Since shadowColor keeps alpha, the shadow's alpha is the text's alpha.
		int scolor = shadowColor(color);
		int bcolor = scolor;

		int cbuf = -1;

		for (int z = 0; z < str.length(); z++) {
			char ch = str.charAt(z);
			if (ch == '\n') {
				x = ox;
				y += h;
				cbuf = -1;
			}
			else if (ch >= 0xE000 && ch <= 0xEFFF) {
				if (cbuf >= 0) {
					// Escape colors are turned into shadow colors for this pass, so colored text
					// gets a matching darker shadow.
					bcolor = shadowColor((cbuf << 12) | (ch & 0xFFF) | (scolor & 0xFF000000));
					cbuf = -1;
				}
				else {
					cbuf = ch & 0xFFF;
				}
			}
			else if (ch == 0xF000) {
				bcolor = scolor; // reset to text-beginning color
				cbuf = -1;
			}
			else if (ch == '\0' || ch >= 256) {
				cbuf = -1;
			}
			else {
				FontChar glyph = sizes[ch];
				cbuf = -1;
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}
				// Shadow quads use depth -0.01 and the text quads -0.02.
				putGlyph(rb, w*16, h*16, x + 1, y + 1, (ch & 15) * w + glyph.s, ((ch & 240) >> 4) * h, glyph.u, h, bcolor, -0.01);
				x += glyph.u + 3 - glyph.s;
			}
		}

		// The second pass starts from the same origin and clears any escape left pending by the
		// first.
		x = ox;
		y = oy;
		cbuf = -1;

		for (int z = 0; z < str.length(); z++) {
			char ch = str.charAt(z);
			if (ch == '\n') {
				x = ox;
				y += h;
				cbuf = -1;
			}
			else if (ch >= 0xE000 && ch <= 0xEFFF) {
				if (cbuf >= 0) {
					ncolor = (cbuf << 12) | (ch & 0xFFF) | (color & 0xFF000000);
					cbuf = -1;
				}
				else {
					cbuf = ch & 0xFFF;
				}
			}
			else if (ch == 0xF000) {
				ncolor = color; // reset to text-beginning color
				cbuf = -1;
			}
			else if (ch == '\0' || ch >= 256) {
				cbuf = -1;
			}
			else {
				FontChar glyph = sizes[ch];
				cbuf = -1;
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}
				putGlyph(rb, w*16, h*16, x, y, (ch & 15) * w + glyph.s, ((ch & 240) >> 4) * h, glyph.u, h, ncolor, -0.02);
				x += glyph.u + 3 - glyph.s;
			}
		}
		// Shadows and text share the font texture and are sent together.
		rb.draw(Draw.TRIANGLES, Shader.TEXTURED, font.getTexture());

		Draw.disableBlend();
	}

	/**
	 * Measures text without clipping: width is the widest line's advance minus the trailing
	 * 3-pixel spacing, height is line count times font height. One glyph with u 5 and s 0 gives
	 * (5, h); an empty string gives (-3, h).
	 */
	public static Vec2i getSize(String str, Font font) {
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		int x = 0, y = 0, ix = 0;

		for (int z = 0; z < str.length(); z++) {
			char ch = str.charAt(z);
			if (ch == '\n') {
				ix = x > ix ? x : ix;
				x = 0;
				y += h;
			}
			else if (ch == '\0' || ch >= 256)
				continue;
			else {
				FontChar glyph = sizes[ch];
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					glyph = sizes['\u007F'];
				}
				x += glyph.u + 3 - glyph.s;
				ix = x > ix ? x : ix;
			}
		}
		// Height includes the final line, which has no newline after it.
		return new Vec2i(ix - 3, y + h);
	}

	/**
	 * Fills a rectangle whose top edge vertices use top and bottom edge vertices use bottom, so
	 * the color varies from top to bottom.
	 */
	public static void drawGradient(int x, int y, int w, int h, int top, int bottom) {
		Draw.enableBlend();
		Draw.blendDepthOverlay();
		DrawBuf buf = DrawBuf.getBuffer();
		buf.begin();
		buf.put(x + w, y,     0, top);
		buf.put(x,     y,     0, top);
		buf.put(x,     y + h, 0, bottom);
		buf.put(x,     y + h, 0, bottom);
		buf.put(x + w, y + h, 0, bottom);
		buf.put(x + w, y,     0, top);
		// Passing a null texture draws plain vertex colors.
		buf.draw(Draw.TRIANGLES, Shader.TEXTURED, null);
		Draw.disableBlend();
	}

	/**
	 * Fills a solid rectangle with two triangles.
	 */
	public static void drawRect(int x, int y, int w, int h, int color) {
		DrawBuf rb = DrawBuf.getBuffer();
		Draw.enableBlend();
		Draw.blendDepthOverlay();
		rb.begin();
		rb.put(x,     y + h, 0, color);
		rb.put(x + w, y + h, 0, color);
		rb.put(x + w, y,     0, color);
		rb.put(x + w, y,     0, color);
		rb.put(x,     y,     0, color);
		rb.put(x,     y + h, 0, color);
		rb.draw(Draw.TRIANGLES, Shader.TEXTURED, null);
		Draw.disableBlend();
	}

	/**
	 * Draws four strips of thickness size; the left and right strips span only between the top and
	 * bottom strips, so no pixel is covered twice. For w = h = 10, size 1: top and bottom 10×1,
	 * sides 1×8.
	 */
	public static void drawFrame(int x, int y, int w, int h, int size, int color) {
		drawRect(x,         y,         w,        size,         color); // top
		drawRect(x,         y + size,  size,     h - size * 2, color); // left
		drawRect(x + w - size, y + size,  size,     h - size * 2, color); // right
		drawRect(x,         y + h - size, w,        size,         color); // bottom
	}

	/**
	 * A 1-pixel border frame, then an inner bevel with topleft along the top and left edges,
	 * btmright along the bottom and right edges and their mix at the top-right and bottom-left
	 * pixels, then a gradient fill inset by 2. For w = 20, the top bevel covers x+1..x+17, the
	 * corner pixel is x+18 and the border x+19.
	 */
	public static void drawGradientFrame(int x, int y, int w, int h, int top, int bottom, int border, int topleft, int btmright) {
		int corner = mixColor(topleft, btmright);
		drawFrame(x, y, w, h, 1, border);
		drawRect(x + 1,     y + 1,     w - 3,   1,       topleft); // top
		drawRect(x + 1,     y + 2,     1,       h - 3,   topleft); // left
		drawRect(x + w - 2, y + 1,     1,       1,       corner);  // top right
		drawRect(x + 1,     y + h - 2, 1,       1,       corner);  // bottom left
		drawRect(x + w - 2, y + 2,     1,       h - 3,   btmright);// right
		drawRect(x + 2,     y + h - 2, w - 4,   1,       btmright);// bottom
		drawGradient(x + 2, y + 2, w - 4, h - 4, top, bottom);
	}
	/**
	 * Same bevel layout as drawGradientFrame but with a solid fill.
	 */
	public static void drawRectBorder(int x, int y, int w, int h, int color, int border, int topleft, int btmright) {
		int corner = mixColor(topleft, btmright);
		// The whole area is filled with border first and the bevel and fill are drawn over it, so
		// border shows only in the outer 1-pixel ring.
		drawRect(x, y, w, h, border);
		drawRect(x + 1,     y + 1,     w - 3,   1,       topleft); // top
		drawRect(x + 1,     y + 2,     1,       h - 3,   topleft); // left
		drawRect(x + w - 2, y + 1,     1,       1,       corner);  // top right
		drawRect(x + 1,     y + h - 2, 1,       1,       corner);  // bottom left
		drawRect(x + w - 2, y + 2,     1,       h - 3,   btmright);// right
		drawRect(x + 2,     y + h - 2, w - 4,   1,       btmright);// bottom
		drawRect(x + 2, y + 2, w - 4, h - 4, color);
	}
	/**
	 * Same as drawRectBorder but with a gradient from top to bottom inside the bevel.
	 */
	public static void drawGradientBorder(int x, int y, int w, int h, int top, int bottom, int border, int topleft, int btmright) {
		int corner = mixColor(topleft, btmright);
		drawRect(x, y, w, h, border);
		drawRect(x + 1,     y + 1,     w - 3,   1,       topleft); // top
		drawRect(x + 1,     y + 2,     1,       h - 3,   topleft); // left
		drawRect(x + w - 2, y + 1,     1,       1,       corner);  // top right
		drawRect(x + 1,     y + h - 2, 1,       1,       corner);  // bottom left
		drawRect(x + w - 2, y + 2,     1,       h - 3,   btmright);// right
		drawRect(x + 2,     y + h - 2, w - 4,   1,       btmright);// bottom
		drawGradient(x + 2, y + 2, w - 4, h - 4, top, bottom);
	}

	/**
	 * A 1-pixel bevel on the outer edge with no border ring, and a solid fill inset by 1.
	 */
	public static void drawRect(int x, int y, int w, int h, int color, int topleft, int btmright) {
		int corner = mixColor(topleft, btmright);
		drawRect(x,         y,         w - 1,   1,       topleft); // top
		drawRect(x,         y + 1,     1,       h - 1,   topleft); // left
		drawRect(x + w - 1, y,         1,       1,       corner);  // top right
		drawRect(x,         y + h - 1, 1,       1,       corner);  // bottom left
		drawRect(x + w - 1, y + 1,     1,       h - 1,   btmright);// right
		drawRect(x + 1,     y + h - 1, w - 2,   1,       btmright);// bottom
		drawRect(x + 1, y + 1, w - 2, h - 2, color);
	}

	/**
	 * A 2-pixel bevel with 2×2 mixed corners, and a gradient fill inset by 2.
	 */
	public static void drawDoubleRect(int x, int y, int w, int h, int top, int bottom, int topleft, int btmright) {
		int corner = mixColor(topleft, btmright);
		drawRect(x,         y,         w - 2,   2,       topleft); // top
		drawRect(x,         y + 2,     2,       h - 2,   topleft); // left
		drawRect(x + w - 2, y,         2,       2,       corner);  // top right
		drawRect(x,         y + h - 2, 2,       2,       corner);  // bottom left
		drawRect(x + w - 2, y + 2,     2,       h - 2,   btmright);// right
		drawRect(x + 2,     y + h - 2, w - 4,   2,       btmright);// bottom
		drawGradient(x + 2, y + 2, w - 4, h - 4, top, bottom);
	}

	/**
	 * A 1-pixel bevel on the outer edge and a gradient fill inset by 1.
	 */
	public static void drawGradient(int x, int y, int w, int h, int top, int bottom, int topleft, int btmright) {
		int corner = mixColor(topleft, btmright);
		drawRect(x,         y,         w - 1,   1,       topleft); // top
		drawRect(x,         y + 1,     1,       h - 1,   topleft); // left
		drawRect(x + w - 1, y,         1,       1,       corner);  // top right
		drawRect(x,         y + h - 1, 1,       1,       corner);  // bottom left
		drawRect(x + w - 1, y + 1,     1,       h - 1,   btmright);// right
		drawRect(x + 1,     y + h - 1, w - 2,   1,       btmright);// bottom
		drawGradient(x + 1, y + 1, w - 2, h - 2, top, bottom);
	}

	public static int getWidth(String str, Font font) {
		return getSize(str, font).xpos;
	}

	/**
	 * Adds the 2-pixel left and right margins used by drawTextbox.
	 */
	public static int getBoxWidth(String str, Font font) {
		return getSize(str, font).xpos + 4;
	}

	// Draw text on a background box with 2px horizontal and 1px vertical margin, W+4, H+2
	public static void drawTextbox(String str, Font font, int x, int y, int back) {
		final Vec2i size = getSize(str, font);
		drawRect(x, y, size.xpos + 4, size.ypos + 2, back);
		// A color of -1 sets every channel byte, alpha included, to 0xFF.
		drawText(str, font, x + 2, y + 1, -1);
	}
	public static void drawTextboxRight(String str, Font font, int x, int y, int back) {
		// The box's right edge lands on x.
		drawTextbox(str, font, x - getBoxWidth(str, font), y, back);
	}
	public static void drawTextboxCentered(String str, Font font, int x, int y, int back) {
		// The box is centered on x; odd widths put the extra pixel on the right.
		drawTextbox(str, font, x - getBoxWidth(str, font) / 2, y, back);
	}

	public static void drawTextCentered(String str, Font font, int x, int y, int color) {
		final Vec2i size = getSize(str, font);
		drawText(str, font, x - size.xpos / 2, y, color);
	}

	public static void drawTextRight(String str, Font font, int x, int y, int color) {
		final Vec2i size = getSize(str, font);
		drawText(str, font, x - size.xpos, y, color);
	}

	/**
	 * Centers the text on x and places its bottom edge, by getSize height, at y.
	 */
	public static void drawTextUpward(String str, Font font, int x, int y, int color) {
		final Vec2i size = getSize(str, font);
		drawText(str, font, x - size.xpos / 2, y - size.ypos, color);
	}

	/**
	 * Maps one texture unit to 32 screen pixels, so the texture coordinates span width / 32 by
	 * height / 32 instead of 0..1; blending is not enabled here.
	 */
	public static void drawScaled(String texture, int x, int y, int width, int height, int color) {
		DrawBuf buf = DrawBuf.getBuffer();
		final double scale = 32;
		buf.begin();
		buf.put(x,         y + height, 0, 0,                height / scale, color);
		buf.put(x + width, y + height, 0, width / scale,    height / scale, color);
		buf.put(x + width, y,          0, width / scale,    0,              color);
		buf.put(x + width, y,          0, width / scale,    0,              color);
		buf.put(x,         y,          0, 0,                0,              color);
		buf.put(x,         y + height, 0, 0,                height / scale, color);
		buf.draw(Draw.TRIANGLES, Shader.TEXTURED, texture);
	}

	/**
	 * Copies a width × height pixel region at (u, v) of a texWidth × texHeight texture to the same
	 * size on screen; u 16 with texWidth 256 gives coordinate 0.0625.
	 */
	public static void drawTexturedRect(int color, String texture, int texWidth, int texHeight, int x, int y, int u, int v, int width, int height) {
		DrawBuf buf = DrawBuf.getBuffer();
		float xs = 1f / texWidth;
		float ys = 1f / texHeight;
		buf.begin();
		buf.put(x + 0,     y + height, 0, (u + 0) * xs,     (v + height) * ys, color);
		buf.put(x + width, y + height, 0, (u + width) * xs, (v + height) * ys, color);
		buf.put(x + width, y + 0,      0, (u + width) * xs, (v + 0) * ys, color);
		buf.put(x + width, y + 0,      0, (u + width) * xs, (v + 0) * ys, color);
		buf.put(x + 0,     y + 0,      0, (u + 0) * xs,     (v + 0) * ys, color);
		buf.put(x + 0,     y + height, 0, (u + 0) * xs,     (v + height) * ys, color);
		buf.draw(Draw.TRIANGLES, Shader.TEXTURED, texture);
	}

	/**
	 * The source region (u1, v1)–(u2, v2) is independent of the screen size, so the region can be
	 * scaled, and it is drawn with the given shader.
	 */
	public static void drawTexturedRect(Shader shader, String texture, int texWidth, int texHeight, int x, int y, int u1, int v1, int u2, int v2, int width, int height) {
		DrawBuf buf = DrawBuf.getBuffer();
		float xs = 1f / texWidth;
		float ys = 1f / texHeight;
		buf.begin();
		// The vertex color is -1, all channel bytes 0xFF.
		buf.put(x + 0,     y + height, 0, u1 * xs, v2 * ys, -1);
		buf.put(x + width, y + height, 0, u2 * xs, v2 * ys, -1);
		buf.put(x + width, y + 0,      0, u2 * xs, v1 * ys, -1);
		buf.put(x + width, y + 0,      0, u2 * xs, v1 * ys, -1);
		buf.put(x + 0,     y + 0,      0, u1 * xs, v1 * ys, -1);
		buf.put(x + 0,     y + height, 0, u1 * xs, v2 * ys, -1);
		buf.draw(Draw.TRIANGLES, shader, texture);
	}


	/**
	 * Same quad layout as putGlyph, with the light value also passed to every vertex.
	 */
	private static void putGlyphN(DrawBuf rb, int tw, int th, int x, int y, int textureX, int textureY, int width, int height, int color, int light, double depth) {
		float xs = 1f / tw;
		float ys = 1f / th;
		rb.put(x + 0,     y + height, depth, (textureX + 0) * xs,     (textureY + height) * ys, color, light);
		rb.put(x + width, y + height, depth, (textureX + width) * xs, (textureY + height) * ys, color, light);
		rb.put(x + width, y + 0,      depth, (textureX + width) * xs, (textureY + 0) * ys, color, light);
		rb.put(x + width, y + 0,      depth, (textureX + width) * xs, (textureY + 0) * ys, color, light);
		rb.put(x + 0,     y + 0,      depth, (textureX + 0) * xs,     (textureY + 0) * ys, color, light);
		rb.put(x + 0,     y + height, depth, (textureX + 0) * xs,     (textureY + height) * ys, color, light);
	}

	/**
	 * Single-pass text without shadow, wrapping or clipping, emitting light with every vertex and
	 * drawing with Shader.LIGHTING; color escapes work as in drawText.
	 */
	public static void drawTextN(String str, Font font, int x, int y, int color, int light) {
		Draw.enableBlend();
		Draw.blendDepthOverlay();

		DrawBuf rb = DrawBuf.getBuffer();
		rb.begin();

		int w = font.getWidth();
		int h = font.getHeight();
		final FontChar sizes[] = font.getSizes();

		final int ox = x;
		int ncolor = color;

		int cbuf = -1;

		for (int z = 0; z < str.length(); z++) {
			char ch = str.charAt(z);
			if (ch == '\n') {
				x = ox;
				y += h;
				cbuf = -1;
			}
			else if (ch >= 0xE000 && ch <= 0xEFFF) {
				if (cbuf >= 0) {
					ncolor = (cbuf << 12) | (ch & 0xFFF) | (color & 0xFF000000);
					cbuf = -1;
				}
				else {
					cbuf = ch & 0xFFF;
				}
			}
			else if (ch == 0xF000) {
				ncolor = color; // reset to text-beginning color
				cbuf = -1;
			}
			else if (ch == '\0' || ch >= 256) {
				cbuf = -1;
				continue;
			}
			else {
				FontChar glyph = sizes[ch];
				cbuf = -1;
				if (glyph.u == 0 && glyph.v != 0)
					continue;

				if (glyph.u == 0) {
					// Unknown glyph
					glyph = sizes['\u007F'];
				}
				putGlyphN(rb, w*16, h*16, x, y, (ch & 15) * w + glyph.s, ((ch & 240) >> 4) * h, glyph.u, h, ncolor, light, -0.02);
				x += glyph.u + 3 - glyph.s;
			}
		}
		rb.draw(Draw.TRIANGLES, Shader.LIGHTING, font.getTexture());

		Draw.disableBlend();
	}

	/**
	 * Centers on x using the same getSize width as drawTextCentered.
	 */
	public static void drawTextCenteredN(String str, Font font, int x, int y, int color, int light) {
		final Vec2i size = getSize(str, font);
		drawTextN(str, font, x - size.xpos / 2, y, color, light);
	}
}
