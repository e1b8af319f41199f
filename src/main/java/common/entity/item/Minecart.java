package common.entity.item;

import common.block.IBlockRail;
import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.item.ItemControl;
import common.tags.TagObject;
import common.temp.Items;
import common.util.ExtMath;
import common.vars.Vars;
import common.world.LocalPos;
import common.world.World;

/**
 * A minecart: on the server it falls, rolls almost freely over rails and drags on other ground,
 * is pushed forward by the living entity riding it and faces where it goes. It breaks after more
 * than 40 damage. On the client it moves toward the positions sent by the server.
 */
public class Minecart extends Entity {
	/**
	 * Hit damage. It falls by 1 each server tick, so only hits close together exceed the limit of
	 * 40.
	 */
	private float damage;
	private int increments;
	private double targetX;
	private double targetY;
	private double targetZ;
	private float targetYaw;

	public Minecart(World worldIn) {
		super(worldIn);
		preventSpawning = true;
		setSize(0.98F, 0.7F);
	}

	public Minecart(World worldIn, double x, double y, double z) {
		this(worldIn);
		setPosition(x, y, z);
		prevX = x;
		prevY = y;
		prevZ = z;
	}

	@Override
	protected void entityInit() {
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		if (worldObj.client) {
			if (increments > 0) {
				// As with the boat, steps of 1/5, 1/4 and so on of what is left reach the target
				// on the last tick.
				setPosition(posX + (targetX - posX) / increments, posY + (targetY - posY) / increments, posZ + (targetZ - posZ) / increments);
				setRotation(rotYaw + ExtMath.wrapf(targetYaw - rotYaw) / increments, rotPitch);
				--increments;
			}
			return;
		}
		if (damage > 0.0F)
			--damage;
		// Gravity is applied every tick, and moveEntity stops the fall on rails or ground.
		motionY -= 0.04D;

		// Only forward input pushes, by 0.01 per tick up to a speed of 0.4.
		if (passenger instanceof Living rider && rider.moveForward > 0.0F) {
			float yaw = rider.rotYaw / 180.0F * (float)Math.PI;
			motionX += -ExtMath.sin(yaw) * rider.moveForward * 0.01D;
			motionZ += ExtMath.cos(yaw) * rider.moveForward * 0.01D;
		}
		double speed = Math.sqrt(motionX * motionX + motionZ * motionZ);
		// Only horizontal speed is capped, and its direction is kept: 0.6 east becomes 0.4 east.
		if (speed > 0.4D) {
			motionX *= 0.4D / speed;
			motionZ *= 0.4D / speed;
		}
		moveEntity(motionX, motionY, motionZ);

		LocalPos pos = new LocalPos(this);
		// A rail in the cart's own block or in the block right below counts.
		boolean rail = worldObj.getState(pos).getBlock() instanceof IBlockRail || worldObj.getState(pos.down()).getBlock() instanceof IBlockRail;
		// Drag per tick is 0.997 on rails, which loses about 26% of the speed over 100 ticks.
		// Other ground keeps 0.5 and air keeps 0.95.
		double friction = rail ? 0.997D : onGround ? 0.5D : 0.95D;
		motionX *= friction;
		motionY *= 0.95D;
		motionZ *= friction;

		double dx = posX - prevX;
		double dz = posZ - prevZ;
		// Unlike the boat, the cart turns to its heading at once. Moving toward +Z gives a yaw of
		// 0, and toward +X gives -90. Very small moves keep the old heading.
		if (dx * dx + dz * dz > 0.001D)
			setRotation((float)(ExtMath.atan2(-dx, dz) * 180.0D / Math.PI), rotPitch);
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
	 * Each hit adds ten times its damage; the cart always takes the hit.
	 */
	@Override
	public boolean attackEntityFrom(DamageSource source, int amount) {
		if (!worldObj.client && !dead) {
			setBeenAttacked();
			// Five hits of 1 in quick succession break the cart, because four add exactly 40,
			// which is not enough.
			damage += amount * 10.0F;
			if (damage > 40.0F) {
				setDead();
				if (Vars.objectDrop)
					dropItem(Items.minecart, 1);
			}
		}
		return true;
	}

	@Override
	public void interactFirst(Living player, ItemControl action) {
		if (action == ItemControl.SECONDARY) {
			// Only an empty cart can be boarded, and the server decides.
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
		return "Lore";
	}
}
