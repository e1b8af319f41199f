/*
 * Bullet is a straight-flying shot with no gravity. Each update it advances by its motion,
 * ray-traces blocks along that step, searches nearby entities for the closest intercept, and
 * passes the result to onHitEntity or onHitBlock. Its explosive strength lives in data-watcher
 * slot 0 so clients can see it; when that is positive, the bullet explodes on impact or once its
 * age passes the fuse. The server removes it after 200 updates. Hit damage scales with the current
 * speed, and the shooter id reaches clients through getPacketData and the data constructor.
 */
package common.entity.projectile;

import common.enchantment.EnchantmentHelper;
import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.ParticleType;
import common.init.SoundMap;
import common.tags.TagObject;
import common.util.ExtMath;
import common.util.Vec3;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.HitPosition;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

import java.util.List;

public class Bullet extends Entity implements IProjectile, IObjectData
{
    /**
     * Credited with the damage and explosions, and skipped as a target during the first 5 moved
     * ticks.
     */
    protected Living shooter;
    /**
     * Counts updates on both client and server for the shooter grace period.
     */
    private int ticksMoved;
    /**
     * Incremented only on the server, where it drives the 200-update lifetime and the fuse.
     */
    private int age;
    private int damage = 5;
    /**
     * The age an explosive bullet must exceed before it explodes in flight.
     */
    private int fuse;
    private boolean flames;

    public Bullet(World world)
    {
        super(world);
        this.renderDistWeight = 10.0D;
        this.setSize(0.5F, 0.5F);
    }

    public Bullet(World world, double x, double y, double z)
    {
        super(world);
        this.renderDistWeight = 10.0D;
        this.setSize(0.5F, 0.5F);
        this.setPosition(x, y, z);
    }

    /**
     * Client-side constructor: data is the id sent by getPacketData, and the shooter is set only
     * if that id resolves to a Living.
     */
    public Bullet(World world, double x, double y, double z, int data)
    {
        this(world, x, y, z);
        Entity entity = world.getEntityByID(data);
        if(entity instanceof Living)
            this.shooter = (Living)entity;
    }

    /**
     * Aims from just below the shooter's eyes at a point 70% of the way up the target's height,
     * starting one block horizontally toward the target.
     */
    public Bullet(World world, Living shooter, Living target, int fuse, boolean flames, float velocity, float innacuracy)
    {
        super(world);

        this.fuse = fuse;
        this.flames = flames;
        this.renderDistWeight = 10.0D;
        this.shooter = shooter;
        this.posY = shooter.posY + shooter.getEyeHeight() - 0.10000000149011612D;
        double xd = target.posX - shooter.posX;
        double yd = target.getEntityBoundingBox().minY + target.height * 0.7F - this.posY;
        double zd = target.posZ - shooter.posZ;
        double xzd = ExtMath.sqrtd(xd * xd + zd * zd);

        // Aiming only happens when the horizontal distance is at least 1.0E-7, which also keeps
        // the divisions by xzd finite.
        if (xzd >= 1.0E-7D)
        {
            // Example: a target straight along +x gives atan2(0, 1) = 0, so yaw is -90.
            float yaw = (float) (ExtMath.atan2(zd, xd) * 180.0D / 3.141592653589793D) - 90.0F;
            float pitch = (float) -(ExtMath.atan2(yd, xzd) * 180.0D / 3.141592653589793D);
            // Unit horizontal direction; adding it to the shooter's position puts the bullet one
            // block out.
            double x = xd / xzd;
            double z = zd / xzd;
            this.setLocationAndAngles(shooter.posX + x, this.posY, shooter.posZ + z, yaw, pitch);
            this.setThrowableHeading(xd, yd, zd, velocity, innacuracy);
        }
    }

    /**
     * Fires along the shooter's look direction with a fixed inaccuracy of 0.5.
     */
    public Bullet(World world, Living shooter, int fuse, boolean flames, float velocity)
    {
        super(world);

        this.fuse = fuse;
        this.flames = flames;
        this.renderDistWeight = 10.0D;
        this.shooter = shooter;
        this.setSize(0.5F, 0.5F);
        this.setLocationAndAngles(shooter.posX, shooter.posY + shooter.getEyeHeight(), shooter.posZ, shooter.rotYaw, shooter.rotPitch);
        // Shifts the start 0.16 sideways from the eye (yaw 0 moves it by -0.16 on x) and 0.1 down.
        this.posX -= ExtMath.cos(this.rotYaw / 180.0F * 3.1415927F) * 0.16F;
        this.posY -= 0.10000000149011612D;
        this.posZ -= ExtMath.sin(this.rotYaw / 180.0F * 3.1415927F) * 0.16F;
        this.setPosition(this.posX, this.posY, this.posZ);
        // Look vector from yaw and pitch: yaw 0 and pitch 0 give motion (0, 0, 1), which
        // setThrowableHeading then normalizes and scales.
        this.motionX = -ExtMath.sin(this.rotYaw / 180.0F * 3.1415927F) * ExtMath.cos(this.rotPitch / 180.0F * 3.1415927F);
        this.motionZ = ExtMath.cos(this.rotYaw / 180.0F * 3.1415927F) * ExtMath.cos(this.rotPitch / 180.0F * 3.1415927F);
        this.motionY = -ExtMath.sin(this.rotPitch / 180.0F * 3.1415927F);
        this.setThrowableHeading(this.motionX, this.motionY, this.motionZ, velocity, 0.5F);
    }

    protected void entityInit()
    {
        // Slot 0 holds the explosive strength; 0 means a plain bullet.
        this.dataWatcher.addObject(0, 0F);
    }

    /**
     * Normalizes the direction, adds Gaussian noise of 0.0075 times inaccuracy with a random sign
     * on each axis, scales by velocity, and points the rotation along the result. Example: (3, 0,
     * 4) at velocity 2 with no inaccuracy becomes motion (1.2, 0, 1.6) and yaw atan2(1.2, 1.6),
     * about 36.9.
     */
    public void setThrowableHeading(double x, double y, double z, float velocity, float inaccuracy)
    {
        float sq = ExtMath.sqrtd(x * x + y * y + z * z);
        x = x / sq;
        y = y / sq;
        z = z / sq;
        x = x + this.rand.gaussian() * (this.rand.chance() ? -1:1) * 0.007499999832361937D * inaccuracy;
        y = y + this.rand.gaussian() * (this.rand.chance() ? -1:1) * 0.007499999832361937D * inaccuracy;
        z = z + this.rand.gaussian() * (this.rand.chance() ? -1:1) * 0.007499999832361937D * inaccuracy;
        x = x * velocity;
        y = y * velocity;
        z = z * velocity;
        this.motionX = x;
        this.motionY = y;
        this.motionZ = z;
        float f1 = ExtMath.sqrtd(x * x + z * z);
        this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(x, z) * 180.0D / 3.141592653589793D);
        this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(y, f1) * 180.0D / 3.141592653589793D);
    }

    /**
     * Snaps straight to the given position and rotation; the teleport flag is not used.
     */
    public void setClientPosition(double x, double y, double z, float yaw, float pitch, boolean teleport)
    {
        this.setPosition(x, y, z);
        this.setRotation(yaw, pitch);
    }

    public void setVelocity(double x, double y, double z)
    {
        this.motionX = x;
        this.motionY = y;
        this.motionZ = z;

        // Rotation is derived from the velocity only while both previous angles are still zero,
        // that is, before the bullet has been oriented.
        if (this.prevPitch == 0.0F && this.prevYaw == 0.0F)
        {
            float xz = ExtMath.sqrtd(x * x + z * z);
            this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(x, z) * 180.0D / 3.141592653589793D);
            this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(y, (double) xz) * 180.0D / 3.141592653589793D);
            this.prevPitch = this.rotPitch;
            this.prevYaw = this.rotYaw;
            this.setLocationAndAngles(this.posX, this.posY, this.posZ, this.rotYaw, this.rotPitch);
        }
    }

    /**
     * Does nothing for a plain bullet; otherwise the bullet is marked dead before the blast is
     * created with the shooter as its source.
     */
    protected void explode()
    {
        if (this.getExplosive() > 0.0F)
        {
            this.setDead();
            this.worldObj.explode(shooter, this, this.posX, this.posY, this.posZ, this.getExplosive(), flames, true, false);
        }
    }

    public void onUpdate()
    {
        super.onUpdate();
        // Orients the bullet from its motion on the first update if no rotation has been set yet.
        if (this.prevPitch == 0.0F && this.prevYaw == 0.0F)
        {
            float xz = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
            this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(this.motionX, this.motionZ) * 180.0D / 3.141592653589793D);
            this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(this.motionY, (double) xz) * 180.0D / 3.141592653589793D);
        }

        // Because the increment comes after the client check, age advances only on the server, and
        // the bullet is removed once it reaches 200.
        if (!this.worldObj.client && ++this.age >= 200)
        {
            this.setDead();
            return;
        }

        ++this.ticksMoved;
        Vec3 current = new Vec3(this.posX, this.posY, this.posZ);
        Vec3 next = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);
        HitPosition hit = this.worldObj.rayTraceBlocks(current, next, false, true, false);
        current = new Vec3(this.posX, this.posY, this.posZ);
        next = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);

        // Clips the segment to the block hit so that entities behind the block cannot be hit.
        if (hit != null)
        {
            next = new Vec3(hit.vec.x, hit.vec.y, hit.vec.z);
        }

        Entity entity = null;
        // Candidates lie in the bounding box swept by this step, grown by 1 in every direction.
        List<Entity> list = this.worldObj.getEntitiesWithinAABBExcludingEntity(this, this.getEntityBoundingBox().addCoord(this.motionX, this.motionY, this.motionZ).expand(1.0D, 1.0D, 1.0D));
        double min = 0.0D;
        for (int i = 0; i < list.size(); ++i)
        {
            Entity ent = list.get(i);

            // The shooter is ignored until ticksMoved reaches 5, so a new bullet cannot hit
            // whoever fired it.
            if (ent.canBeCollidedWith() && (ent != this.shooter || this.ticksMoved >= 5))
            {
                // Each target's box is enlarged by 0.3, so passing within 0.3 of an entity counts
                // as a hit.
                float expand = 0.3F;
                BoundingBox bb = ent.getEntityBoundingBox().expand(expand, expand, expand);
                HitPosition entityHit = bb.calculateIntercept(current, next);

                if (entityHit != null)
                {
                    double dist = current.distanceSq(entityHit.vec);

                    // A min of 0 means no hit yet, so the closest intercept wins: with intercepts
                    // at squared distances 4 and 1, the entity at 1 is chosen.
                    if (dist < min || min == 0.0D)
                    {
                        entity = ent;
                        min = dist;
                    }
                }
            }
        }

        // An entity hit takes precedence over the block hit.
        if (entity != null)
        {
            hit = new HitPosition(entity);
        }

        if (hit != null)
        {
            if (hit.entity != null)
            {
                this.onHitEntity(hit.entity);
            }
            else
            {
                this.onHitBlock(hit.block);
            }
        }

        // The position advances after the hit handlers, even if they marked the bullet dead.
        this.posX += this.motionX;
        this.posY += this.motionY;
        this.posZ += this.motionZ;
        float xzMotion = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
        this.rotYaw = (float) (ExtMath.atan2(this.motionX, this.motionZ) * 180.0D / 3.141592653589793D);

        // These loops shift the previous angles by 360 until each difference to the new angle lies
        // in [-180, 180), so the easing below takes the short way round.
        for (this.rotPitch = (float) (ExtMath.atan2(this.motionY, xzMotion) * 180.0D / 3.141592653589793D); this.rotPitch - this.prevPitch < -180.0F; this.prevPitch -= 360.0F)
        {
            ;
        }

        while (this.rotPitch - this.prevPitch >= 180.0F)
        {
            this.prevPitch += 360.0F;
        }

        while (this.rotYaw - this.prevYaw < -180.0F)
        {
            this.prevYaw -= 360.0F;
        }

        while (this.rotYaw - this.prevYaw >= 180.0F)
        {
            this.prevYaw += 360.0F;
        }

        // Rotation eases 20% toward the motion direction each update. Example: prevYaw 170 and a
        // new yaw of -170 make prevYaw -190, giving -190 + 20 * 0.2 = -186.
        this.rotPitch = this.prevPitch + (this.rotPitch - this.prevPitch) * 0.2F;
        this.rotYaw = this.prevYaw + (this.rotYaw - this.prevYaw) * 0.2F;
        this.setPosition(this.posX, this.posY, this.posZ);

        // Clients show smoke for explosive bullets, whose strength they learn from the data
        // watcher.
        if(this.worldObj.client && this.getExplosive() > 0F && this.age % 2 < 2)
        {
            this.worldObj.clientParticle(ParticleType.SMOKE, this.posX, this.posY, this.posZ);
        }

        // Explosive bullets blow up in flight once age exceeds fuse; with a fuse of 10 that
        // happens at age 11.
        if(!this.worldObj.client && this.getExplosive() > 0F && this.age > this.fuse)
        {
            this.explode();
        }
    }

    /**
     * Explodes first if explosive, then lets the struck block's onShot decide. A true result, or
     * no block state, stops the bullet with a sound, while false lets it keep flying.
     */
    protected void onHitBlock(LocalPos pos)
    {
        if (!this.worldObj.client)
        {
            this.explode();
            State state = pos != null ? this.worldObj.getState(pos):null;

            if (state == null || state.getBlock().onShot((AWorldServer)this.worldObj, pos, state, this))
            {
                this.playSound(SoundMap.METALHIT, 0.5F);
                this.setDead();
            }
        }
    }

    /**
     * Damage is speed times base damage, rounded up: speed 2.1 with damage 5 gives ceil(10.5) =
     * 11. The bullet is removed after any entity hit, whether or not damage was applied.
     */
    protected void onHitEntity(Entity entity)
    {
        if(!this.worldObj.client)
            this.explode();
        float velo = ExtMath.sqrtd(this.motionX * this.motionX + this.motionY * this.motionY + this.motionZ * this.motionZ);
        int damage = ExtMath.ceild((double)velo * this.damage);
        DamageSource source;

        if (this.shooter == null)
        {
            source = DamageSource.causeShotDamage(this, this);
        }
        else
        {
            source = DamageSource.causeShotDamage(this, this.shooter);
        }

        // On the server, damage depends on Vars.damageBullet; on the client the attack call is
        // made regardless.
        if(this.worldObj.client || Vars.damageBullet)
        {
            if (entity.attackEntityFrom(source, damage))
            {
                // Thorns and slowing enchantments need both the target and the shooter to be
                // Living.
                if (entity instanceof Living && shooter instanceof Living)
                {
                    Living living = (Living) entity;
                    Living shooter = this.shooter;
                    EnchantmentHelper.applyThornEnchantments(living, shooter);
                    EnchantmentHelper.applySlowingEnchantments(shooter, living);
                }

                this.playSound(SoundMap.METALHIT, 0.2F);
            }
        }

        this.setDead();
    }

    /**
     * Fuse and flames are written only for explosive bullets, and readEntity reads them under the
     * same condition.
     */
    public void writeEntity(TagObject tag)
    {
        tag.setInt("damage", damage);
        tag.setFloat("explosive", this.getExplosive());
        tag.setInt("age", this.age);
        if(this.getExplosive() > 0F)
        {
            tag.setInt("fuse", this.fuse);
            tag.setBool("flames", this.flames);
        }
    }

    public void readEntity(TagObject tag)
    {
        this.damage = tag.getInt("damage");
        // Explosive strength must be restored before the check below, which decides whether fuse
        // and flames are read.
        this.setExplosive(tag.getFloat("explosive"));
        this.age = tag.getInt("age");
        if(this.getExplosive() > 0F)
        {
            this.fuse = tag.getInt("fuse");
            this.flames = tag.getBool("flames");
        }
    }

    protected boolean canTriggerWalking()
    {
        return false;
    }

    public void setDamage(int damage)
    {
        this.damage = damage;
    }

    public int getDamage()
    {
        return this.damage;
    }

    public void setExplosive(float explosive)
    {
        this.dataWatcher.updateObject(0, explosive);
    }

    public float getExplosive()
    {
        return this.dataWatcher.getWatchableObjectFloat(0);
    }

    public boolean canAttackWithItem() {return false;}

    public float getEyeHeight(){return 0F;}

    public int getTrackingRange(){return 96;}

    public int getUpdateFrequency(){return 1;}

    public boolean isSendingVeloUpdates(){return false;}

    /**
     * Sends the shooter's id, or this bullet's own id when there is no shooter, to the data
     * constructor on the client.
     */
    public int getPacketData(){ return (this.shooter != null) ? this.shooter.getId():this.getId(); }

    @Override
    public boolean hasSpawnVelocity() {
        return true;
    }

    public EntityType getType() { return EntityType.EXPLOSIVE; }

    public Entity getShooter() {return this.shooter;}

    @Override
    public String getName() {
        return "Projektil";
    }
}
