package common.entity.projectile;

import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.init.ParticleType;
import common.tags.TagObject;
import common.world.HitPosition;
import common.world.World;

/**
 * A projectile without gravity that speeds up by its acceleration every tick and calls onImpact
 * for the first block or entity in its path, trailing smoke.
 */
public abstract class Projectile extends Entity {
    public Living shootingEntity;
    private double accelerationX;
    private double accelerationY;
    private double accelerationZ;
    private int ticksInAir;

    public Projectile(World world) {
        super(world);
        this.setSize(1.0F, 1.0F);
    }

    public Projectile(World world, double x, double y, double z) {
        this(world);
        this.setPosition(x, y, z);
    }

    /**
     * Starts at the shooter's eyes. The direction gets gaussian noise of spread on each axis of
     * its unit vector; the acceleration is 0.1 times velocity along it.
     */
    public Projectile(World world, Living shooter, double accelX, double accelY, double accelZ, double spread, double velocity) {
        this(world);
        this.shootingEntity = shooter;
        this.setLocationAndAngles(shooter.posX, shooter.posY + (double) shooter.getEyeHeight(), shooter.posZ, shooter.rotYaw, shooter.rotPitch);
        // The direction must not be zero, since its length divides it.
        double length = Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ);
        accelX = accelX / length + this.rand.gaussian() * spread;
        accelY = accelY / length + this.rand.gaussian() * spread;
        accelZ = accelZ / length + this.rand.gaussian() * spread;
        // Dividing by 0.1 times velocity scales the acceleration's length to 0.1 * velocity;
        // velocity 2 gives 0.2 per tick.
        length = Math.sqrt(accelX * accelX + accelY * accelY + accelZ * accelZ) / (0.1D * velocity);
        this.setAcceleration(accelX / length, accelY / length, accelZ / length);
    }

    public void setAcceleration(double x, double y, double z) {
        this.accelerationX = x;
        this.accelerationY = y;
        this.accelerationZ = z;
    }

    protected void entityInit() {
    }

    protected abstract void onImpact(HitPosition pos);

    public void onUpdate() {
        // The server removes a projectile whose shooter is gone or that has flown for 600 ticks.
        if (!this.worldObj.client && (this.shootingEntity != null && this.shootingEntity.dead || ++this.ticksInAir > 600)) {
            this.setDead();
            return;
        }

        super.onUpdate();
        // The shooter is passed over for the first 25 ticks.
        HitPosition hit = this.rayTraceMotion(this.ticksExisted < 25 ? this.shootingEntity : null);

        if (hit != null) {
            this.onImpact(hit);
        }

        // Liquids slow it to 0.8 of its speed per tick instead of 0.95.
        double drag = this.isInLiquid() ? 0.8D : 0.95D;
        // The position advances by the old motion before this tick's acceleration is added.
        this.posX += this.motionX;
        this.posY += this.motionY;
        this.posZ += this.motionZ;
        // Speed levels off where the drag loss equals the gain: in air, m = 0.95 * a / 0.05 = 19a,
        // so an acceleration of 0.1 leads to about 1.9 per tick.
        this.motionX = (this.motionX + this.accelerationX) * drag;
        this.motionY = (this.motionY + this.accelerationY) * drag;
        this.motionZ = (this.motionZ + this.accelerationZ) * drag;
        this.worldObj.clientParticle(ParticleType.SMOKE, this.posX, this.posY + 0.5D, this.posZ);
        this.setPosition(this.posX, this.posY, this.posZ);
    }

    public void writeEntity(TagObject tag) {
        tag.setDouble("AccelX", this.accelerationX);
        tag.setDouble("AccelY", this.accelerationY);
        tag.setDouble("AccelZ", this.accelerationZ);
    }

    public void readEntity(TagObject tag) {
        this.setAcceleration(tag.getDouble("AccelX"), tag.getDouble("AccelY"), tag.getDouble("AccelZ"));
    }

    public boolean canBeCollidedWith() {
        return true;
    }

    protected boolean canTriggerWalking() {
        return false;
    }

    public int getTrackingRange() {
        return 64;
    }

    public int getUpdateFrequency() {
        return 10;
    }

    public boolean isSendingVeloUpdates() {
        return false;
    }

    public EntityType getType() {
        return EntityType.PROJECTILE;
    }
}
