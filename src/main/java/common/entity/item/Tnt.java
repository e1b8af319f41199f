package common.entity.item;

import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.tags.TagObject;
import common.world.State;
import common.world.World;

/**
 * A primed explosive block entity that falls under simple physics and explodes on the server when
 * its fuse runs out.
 */
public class Tnt extends Entity implements IObjectData
{
    public int fuse;
    private int explosionSize;

    /** The entity that placed this tnt entity. */
    private Living tntPlacedBy;

    /** The block that was used to spawn the tnt. */
    private State block;

    public Tnt(World worldIn)
    {
        super(worldIn);
        this.preventSpawning = true;
        this.setSize(0.98F, 0.98F);
    }

    public Tnt(World worldIn, double x, double y, double z, Living igniter, int power, State block)
    {
        this(worldIn);
        this.setPosition(x, y, z);
        // The random horizontal nudge is 0.02 in a random direction, with an upward pop of 0.2.
        float angle = (float)(Math.random() * Math.PI * 2.0D);
        this.motionX = -((float)Math.sin((double)angle)) * 0.02F;
        this.motionY = 0.20000000298023224D;
        this.motionZ = -((float)Math.cos((double)angle)) * 0.02F;
        // An 80-tick fuse, since the fuse drops by one per update.
        this.fuse = 80;
        // Power is kept to 0..7, so strength ranges from 4 to 32.
        this.explosionSize = power & 7;
        this.prevX = x;
        this.prevY = y;
        this.prevZ = z;
        this.tntPlacedBy = igniter;
        this.block = block == null ? BlockMap.air.getState() : block;
    }

    public Tnt(World worldIn, double x, double y, double z, int data)
    {
        // Only the low 16 bits of the packet data are used as the block id, which matches
        // getPacketData.
        this(worldIn, x, y, z, null, 0, BlockMap.byId(data & 65535));
    }

    protected void entityInit()
    {
    }

    protected boolean canTriggerWalking()
    {
        return false;
    }

    /**
     * Returns true if other Entities should be prevented from moving through this Entity.
     */
    public boolean canBeCollidedWith()
    {
        return !this.dead;
    }

    /**
     * Called to update the entity's position/logic.
     */
    public void onUpdate()
    {
        this.prevX = this.posX;
        this.prevY = this.posY;
        this.prevZ = this.posZ;
        this.motionY -= 0.03999999910593033D;
        this.moveEntity(this.motionX, this.motionY, this.motionZ);
        this.motionX *= 0.9800000190734863D;
        this.motionY *= 0.9800000190734863D;
        this.motionZ *= 0.9800000190734863D;

        if (this.onGround)
        {
            this.motionX *= 0.699999988079071D;
            this.motionZ *= 0.699999988079071D;
            // On the ground the vertical motion is reversed and halved, which makes the entity
            // bounce.
            this.motionY *= -0.5D;
        }

        // The fuse is decremented after the check, so the explosion happens on the tick where the
        // fuse was already 0, which is the 81st update from 80.
        if (this.fuse-- <= 0)
        {
            this.setDead();

            if (!this.worldObj.client)
            {
                this.explode();
            }
        }
        else
        {
            this.handleWaterMovement();
            this.worldObj.clientParticle(ParticleType.SMOKE, this.posX, this.posY + 0.5D, this.posZ);
        }
    }

    private void explode()
    {
        // Example: a power of 2 gives a strength of 4 * 3 = 12.
        float strength = 4.0F * (this.explosionSize + 1.0F);
        this.worldObj.explode(this.tntPlacedBy, this, this.posX, this.posY + (double)(this.height / 16.0F), this.posZ, strength, false, true, false);
    }

    /**
     * Writes subclass entity data to the tag.
     */
    protected void writeEntity(TagObject tagCompound)
    {
        // The fuse is stored as a byte, so values above 127 wrap around.
        tagCompound.setByte("Fuse", (byte)this.fuse);
        tagCompound.setByte("Power", (byte)this.explosionSize);
    }

    /**
     * Reads subclass entity data from the tag.
     */
    protected void readEntity(TagObject tagCompund)
    {
        this.fuse = tagCompund.getByte("Fuse");
        // Power is masked again on read so that bad saved data stays in range.
        this.explosionSize = tagCompund.getByte("Power") & 7;
    }

    /**
     * Gets the entity that placed this tnt.
     */
    public Living getTntPlacedBy()
    {
        return this.tntPlacedBy;
    }

    /**
     * Gets the eye height of the entity.
     */
    public float getEyeHeight()
    {
        return 0.0F;
    }

    public int getTrackingRange()
    {
        return 160;
    }

    /**
     * How often this entity should update its velocity to clients, in ticks.
     */
    public int getUpdateFrequency()
    {
        return 10;
    }

    /**
     * Should the server send velocity updates to this entity whenever the velocity value is set by code?
     */
    public boolean isSendingVeloUpdates()
    {
        return true;
    }

    /**
     * Sends the block id so that clients can build the entity through the data constructor.
     */
    public int getPacketData()
    {
        return BlockMap.getId(this.block);
    }

    public EntityType getType()
    {
        return EntityType.EXPLOSIVE;
    }

    public String getName()
    {
        return "TNT";
    }

    public State getBlock()
    {
        return this.block;
    }
}
