/*
 * Builds an item texture by stacking 16 by 16 layer images fetched through TextureManager, each
 * tinted by a color from the item. The constructor pairs each layer path with its color.
 * loadTexture frees any previous GL texture, then tints the layers and draws them in order onto
 * one image, falling back to TextureManager.DUMMY_DATA_SMALL on failure. Finally it uploads the
 * result and keeps its pixels in data along with width and height.
 */
package client.renderer.data;

import client.renderer.TextureManager;
import client.util.StringUtil;
import client.window.Draw;

import common.item.Item;
import common.log.Log;
import common.util.Pair;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;

public class LayeredTexture extends Texture {
	/**
	 * Layer paths under items/ with the RGB tint for that layer index; layers are drawn in array
	 * order.
	 */
	public final Pair<String, Integer>[] layers;
	/**
	 * Pixels of the last uploaded image in row-major order, filled only by loadTexture.
	 */
	public int[] data;
	public int width, height;

	public LayeredTexture(Item item, String[] layers) {
		// Farben der Schichten vom Item
		this.layers = new Pair[layers.length];
		for (int i = 0; i < layers.length; i++) {
			// Layer i takes item.getTextureColor(i), so the item is asked for one color per layer
			// index.
			this.layers[i] = new Pair<>("items/" + layers[i], item.getTextureColor(i));
		}
	}

	@Override
	public void loadTexture() {

		// Vorherige Textur freigeben
		int id;
		if ((id = deleteGlTexture()) != -1)
			Log.RENDER.debug("Textur '%s' mit ID #%d wurde gel\u00f6scht",
					StringUtil.join('|', (Pair<String, Integer> pair) -> pair.first(), layers), id);

		// Textur Schicht fuer Schicht vom Server laden
		BufferedImage img = null;
		// Counts finished layers, so in the catch it indexes the layer whose file was not found.
		int progress = 0;
		try {
			for (Pair<String, Integer> entry : layers) {
				// Laden und auf korrekte Groesse pruefen
				BufferedImage layer = TextureManager.getServerTexture(entry.first());
				// A layer of the wrong size aborts the whole texture; img is cleared so the dummy
				// is used.
				if (layer.getWidth() != 16 || layer.getHeight() != 16) {
					Log.IO.warn("Textur %s hat die falsche Gr\u00f6\u00dfe (%d x %d)", entry.first(), layer.getWidth(),
							layer.getHeight());
					img = null;
					break;
				}

				// Wenn die Farbe nicht WHITE ist, muessen wir die Schicht vorher einfaerben
				if (entry.second() != 0xFFFFFF) {
					int w = layer.getWidth(), h = layer.getHeight();
					int[] data = new int[w * h];
					layer.getRGB(0, 0, w, h, data, 0, w);

					// Tinting multiplies each color channel and keeps alpha. Example: pixel
					// 0xFF8040C0 with tint 0x80FF00 gives red 128 * 128 / 255 = 64, green 64 and
					// blue 0, so 0xFF404000.
					int tintR = (entry.second() >> 16) & 0xFF;
					int tintG = (entry.second() >> 8) & 0xFF;
					int tintB = entry.second() & 0xFF;
					for (int pixel = 0; pixel < data.length; pixel++) {
						int col = data[pixel];
						col = (col & 0xFF000000) | ((col >> 16 & 0xFF) * tintR / 255) << 16
								| ((col >> 8 & 0xFF) * tintG / 255) << 8 | ((col & 0xFF) * tintB / 255);
						data[pixel] = col;
					}
					layer.setRGB(0, 0, w, h, data, 0, w);
				}

				// Textur zusammen bauen
				if (img == null)
					img = new BufferedImage(layer.getWidth(), layer.getHeight(), BufferedImage.TYPE_INT_ARGB);
				// The first layer sets the image size; later layers are drawn over it, blending by
				// their alpha.
				img.getGraphics().drawImage(layer, 0, 0, null);
				progress++;
			}
		} catch (FileNotFoundException e) {
			Log.IO.warn("Konnte " + "Textur '%s' mit mehreren Schichten nicht laden: Datei '%s' nicht gefunden",
					StringUtil.join('|', (Pair<String, Integer> pair) -> pair.first(), layers), layers[progress].first());
			img = null;
		}

		// Also reached with an empty layer list, since img is then never created.
		if (img == null) {
			img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			img.setRGB(0, 0, 16, 16, TextureManager.DUMMY_DATA_SMALL, 0, 16);
		}

		// Textur an OpenGL uebergeben
		int tex = getGlTextureId();
		Draw.bindTexture(tex);
		Draw.setParams(false, false, false, false, 1);
		Draw.uploadTexture(img);
		width = img.getWidth();
		height = img.getHeight();
		data = new int[width * height];
		// data, width and height describe exactly the image that was uploaded, including the
		// dummy.
		img.getRGB(0, 0, width, height, data, 0, width);
		Log.RENDER.debug("Textur '%s' wurde mit ID #%d geladen",
				StringUtil.join('|', (Pair<String, Integer> pair) -> pair.first(), layers), tex);
	}
}
