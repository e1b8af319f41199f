package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.World;

/**
 * The hook at the end of a fishing line. It sinks through air, floats in liquids and can catch
 * an entity it touches, which it then follows. The server removes it when its angler is gone,
 * dead, has cast another hook or is more than 32 blocks away.
 */
public class Hook extends Entity implements IObjectData {
    public Living angler;
    private Entity caughtEntity;

    public Hook(World world, double x, double y, double z, int data) {
        super(world);
        this.setSize(0.25F, 0.25F);
        this.setPosition(x, y, z);
        // The line to the angler is drawn even when the hook itself is out of view.
        this.noFrustumCheck = true;

        // data is the entity id of the angler. If it names no Living, the hook has no angler and
        // the server removes it on its first update. Registering as fishEntity replaces any
        // earlier hook, which then removes itself.
        if (world.getEntityByID(data) instanceof Living living) {
            this.angler = living;
            living.fishEntity = this;
        }
    }

    protected void entityInit() {
    }

    public void onUpdate() {
        super.onUpdate();

        // 1024 is 32 squared, so the angler may be up to 32 blocks away.
        if (!this.worldObj.client && (this.angler == null || !this.angler.isEntityAlive() || this.angler.fishEntity != this || this.getDistanceSqToEntity(this.angler) > 1024.0D)) {
            this.setDead();
            return;
        }

        if (this.caughtEntity != null && !this.caughtEntity.dead) {
            // While the caught entity lives, the hook sits at 0.8 of its height, skips collision
            // and does not move on its own.
            this.setPosition(this.caughtEntity.posX, this.caughtEntity.getEntityBoundingBox().minY + (double) this.caughtEntity.height * 0.8D, this.caughtEntity.posZ);
            return;
        }
        this.caughtEntity = null;

        if (!this.worldObj.client && !this.isInLiquid()) {
            // The box is swept along this tick's motion and widened by 0.3, so a fast hook does
            // not pass over an entity between ticks.
            for (Entity entity : this.worldObj.getEntitiesWithinAABBExcludingEntity(this, this.getEntityBoundingBox().addCoord(this.motionX, this.motionY, this.motionZ).expand(0.3D, 0.3D, 0.3D))) {
                if (entity != this.angler && entity.canBeCollidedWith()) {
                    // The hit deals no damage; with hookCheckDamage set, the entity is only
                    // caught if it accepts the hit.
                    boolean hurt = Vars.knockHook && entity.attackEntityFrom(DamageSource.causeThrownDamage(this, this.angler), 0);

                    if (Vars.hookEntity && (hurt || !Vars.hookCheckDamage)) {
                        // Only the first entity that qualifies is caught, and the return skips
                        // this tick's movement.
                        this.caughtEntity = entity;
                        return;
                    }
                }
            }
        }

        this.moveEntity(this.motionX, this.motionY, this.motionZ);

        // In a liquid it rises and slows down; in air it sinks.
        if (this.isInLiquid()) {
            this.motionY += 0.04D;
            this.motionX *= 0.9D;
            this.motionY *= 0.8D;
            this.motionZ *= 0.9D;
        }
        else {
            this.motionY -= 0.03D;
            this.motionX *= 0.92D;
            this.motionY *= 0.92D;
            this.motionZ *= 0.92D;
        }
    }

    public void setDead() {
        super.setDead();

        // Only the angler's current hook clears the link, so removing an old hook leaves a newer
        // one in place.
        if (this.angler != null && this.angler.fishEntity == this) {
            this.angler.fishEntity = null;
        }
    }

    public void writeEntity(TagObject tag) {
    }

    public void readEntity(TagObject tag) {
    }

    /**
     * A hook is never saved without its angler.
     */
    public boolean writeOptional(TagObject tag) {
        return false;
    }

    public int getPacketData() {
        // Carries the angler's id for the data argument of the constructor; without an angler the
        // hook's own id is sent.
        return this.angler != null ? this.angler.getId() : this.getId();
    }

    public boolean hasSpawnVelocity() {
        return true;
    }

    protected boolean canTriggerWalking() {
        return false;
    }

    public int getTrackingRange() {
        return 64;
    }

    public int getUpdateFrequency() {
        return 5;
    }

    public boolean isSendingVeloUpdates() {
        return true;
    }

    public EntityType getType() {
        return EntityType.PROJECTILE;
    }

    public String getName() {
        return "Angelhaken";
    }
}
