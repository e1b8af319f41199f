package common.entity.item;

import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.init.SoundMap;
import common.item.ItemStack;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.LocalPos;
import common.world.World;

/**
 * An item stack lying in the world. It falls and slides on the ground; on the server it joins
 * equal stacks nearby, is picked up by players touching it once its pickup delay is over, and
 * vanishes after 6000 ticks.
 */
public class Drop extends Entity {
	/**
	 * Ticks lived on the server; at 6000 the drop is removed. That count fits in the short it is
	 * stored as.
	 */
	private int age;
	/**
	 * Ticks until a player can pick it up; pickup is allowed only at 0.
	 */
	private int pickupDelay;
	private int health = 5;

	public Drop(World worldIn, double x, double y, double z) {
		super(worldIn);
		setSize(0.25F, 0.25F);
		setPosition(x, y, z);
		rotYaw = rand.floatv() * 360.0F;
		// Thrown up by 0.2 with a random sideways push of at most 0.1.
		motionX = rand.floatv() * 0.2F - 0.1F;
		motionY = 0.2D;
		motionZ = rand.floatv() * 0.2F - 0.1F;
	}

	public Drop(World worldIn, double x, double y, double z, ItemStack stack) {
		this(worldIn, x, y, z);
		setEntityItemStack(stack);
	}

	@Override
	protected void entityInit() {
		// Slot 16 carries the stack to the client.
		dataWatcher.addObjectByDataType(16, 5);
	}

	/**
	 * Before the client has received the stack this is an empty stack without an item.
	 */
	public ItemStack getEntityItem() {
		ItemStack stack = dataWatcher.getWatchableObjectItemStack(16);
		return stack == null ? new ItemStack(null, 0) : stack;
	}

	/**
	 * Also used after the stack was changed in place, so the slot is always sent again.
	 */
	public void setEntityItemStack(ItemStack stack) {
		dataWatcher.updateObject(16, stack);
		dataWatcher.setObjectWatched(16);
	}

	public void setDefaultPickupDelay() {
		pickupDelay = 10;
	}

	public void setPickupDelay(int ticks) {
		pickupDelay = ticks;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		if (pickupDelay > 0)
			--pickupDelay;
		motionY -= 0.04D;
		// The push starts from the middle height of the box, so a drop stuck inside a block is
		// moved out.
		pushOutOfBlocks(posX, (getEntityBoundingBox().minY + getEntityBoundingBox().maxY) / 2.0D, posZ);
		moveEntity(motionX, motionY, motionZ);
		// On the ground the block below decides how far it slides.
		float friction = onGround ? worldObj.getState(new LocalPos(this).down()).getBlock().getSlipperiness() * 0.98F : 0.98F;
		motionX *= friction;
		motionY *= 0.98D;
		motionZ *= friction;
		// Landing turns the fall into a bounce at half the speed.
		if (onGround)
			motionY *= -0.5D;

		if (!worldObj.client) {
			// Merging runs once every 20 ticks. It checks drops within half a block sideways over
			// the same height range.
			if (ticksExisted % 20 == 0) {
				for (Drop other : worldObj.getEntitiesWithinAABB(Drop.class, getEntityBoundingBox().expand(0.5D, 0.0D, 0.5D))) {
					combine(other);
				}
			}
			if (++age >= 6000)
				setDead();
		}
	}

	/**
	 * Stacks of the same item with equal data join: the smaller one goes into the larger one,
	 * which keeps the younger age and the longer pickup delay of the two.
	 */
	private void combine(Drop other) {
		ItemStack stack = getEntityItem();
		ItemStack add = other.getEntityItem();
		// Either drop may already be dead from an earlier merge in the same pass.
		if (other == this || dead || other.dead || !stack.itemEquals(add) || !stack.dataEquals(add))
			return;
		// The larger stack always absorbs the smaller: with stacks of 3 and 5, the 5 becomes 8 and
		// the 3 is removed. With equal sizes this drop absorbs the other.
		if (add.getSize() > stack.getSize()) {
			other.combine(this);
			return;
		}
		stack.incrSize(add.getSize());
		age = Math.min(age, other.age);
		pickupDelay = Math.max(pickupDelay, other.pickupDelay);
		// The stack was changed in place, so it is set again to resend it.
		setEntityItemStack(stack);
		other.setDead();
	}

	@Override
	public void onCollideWithPlayer(Living player) {
		if (!worldObj.client && pickupDelay == 0) {
			ItemStack stack = getEntityItem();
			int size = stack.getSize();
			// The player may take only part of the stack; the rest stays on the ground.
			if (player.addItemStackToInventory(stack)) {
				worldObj.playSoundAtEntity(this, SoundMap.POP, 0.2F);
				player.onItemPickup(this, size - stack.getSize());
				if (stack.isEmpty())
					setDead();
				else
					setEntityItemStack(stack);
			}
		}
	}

	/**
	 * Fire only harms it while item burning is on; 5 points of damage destroy it.
	 */
	@Override
	public boolean attackEntityFrom(DamageSource source, int amount) {
		if (worldObj.client || dead || source.isFireDamage() && !Vars.itemBurn)
			return false;
		setBeenAttacked();
		health -= amount;
		if (health <= 0)
			setDead();
		return false;
	}

	@Override
	protected void writeEntity(TagObject tag) {
		// Health starts at 5 and age stays below 6000, so both fit in a short.
		tag.setShort("Health", (short)health);
		tag.setShort("Age", (short)age);
		tag.setShort("PickupDelay", (short)pickupDelay);
		// An empty stack has no item and is not written, so when it is read back the drop is
		// removed.
		if (getEntityItem().getItem() != null)
			tag.setObject("Item", getEntityItem().writeTags(new TagObject()));
	}

	/**
	 * A drop without a known item is removed.
	 */
	@Override
	protected void readEntity(TagObject tag) {
		health = tag.getShort("Health");
		age = tag.getShort("Age");
		pickupDelay = tag.getShort("PickupDelay");
		ItemStack stack = tag.hasObject("Item") ? ItemStack.readFromTag(tag.getObject("Item")) : null;
		if (stack == null)
			setDead();
		else
			setEntityItemStack(stack);
	}

	@Override
	protected boolean canTriggerWalking() {
		return false;
	}

	@Override
	public boolean hasSpawnVelocity() {
		return true;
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
		return "Gegenstand";
	}
}
