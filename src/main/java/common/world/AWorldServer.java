/*
 * Declares, without bodies, the server-side operations of a world as an abstract subclass of
 * World, such as player lists, moving entities between worlds, loaders, scheduled block ticks,
 * weather, particles, packet broadcast and generation queries. Apart from the constructor, the
 * only concrete method is a thin overload that forwards to an abstract one, so all behaviour comes
 * from subclasses.
 */
package common.world;

import common.block.Block;
import common.block.LeavesType;
import common.dimension.Dimension;
import common.entity.Entity;
import common.entity.living.Living;
import common.init.ParticleType;
import common.init.PortalType;
import common.item.ItemStack;
import common.network.IPlayer;
import common.network.Packet;
import common.rng.Random;

import java.util.List;

public abstract class AWorldServer extends World {
   /** Only for override */
   protected AWorldServer(Dimension type) {
      // Every server world passes false as the World constructor's second argument, so subclasses
      // cannot choose a different value for it.
      super(type, false);
   }

   public abstract List<IPlayer> getAllPlayers();

   public abstract AWorldServer getOtherWorld(Dimension type);

   public abstract Dimension getPortalDest(PortalType type);

   public abstract void placeInDimension(Entity entity, AWorldServer from, AWorldServer to, LocalPos pos, PortalType portal);

   public abstract boolean addLoader(LocalPos pos);

   public abstract boolean removeLoader(LocalPos pos);

   public abstract boolean isBlockTickPending(LocalPos pos, Block block);

   public abstract void updateBlockTick(LocalPos pos, Block block, int delay, int priority);

   public abstract void resetUpdateEntityTick();

   public abstract void strikeLightning(double x, double y, double z, int shock, int ignite, boolean sound, Living source);

   public abstract void resetWeather();

   public abstract void spawnParticles(ParticleType part, double x, double y, double z, int count);

   /**
    * Convenience form that forwards with a count of 0, and it is final, so subclasses override
    * only the five-argument version.
    */
   public final void spawnParticles(ParticleType part, double x, double y, double z) {this.spawnParticles(part, x, y, z, 0);}

   public abstract long getSeed();

   public abstract boolean isExterminated();

   public abstract boolean exterminate();

   public abstract void addToVillagerPositionList(LocalPos pos);

   public abstract boolean isPlayerWatchingChunk(Living player, int x, int z);

   public abstract void sendToAllTrackingEntity(Entity entity, Packet packet);

   public abstract void sendToAllTrackingAndSelf(Entity entity, Packet packet);

   /**
    * The type parameter ties the result to the caller's entity type, so the class filter may be
    * any subtype of T and the returned value is typed as T.
    */
   public abstract <T extends Entity> T findNearestEntityWithinAABB(Class<? extends T> clazz, BoundingBox bb, T entity);

   public abstract void markChunkDirty(LocalPos pos);

   public abstract void generateTree(LocalPos pos, State grow, Random rand);

   public abstract float getGenTemperature(int x, int z);

   public abstract float getGenHumidity(int x, int z);

   public abstract LeavesType getLeavesGen(LocalPos pos);

   public abstract void scheduleUpdate(LocalPos pos, Block src, int delay);

   public abstract void notifyNeighborsOfStateChange(LocalPos pos, Block src);

   public abstract boolean canBlockFreeze(LocalPos pos, boolean check);

   public abstract boolean destroyBlock(LocalPos pos, boolean drop);

   public abstract void playEffect(LocalPos pos, State state);

   public abstract boolean canBlockBePlaced(Block block, LocalPos pos, boolean isMoved, Side face, Entity entity, ItemStack is);

   public abstract void setFireToBlock(LocalPos pos);

   public abstract boolean tryIgnitePortal(World world, LocalPos pos);

   public abstract PortalType getPortalAt(LocalPos pos);

   public abstract boolean isFlammableWithin(BoundingBox bb);
}
