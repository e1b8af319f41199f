package common.entity.item;

import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.tags.TagObject;
import common.world.World;

/**
 * A floating crystal that turns in place; any hit makes it explode on the server.
 */
public class Crystal extends Entity {
	/** Ticks of rotation for the renderer, starting at a random point. */
	public int innerRotation;

	public Crystal(World worldIn) {
		super(worldIn);
		preventSpawning = true;
		setSize(2.0F, 2.0F);
		// The random start keeps crystals placed together from turning in step.
		innerRotation = rand.zrange(100000);
	}

	public Crystal(World worldIn, double x, double y, double z) {
		this(worldIn);
		setPosition(x, y, z);
	}

	@Override
	protected void entityInit() {
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		++innerRotation;
	}

	@Override
	public boolean attackEntityFrom(DamageSource source, int amount) {
		if (!worldObj.client && !dead) {
			// Being marked dead first matters because the blast can hit this crystal again, and
			// the dead check then stops a second explosion.
			setDead();
			worldObj.explode(null, this, posX, posY, posZ, 6.0F, false, true, false);
		}
		return true;
	}

	@Override
	public boolean canBeCollidedWith() {
		return true;
	}

	@Override
	protected boolean canTriggerWalking() {
		return false;
	}

	@Override
	protected void writeEntity(TagObject tag) {
	}

	@Override
	protected void readEntity(TagObject tag) {
	}

	@Override
	public int getTrackingRange() {
		return 256;
	}

	@Override
	public int getUpdateFrequency() {
		// The crystal does not move, so no periodic position updates are sent.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isSendingVeloUpdates() {
		return false;
	}

	@Override
	public EntityType getType() {
		return EntityType.OBJECT;
	}

	@Override
	public String getName() {
		return "Kristall";
	}
}
