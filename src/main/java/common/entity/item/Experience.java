package common.entity.item;

import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.SoundMap;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.LocalPos;
import common.world.World;

/**
 * An orb of experience. It drifts toward the nearest player within 8 blocks, gives its amount to
 * the player touching it on the server and vanishes after 6000 ticks.
 */
public class Experience extends Entity implements IObjectData {
	/**
	 * Orb sizes: an amount is shown with the largest size not above it and split into orbs of
	 * these sizes.
	 */
	private static final int[] SIZES = {1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000};

	/** Counts ticks for the colour animation of the renderer. */
	public int color;
	private int age;
	private int health = 5;
	private int amount;
	private Living target;

	public Experience(World worldIn, double x, double y, double z, int amount) {
		super(worldIn);
		setSize(0.5F, 0.5F);
		setPosition(x, y, z);
		rotYaw = rand.floatv() * 360.0F;
		motionX = (rand.floatv() * 0.2F - 0.1F) * 2.0F;
		motionY = rand.floatv() * 0.4F;
		motionZ = (rand.floatv() * 0.2F - 0.1F) * 2.0F;
		this.amount = amount;
	}

	/**
	 * The largest orb size not above xp, at least 1.
	 */
	public static int getXPSplit(int xp) {
		// For example, 37 gives 20, and 0 or a negative amount gives 1.
		int size = SIZES[0];
		for (int value : SIZES) {
			if (value <= xp)
				size = value;
		}
		return size;
	}

	@Override
	protected void entityInit() {
	}

	/**
	 * The index of the orb size, 0 to 10.
	 */
	public int getXpValue() {
		int index = 0;
		// For example, an amount of 37 gives index 4, which is size 20. Amounts below 2, including
		// 0, give index 0.
		while (index < SIZES.length - 1 && SIZES[index + 1] <= amount)
			++index;
		return index;
	}

	public int getAmount() {
		return amount;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		motionY -= 0.03D;
		pushOutOfBlocks(posX, (getEntityBoundingBox().minY + getEntityBoundingBox().maxY) / 2.0D, posZ);

		// The nearest player is looked up once a second.
		if (ticksExisted % 20 == 1) {
			target = null;
			for (Living living : worldObj.getEntitiesWithinAABB(Living.class, getEntityBoundingBox().expand(8.0D, 8.0D, 8.0D))) {
				// Only players are targets, and the closest one found in the box wins.
				if (living.isPlayer() && (target == null || getDistanceSqToEntity(living) < getDistanceSqToEntity(target)))
					target = living;
			}
		}
		// 64 is 8 squared, so a target further than 8 blocks away is dropped between lookups.
		if (target != null && (target.dead || getDistanceSqToEntity(target) > 64.0D))
			target = null;

		if (target != null) {
			// The pull grows from nothing at 8 blocks to 0.1 per tick next to the player.
			double dx = (target.posX - posX) / 8.0D;
			// The orb aims at half the eye height, around the middle of the player.
			double dy = (target.posY + target.getEyeHeight() / 2.0D - posY) / 8.0D;
			double dz = (target.posZ - posZ) / 8.0D;
			double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// At 4 blocks dist is 0.5 and pull is 0.25, which adds 0.025 per tick toward the
			// player. The check on dist avoids dividing by zero when the orb sits on its target.
			double pull = (1.0D - dist) * (1.0D - dist);
			if (dist > 0.0D && pull > 0.0D) {
				motionX += dx / dist * pull * 0.1D;
				motionY += dy / dist * pull * 0.1D;
				motionZ += dz / dist * pull * 0.1D;
			}
		}

		moveEntity(motionX, motionY, motionZ);
		float friction = onGround ? worldObj.getState(new LocalPos(this).down()).getBlock().getSlipperiness() * 0.98F : 0.98F;
		motionX *= friction;
		motionY *= 0.98D;
		motionZ *= friction;
		// Landing bounces it back at 0.9 of its speed.
		if (onGround)
			motionY *= -0.9D;
		++color;
		// color counts up on both sides, but age counts only on the server, which alone removes
		// the orb.
		if (!worldObj.client && ++age >= 6000)
			setDead();
	}

	@Override
	public void onCollideWithPlayer(Living player) {
		// The dead check stops a second player touching it in the same tick from getting the
		// amount again.
		if (!worldObj.client && !dead) {
			worldObj.playSoundAtEntity(this, SoundMap.ORB, 0.1F);
			player.onItemPickup(this, 1);
			player.addExperience(amount);
			setDead();
		}
	}

	/**
	 * Fire only harms it while orb burning is on; 5 points of damage destroy it.
	 */
	@Override
	public boolean attackEntityFrom(DamageSource source, int damage) {
		if (worldObj.client || dead || source.isFireDamage() && !Vars.xpOrbBurn)
			return false;
		setBeenAttacked();
		health -= damage;
		if (health <= 0)
			setDead();
		return false;
	}

	@Override
	protected void writeEntity(TagObject tag) {
		tag.setShort("Health", (short)health);
		tag.setShort("Age", (short)age);
		tag.setInt("Value", amount);
	}

	@Override
	protected void readEntity(TagObject tag) {
		health = tag.getShort("Health");
		age = tag.getShort("Age");
		amount = tag.getInt("Value");
	}

	@Override
	public int getPacketData() {
		return amount;
	}

	@Override
	public boolean hasSpawnVelocity() {
		return true;
	}

	@Override
	protected boolean canTriggerWalking() {
		return false;
	}

	@Override
	public int getTrackingRange() {
		return 64;
	}

	@Override
	public int getUpdateFrequency() {
		return 20;
	}

	@Override
	public boolean isSendingVeloUpdates() {
		return true;
	}

	@Override
	public EntityType getType() {
		return EntityType.OBJECT;
	}

	@Override
	public String getName() {
		return "Erfahrungskugel";
	}
}
