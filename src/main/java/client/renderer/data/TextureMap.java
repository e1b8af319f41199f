/*
 * Builds one GL texture atlas out of many block textures and keeps the sprite for each texture
 * name. stitch rebuilds everything: it clears the previous sprites, gathers animation
 * registrations from every block, and loads one Sprite per requested name, either from a
 * procedural animation creator or from one or more image layers. A Stitcher then places the
 * sprites, and all of them are painted into a single image that is uploaded to GL. update may be
 * used only after stitch has filled the animated list; it advances those sprites and regenerates
 * mipmaps. The width, height, sprite map and animated list are the state that the two calls share.
 */
package client.renderer.data;

import client.init.Renders;
import client.renderer.TextureManager;
import client.renderer.texture.TextureTicked;
import client.util.MipmapType;
import client.window.Draw;

import common.block.Block;
import common.init.BlockMap;
import common.log.Log;
import common.model.TextureAnimation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Eine GL-Textur, die aus mehreren Bildern besteht.
 */
public class TextureMap extends Texture {
	/** Pfad, unter dem der Block-Atlas gefunden wird */
	public static final String BLOCKS = "atlas/blocks";
	
	/**
	 * Read once when the class loads; setting the system property texatlas.write to any value
	 * makes stitch also save the atlas as atlas.png in the working directory.
	 */
	private static final boolean WRITE_TEXTURE = (System.getProperty("texatlas.write") != null);
	
	/**
	 * Sprites whose pixels change over time; stitch fills this list and update advances each entry
	 * in it.
	 */
	private final List<Sprite> animated = new ArrayList<>();
	
	/**
	 * Keyed by the full requested texture string, including any ";" separated layers, so "a;b" is
	 * a separate sprite from "a".
	 */
	private final Map<String, Sprite> sprites = new HashMap<>();
	/**
	 * Atlas size in pixels, taken from the Stitcher during stitch; it is 0 until the first stitch.
	 */
	private int width;
	private int height;
	
	/**
	 * Breite des ganzen Atlases
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * Höhe des ganzen Atlases
	 */
	public int getHeight() {
		return height;
	}
	
	/**
	 * Gibt einen anhand des Namens registrierten
	 * Sprite zurück.
	 * @param name - Name
	 */
	public Sprite getSprite(String name) {
		return sprites.get(name);
	}
	
	/**
	 * Aktualisiert die Animationen und
	 * generiert neue Mipmaps.
	 * @param mipmaps - Art der Mipmaps
	 * @param filter - Texturfilterung
	 * @param aniso - Anisotropische Texturfilterung
	 */
	public void update(MipmapType mipmaps, boolean filter, float aniso) {
		Draw.bindTexture(getGlTextureId());
		// NONE turns mipmapping off; LINEAR also enables linear blending between mipmap levels,
		// while any other type uses mipmaps without it.
		Draw.setParams(filter, false, mipmaps != MipmapType.NONE, mipmaps == MipmapType.LINEAR, aniso);
		
		for (Sprite sprite : animated)
			sprite.updateAnimation();
		
		// Mipmaps are rebuilt after the animations have advanced, so the smaller levels show the
		// current frames.
		Draw.createMipmaps();
	}
	
	/**
	 * Rebuilds the atlas for exactly the given names and returns the internal sprite map itself,
	 * so the caller's map is emptied again by the next stitch.
	 */
	public Map<String, Sprite> stitch(Set<String> textures) {
		sprites.clear();
		animated.clear();
		
		// A result of -1 means there was no earlier atlas to delete.
		int id = deleteGlTexture();
		if (id != -1) {
			Log.RENDER.debug("Textur-Atlas mit ID #%d wurde gelöscht", id);
		}
		
		// Erstelle für jede registrierte Textur einen Sprite
		// und speichere diesen mit dessen Namen
		
		Map<String, Object> map = new HashMap<>();
		Map<TextureAnimation, TextureTicked.TextureCreator> anim = new HashMap<>();
		Renders.registerAnimations(anim);
		
		for (Block block : BlockMap.blocks()) {
			// Each block adds entries keyed by texture name: a TextureAnimation for procedural
			// textures or an Integer frame time for animated image strips.
			block.getAnimatedTextures(map);
		}
		
		// Every tile is expected to be 16 pixels wide; the size checks below and procedural
		// creators use this value.
		int size = 16;
		Stitcher stitcher = new Stitcher(Draw.getMaxTextureSize());
		for (String texture : textures) {
			Sprite sprite = new Sprite();
			sprites.put(texture, sprite);
			
			Object animation = map.get(texture);
			// A procedural animation gets its image from the registered creator, and an unknown
			// type stops the whole stitch with an exception.
			if (animation instanceof TextureAnimation) {
				TextureAnimation type = (TextureAnimation) animation;
				
				TextureTicked.TextureCreator creator = anim.get(type);
				if (creator == null)
					throw new RuntimeException("Animation '" + type + "' existiert nicht");
				
				sprite.loadSprite(creator.create(size));
				animated.add(sprite);
			} else {
				String[] layers = texture.split(";");
				// Any registration that is not a TextureAnimation is cast to Integer; null means
				// the texture is static.
				Integer frametime = (Integer) animation;
				if (frametime != null && layers.length > 1) {
					throw new IllegalArgumentException("Textur " + texture + " besteht aus mehreren "
							+ "Schichten und hat eine Animation registriert ?!");
				}
				
				BufferedImage img = null;
				for (int z = 0; z < layers.length; z++) {
					// A "#missing#" layer is skipped, so it adds nothing to the composed image.
					if (!layers[z].equals("#missing#")) {
						String name = "blocks/" + layers[z];
						BufferedImage layer = null;
						try {
							layer = TextureManager.getServerTexture(name);
						} catch (FileNotFoundException e) {
							Log.IO.warn("Textur ist nicht vorhanden: " + name);
						}
						
						if (layer != null) {
							// A static layer must be exactly 16x16. An animated one must be 16
							// wide with a height that is a multiple of 16, or 32 wide with a
							// height that is a multiple of 32. For example, 16x64 passes, while
							// 32x48 fails because 48 % 32 = 16.
							if ((frametime == null) ?
									layer.getWidth() != size || layer.getHeight() != size :
									(layer.getWidth() != size && layer.getWidth() != size * 2) ||
									(layer.getWidth() == size * 2 ?
											layer.getHeight() % (size * 2) != 0 :
											layer.getHeight() % size != 0)) {
								
								Log.IO.warn("Textur %s hat die falsche Größe (%d x %d)",
										name, layer.getWidth(), layer.getHeight());
								layer = null;
							}
						}
						
						if (layer != null) {
							// The first valid layer becomes the base image, and each later layer
							// is drawn over it at 0,0, so later names in "a;b" cover earlier ones.
							if (img == null) {
								img = layer;
							} else {
								img.getGraphics().drawImage(layer, 0, 0, null);
							}
						}
					}
				}
				
				// If no layer was usable, a 16x16 image filled with
				// TextureManager.DUMMY_DATA_SMALL is used instead.
				if (img == null) {
					img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
					img.setRGB(0, 0, size, size, TextureManager.DUMMY_DATA_SMALL, 0, size);
				}
				
				// An image with a frame time but square dimensions, such as 16x16, is loaded as a
				// static sprite and is not added to the animated list.
				if (frametime == null || img.getWidth() == img.getHeight()) {
					sprite.loadSprite(img);
				} else {
					sprite.loadSprite(img, frametime);
					animated.add(sprite);
				}
			}
			
			// Zur Stich-Liste hinzufügen
			stitcher.addSprite(sprite);
		}
		
		map.clear();
		anim.clear();
		
		// Stitche Texturen zu einem großem Bild
		try {
			// doStitch assigns each sprite its origin and sets the atlas size; an
			// IndexOutOfBoundsException it raises reaches the caller unchanged.
			stitcher.doStitch();
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}
		
		int tex = getGlTextureId();
		Draw.bindTexture(tex);
		// The atlas dimensions are stored in the fields while the image is created.
		BufferedImage img = new BufferedImage(
				this.width = stitcher.getCurrentWidth(),
				this.height = stitcher.getCurrentHeight(),
				BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D graphics = img.createGraphics();
		graphics.setColor(Color.WHITE);
		
		int w, h, x, y;
		// Each sprite is drawn as a 3x3 block: the sprite itself at its origin and eight mirrored
		// copies around it, flipped horizontally left and right and vertically above and below.
		// For example, w = h = 16 at origin (16,16) covers pixels 0..48, so the pixels just past
		// each edge repeat that sprite's own border.
		for (Sprite sprite : stitcher.getSlots()) {
			BufferedImage pix = sprite.getCachedImage();
			x = sprite.getOriginX();
			y = sprite.getOriginY();
			w = sprite.getWidth();
			h = sprite.getHeight();
			
			// A sprite without a cached image gets a white rectangle of the same 3w x 3h
			// footprint.
			if (pix != null) {
				graphics.drawImage(pix, x - w, y - h, x, y, w, h, 0, 0, null);
				graphics.drawImage(pix, x, y - h, x + w, y, 0, h, w, 0, null);
				graphics.drawImage(pix, x + w, y - h, x + w + w, y, w, h, 0, 0, null);
				
				graphics.drawImage(pix, x - w, y, x, y + h, w, 0, 0, h, null);
				graphics.drawImage(pix, x, y, x + w, y + h, 0, 0, w, h, null);
				graphics.drawImage(pix, x + w, y, x + w + w, y + h, w, 0, 0, h, null);
				
				graphics.drawImage(pix, x - w, y + h, x, y + h + h, w, h, 0, 0, null);
				graphics.drawImage(pix, x, y + h, x + w, y + h + h, 0, h, w, 0, null);
				graphics.drawImage(pix, x + w, y + h, x + w + w, y + h + h, w, h, 0, 0, null);
			} else {
				// Weiße Fläche für Sprites ohne Bild
				graphics.fillRect(x - w, y - h, w * 3, h * 3);
			}
		}
		graphics.dispose();
		
		Draw.uploadTexture(img);
		
		if (WRITE_TEXTURE) {
			try {
				ImageIO.write(img, "png", new File("atlas.png"));
			} catch (IOException e) {
				Log.IO.error(e, "Konnte Bild nicht speichern");
			}
		}
		
		Log.RENDER.info("Textur-Atlas in Größe %dx%d wurde mit ID #%d erstellt",
				stitcher.getCurrentWidth(), stitcher.getCurrentHeight(), tex);
		return sprites;
	}
}
