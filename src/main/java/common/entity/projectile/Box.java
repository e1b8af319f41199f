/*
 * Box is a projectile whose impact, handled only on the server, may damage and slow the entity it
 * hits, then always explodes and removes itself. Damage depends on Vars.damageFlyingBox and on
 * whether a shooter is known. With a shooter, the shooter deals the damage and is either healed on
 * a kill or applies its enchantments. Without one, fixed magic damage is dealt. It cannot be
 * collided with and ignores all attacks, so only its own impact ends it.
 */
package common.entity.projectile;

import common.effect.Effect;
import common.effect.StatusEffect;
import common.entity.DamageSource;
import common.entity.living.Living;
import common.entity.living.SpeciesFlag;
import common.vars.Vars;
import common.world.HitPosition;
import common.world.World;

public class Box extends Projectile
{
    public Box(World worldIn)
    {
        super(worldIn);
        this.setSize(0.3125F, 0.3125F);
    }

    public Box(World worldIn, Living shooter, double accelX, double accelY, double accelZ)
    {
        super(worldIn, shooter, accelX, accelY, accelZ, 0.2f, 2d);
        this.setSize(0.3125F, 0.3125F);
    }

    public Box(World worldIn, double x, double y, double z)
    {
        super(worldIn, x, y, z);
        this.setSize(0.3125F, 0.3125F);
    }

    protected void onImpact(HitPosition movingObject)
    {
        if (!this.worldObj.client)
        {
            if (movingObject.entity != null)
            {
                if(Vars.damageFlyingBox)
                {
                    if(this.shootingEntity != null)
                    {
                        // Damage of 8 to 10 is credited to the shooter, and the follow-up below
                        // runs only when the hit entity accepted it.
                        if (movingObject.entity.attackEntityFrom(DamageSource.causeMobDamage(this.shootingEntity), rand.range(8,10)))
                        {
                            if (!movingObject.entity.isEntityAlive())
                            {
                                // A hit that kills the target heals the shooter by 5 to 7.
                                this.shootingEntity.heal(rand.range(5, 7));
                            }
                            else
                            {
                                this.applyEnchantments(this.shootingEntity, movingObject.entity);
                            }
                        }
                    }
                    else
                    {
                        movingObject.entity.attackEntityFrom(DamageSource.magic, 5);
                    }
                }

                Living npc;
                // Living targets without the ATTACK_BOX species flag get slowness lasting twenty
                // times a draw from 35 to 55, so a draw of 40 gives 800.
                if(movingObject.entity instanceof Living && (!(movingObject.entity instanceof Living) || !(npc = (Living)movingObject.entity).hasFlag(SpeciesFlag.ATTACK_BOX)))
                {
                    ((Living) movingObject.entity).addEffect(new StatusEffect(Effect.SLOWNESS, 20 * rand.range(35, 55), rand.chance(1, 2, 5)));
                }
            }

            // The explosion happens on every server-side impact, whether a block or an entity was
            // hit, with a strength between 1 and 3, before the box is removed.
            this.worldObj.explode(shootingEntity, this, posX, posY, posZ, rand.frange(1F, 3F), false, false, false);

            this.setDead();
        }
    }

    public boolean canBeCollidedWith(){return false;}

    public boolean attackEntityFrom(DamageSource source, int amount)
    {
        return false;
    }

    @Override
    public String getName() {
        return "Eisenwürfel";
    }
}
