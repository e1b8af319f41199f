/*
 * Dynamite is a thrown explosive that detonates on impact, with a radius set by a three-bit power
 * level. The power reaches clients through getPacketData and is saved as a byte. The item it shows
 * is kept in data-watcher slot 16, falling back to the charged orb when unset. An impact can knock
 * a hit entity, makes the server explode and remove the dynamite, and spawns item-crack particles.
 */
package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.ItemMap;
import common.init.ParticleType;
import common.item.Item;
import common.item.ItemStack;
import common.item.Special;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.HitPosition;
import common.world.World;

public class Dynamite extends Thrown implements IObjectData
{
    /**
     * Always 0 to 7, since every assignment masks the value with 7; for example, power 9 becomes
     * 1.
     */
    public int explosionSize;

    public Dynamite(World world)
    {
        super(world);
    }

    public Dynamite(World world, Living thrower, int power)
    {
        super(world, thrower);
        this.explosionSize = (power & 7);
    }

    public Dynamite(World world, double x, double y, double z, int power)
    {
        super(world, x, y, z);
        this.explosionSize = (power & 7);
    }

    protected void entityInit()
    {
        super.entityInit();
        this.dataWatcher.addObjectByDataType(16, 5);
    }

    public Item getDisplayedItem()
    {
        ItemStack stack = this.getDataWatcher().getWatchableObjectItemStack(16);
        // Falls back to the charged orb when no item is stored.
        return stack == null ? Special.CHARGED_ORB.getItem() : stack.getItem();
    }

    public void setDisplayedItem(Item item)
    {
        this.getDataWatcher().updateObject(16, new ItemStack(item == null ? Special.CHARGED_ORB.getItem() : item));
        this.getDataWatcher().setObjectWatched(16);
    }

    protected void onImpact(HitPosition pos)
    {
        // With Vars.knockDynamite, the hit entity receives a zero-damage thrown attack.
        if(pos.entity != null && Vars.knockDynamite)
        {
            pos.entity.attackEntityFrom(DamageSource.causeThrownDamage(this, this.getThrower()), 0);
        }

        if (!this.worldObj.client)
        {
            // The radius grows by 4 per level, so level 0 gives 4 and level 7 gives 32, and the
            // blast is centred at half the entity's height.
            float radius = 4F * (this.explosionSize + 1F);
            this.worldObj.explode(this.getThrower(), this, posX, posY + (height/2f), posZ,
                    radius, false, true, true);
        }

        for(int k = 0; k < 8; k++)
        {
            // Particles use the item named dynamite for level 0 and dynamite_N for levels 1 to 7,
            // such as dynamite_3.
            this.worldObj.clientParticle(ParticleType.ITEM_CRACK, this.posX, this.posY, this.posZ, ItemMap.getId(ItemMap.byName("dynamite" + (this.explosionSize > 0 && this.explosionSize < 8 ? "_" + this.explosionSize:""))));
        }

        if (!this.worldObj.client)
        {
            this.setDead();
        }
    }

    public void writeEntity(TagObject tag)
    {
        super.writeEntity(tag);
        tag.setByte("Power", (byte)this.explosionSize);

        if(this.getDisplayedItem() != null)
        {
            tag.setString("Item", ItemMap.getName(this.getDisplayedItem()));
        }
    }

    public void readEntity(TagObject tag)
    {
        super.readEntity(tag);
        this.explosionSize = tag.getByte("Power") & 0x7;
        // A missing item name passes null, so setDisplayedItem stores the charged orb.
        this.setDisplayedItem(tag.hasString("Item") ? ItemMap.byName(tag.getString("Item")):null);
    }

    public int getPacketData()
    {
        return this.explosionSize;
    }

    public EntityType getType() { return EntityType.EXPLOSIVE; }

    @Override
    public String getName() {
        return "Dynamit";
    }
}
