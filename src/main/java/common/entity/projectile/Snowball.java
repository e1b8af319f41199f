/*
 * Thrown snowball. On any impact it optionally strikes the hit entity with zero thrown damage
 * credited to the thrower, shows snowball shard particles and, on the server, removes itself.
 */
package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.living.Living;
import common.init.ItemMap;
import common.init.ParticleType;
import common.item.Special;
import common.vars.Vars;
import common.world.HitPosition;
import common.world.World;

public class Snowball extends Thrown {
    public Snowball(World world) {
        super(world);
    }

    public Snowball(World world, Living thrower) {
        super(world, thrower);
    }

    public Snowball(World world, double x, double y, double z) {
        super(world, x, y, z);
    }

    @Override
    protected void onImpact(HitPosition pos) {
        // Deals 0 damage and happens only when the knockSnowball setting is on and an entity was
        // hit.
        if (pos.entity != null && Vars.knockSnowball) {
            pos.entity.attackEntityFrom(DamageSource.causeThrownDamage(this, this.getThrower()), 0);
        }
        for (int j = 0; j < 8; ++j) {
            this.worldObj.clientParticle(ParticleType.ITEM_CRACK, this.posX, this.posY, this.posZ, ItemMap.getId(Special.SNOWBALL.getItem()));
        }
        // Removal happens only on the server; the client side only spawns particles.
        if (!this.worldObj.client) {
            this.setDead();
        }
    }

    @Override
    public String getName() {
        return "Schneeball";
    }
}
