/*
 * Charge is a projectile that burns what it hits when it lands on the server. An entity takes 6
 * fireball damage and is set alight for 5 when the damage lands, while a block hit sets fire to
 * the neighbouring block on the struck side. Block fires need Vars.mobGrief unless the shooter is
 * missing or not Living. Every impact removes the charge, and it cannot be collided with or
 * damaged.
 */
package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.living.Living;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.HitPosition;
import common.world.World;

public class Charge  extends Projectile
{
    public Charge(World worldIn)
    {
        super(worldIn);
        this.setSize(0.3125F, 0.3125F);
    }

    public Charge(World worldIn, Living shooter, double accelX, double accelY, double accelZ)
    {
        super(worldIn, shooter, accelX, accelY, accelZ, 0.35f, 1d);
        this.setSize(0.3125F, 0.3125F);
    }

    public Charge(World worldIn, double x, double y, double z)
    {
        super(worldIn, x, y, z);
        this.setSize(0.3125F, 0.3125F);
    }

    /**
     * Places the charge and then gives it an acceleration, with no shooter.
     */
    public Charge(World worldIn, double x, double y, double z, double accelX, double accelY, double accelZ)
    {
        this(worldIn, x, y, z);
        this.setAcceleration(accelX, accelY, accelZ);
    }

    protected void onImpact(HitPosition movingObject)
    {
        if (!this.worldObj.client)
        {
            if (movingObject.entity != null)
            {
                // Vars.damageFireball is checked first, so no attack is made when it is off, and
                // enchantments and burning follow only damage that was accepted.
                if (Vars.damageFireball && movingObject.entity.attackEntityFrom(DamageSource.causeFireballDamage(this, this.shootingEntity), 6))
                {
                    this.applyEnchantments(this.shootingEntity, movingObject.entity);
                    movingObject.entity.setOnFireFromObject(5);
                }
            }
            else if(this.shootingEntity == null || !(this.shootingEntity instanceof Living) || Vars.mobGrief)
            {
                ((AWorldServer)this.worldObj).setFireToBlock(movingObject.block.offset(movingObject.side));
            }

            // Removal happens on every server-side impact, even if the damage was refused.
            this.setDead();
        }
    }

    public boolean canBeCollidedWith()
    {
        return false;
    }

    public boolean attackEntityFrom(DamageSource source, int amount)
    {
        return false;
    }

    @Override
    public String getName() {
        return "Feuerkugel";
    }
}
