/*
 * Runs a large explosion in stages on the server. Each update asks the world for one partial shell
 * between an inner and an outer distance, and the shell index moves on only once that call returns
 * zero. The counter the call returns is kept between updates and saved with the index and radius,
 * so one shell can take many updates. When the index reaches the radius, the entity removes
 * itself; on clients it only freezes its position.
 */
package common.entity.item;

import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.World;

public class Explosion extends Entity {

	private int progress;
	private int radius;
	private int iteration;
	private Living placer;

	public Explosion(World worldIn) {
		super(worldIn);
		preventSpawning = true;
		setSize(0.1F, 0.1F);
	}

	public Explosion(World worldIn, double x, double y, double z) {
		this(worldIn, x, y, z, 70, null);
	}

	public Explosion(World worldIn, double x, double y, double z, int radius, Living placer) {
		this(worldIn);
		setPosition(x, y, z);
		prevX = x;
		prevY = y;
		prevZ = z;
		this.radius = radius;
		this.placer = placer;
	}

	@Override
	protected void entityInit() {
	}

	protected boolean canTriggerWalking() {
		return false;
	}

	@Override
	public void onUpdate() {
		prevX = posX;
		prevY = posY;
		prevZ = posZ;
		motionZ = motionY = motionX = 0;
		if (worldObj.client) {
			return;
		}
		// With the default radius of 70, shells 0 through 69 are processed before removal.
		if (progress >= radius) {
			setDead();
			return;
		}
		// Shell bounds are progress-1 and progress+5, so shell 0 covers -1 to 5, shell 1 covers 0
		// to 6, and neighbouring shells overlap.
		if (explode(progress - 1)) {
			progress++;
		}
	}

	private boolean explode(double min) {
		iteration = worldObj.explodePartial(placer, this, posX, posY, posZ, min + 6, min, iteration, Vars.maxExplosionIters);
		if (iteration == 0) {
			return true; //explosion finished
		}
		return false; // explosion not finished
	}

	@Override
	protected void writeEntity(TagObject tagCompound) {
		tagCompound.setInt("Progress", progress);
		tagCompound.setInt("Radius", radius);
		tagCompound.setInt("Iteration", iteration);
	}

	@Override
	protected void readEntity(TagObject tagCompund) {
		progress = tagCompund.getInt("Progress");
		radius = tagCompund.getInt("Radius");
		iteration = tagCompund.getInt("Iteration");
	}

	@Override
	public float getEyeHeight() {
		return 0.0F;
	}

	@Override
	public int getTrackingRange() {
		return 0;
	}

	@Override
	public int getUpdateFrequency() {
		return 0;
	}

	@Override
	public boolean isSendingVeloUpdates() {
		return false;
	}

	@Override
	public EntityType getType() {
		return EntityType.EXPLOSIVE;
	}

	public Living getPlacedBy() {
		return placer;
	}

	@Override
	public String getName() {
		return "Explosion";
	}

}
