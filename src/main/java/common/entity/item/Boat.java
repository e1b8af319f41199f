package common.entity.item;

import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.item.ItemControl;
import common.tags.TagObject;
import common.temp.Items;
import common.util.ExtMath;
import common.vars.Vars;
import common.world.BoundingBox;
import common.world.World;

/**
 * A boat: it floats in liquids, is pushed by the input of the living entity riding it and turns
 * toward where it goes. It breaks when it runs into a wall faster than 0.2 blocks per tick or has
 * taken more than 40 damage. On the client a boat without the local player only moves toward the
 * positions sent by the server.
 */
public class Boat extends Entity {
	/**
	 * While this is true on the client, the boat only follows server positions. Otherwise the
	 * client simulates it like the server does.
	 */
	private boolean isBoatEmpty = true;
	/**
	 * Hit damage. It falls by 1 each simulated tick, so only hits landing close together add up to
	 * the limit of 40.
	 */
	private float damage;
	/**
	 * Ticks left to reach the target; each tick covers 1/increments of the remaining distance.
	 */
	private int increments;
	private double targetX;
	private double targetY;
	private double targetZ;
	private float targetYaw;

	public Boat(World worldIn) {
		super(worldIn);
		preventSpawning = true;
		setSize(1.5F, 0.6F);
	}

	public Boat(World worldIn, double x, double y, double z) {
		this(worldIn);
		setPosition(x, y, z);
		prevX = x;
		prevY = y;
		prevZ = z;
	}

	@Override
	protected void entityInit() {
	}

	public void setIsBoatEmpty(boolean empty) {
		isBoatEmpty = empty;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		if (worldObj.client && isBoatEmpty) {
			if (increments > 0) {
				// With 5 increments the steps are 1/5, 1/4, 1/3, 1/2 and then 1/1 of what is left,
				// so the target is reached exactly on the fifth tick.
				setPosition(posX + (targetX - posX) / increments, posY + (targetY - posY) / increments, posZ + (targetZ - posZ) / increments);
				// wrapf makes the turn take the short way round: from 350 to 10 degrees it turns
				// by +20, not -340.
				setRotation(rotYaw + ExtMath.wrapf(targetYaw - rotYaw) / increments, rotPitch);
				--increments;
			}
			return;
		}
		if (damage > 0.0F)
			--damage;

		// Each fifth of the hull that lies in a liquid lifts the boat; fully under it rises slowly.
		BoundingBox bb = getEntityBoundingBox();
		double slice = (bb.maxY - bb.minY) / 5.0D;
		double submerged = 0.0D;
		for (int i = 0; i < 5; ++i) {
			if (worldObj.isAnyLiquid(new BoundingBox(bb.minX, bb.minY + slice * i - 0.125D, bb.minZ, bb.maxX, bb.minY + slice * (i + 1) - 0.125D, bb.maxZ)))
				submerged += 0.2D;
		}
		if (submerged < 1.0D) {
			// With nothing submerged this adds -0.04 and the boat sinks. At 0.4 it adds -0.008 and
			// at 0.6 it adds +0.008, so the boat settles with about half its hull in the liquid.
			motionY += 0.04D * (submerged * 2.0D - 1.0D);
		}
		else {
			// Fully submerged, any fall is halved each tick and a small lift makes the boat rise
			// slowly.
			if (motionY < 0.0D)
				motionY /= 2.0D;
			motionY += 0.007D;
		}

		if (passenger instanceof Living rider) {
			float yaw = rider.rotYaw / 180.0F * (float)Math.PI;
			// Forward input acts along the rider's yaw; a yaw of 0 pushes toward +Z.
			motionX += -ExtMath.sin(yaw) * rider.moveForward * 0.01D;
			motionZ += ExtMath.cos(yaw) * rider.moveForward * 0.01D;
		}
		double speed = Math.sqrt(motionX * motionX + motionZ * motionZ);
		// The direction is kept, and speed keeps the capped value because the crash test below
		// uses it.
		if (speed > 0.35D) {
			motionX *= 0.35D / speed;
			motionZ *= 0.35D / speed;
			speed = 0.35D;
		}
		if (onGround) {
			motionX *= 0.5D;
			motionY *= 0.5D;
			motionZ *= 0.5D;
		}
		moveEntity(motionX, motionY, motionZ);

		// The test uses the speed from before the move and the drag. On the client such a crash
		// also skips the drag, and only the server breaks the boat.
		if (collidedHorizontally && speed > 0.2D) {
			if (!worldObj.client)
				breakBoat();
		}
		else {
			motionX *= 0.99D;
			motionY *= 0.95D;
			motionZ *= 0.99D;
		}

		// The bow turns toward the direction of travel by at most 20 degrees a tick.
		double dx = posX - prevX;
		double dz = posZ - prevZ;
		// Below about 0.03 blocks of movement the heading is kept, so a nearly still boat does not
		// spin.
		if (dx * dx + dz * dz > 0.001D)
			setRotation(rotYaw + ExtMath.clampf(ExtMath.wrapf((float)(ExtMath.atan2(-dx, dz) * 180.0D / Math.PI) - rotYaw), -20.0F, 20.0F), rotPitch);
	}

	private void breakBoat() {
		setDead();
		if (Vars.objectDrop)
			dropItem(Items.boat, 1);
	}

	/**
	 * Positions from the server are reached over 5 ticks, or at once when teleported.
	 */
	@Override
	public void setClientPosition(double x, double y, double z, float yaw, float pitch, boolean teleport) {
		targetX = x;
		targetY = y;
		targetZ = z;
		targetYaw = yaw;
		increments = teleport ? 1 : 5;
	}

	/**
	 * Each hit adds ten times its damage; the boat always takes the hit.
	 */
	@Override
	public boolean attackEntityFrom(DamageSource source, int amount) {
		if (!worldObj.client && !dead) {
			setBeenAttacked();
			// A hit of 5 adds 50 and breaks the boat at once. Hits of 1 add 10 each, so five must
			// land in quick succession, because four give exactly 40.
			damage += amount * 10.0F;
			if (damage > 40.0F)
				breakBoat();
		}
		return true;
	}

	@Override
	public void interactFirst(Living player, ItemControl action) {
		if (action == ItemControl.SECONDARY) {
			// Only an empty boat can be boarded, and the server decides.
			if (!worldObj.client && passenger == null)
				player.mountEntity(this);
		}
		else {
			super.interactFirst(player, action);
		}
	}

	@Override
	public boolean canBeCollidedWith() {
		return !dead;
	}

	@Override
	public boolean canBePushed() {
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
		return 80;
	}

	@Override
	public int getUpdateFrequency() {
		return 3;
	}

	@Override
	public boolean isSendingVeloUpdates() {
		return true;
	}

	@Override
	public EntityType getType() {
		return EntityType.VEHICLE;
	}

	@Override
	public String getName() {
		return "Boot";
	}
}
