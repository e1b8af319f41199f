package client.renderer;

import client.gui.Gui;
import client.renderer.data.PartTexture;
import client.renderer.data.SimpleTexture;
import client.renderer.data.Texture;
import client.renderer.tile.DisplayRenderer;
import client.window.Draw;

import common.entity.living.Part;
import common.init.PartMap;
import common.init.Textures;
import common.packet.RPacketRegistry;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registry of the GL textures by name. The images that the server sent are kept here as well and
 * handed out through getServerTexture.
 */
public class TextureManager {
	/** Platzhalter mit 16x16 Pixeln */
	public static final int[] DUMMY_DATA_SMALL = makeDummy(16);
	/** Platzhalter mit 64x64 Pixeln */
	public static final int[] DUMMY_DATA_LARGE = makeDummy(64);
	/** Platzhalter mit 256x256 Pixeln, gelesen mit einer Zeilenlaenge von 256 */
	public static final int[] DUMMY_DATA_XL = makeDummy(256);

	private static final Map<String, Texture> TEXTURES = new HashMap<>();
	private static final Map<String, RPacketRegistry.TextureInfo> SERVER = new HashMap<>();

	/**
	 * A checker of 8 pixel squares in magenta and black.
	 */
	private static int[] makeDummy(int size) {
		int[] data = new int[size * size];
		for (int z = 0; z < data.length; z++) {
			// Here x is z % size and y is z / size. Squares whose indices sum to even get the
			// first colour. For example, pixel (8, 0) lies in square (1, 0) and gets the second.
			data[z] = ((z % size / 8 + z / size / 8) & 1) == 0 ? 0xFFF000F0 : 0xFF000000;
		}
		return data;
	}

	/**
	 * Registers the textures that come with the client: both fonts and the menu background. Needs
	 * the GL context.
	 */
	public static void init() {
		loadTexture(Gui.FONT.getTexture(), Gui.FONT);
		loadTexture(Gui.SMALLFONT.getTexture(), Gui.SMALLFONT);
		loadTexture(Gui.BACKGROUND, new SimpleTexture(false, "background.png"));
	}

	/**
	 * An unknown name binds texture 0, so nothing is drawn from a stale texture.
	 */
	public static void bindTexture(String name) {
		Texture tex = TEXTURES.get(name);
		Draw.bindTexture(tex == null ? 0 : tex.getGlTextureId());
	}

	/**
	 * Registers the texture under the name and loads it. A different texture registered under the
	 * same name is deleted first.
	 */
	public static void loadTexture(String name, Texture tex) {
		// The new texture is put in first, so a lookup never finds the deleted one. Putting the
		// same instance again keeps its GL texture and just loads it once more.
		Texture old = TEXTURES.put(name, tex);
		if (old != null && old != tex)
			old.deleteGlTexture();
		tex.loadTexture();
	}

	/**
	 * Unknown names are ignored.
	 */
	public static void deleteTexture(String name) {
		Texture tex = TEXTURES.remove(name);
		if (tex != null)
			tex.deleteGlTexture();
	}

	public static Texture getTexture(String name) {
		return TEXTURES.get(name);
	}

	/**
	 * Every call returns a new image, so callers may paint into it.
	 */
	public static BufferedImage getServerTexture(String name) throws FileNotFoundException {
		RPacketRegistry.TextureInfo info = SERVER.get(name);
		if (info == null)
			throw new FileNotFoundException(name);
		BufferedImage img = new BufferedImage(info.width(), info.height(), BufferedImage.TYPE_INT_ARGB);
		// The scan length is the width, so info.data() must hold at least width * height pixels,
		// row by row.
		img.setRGB(0, 0, info.width(), info.height(), info.data(), 0, info.width());
		return img;
	}

	/**
	 * Keeps the images of the server and loads the fixed textures and those of all parts. The
	 * parts need their models registered before.
	 */
	public static void loadServerTextures(RPacketRegistry.TextureInfo[] textures) {
		// Images of an earlier server are dropped before the new ones go in; a later id that
		// repeats an earlier one wins.
		SERVER.clear();
		for (RPacketRegistry.TextureInfo info : textures) {
			SERVER.put(info.id(), info);
		}
		Textures.clear();
		Textures.register();
		// Each name may already hold a texture from the last server; loadTexture deletes that one.
		for (String name : Textures.textures()) {
			loadTexture(name, new SimpleTexture(true, name));
		}
		for (Part part : PartMap.parts()) {
			loadTexture(PartTexture.getTexturePart(part), new PartTexture(part));
		}
	}

	/**
	 * Deletes every texture but those from init, and forgets the images of the server.
	 */
	public static void unloadServerTextures() {
		DisplayRenderer.unloadTextures();
		for (Iterator<Map.Entry<String, Texture>> iter = TEXTURES.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Texture> entry = iter.next();
			// Only keys beginning with font/ and the background survive, so a texture from init
			// under any other name would be deleted here.
			if (!entry.getKey().startsWith("font/") && !entry.getKey().equals(Gui.BACKGROUND)) {
				entry.getValue().deleteGlTexture();
				// Removing through the iterator is what allows deleting while walking the map.
				iter.remove();
			}
		}
		SERVER.clear();
	}
}
