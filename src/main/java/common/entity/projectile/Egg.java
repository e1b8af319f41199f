/*
 * Thrown egg that on impact can land a zero-damage thrown hit on an entity it strikes and can
 * hatch chickens on the server. It then scatters egg-crack particles and removes itself on the
 * server. Chicken spawning needs a random roll and both the mob and egg-chicken settings.
 */
package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.living.Living;
import common.init.ItemMap;
import common.init.ParticleType;
import common.init.RaceMap;
import common.item.Special;
import common.vars.Vars;
import common.world.HitPosition;
import common.world.World;

public class Egg extends Thrown
{
    public Egg(World worldIn)
    {
        super(worldIn);
    }

    public Egg(World worldIn, Living throwerIn)
    {
        super(worldIn, throwerIn);
    }

    public Egg(World worldIn, double x, double y, double z)
    {
        super(worldIn, x, y, z);
    }

    protected void onImpact(HitPosition result)
    {
    	
    	// Zero damage still goes through attackEntityFrom with the thrower as source, so the hit
    	// registers without hurting.
    	if(result.entity != null && Vars.knockEgg)
			result.entity.attackEntityFrom(common.entity.DamageSource.causeThrownDamage(this, this.getThrower()), 0);
    	
        // Only the server spawns chickens, and the random roll is checked before the mob and
        // egg-chicken settings.
        if (!this.worldObj.client && rand.chance(8) && Vars.mobs && Vars.eggChicken)
        {
            int i = rand.chance(1,4,32);
    
            for (int j = 0; j < i; ++j)
            {
                Living living = new Living(this.worldObj, RaceMap.byNameTemp("chicken"));
                living.onInitialSpawn(null);
                living.setGrowingAge(-24000);
                living.setLocationAndAngles(this.posX, this.posY, this.posZ, this.rotYaw, 0.0F);
                this.worldObj.spawnEntityInWorld(living);
            }
        }

        // The particles carry the egg item's id so the cracks show that item; both client and
        // server run this loop.
        for (int k = 0; k < 8; ++k)
        {
            this.worldObj.clientParticle(ParticleType.ITEM_CRACK, this.posX, this.posY, this.posZ, ItemMap.getId(Special.EGG.getItem()));
        }

        // The client also reaches this method but only shows particles, and removal is left to the
        // server.
        if (!this.worldObj.client)
        {
            this.setDead();
        }
    }

	@Override
	public String getName() {
		return "Ei";
	}
}
