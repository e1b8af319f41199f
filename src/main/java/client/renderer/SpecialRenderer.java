/*
 * Chooses a drawing routine for each client tile entity by its runtime class, and draws a tile
 * only when it lies within that tile's maximum render distance of the viewer. setPosition has to
 * be called before renderTile, because it stores the world used for light lookup and the
 * interpolated viewer position used for the distance test. Tiles are drawn offset by the static
 * entityX/Y/Z, which this class never assigns.
 */
package client.renderer;

import client.renderer.tile.DisplayRenderer;
import client.renderer.tile.ElementRenderer;
import client.renderer.tile.ItemPipeRenderer;
import client.renderer.tile.SignRenderer;
import client.tileentity.ClientDisplay;
import client.tileentity.ClientItemPipe;
import client.tileentity.ClientSign;
import client.tileentity.TileEntityClient;

import common.entity.Entity;
import common.world.LocalPos;
import common.world.World;

import java.util.HashMap;
import java.util.Map;

public class SpecialRenderer {

	/**
	 * The constructor is private, so this eagerly built instance is the only one.
	 */
	public static SpecialRenderer instance = new SpecialRenderer();
	public static double entityX;
	public static double entityY;
	public static double entityZ;

	/**
	 * Seeded with three exact classes; lookups for other classes add cache entries, including null
	 * ones.
	 */
	private final Map<Class<? extends TileEntityClient>, ElementRenderer<? extends TileEntityClient>> renderers = new HashMap<>();
	private World world;
	private double posX;
	private double posY;
	private double posZ;

	private SpecialRenderer() {
		renderers.put(ClientSign.class, new SignRenderer());
		renderers.put(ClientDisplay.class, new DisplayRenderer());
		renderers.put(ClientItemPipe.class, new ItemPipeRenderer());
	}

	/**
	 * Walks up the superclass chain until it finds a mapped class or reaches TileEntityClient,
	 * caching the result for each class on the way. A subclass of ClientSign finds nothing under
	 * its own class, takes ClientSign's renderer and stores it; a class with no mapped ancestor
	 * caches null.
	 */
	private <T extends TileEntityClient> ElementRenderer<T> getRenderer(final Class<? extends TileEntityClient> clazz) {
		ElementRenderer<? extends TileEntityClient> renderer = renderers.get(clazz);
		if(renderer == null && clazz != TileEntityClient.class) {
			renderer = getRenderer((Class<? extends TileEntityClient>) clazz.getSuperclass());
			renderers.put(clazz, renderer);
		}
		return (ElementRenderer<T>) renderer;
	}

	public <T extends TileEntityClient> ElementRenderer<T> getRenderer(final TileEntityClient tile) {
		return tile == null ? null : getRenderer(tile.getClass());
	}

	/**
	 * Linear interpolation between ticks: lastTickPosX 10, posX 11 and partial 0.25 give 10.25.
	 */
	public void setPosition(final World world, final Entity entity, final float partial) {
		this.world = world;
		this.posX = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partial;
		this.posY = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partial;
		this.posZ = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partial;
	}

	public void renderTile(final TileEntityClient tile, final float partial) {
		// Compares squared distances, so no square root is needed.
		if(tile.getDistanceSq(posX, posY, posZ) < tile.getMaxRenderDistanceSquared()) {
			int light = world.getCombinedLight(tile.getPos());
			LocalPos pos = tile.getPos();
			render(tile, pos.getX() - entityX, pos.getY() - entityY, pos.getZ() - entityZ, partial, light);
		}
	}

	/**
	 * Tiles whose class resolves to no renderer are silently skipped.
	 */
	private void render(final TileEntityClient tile, final double x, final double y, final double z, final float partial, final int light) {
		ElementRenderer<TileEntityClient> renderer = getRenderer(tile);
		if(renderer != null)
			renderer.renderElements(tile, x, y, z, partial, light);
	}

}
