/*
 * Fireball projectile whose impact is handled only on the server. When fireball damage is enabled
 * it deals 8 fire damage to an entity it hits and applies the shooter's enchantments. It then
 * always explodes at its position with its stored power and removes itself. Breaking blocks needs
 * both the mob-grief setting and its own damageBlocks flag. Power and flag are saved and loaded
 * with the entity, and it ignores all attacks against it.
 */
package common.entity.projectile;

import common.entity.DamageSource;
import common.entity.living.Living;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.HitPosition;
import common.world.World;

public class Fireball extends Projectile
{
    /**
     * Explosion strength, passed as a float at impact; persisted under ExplosionPower.
     */
    public int explosionPower = 1;
    /**
     * Blocks are broken only when this flag and the mob-grief setting are both true.
     */
    public boolean damageBlocks = false;

    public Fireball(World worldIn)
    {
        super(worldIn);
        this.setSize(0.45F, 0.45F);
    }

    public Fireball(World worldIn, double x, double y, double z)
    {
        super(worldIn, x, y, z);
        this.setSize(0.45F, 0.45F);
    }

    public Fireball(World worldIn, Living shooterIn, double accelX, double accelY, double accelZ, double velocity)
    {
        super(worldIn, shooterIn, accelX, accelY, accelZ, 0.1, velocity);
        this.setSize(0.45F, 0.45F);
    }

    protected void onImpact(HitPosition movingObject)
    {
        if (!this.worldObj.client)
        {
        	if(Vars.damageFireball && movingObject.entity != null)
            {
                movingObject.entity.attackEntityFrom(common.entity.DamageSource.causeFireballDamage(this, this.shootingEntity), 8);
                // Enchantment effects are applied only after the direct hit, so they never apply
                // when no entity was struck.
                this.applyEnchantments(this.shootingEntity, movingObject.entity);
            }

            // The explosion happens whether or not an entity was hit, and the shooter is passed as
            // its source.
            this.worldObj.explode(this.shootingEntity, this, this.posX, this.posY, this.posZ, (float)this.explosionPower, Vars.mobGrief, Vars.mobGrief && this.damageBlocks, true);
            this.setDead();
        }
    }

    /**
     * Returning false for every source means attacks never hurt or kill the fireball.
     */
    public boolean attackEntityFrom(DamageSource source, int amount)
    {
        return false;
    }

    public void writeEntity(TagObject tagCompound)
    {
    	super.writeEntity(tagCompound);
        tagCompound.setInt("ExplosionPower", explosionPower);
        tagCompound.setBool("DamageBlocks", damageBlocks);
    }

    public void readEntity(TagObject tagCompund)
    {
    	super.readEntity(tagCompund);
        explosionPower = tagCompund.getInt("ExplosionPower");
        damageBlocks = tagCompund.getBool("DamageBlocks");
    }

	@Override
	public String getName() {
		return "Feuerball";
	}
}
