package common.world;

import common.block.Block;
import common.block.BlockStairsBase;
import common.dimension.Dimension;
import common.entity.Entity;
import common.entity.item.Explosion;
import common.entity.living.ILivingAi;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.rng.Random;
import common.tileentity.TileEntity;
import common.util.ExtMath;
import common.util.Vec3;
import common.vars.Vars;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

/**
 * Common part of the client and the server world: block states, tile entities and entities are
 * stored in the chunks that a subclass supplies; collision, ray and entity queries and the
 * weather and time values of the dimension are handled here. Effects that only one side can
 * produce (sounds, particles, explosions, entity AI) are left to the subclasses.
 */
public abstract class World implements IWorld {
  public final boolean client;
  public final Random rand = new Random();
  /** Global effect entities such as lightning, kept outside the chunks. */
  public final List<Entity> effects = new ArrayList<>();
  public Dimension dimension;

  /**
   * Entities spawned through spawnEntityInWorld, kept besides the chunks' own lists.
   * unloadEntities only removes from this list.
   */
  protected final List<Entity> entities = new ArrayList<>();
  /** Weather values sent by the server, read by the client's rendering. */
  protected float rain, darkness, fog, temperature;

  protected World(Dimension dim, boolean client) {
    this.dimension = dim;
    this.client = client;
  }

  /**
   * The chunk at chunk coordinates x, z; only called for chunks that isLoaded reports.
   */
  public abstract Chunk getChunk(int x, int z);

  /**
   * Chunk coordinates, i.e. block coordinates shifted right by 4.
   */
  protected abstract boolean isLoaded(int x, int z);

  public abstract Entity getEntityByID(int id);

  public abstract ILivingAi createNode(Living entity);

  /** A column of blocks changed its height between y1 and y2. */
  public abstract void markBlocksDirtyVertical(int x, int z, int y1, int y2);

  public abstract void setEntityState(Entity entity, byte state);

  public abstract void clientParticle(ParticleType type, double x, double y, double z, int data);

  public abstract void clientSound(String name, double x, double y, double z, float volume);

  public abstract void sendSound(String name, double x, double y, double z, float volume);

  public abstract void explode(Living source, Entity exploder, double x, double y, double z, float strength, boolean fire, boolean destroy, boolean large);

  /**
   * Works on the ring between the radii max and min, starting at iteration and going on for at
   * most maxIters blocks; returns the iteration to resume from, or 0 once the ring is done.
   */
  public abstract int explodePartial(Living source, Entity exploder, double x, double y, double z, double max, double min, int iteration, int maxIters);

  public final void clientParticle(ParticleType type, double x, double y, double z) {
    this.clientParticle(type, x, y, z, 0);
  }

  /**
   * The client plays the sound itself, the server sends it to the players nearby.
   */
  public void playSoundAtEntity(Entity entity, String name, float volume) {
    if (this.client) this.clientSound(name, entity.posX, entity.posY, entity.posZ, volume);
    else this.sendSound(name, entity.posX, entity.posY, entity.posZ, volume);
  }

  /** The explosion spreads over several ticks through an Explosion entity. */
  public void explodeTicked(Living source, double x, double y, double z, int radius) {
    this.spawnEntityInWorld(new Explosion(this, x, y, z, radius, source));
  }

  public boolean isBlockLoaded(LocalPos pos) {
    // >> 4 is floor division by 16 for negatives as well: x = -1 lies in chunk -1, not 0.
    return this.isLoaded(pos.getX() >> 4, pos.getZ() >> 4);
  }

  public Chunk getChunk(LocalPos pos) {
    return this.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
  }

  @Override
  public State getState(LocalPos pos) {
    // Unloaded positions read as air, so queries at the edge of the loaded area see empty space.
    return this.isBlockLoaded(pos) ? this.getChunk(pos).getState(pos) : BlockMap.air.getState();
  }

  public boolean setState(LocalPos pos, State state) {
    // 3 is the default flag set; what it means is up to the overriding subclasses.
    return this.setState(pos, state, 3);
  }

  /**
   * Returns false if the chunk is not loaded or nothing changed. The flags are interpreted by
   * subclasses that override this to update neighbours, clients or rendering.
   */
  public boolean setState(LocalPos pos, State state, int flags) {
    // A null result from the chunk counts as no change.
    return this.isBlockLoaded(pos) && this.getChunk(pos).setState(pos, state) != null;
  }

  public boolean setBlockToAir(LocalPos pos) {
    return this.setState(pos, BlockMap.air.getState());
  }

  public boolean isBlockSolid(LocalPos pos) {
    return this.getState(pos).getBlock().getMaterial().isSolid();
  }

  /**
   * Whether things can stand on the top face of the state: opaque full blocks and upper stairs.
   */
  public static boolean isSolidSurface(State state) {
    Block block = state.getBlock();
    // && binds tighter than ||: opaque full cubes, or top-half stairs whatever their opacity.
    return block.isOpaque() && block.isCube() || block instanceof BlockStairsBase && state.getValue(BlockStairsBase.HALF) == BlockStairsBase.StairHalf.TOP;
  }

  /**
   * The block light stored in the section at pos as 0xRRGGBB, 0 where no section exists.
   */
  public int getCombinedLight(LocalPos pos) {
    if (!this.isBlockLoaded(pos)) return 0;
    // y >> 4 picks the 16-block section and & 15 the coordinate inside it, e.g. y = -1 is section
    // -1, local 15.
    BlockArray array = this.getChunk(pos).getArray(pos.getY() >> 4);
    return array == null ? 0 : array.getLight(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
  }

  @Override
  public TileEntity getTileEntity(LocalPos pos) {
    return this.isBlockLoaded(pos) ? this.getChunk(pos).getTileEntity(pos, true) : null;
  }

  /** A null tile is ignored. */
  public void setTileEntity(LocalPos pos, TileEntity tile) {
    if (tile != null && this.isBlockLoaded(pos)) this.getChunk(pos).addTileEntity(pos, tile);
  }

  public void removeTileEntity(LocalPos pos) {
    if (this.isBlockLoaded(pos)) this.getChunk(pos).removeTileEntity(pos);
  }

  /** Tiles of an unloaded chunk are invalidated and no longer used. */
  public void markTileEntityForRemoval(TileEntity tile) {
    tile.invalidate();
  }

  /**
   * Puts the entity into the chunk at its position, which must be loaded unless the entity is
   * forced to spawn.
   */
  public boolean spawnEntityInWorld(Entity entity) {
    // Chunk coordinates are floor(pos / 16). Forced entities skip the loaded check.
    int x = ExtMath.floord(entity.posX / 16.0), z = ExtMath.floord(entity.posZ / 16.0);
    if (!entity.forceSpawn && !this.isLoaded(x, z)) return false;
    this.getChunk(x, z).addEntity(entity);
    this.entities.add(entity);
    return true;
  }

  public void unloadEntities(Collection<Entity> list) {
    // Only the world list is changed; the chunks' lists are left as they are.
    this.entities.removeAll(list);
  }

  public List<Entity> getEntitiesWithinAABBExcludingEntity(Entity exclude, BoundingBox bb) {
    return this.getEntitiesInAABBexcluding(exclude, bb, null);
  }

  /**
   * Chunks within 2 blocks of the box are searched, as an entity in one may reach into the box.
   */
  public List<Entity> getEntitiesInAABBexcluding(Entity exclude, BoundingBox bb, Predicate<? super Entity> pred) {
    List<Entity> list = new ArrayList<>();
    // The 2 block margin reaches into neighbouring chunks: minX 0 gives floor(-2 / 16) = -1, so
    // chunk -1 is searched too.
    int x1 = ExtMath.floord((bb.minX - 2.0) / 16.0), x2 = ExtMath.floord((bb.maxX + 2.0) / 16.0);
    int z1 = ExtMath.floord((bb.minZ - 2.0) / 16.0), z2 = ExtMath.floord((bb.maxZ + 2.0) / 16.0);

    for (int x = x1; x <= x2; ++x)
      for (int z = z1; z <= z2; ++z)
        if (this.isLoaded(x, z)) this.getChunk(x, z).getEntities(exclude, bb, list, pred);

    return list;
  }

  public <T extends Entity> List<T> getEntitiesWithinAABB(Class<? extends T> clazz, BoundingBox bb) {
    List<T> list = new ArrayList<>();
    // Same chunk range as getEntitiesInAABBexcluding.
    int x1 = ExtMath.floord((bb.minX - 2.0) / 16.0), x2 = ExtMath.floord((bb.maxX + 2.0) / 16.0);
    int z1 = ExtMath.floord((bb.minZ - 2.0) / 16.0), z2 = ExtMath.floord((bb.maxZ + 2.0) / 16.0);

    for (int x = x1; x <= x2; ++x)
      for (int z = z1; z <= z2; ++z)
        if (this.isLoaded(x, z)) this.getChunk(x, z).getEntities(clazz, bb, list, null);

    return list;
  }

  /**
   * True if no living entity or other object that blocks spawning, other than entity, is inside
   * the box.
   */
  public boolean checkNoEntityCollision(BoundingBox bb, Entity entity) {
    for (Entity other : this.getEntitiesWithinAABBExcludingEntity(entity, bb))
      if (!other.dead && other.preventSpawning) return false;

    return true;
  }

  /**
   * The block boxes in the way of an entity; entities themselves have no solid boxes.
   */
  public List<BoundingBox> getCollidingBoundingBoxes(Entity entity, BoundingBox bb) {
    // entity is not used; only block boxes are returned.
    return this.getCollisionBoxes(bb);
  }

  /**
   * Block collision boxes intersecting bb. The layer below the box is included for blocks whose
   * boxes are taller than one block.
   */
  public List<BoundingBox> getCollisionBoxes(BoundingBox bb) {
    List<BoundingBox> list = new ArrayList<>();
    int x2 = ExtMath.floord(bb.maxX), y2 = ExtMath.floord(bb.maxY), z2 = ExtMath.floord(bb.maxZ);

    for (int x = ExtMath.floord(bb.minX); x <= x2; ++x)
      for (int z = ExtMath.floord(bb.minZ); z <= z2; ++z)
        for (int y = ExtMath.floord(bb.minY) - 1; y <= y2; ++y) {
          LocalPos pos = new LocalPos(x, y, z);
          State state = this.getState(pos);
          // bb is passed on so each block adds only the boxes that meet it.
          state.getBlock().getCollision(this, pos, state, bb, list);
        }

    return list;
  }

  public boolean isAnyLiquid(BoundingBox bb) {
    // Ceil with an exclusive bound, unlike getCollisionBoxes. A box from 0.2 to 1.0 checks only
    // block 0, while one reaching 1.1 checks blocks 0 and 1.
    int x2 = ExtMath.ceild(bb.maxX), y2 = ExtMath.ceild(bb.maxY), z2 = ExtMath.ceild(bb.maxZ);

    for (int x = ExtMath.floord(bb.minX); x < x2; ++x)
      for (int y = ExtMath.floord(bb.minY); y < y2; ++y)
        for (int z = ExtMath.floord(bb.minZ); z < z2; ++z)
          if (this.getState(new LocalPos(x, y, z)).getBlock().getMaterial().isLiquid()) return true;

    return false;
  }

  public double getGravity(Entity entity) {
    // Dimension gravity scaled by the global setting; entity is not used.
    return (double)this.dimension.getGravity() * (double)Vars.gravity;
  }

  public HitPosition rayTraceBlocks(Vec3 start, Vec3 end) {
    return this.rayTraceBlocks(start, end, false, false, false);
  }

  /**
   * Walks the blocks on the segment from start to end in order and returns the first block hit.
   * Air is passed through, liquids only hit if liquids is set, blocks without a collision box are
   * passed through if noBox is set. With last set a miss returns the last block passed instead of
   * null.
   */
  public HitPosition rayTraceBlocks(Vec3 start, Vec3 end, boolean liquids, boolean noBox, boolean last) {
    int x = ExtMath.floord(start.x), y = ExtMath.floord(start.y), z = ExtMath.floord(start.z);
    int ex = ExtMath.floord(end.x), ey = ExtMath.floord(end.y), ez = ExtMath.floord(end.z);
    double dx = end.x - start.x, dy = end.y - start.y, dz = end.z - start.z;
    // Fractions of the segment needed to cross one block on each axis, and the fraction at which
    // the next block boundary on that axis is reached.
    double sx = Math.abs(1.0 / dx), sy = Math.abs(1.0 / dy), sz = Math.abs(1.0 / dz);
    // Fraction to the first boundary. Example: start.x 2.3 and dx 4 give sx 0.25 and nx = (3 -
    // 2.3) * 0.25 = 0.175. A zero delta gives infinity, so that axis never steps.
    double nx = dx == 0.0 ? Double.POSITIVE_INFINITY : (dx > 0.0 ? x + 1 - start.x : start.x - x) * sx;
    double ny = dy == 0.0 ? Double.POSITIVE_INFINITY : (dy > 0.0 ? y + 1 - start.y : start.y - y) * sy;
    double nz = dz == 0.0 ? Double.POSITIVE_INFINITY : (dz > 0.0 ? z + 1 - start.z : start.z - z) * sz;
    LocalPos passed = null;

    // Each iteration steps exactly one axis, so the end block is reached after the summed block
    // distances. n >= 0 includes the start block.
    for (int n = Math.abs(ex - x) + Math.abs(ey - y) + Math.abs(ez - z); n >= 0; --n) {
      LocalPos pos = new LocalPos(x, y, z);
      State state = this.getState(pos);
      Block block = state.getBlock();

      // Air is skipped outright. The block's own rayTrace decides whether the segment meets its
      // shape, so a candidate can still be passed.
      if (block != BlockMap.air && (!noBox || state.getCollision() != null) && block.canRayTrace(state, liquids)) {
        HitPosition hit = block.rayTrace(this, pos, start, end);
        if (hit != null) return hit;
      }

      // Set after the hit test, so the miss names the last block walked, which can be the end
      // block.
      passed = pos;

      // Steps the axis whose next boundary comes first. On ties X goes before Y, and Y before Z.
      if (nx <= ny && nx <= nz) {
        x += dx > 0.0 ? 1 : -1;
        nx += sx;
      } else if (ny <= nz) {
        y += dy > 0.0 ? 1 : -1;
        ny += sy;
      } else {
        z += dz > 0.0 ? 1 : -1;
        nz += sz;
      }
    }

    // On a miss, end is given as the position together with the last walked block; without last
    // the result is null.
    return last && passed != null ? new HitPosition(HitPosition.ObjectType.MISS, end, null, passed) : null;
  }

  public void setWeather(Weather weather) {
    this.dimension.setWeather(weather);
  }

  public void setRainStrength(float strength) {
    this.rain = strength;
  }

  public void setDarkness(float darkness) {
    this.darkness = darkness;
  }

  public void setFogStrength(float strength) {
    this.fog = strength;
  }

  public float getFogStrength() {
    return this.fog;
  }

  public void setTemperature(float temp) {
    this.temperature = temp;
  }

  public void setOrbit(long time) {
    this.dimension.setOrbit(time);
  }

  public void setRotation(long time) {
    this.dimension.setRotation(time);
  }

  /**
   * Length of a day in milliseconds: the rotation period, or 24 hours without rotation.
   */
  private long getDayLength() {
    // 86400000 ms is 24 hours.
    return this.dimension.hasRotation() ? this.dimension.getRotationalPeriod() : 86400000L;
  }

  /** The number of days since the epoch of the dimension. */
  public String formatEpoch() {
    // Integer division, so only whole days count.
    return "Tag " + this.dimension.getEpoch() / this.getDayLength();
  }

  /** The time of day on a 24 hour dial, e.g. 06:00 a quarter into the day. */
  public String formatTime() {
    // Minutes into the day: rotation modulo day length, scaled to 1440. Multiplying before
    // dividing keeps minute precision. Example: day length 80000 and rotation 20000 give 360,
    // shown as 06:00.
    long min = this.dimension.getRotation() % this.getDayLength() * 1440L / this.getDayLength();
    return String.format("%02d:%02d", min / 60L, min % 60L);
  }
}
