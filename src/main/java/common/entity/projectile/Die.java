/*
 * Die is a thrown die that rolls a value when it lands and then stays in the world as an object
 * that can be picked up. Before landing it flies as a normal thrown entity. The server's impact
 * handler then stores a roll in data-watcher slot 16 and stops it. From then on, a nonzero value
 * switches it to plain gravity movement and makes it collidable. Right-clicking returns the stored
 * item to the player and removes the die, while an attack on the server drops that item and
 * removes it.
 */
package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.SoundMap;
import common.item.ItemControl;
import common.item.ItemStack;
import common.tags.TagObject;
import common.world.HitPosition;
import common.world.World;

public class Die extends Thrown implements IObjectData
{
    /**
     * Number of faces; 0 or less rolls as six.
     */
    private int sides;
    /**
     * Item handed back on pickup or dropped when the die is broken; may be null.
     */
    private ItemStack stored;

    public Die(World world)
    {
        super(world);
        this.setSize(0.1F, 0.1F);
    }

    public Die(World world, Living thrower, int sides)
    {
        super(world, thrower);
        this.setSize(0.1F, 0.1F);
        this.sides = sides;
    }

    public Die(World world, double x, double y, double z, int sides)
    {
        super(world, x, y, z);
        this.setSize(0.1F, 0.1F);
        this.sides = sides;
    }

    protected void onImpact(HitPosition pos)
    {
        if(!this.worldObj.client)
        {
            // Rolls using the side count, falling back to 6 when sides is 0 or negative, and stops
            // the die in place.
            this.setValue(this.rand.roll(this.sides <= 0 ? 6:this.sides));
            this.motionZ = this.motionY = this.motionX = 0;
        }
    }

    protected void entityInit()
    {
        super.entityInit();
        this.dataWatcher.addObject(16, 0);
        // Slot 16 holds the rolled value, which stays 0 until landing; slot 17 holds the colour,
        // white by default.
        this.dataWatcher.addObject(17, 0xffffff);
    }

    public void setValue(int value)
    {
        this.dataWatcher.updateObject(16, value);
    }

    public int getValue()
    {
        return this.dataWatcher.getWatchableObjectInt(16);
    }

    public void setDieColor(int color)
    {
        this.dataWatcher.updateObject(17, color);
    }

    public int getDieColor()
    {
        return this.dataWatcher.getWatchableObjectInt(17);
    }

    public void setStoredItem(ItemStack stack)
    {
        this.stored = stack;
    }

    public ItemStack getStoredItem()
    {
        return this.stored;
    }

    public int getSides()
    {
        return this.sides;
    }

    public void writeEntity(TagObject tag)
    {
        super.writeEntity(tag);
        tag.setInt("Sides", this.sides);
        tag.setInt("Value", this.getValue());
        tag.setInt("Color", this.getDieColor());

        if(this.stored != null)
        {
            tag.setObject("Item", this.stored.writeTags(new TagObject()));
        }
    }

    public void readEntity(TagObject tag)
    {
        super.readEntity(tag);
        this.sides = tag.getInt("Sides");
        this.setValue(tag.getInt("Value"));
        // Only the lower 24 bits of the stored colour are kept.
        this.setDieColor(tag.getInt("Color") & 0xffffff);
        this.stored = ItemStack.readFromTag(tag.getObject("Item"));
    }

    /**
     * The side count is sent to clients for the positional constructor.
     */
    public int getPacketData()
    {
        return this.sides;
    }

    /**
     * A landed die skips the thrown-projectile update and just falls by 0.04 per update with 2%
     * drag on every axis, colliding through moveEntity.
     */
    public void onUpdate()
    {
        if(this.getValue() != 0)
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;
            this.motionY -= 0.03999999910593033D;
            this.moveEntity(this.motionX, this.motionY, this.motionZ);
            this.motionX *= 0.9800000190734863D;
            this.motionY *= 0.9800000190734863D;
            this.motionZ *= 0.9800000190734863D;
        }
        else super.onUpdate();
    }

    protected float getVelocity()
    {
        return 0.3F;
    }

    /**
     * Returns true if other Entities should be prevented from moving through this Entity.
     */
    public boolean canBeCollidedWith()
    {
        return this.getValue() != 0;
    }

    /**
     * On secondary use the die is picked up only if it has no stored item or the item fits into
     * the inventory; otherwise it stays.
     */
    public void interactFirst(Living player, ItemControl action)
    {
        if(action == ItemControl.SECONDARY)
        {
            if(this.stored == null || player.addItemStackToInventory(this.stored))
            {
                player.worldObj.playSoundAtEntity(player, SoundMap.POP, 0.2F);
                player.onItemPickup(this, 1);
                this.setDead();
            }
        }
        else super.interactFirst(player, action);
    }

    /**
     * Reports every attack as handled, but only the server drops the item and removes the die, and
     * only once.
     */
    public boolean attackEntityFrom(DamageSource source, int amount)
    {
        if(!this.worldObj.client && !this.dead)
        {
            if(this.stored != null)
            {
                this.entityDropItem(this.stored, 0F);
            }

            this.setDead();
        }

        return true;
    }

    @Override
    public String getName() {
        return "Würfel";
    }
}
