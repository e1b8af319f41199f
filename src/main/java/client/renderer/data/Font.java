/*
 * Loads a 16 by 16 grid of glyph images from a font resource into an OpenGL texture and measures
 * the painted area of each glyph. loadTexture reads the image, falls back to a blank one when the
 * file is missing or the size is wrong, copies its pixels, and lets calculate fill one FontChar
 * per character code 0 to 255, which getSizes then exposes. Each glyph cell is width by height
 * pixels, and the cell for code c sits at column c & 0xF, row c >> 4.
 */
package client.renderer.data;

import client.util.FileUtils;
import client.window.Draw;

import common.log.Log;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Font extends Texture {
	/**
	 * Per-glyph box in cell pixels: s and t are the left and top edges, u and v the exclusive
	 * right and bottom edges; for space and code 127, u and v are a fixed advance instead.
	 */
	public static class FontChar {
		public final byte s, t, u, v;

		private FontChar(byte s, byte t, byte u, byte v) {
			this.s = s;
			this.t = t;
			this.u = u;
			this.v = v;
		}
	}

	private final FontChar[] sizes = new FontChar[256];
	private final int width, height;
	private final String name, texture;

	/**
	 * Index into the ARGB array of the whole image, whose rows are width * 16 pixels long.
	 * Example: width 8, height 8 and c 0x41 give column 1, row 4, so pixel (x, y) lies at 8 + x +
	 * (32 + y) * 128.
	 */
	private static int stride(int width, int height, int x, int y, int c) {
		return (c & 0xF) * width + x + ((c >> 4 & 0xF) * height + y) * (width << 4);
	}

	/**
	 * Codes other than space and 127 get the sentinel 127, meaning measure the glyph; with width
	 * 12, space gets 2 and code 127 gets 12.
	 */
	private static byte specialChar(int width, int ch) {
		// Leerzeichen und Zeichen 127 gesondert behandeln, 127 heisst normales Zeichen
		return (byte) (ch == 127 ? width : ch == ' ' ? width / 6 : 127);
	}

	private static void calculate(int[] data, FontChar[] glyphs, int width, int height) {
		for (int ch = 0; ch < 256; ch++) {
			byte u;
			// Bounding box search over pixels with non-zero alpha: s and t start high and shrink,
			// u and v start at 0 and grow.
			if ((u = specialChar(width, ch)) == 127) {
				byte t = 127;
				byte s = 127;
				byte v = 0;
				u = 0;
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						int off = stride(width, height, x, y, ch);
						if ((data[off] & 0xFF000000) != 0) {
							s = x < s ? (byte) x : s;
							t = y < t ? (byte) y : t;
							u = x > u ? (byte) x : u;
							v = y > v ? (byte) y : v;
						}
					}
				}

				// Untouched starting values mean no visible pixel was found, so the glyph ends up
				// as 0,0,0,0.
				if (s == 127 && t == 127 && u == 0 && v == 0) {
					// leere Textur
					t = s = 0;
				} else {
					// Obergrenzen exklusiv machen
					u++;
					// Example: painted columns 1 to 5 give s = 1 and u = 6, so u - s = 5 columns.
					v++;
				}
				glyphs[ch] = new FontChar(s, t, u, v);
			} else {
				byte t = 0, s = 0;
				// Scales the advance by the cell aspect ratio; with width 8 and height 16, space
				// gets u = 1 and v = 2.
				byte v = (byte) (u * height / width);

				// Pixel des Sonderzeichens leeren (ausser bei 127)
				if (ch != 127)
					for (int x = 0; x < width; x++)
						for (int y = 0; y < height; y++) {
							int off = stride(width, height, x, y, ch);
							data[off] = 0;
						}

				glyphs[ch] = new FontChar(s, t, u, v);
			}
		}
	}

	public Font(String name, int width, int height) {
		this.width = width;
		this.height = height;
		this.name = name;
		texture = "font/" + name;
	}

	@Override
	public void loadTexture() {
		// Vorherige Textur freigeben
		int id;
		// A result other than -1 is the ID that was just freed, so reloading releases the old
		// texture first.
		if ((id = deleteGlTexture()) != -1)
			Log.RENDER.debug("Font-Textur '%s' mit ID #%d wurde gel\u00f6scht", name, id);

		// Textur aus den Ressourcen laden
		BufferedImage img = null;
		try {
			img = FileUtils.readImage(FileUtils.getResource("font_" + name + ".png"));
		} catch (FileNotFoundException e) {
			Log.IO.error("Konnte Font-Textur '%s' nicht laden: Datei nicht vorhanden", name);
		} catch (IOException e) {
			Log.IO.error(e, "Konnte Font-Textur '%s' nicht laden", name);
		}

		// Falsche Groesse
		if (img != null && (img.getWidth() != width * 16 || img.getHeight() != height * 16)) {
			Log.IO.error("Konnte Font-Textur '%s' nicht laden: Gr\u00f6\u00dfe ist nicht %dx%d", name, width * 16, height * 16);
			// The image must hold exactly 16 by 16 cells of width by height pixels; otherwise it
			// is dropped and the blank fallback is used.
			img = null;
		}

		// Fehlertextur nutzen
		if (img == null) {
			// A new TYPE_INT_ARGB image is fully transparent, so every measured glyph comes out
			// empty.
			img = new BufferedImage(width * 16, height * 16, BufferedImage.TYPE_INT_ARGB);
		}

		// Hoehen und Breiten der Zeichen berechnen
		int[] data = new int[width * 16 * height * 16];
		// Copies the pixels row by row with scan size width * 16, the layout that stride expects.
		img.getRGB(0, 0, width * 16, height * 16, data, 0, width * 16);
		// calculate fills sizes in place and also zeroes the space cell within data.
		calculate(data, sizes, width, height);

		// Textur an OpenGL uebergeben
		int tex = getGlTextureId();
		Draw.bindTexture(tex);
		Draw.setParams(false, false, false, false, 1);
		Draw.uploadTexture(img);
		Log.RENDER.debug("Font-Textur '%s' wurde mit ID #%d geladen", name, tex);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public FontChar[] getSizes() {
		return sizes;
	}

	public String getTexture() {
		return texture;
	}
}
