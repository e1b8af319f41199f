/*
 * A thrown orb that moves its thrower to where it lands. onImpact picks the destination, shows
 * particles, and on the server moves the thrower there, clears its fall distance, applies optional
 * fall damage from Vars.orbDamageSelf and removes the orb. A struck entity then takes 10000
 * telefrag damage or, with Vars.knockOrb set instead, Vars.orbDamageOther. onUpdate removes the
 * orb once its known thrower is no longer alive.
 */
package common.entity.item;

import common.entity.DamageSource;
import common.entity.living.Living;
import common.entity.projectile.Thrown;
import common.init.ParticleType;
import common.init.SoundMap;
import common.vars.Vars;
import common.world.HitPosition;
import common.world.World;

public class Orb extends Thrown
{
    public Orb(World worldIn)
    {
        super(worldIn);
    }

    public Orb(World worldIn, Living throwerIn)
    {
        super(worldIn, throwerIn);
    }

    public Orb(World worldIn, double x, double y, double z)
    {
        super(worldIn, x, y, z);
    }

    /**
     * Constant speed handed to Thrown for this projectile.
     */
    protected float getVelocity()
    {
        return 3.0F;
    }

    protected void onImpact(HitPosition position)
    {
        Living entity = this.getThrower();
        double x = this.posX;
        double y = this.posY;
        double z = this.posZ;

        // With telefrag on, the destination becomes the struck entity's coordinates instead of the
        // orb's, which goes with the 10000 damage dealt to that entity below.
        if (position.entity != null && Vars.telefrag)
        {
            x = position.entity.posX;
            y = position.entity.posY;
            z = position.entity.posZ;
        }

        // The 32 particles scatter around the orb's own position, 0.25 either side on x and z and
        // up to 2.0 above, not around the destination.
        for (int i = 0; i < 32; ++i)
        {
            this.worldObj.clientParticle(ParticleType.TELEPORT, this.posX - 0.25 + this.rand.doublev() * 0.5, this.posY + this.rand.doublev() * 2.0, this.posZ - 0.25 + this.rand.doublev() * 0.5);
        }

        if (!this.worldObj.client)
        {
            if (entity != null)
            {
                this.worldObj.playSoundAtEntity(entity, SoundMap.TELEPORT_REV, 0.5F);

                // A thrower in another world is not moved, yet the orb is still removed.
                if (entity.worldObj == this.worldObj)
                {
                    if (entity.isRiding())
                    {
                        entity.mountEntity(null);
                    }

                    entity.setPositionAndUpdate(x, y, z);
                    entity.fallDistance = 0.0F;

                    if (Vars.orbDamageSelf > 0)
                    {
                        entity.attackEntityFrom(DamageSource.fall, Vars.orbDamageSelf);
                    }
                }
            }

            this.setDead();

            if (entity != null)
            {
                this.worldObj.playSoundAtEntity(entity, SoundMap.TELEPORT, 10.0F);
            }
        }

        // Damage to the struck entity runs on client and server alike; only the explosion sound is
        // limited to the server.
        if (position.entity != null)
        {
            if (Vars.telefrag)
            {
                position.entity.attackEntityFrom(DamageSource.causeTeleFragDamage(this, entity), 10000);

                if (!this.worldObj.client)
                {
                    this.worldObj.playSoundAtEntity(position.entity, SoundMap.EXPLODE, 20.0F);
                }
            }
            else if (Vars.knockOrb)
            {
                position.entity.attackEntityFrom(DamageSource.causeThrownDamage(this, entity), Vars.orbDamageOther);
            }
        }
    }

    /**
     * Called to update the entity's position/logic.
     */
    public void onUpdate()
    {
        Living entity = this.getThrower();

        // A null thrower never triggers removal here, so an orb made without one keeps flying.
        if (entity != null && !entity.isEntityAlive())
        {
            this.setDead();
        }
        else
        {
            super.onUpdate();
        }
    }

    public String getName()
    {
        return "Geladene Kugel";
    }
}
