package client.world;

import client.Client;

import common.dimension.Dimension;
import common.entity.Entity;
import common.entity.living.ILivingAi;
import common.entity.living.Living;
import common.init.ParticleType;
import common.init.Textures;
import common.sound.PositionedSound;
import common.util.ExtMath;
import common.world.LocalPos;
import common.world.State;
import common.world.Weather;
import common.world.World;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The world of the client: it holds the chunks and entities the server sent. Entities are ticked
 * here only for movement and effects; AI, explosions and the sending of sounds stay with the
 * server.
 */
public class WorldClient extends World {
	private final Client gm;
	private final boolean debug;
	private final Map<Long, ChunkClient> chunks = new HashMap<>();
	private final Map<Integer, Entity> ids = new HashMap<>();
	/** Stands in for every chunk that is not loaded */
	private final ChunkClient empty;

	public WorldClient(Client gm, Dimension dim, boolean debug) {
		super(dim, true);
		this.gm = gm;
		this.debug = debug;
		// Never put into the chunk map, so isLoaded stays false for every position it stands in
		// for.
		this.empty = new ChunkClient(this, 0, 0);
	}

	private static long key(int x, int z) {
		// x fills the upper 32 bits and z the lower; the mask keeps a negative z from setting the
		// upper bits, so x 1, z -1 gives 0x00000001FFFFFFFF.
		return (long)x << 32 | (long)z & 0xFFFFFFFFL;
	}

	@Override
	public ChunkClient getChunk(int x, int z) {
		ChunkClient chunk = this.chunks.get(key(x, z));
		// Never returns null; callers that need to know check isLoaded.
		return chunk == null ? this.empty : chunk;
	}

	@Override
	protected boolean isLoaded(int x, int z) {
		return this.chunks.containsKey(key(x, z));
	}

	/**
	 * Creates the chunk before its data arrives, or drops it; its entities stay in the world
	 * until the server removes them.
	 */
	public void doPreChunk(int x, int z, boolean load) {
		if (load) {
			// An existing chunk is kept, so a repeated load does not throw away data that already
			// arrived.
			if (!this.isLoaded(x, z))
				this.chunks.put(key(x, z), this.debug ? new ChunkDebug(this, x, z) : new ChunkClient(this, x, z));
		}
		else {
			ChunkClient chunk = this.chunks.remove(key(x, z));
			if (chunk != null)
				chunk.onChunkUnload();
		}
	}

	/**
	 * The local player is found by its id even though it is not kept in the id table, since the
	 * server sets its id only after it was spawned.
	 */
	@Override
	public Entity getEntityByID(int id) {
		return this.gm.player != null && this.gm.player.getId() == id ? this.gm.player : this.ids.get(id);
	}

	public void addEntityToWorld(int id, Entity entity) {
		Entity old = this.ids.get(id);
		// Another entity under the same id is removed first; adding the same object again only
		// updates it.
		if (old != null && old != entity)
			this.removeEntity(old);
		entity.setId(id);
		this.ids.put(id, entity);
		this.spawnEntityInWorld(entity);
	}

	public Entity removeEntityFromWorld(int id) {
		Entity entity = this.ids.get(id);
		if (entity != null) {
			entity.setDead();
			this.removeEntity(entity);
		}
		return entity;
	}

	@Override
	public boolean spawnEntityInWorld(Entity entity) {
		// Checked because addEntityToWorld may run again for an entity already in the list.
		if (!this.entities.contains(entity))
			this.entities.add(entity);
		this.updateChunk(entity);
		return true;
	}

	public void removeEntity(Entity entity) {
		this.entities.remove(entity);
		// Removes the mapping only while the id still points to this entity, so an entity that
		// took the id over stays.
		this.ids.remove(entity.getId(), entity);
		// Skipped for an unloaded chunk, which no longer holds the entity.
		if (entity.addedToChunk && this.isLoaded(entity.chunkCoordX, entity.chunkCoordZ))
			this.getChunk(entity.chunkCoordX, entity.chunkCoordZ).removeEntity(entity);
		entity.addedToChunk = false;
	}

	/**
	 * Moves the entity into the chunk at its position, if that chunk is loaded.
	 */
	private void updateChunk(Entity entity) {
		// Floor division, so posX -0.5 gives chunk -1, not 0.
		int x = ExtMath.floord(entity.posX / 16.0), y = ExtMath.floord(entity.posY / 16.0), z = ExtMath.floord(entity.posZ / 16.0);
		if (entity.addedToChunk && entity.chunkCoordX == x && entity.chunkCoordY == y && entity.chunkCoordZ == z)
			return;
		if (entity.addedToChunk && this.isLoaded(entity.chunkCoordX, entity.chunkCoordZ))
			this.getChunk(entity.chunkCoordX, entity.chunkCoordZ).removeEntity(entity);
		// Cleared before the move; tick calls this again, so an entity outside the loaded chunks
		// is placed once its chunk arrives.
		entity.addedToChunk = false;
		if (this.isLoaded(x, z))
			this.getChunk(x, z).addEntity(entity);
	}

	/**
	 * Entities of an unloaded chunk are kept, the server removes them itself.
	 */
	@Override
	public void unloadEntities(Collection<Entity> list) {
		for (Entity entity : list) {
			entity.addedToChunk = false;
		}
	}

	/**
	 * One tick of the entities; those outside the loaded chunks wait, so the player does not fall
	 * before the ground arrived.
	 */
	public void tick() {
		// Iterates a copy, as updates and removeEntity change the entity list.
		for (Entity entity : new ArrayList<>(this.entities)) {
			if (!entity.dead && this.isLoaded(ExtMath.floord(entity.posX / 16.0), ExtMath.floord(entity.posZ / 16.0))) {
				if (entity.vehicle != null)
					entity.updateRidden();
				else
					entity.onUpdate();
			}
			// The local player is kept in the world even when dead.
			if (entity.dead && entity != this.gm.player)
				this.removeEntity(entity);
			else
				this.updateChunk(entity);
		}
		// Effects are ticked whether or not their chunk is loaded, and dropped once dead.
		for (Iterator<Entity> iter = this.effects.iterator(); iter.hasNext();) {
			Entity entity = iter.next();
			entity.onUpdate();
			if (entity.dead)
				iter.remove();
		}
	}

	@Override
	public boolean setState(LocalPos pos, State state, int flags) {
		if (!super.setState(pos, state, flags))
			return false;
		// The neighbours within one block are redrawn too, since the faces between them may
		// change.
		this.gm.markBlockRangeForRenderUpdate(pos.getX() - 1, pos.getY() - 1, pos.getZ() - 1, pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
		return true;
	}

	public float getRainStrength() {
		return this.rain;
	}

	/**
	 * How far the weather darkens the sky and the sun's light, from 0 to 1: the darkness the
	 * server sent, or in a dark weather the rain strength if that is more.
	 */
	public float getDarkness() {
		return Math.max(this.darkness, this.dimension.getWeather().isDark() ? this.rain : 0.0F);
	}

	/**
	 * The texture of what falls: hail in a hail weather, snow where the temperature the server sent
	 * is at or below freezing (273.15 Kelvin), else rain; null without rain strength or in a weather
	 * without downfall or too hot for rain.
	 */
	public String getDownfall() {
		Weather weather = this.dimension.getWeather();
		if (this.rain <= 0.0F || !weather.hasDownfall() || !weather.canRain())
			return null;
		// Hail weathers ignore the temperature.
		return weather == Weather.HAIL || weather == Weather.HAILSTORM ? Textures.hail : this.temperature <= 273.15F ? Textures.snow : Textures.rain;
	}

	/**
	 * The loaded columns within the range around x, z, each at the height where downfall stops on it.
	 */
	public List<LocalPos> getDownfallColumns(int x, int z, int range) {
		List<LocalPos> list = new ArrayList<>();
		for (int cx = x - range; cx <= x + range; cx++) {
			for (int cz = z - range; cz <= z + range; cz++) {
				LocalPos pos = new LocalPos(cx, 0, cz);
				// Keeps a circle: with range 2 the column at 2, 0 counts but 2, 1 does not, as 5 >
				// 4.
				if ((cx - x) * (cx - x) + (cz - z) * (cz - z) <= range * range && this.isBlockLoaded(pos))
					list.add(this.getChunk(pos).getPrecipitation(pos));
			}
		}
		return list;
	}

	@Override
	public ILivingAi createNode(Living entity) {
		// Living entities get no AI on the client.
		return null;
	}

	@Override
	public void markBlocksDirtyVertical(int x, int z, int y1, int y2) {
		// The y values are sorted, as they may come in either order.
		this.gm.markBlockRangeForRenderUpdate(x, Math.min(y1, y2), z, x, Math.max(y1, y2), z);
	}

	/**
	 * Status changes come from the server.
	 */
	@Override
	public void setEntityState(Entity entity, byte state) {
	}

	@Override
	public void clientParticle(ParticleType type, double x, double y, double z, int data) {
		this.gm.effectRenderer.spawnParticle(this.gm.getRenderViewEntity(), type, x, y, z, data);
	}

	@Override
	public void clientSound(String name, double x, double y, double z, float volume) {
		this.gm.getSoundManager().playSound(new PositionedSound(name, volume, (float)x, (float)y, (float)z));
	}

	@Override
	public void sendSound(String name, double x, double y, double z, float volume) {
	}

	@Override
	public void explode(Living source, Entity exploder, double x, double y, double z, float strength, boolean fire, boolean destroy, boolean large) {
	}

	@Override
	public int explodePartial(Living source, Entity exploder, double x, double y, double z, double max, double min, int iteration, int maxIters) {
		// Always reports 0, since the server does the explosion.
		return 0;
	}
}
