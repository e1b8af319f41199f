package common.entity.projectile;

import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.init.BlockMap;
import common.tags.TagObject;
import common.util.ExtMath;
import common.world.HitPosition;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

/**
 * A thrown item: it flies with drag and gravity and calls onImpact for the first block or entity
 * in its path. If it is still there after hitting a block, it rests on that block until the block
 * changes, and is removed after 1200 ticks of rest.
 */
public abstract class Thrown extends Entity implements IProjectile {
    /**
     * -1 until the first block is hit.
     */
    private int xTile = -1;
    private int yTile = -1;
    private int zTile = -1;
    private State inTile;
    private boolean inGround;
    private int ticksInGround;
    private int ticksInAir;
    private Living thrower;

    public Thrown(World world) {
        super(world);
        this.setSize(0.25F, 0.25F);
    }

    /**
     * Starts 0.16 to the side of the thrower's eyes and 0.1 below them, heading along its look
     * raised by getInaccuracy degrees (a negative value throws higher).
     */
    public Thrown(World world, Living thrower) {
        this(world);
        this.thrower = thrower;
        this.setLocationAndAngles(thrower.posX, thrower.posY + (double) thrower.getEyeHeight(), thrower.posZ, thrower.rotYaw, thrower.rotPitch);
        float yaw = this.rotYaw / 180.0F * (float) Math.PI;
        float pitch = (this.rotPitch + this.getInaccuracy()) / 180.0F * (float) Math.PI;
        // Subtracting cos and sin of the yaw shifts it sideways to the look direction (-sin, cos),
        // not along it.
        this.setPosition(this.posX - (double) (ExtMath.cos(yaw) * 0.16F), this.posY - 0.1D, this.posZ - (double) (ExtMath.sin(yaw) * 0.16F));
        // An inaccuracy of 1.0 adds gaussian noise of 0.0075 to each axis of the unit direction,
        // at the default speed of 1.5.
        this.setThrowableHeading((double) (-ExtMath.sin(yaw) * ExtMath.cos(pitch)), (double) -ExtMath.sin(pitch), (double) (ExtMath.cos(yaw) * ExtMath.cos(pitch)), this.getVelocity(), 1.0F);
    }

    public Thrown(World world, double x, double y, double z) {
        this(world);
        this.setPosition(x, y, z);
    }

    protected void entityInit() {
    }

    protected abstract void onImpact(HitPosition pos);

    /**
     * Speed lost to gravity per tick.
     */
    protected float getGravityVelocity() {
        return 0.03F;
    }

    protected float getVelocity() {
        return 1.5F;
    }

    /**
     * Added to the thrower's pitch when thrown, in degrees.
     */
    protected float getInaccuracy() {
        return 0.0F;
    }

    public Living getThrower() {
        return this.thrower;
    }

    /**
     * Sets the motion to the given direction at the given speed; each axis of the unit direction
     * gets gaussian noise of 0.0075 times inaccuracy.
     */
    public void setThrowableHeading(double x, double y, double z, float velocity, float inaccuracy) {
        // The direction must not be zero, since its length divides it.
        float length = ExtMath.sqrtd(x * x + y * y + z * z);
        this.motionX = (x / (double) length + this.rand.gaussian() * 0.0075D * (double) inaccuracy) * (double) velocity;
        this.motionY = (y / (double) length + this.rand.gaussian() * 0.0075D * (double) inaccuracy) * (double) velocity;
        this.motionZ = (z / (double) length + this.rand.gaussian() * 0.0075D * (double) inaccuracy) * (double) velocity;
        float horizontal = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
        // prevYaw and prevPitch are set too, so the first frame shows no turn from the old facing.
        this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(this.motionX, this.motionZ) * 180.0D / Math.PI);
        this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(this.motionY, (double) horizontal) * 180.0D / Math.PI);
        this.ticksInGround = 0;
    }

    public void onUpdate() {
        super.onUpdate();

        if (this.inGround) {
            // States are compared by identity, so any change to the block ends the rest. The 1200
            // ticks only count while the state stays the same.
            if (this.worldObj.getState(new LocalPos(this.xTile, this.yTile, this.zTile)) == this.inTile) {
                if (++this.ticksInGround >= 1200) {
                    this.setDead();
                }
                return;
            }
            // The block it rested on changed: it falls again with at most a fifth of its motion.
            this.inGround = false;
            this.motionX *= (double) (this.rand.floatv() * 0.2F);
            this.motionY *= (double) (this.rand.floatv() * 0.2F);
            this.motionZ *= (double) (this.rand.floatv() * 0.2F);
            this.ticksInGround = 0;
            this.ticksInAir = 0;
        }

        // Counts from 0 again after every rest, so the thrower is passed over again for 5 ticks.
        ++this.ticksInAir;
        // The thrower is passed over for the first 5 ticks so the throw does not hit it.
        HitPosition hit = this.rayTraceMotion(this.ticksInAir < 5 ? this.thrower : null);

        if (hit != null) {
            this.onImpact(hit);

            // onImpact may remove it. Then it neither rests nor moves further. After an entity
            // hit, it keeps flying.
            if (!this.dead && hit.entity == null) {
                this.xTile = hit.block.getX();
                this.yTile = hit.block.getY();
                this.zTile = hit.block.getZ();
                this.inTile = this.worldObj.getState(hit.block);
                this.inGround = true;
                this.motionX = this.motionY = this.motionZ = 0.0D;
                // Placed at the exact hit point so it rests on the block's face.
                this.setPosition(hit.vec.x, hit.vec.y, hit.vec.z);
                return;
            }
        }

        // Liquids slow it to 0.8 of its speed per tick instead of 0.99.
        float drag = this.isInLiquid() ? 0.8F : 0.99F;
        // The order is: move by the old motion, then drag, then gravity. From rest in air, motionY
        // is -0.03, then -0.03 * 0.99 - 0.03 = -0.0597. Falling speed levels off at 0.03 / 0.01 =
        // 3.0 per tick in air and at 0.03 / 0.2 = 0.15 in liquid.
        this.posX += this.motionX;
        this.posY += this.motionY;
        this.posZ += this.motionZ;
        this.motionX *= (double) drag;
        this.motionY *= (double) drag;
        this.motionZ *= (double) drag;
        this.motionY -= (double) this.getGravityVelocity();
        this.setPosition(this.posX, this.posY, this.posZ);
    }

    /**
     * The thrower and both tick counters are not saved. After loading, the 1200-tick rest starts
     * again.
     */
    public void writeEntity(TagObject tag) {
        tag.setInt("xTile", this.xTile);
        tag.setInt("yTile", this.yTile);
        tag.setInt("zTile", this.zTile);

        if (this.inTile != null) {
            tag.setString("inTile", BlockMap.getName(this.inTile));
        }

        tag.setBool("inGround", this.inGround);
    }

    public void readEntity(TagObject tag) {
        this.xTile = tag.getInt("xTile");
        this.yTile = tag.getInt("yTile");
        this.zTile = tag.getInt("zTile");
        this.inTile = tag.hasString("inTile") ? BlockMap.byName(tag.getString("inTile"), null) : null;
        this.inGround = tag.getBool("inGround");
    }

    protected boolean canTriggerWalking() {
        return false;
    }

    public boolean hasSpawnVelocity() {
        return true;
    }

    public int getTrackingRange() {
        return 64;
    }

    public int getUpdateFrequency() {
        return 10;
    }

    public boolean isSendingVeloUpdates() {
        return true;
    }

    public EntityType getType() {
        return EntityType.PROJECTILE;
    }
}
