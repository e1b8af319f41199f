/*
 * Stores one 16x16 column of the world as 16-block-tall BlockArray sections keyed by section
 * index, plus a per-column height map, cached precipitation heights, tile entities by position and
 * entities sorted into 32 vertical slices. Reads from a missing section give the filler block
 * below y 0 and air above it. setState creates sections on demand, runs the server-side remove and
 * add hooks, keeps tile entities in step and updates the height map. The bottom and top fields
 * track the span of allocated sections and bound every downward scan, which never goes below -64.
 */
package common.world;

import common.block.Block;
import common.block.ITileEntityProvider;
import common.block.Material;
import common.entity.Entity;
import common.init.BlockMap;
import common.log.Log;
import common.tileentity.TileEntity;
import common.util.ExtMath;
import common.util.InheritanceMultiMap;
import common.util.IntHashMap;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public abstract class Chunk {
  public final int xPos, zPos;
  protected final World world;
  protected final State filler;
  protected final Block fillerBlock;
  protected final IntHashMap<BlockArray> blocks = new IntHashMap<>();
  protected final Set<BlockArray> blockList = new HashSet<>();
  /**
   * Cached precipitation height per column; Integer.MIN_VALUE means unknown and makes
   * getPrecipitation rescan the column.
   */
  protected final int[] precHeight = new int[256];
  /**
   * Per column, one above the highest opaque block, indexed z << 4 | x.
   */
  protected final int[] height = new int[256];
  protected final Map<LocalPos, TileEntity> tiles = new HashMap<>();
  /**
   * Slice n holds entities whose floor(posY / 16) is n, clamped into 0..31.
   */
  protected final InheritanceMultiMap<Entity>[] entities = new InheritanceMultiMap[32];
  protected boolean loaded, modified, hasEntity;
  protected int minHeight;
  /**
   * Base y of the lowest and highest section; the extreme start values let the first setArray set
   * both.
   */
  protected int bottom = Integer.MAX_VALUE;
  protected int top = Integer.MIN_VALUE;

  public Chunk(World world, int x, int z) {
    this.world = world;
    this.xPos = x;
    this.zPos = z;

    int size = world.dimension.getSize() / 16;
    // Chunks inside the dimension size get its filler, or the dummy state if it is exterminated;
    // others get air. With size 1024 that is 64 chunks each way, so x and z in -64..63.
    this.filler = x >= -size && z >= -size && x < size && z < size ? world.dimension.isExterminated() ? BlockMap.getDummyState() : world.dimension.getFiller() : BlockMap.air.getState();
    this.fillerBlock = this.filler.getBlock();

    for (int y = 0; y < this.entities.length; ++y)
      this.entities[y] = new InheritanceMultiMap<>(Entity.class);

    Arrays.fill(this.precHeight, Integer.MIN_VALUE);
  }

  public int getHeight(int x, int z) {
    return this.height[z << 4 | x];
  }

  public BlockArray getArray(int y) {
    return this.blocks.lookup(y);
  }

  /**
   * getY is the section's base block y, so -32 is stored under key -2 and can lower bottom to -32.
   */
  protected void setArray(BlockArray array) {
    int y = array.getY() >> 4;
    this.blocks.addKey(y, array);
    this.blockList.add(array);

    y <<= 4;
    this.bottom = (y < this.bottom ? y : this.bottom);
    this.top = (y > this.top ? y : this.top);
  }

  /**
   * Scans each column from top + 16 down to just above max(bottom, -64) and records y where block
   * y - 1 is opaque; with top 48 the first block checked is 63. Columns with no opaque block keep
   * their old height.
   */
  public void genHeightMap() {
    int top = this.top, bottom = (this.bottom < -64 ? -64 : this.bottom);
    this.minHeight = Integer.MAX_VALUE;

    for (int x = 0; x < 16; ++x)
      for (int z = 0; z < 16; ++z) {
        this.precHeight[x + (z << 4)] = Integer.MIN_VALUE;

        for (int y = top + 16; y > bottom; --y)
          if (this.getOpacity(x, y - 1, z)) {
            this.height[z << 4 | x] = y;

            if (y < this.minHeight) this.minHeight = y;

            break;
          }
      }

    this.modified = true;
  }

  /**
   * Starts at the higher of the stored height and y, then walks down past non-opaque blocks. With
   * height 10 and stone placed at 12, y is 13 and the height becomes 13; blocks between the old
   * and new height are marked dirty.
   */
  private void updateHeight(int x, int y, int z) {
    int h = this.height[z << 4 | x], min = (this.bottom < -64 ? -64 : this.bottom), cy = h;

    if (y > h) cy = y;

    while (cy > min && !this.getOpacity(x, cy - 1, z)) --cy;

    if (cy != h) {
      this.world.markBlocksDirtyVertical(x + this.xPos * 16, z + this.zPos * 16, cy, h);
      this.height[z << 4 | x] = cy;
      if (cy < this.minHeight) this.minHeight = cy;

      this.modified = true;
    }
  }

  private boolean getOpacity(int x, int y, int z) {
    return this.getBlock0(x, y, z).isOpaque();
  }

  protected Block getBlock0(int x, int y, int z) {
    final BlockArray stor = this.getArray(y >> 4);
    // y >> 4 and y & 15 also work below zero: y -1 reads offset 15 of section -1.
    return stor != null ? stor.getBlock(x, y & 15, z) : y < 0 ? this.fillerBlock : BlockMap.air;
  }

  public State getState(final LocalPos pos) {
    final BlockArray stor = this.getArray(pos.getY() >> 4);
    return stor != null ? stor.get(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15) : pos.getY() < 0 ? this.filler : BlockMap.air.getState();
  }

  public Block getBlock(LocalPos pos) {
    return this.getBlock0(pos.getX() & 15, pos.getY(), pos.getZ() & 15);
  }

  /**
   * Returns the previous state, or null when nothing was changed.
   */
  public State setState(LocalPos pos, State state) {
    int x = pos.getX() & 15, y = pos.getY(), z = pos.getZ() & 15, o = z << 4 | x;

    // A block at or above the cached precipitation height may change it, so the cache is dropped.
    if (y >= this.precHeight[o] - 1) this.precHeight[o] = Integer.MIN_VALUE;

    int h = this.height[o];
    State old = this.getState(pos);
    if (old == state) return null;

    Block block = state.getBlock(), oldb = old.getBlock();
    BlockArray stor = this.getArray(y >> 4);
    boolean up = false;

    if (stor == null) {
      // With no section, air at y 0 or above already reads as air; below zero a section is needed
      // unless the filler is air.
      if (block == BlockMap.air && (y >= 0 || this.fillerBlock == BlockMap.air)) return null;

      // New sections below zero start filled with filler so their other cells keep reading as
      // before.
      stor = new BlockArray(y >> 4 << 4, y < 0 ? this.filler : null);
      this.setArray(stor);
      // A section created at or above the column height triggers a full height map rebuild below.
      up = y >= h;
    }

    stor.set(x, y & 15, z, state);

    if (oldb != block) {
      if (!this.world.client) oldb.onRemoved((AWorldServer) this.world, pos, old);
      if (oldb instanceof ITileEntityProvider) this.world.removeTileEntity(pos);
    }

    // The removal hooks may have changed the cell; if it no longer holds the new block, stop
    // before height and tile updates.
    if (stor.getBlock(x, y & 15, z) != block) return null;

    if (up) this.genHeightMap();
    else if (block.isOpaque()) {
      if (y >= h) this.updateHeight(x, y + 1, z);
    } else if (y == h - 1) this.updateHeight(x, y, z);

    if (oldb instanceof ITileEntityProvider) {
      TileEntity tile = this.getTileEntity(pos, false);
      if (tile != null) tile.resetBlock();
    }

    if (!this.world.client && oldb != block) block.onAdded((AWorldServer) this.world, pos, state);

    // A tile-entity block gets a new tile entity if none exists, and its cached block is reset.
    if (block instanceof ITileEntityProvider provider) {
      TileEntity tile = this.getTileEntity(pos, false);
      if (tile == null) {
        tile = this.createNewTileEntity(provider);
        this.world.setTileEntity(pos, tile);
      }
      if (tile != null) tile.resetBlock();
    }

    this.modified = true;
    return old;
  }

  /**
   * Entities whose position falls in another chunk are logged and killed, but are still added
   * here.
   */
  public void addEntity(Entity entity) {
    this.hasEntity = true;
    int x = ExtMath.floord(entity.posX / 16.0), z = ExtMath.floord(entity.posZ / 16.0);

    if (x != this.xPos || z != this.zPos) {
      Log.TICK.warn("Falsche Position! (" + x + ", " + z + ") sollte (" + this.xPos + ", " + this.zPos + ") sein, " + entity);
      entity.setDead();
    }

    int y = ExtMath.floord(entity.posY / 16.0);
    entity.addedToChunk = true;
    entity.chunkCoordX = this.xPos;
    entity.chunkCoordY = y;
    entity.chunkCoordZ = this.zPos;
    // chunkCoordY keeps the unclamped slice; only the list index is clamped, so posY -5 gives -1
    // stored and slice 0.
    if (y < 0) y = 0;
    if (y >= this.entities.length) y = this.entities.length - 1;
    this.entities[y].add(entity);
  }

  /**
   * Uses the same clamp as addEntity so the entity is removed from the slice it was added to.
   */
  public void removeEntity(Entity entity) {
    int y = entity.chunkCoordY;
    if (y < 0) y = 0;
    if (y >= this.entities.length) y = this.entities.length - 1;
    this.entities[y].remove(entity);
  }

  protected TileEntity createNewTileEntity(ITileEntityProvider provider) {
    return provider.createNewTileEntity();
  }

  /**
   * Invalid tile entities are dropped from the map and reported as null. With create set, a tile
   * entity is made only if the block here provides one.
   */
  public TileEntity getTileEntity(LocalPos pos, boolean create) {
    TileEntity tile = this.tiles.get(pos);

    if (tile == null) {
      if (create) {
        Block block;
        TileEntity entity;
        if ((block = this.getBlock(pos)) instanceof ITileEntityProvider) {
          ITileEntityProvider provider = (ITileEntityProvider) block;
          entity = this.createNewTileEntity(provider);
        } else entity = null;
        tile = entity;
        this.world.setTileEntity(pos, tile);
      }
    } else if (tile.isInvalid()) {
      this.tiles.remove(pos);
      return null;
    }

    return tile;
  }

  /**
   * The tile entity is stored only when the block here provides one; any tile entity already at
   * this position is invalidated.
   */
  public void addTileEntity(LocalPos pos, TileEntity tile) {
    tile.setWorld(this.world);
    tile.setPos(pos);
    if (this.getBlock(pos) instanceof ITileEntityProvider) {
      if (this.tiles.containsKey(pos)) this.tiles.get(pos).invalidate();
      if (tile.validate()) this.modified = true;
      this.tiles.put(pos, tile);
    }
  }

  public void removeTileEntity(LocalPos pos) {
    // Does nothing while the chunk is not loaded.
    if (this.loaded) {
      TileEntity tile = this.tiles.remove(pos);
      if (tile != null) tile.invalidate();
    }
  }

  public void onChunkUnload() {
    this.loaded = false;

    for (TileEntity tile : this.tiles.values()) this.world.markTileEntityForRemoval(tile);

    for (int n = 0; n < this.entities.length; ++n) this.world.unloadEntities(this.entities[n]);
  }

  public void getEntities(Entity exclude, BoundingBox bb, List<Entity> list, Predicate<? super Entity> pred) {
    // The vertical range is widened by 2 blocks each way: minY 30 and maxY 33 search slices 1 and
    // 2.
    int sy = ExtMath.floord((bb.minY - 2.0) / 16.0), ey = ExtMath.floord((bb.maxY + 2.0) / 16.0);
    sy = ExtMath.clampi(sy, 0, this.entities.length - 1);
    ey = ExtMath.clampi(ey, 0, this.entities.length - 1);

    for (int y = sy; y <= ey; ++y)
      if (!this.entities[y].isEmpty())
        for (Entity entity : this.entities[y])
          if (entity.getEntityBoundingBox().intersectsWith(bb) && entity != exclude && (pred == null || pred.test(entity))) list.add(entity);
  }

  public <T extends Entity> void getEntities(Class<? extends T> clazz, BoundingBox bb, List<T> list, Predicate<? super T> pred) {
    int sy = ExtMath.floord((bb.minY - 2.0) / 16.0), ey = ExtMath.floord((bb.maxY + 2.0) / 16.0);
    sy = ExtMath.clampi(sy, 0, this.entities.length - 1);
    ey = ExtMath.clampi(ey, 0, this.entities.length - 1);

    for (int y = sy; y <= ey; ++y)
      for (T entity : this.entities[y].getByClass(clazz))
        if (entity.getEntityBoundingBox().intersectsWith(bb) && (pred == null || pred.test(entity))) list.add(entity);
  }

  /**
   * Finds the y just above the highest block that blocks movement or is liquid, and caches it per
   * column.
   */
  public LocalPos getPrecipitation(LocalPos pos) {
    int x = pos.getX() & 15, z = pos.getZ() & 15, o = x | z << 4;
    LocalPos loc = new LocalPos(pos.getX(), this.precHeight[o], pos.getZ());

    if (loc.getY() == Integer.MIN_VALUE) {
      int y = this.top + 15, min = this.bottom < -64 ? -64 : this.bottom;
      loc = new LocalPos(pos.getX(), y, pos.getZ());

      while (loc.getY() > min) {
        Block block = this.getBlock(loc);
        Material mat = block.getMaterial();
        // Leaves count only if the block above is neither powder nor leaves.
        if ((mat.blocksMovement() || mat.isLiquid()) && (mat != Material.LEAVES || (mat = this.getBlock(loc.up()).getMaterial()) != Material.POWDER) && mat != Material.LEAVES)
          return new LocalPos(pos.getX(), this.precHeight[o] = loc.getY() + 1, pos.getZ());

        loc = loc.down();
      }

      // A column with no such block caches -64, so it is not scanned again until invalidated.
      this.precHeight[o] = -64;
      return new LocalPos(pos.getX(), -64, pos.getZ());
    } else return new LocalPos(pos.getX(), this.precHeight[o], pos.getZ());
  }

  public boolean isLoaded() {
    return this.loaded;
  }

  public InheritanceMultiMap<Entity>[] getEntities() {
    return this.entities;
  }

  /**
   * Lowest column height seen by genHeightMap or updateHeight.
   */
  public int getLowest() {
    return this.minHeight;
  }
}
