/*
 * Represents a leash anchor fixed to a block. It sits at the block centre and removes itself on
 * the server when that block turns to air, and any hit, push or movement also destroys it. Using a
 * lead on it moves every nearby creature leashed to that player onto the knot; otherwise the
 * secondary action removes the knot. Static helpers create a knot with forced spawning or find an
 * existing one whose anchor equals a given position.
 */
package common.entity.item;

import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.init.BlockMap;
import common.item.ItemControl;
import common.item.ItemStack;
import common.tags.TagObject;
import common.temp.Items;
import common.util.ExtMath;
import common.world.BoundingBox;
import common.world.LocalPos;
import common.world.World;

public class Knot extends Entity {

	/**
	 * A timer for checking if the block had been destructed or not.
	 */
	private int checkTimer;
	private LocalPos fencePos;

	public Knot(World worldIn) {
		super(worldIn);
		setSize(0.5F, 0.5F);
	}

	public Knot(World worldIn, LocalPos fence) {
		super(worldIn);
		this.fencePos = fence;
		// The box is 0.375 wide on X and Z and 0.5 tall, shifted up by 0.125, so it spans
		// posY-0.125 to posY+0.375.
		setPosition((double) fence.getX() + 0.5D, (double) fence.getY() + 0.5D, (double) fence.getZ() + 0.5D);
		float f = 0.125F;
		float f1 = 0.1875F;
		float f2 = 0.25F;
		setEntityBoundingBox(new BoundingBox((posX - (double) f1), (posY - (double) f2 + (double) f), (posZ - (double) f1), (posX + (double) f1), (posY + (double) f2 + (double) f),
				(posZ + (double) f1)));
	}

	public Knot(World worldIn, double x, double y, double z) {
		// Double coordinates are floored to the block that holds the knot.
		this(worldIn, new LocalPos(ExtMath.floord(x), ExtMath.floord(y), ExtMath.floord(z)));
	}

	@Override
	protected void entityInit() {
	}

	@Override
	public void onUpdate() {
		prevX = posX;
		prevY = posY;
		prevZ = posZ;

		// The counter is compared before it increments and is reset to 0 after a match, so on the
		// server the air check runs once every 101 updates.
		if ((checkTimer++) == 100 && !worldObj.client) {
			checkTimer = 0;
			if (!this.dead && worldObj.getState(fencePos).getBlock() == BlockMap.air) {
				this.setDead();
			}
		}
	}

	@Override
	public boolean canBeCollidedWith() {
		return true;
	}

	/**
	 * Just a simple method to get something to happen when the entity is hit.
	 */
	@Override
	public boolean hitByEntity(Entity entityIn) {
		// Only living attackers count; the zero-damage attack still removes the knot because
		// attackEntityFrom ignores the amount.
		return entityIn instanceof Living ? this.attackEntityFrom(DamageSource.causeMobDamage((Living) entityIn), 0) : false;
	}

	@Override
	public boolean attackEntityFrom(DamageSource source, int amount) {
		// Damage of any amount or source removes the knot on the server, and true is returned on
		// both sides.
		if (!this.dead && !worldObj.client) {
			this.setDead();
			this.setBeenAttacked();
		}

		return true;
	}

	@Override
	public void moveEntity(double x, double y, double z) {
		// A knot never moves: any non-zero displacement removes it on the server instead of
		// shifting it.
		if (!worldObj.client && !this.dead && (x * x + y * y + z * z) > 0.0d) {
			this.setDead();
		}
	}

	@Override
	public void addVelocity(double x, double y, double z) {
		if (!worldObj.client && !this.dead && (x * x + y * y + z * z) > 0.0d) {
			this.setDead();
		}
	}

	@Override
	protected boolean shouldSetPosAfterLoading() {
		return false;
	}

	@Override
	public void setPosition(double x, double y, double z) {
		posX = x;
		posY = y;
		posZ = z;
		LocalPos oldPos = this.fencePos;
		// The anchor is rebuilt on every position change, so it always follows the coordinates;
		// moving to a different block flags the knot airborne.
		this.fencePos = new LocalPos(x, y, z);

		if (!this.fencePos.equals(oldPos)) {
			isAirBorne = true;
		}
	}

	public LocalPos getHangingPosition() {
		return fencePos;
	}

	@Override
	public int getTrackingRange() {
		return 160;
	}

	@Override
	public int getUpdateFrequency() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isSendingVeloUpdates() {
		return false;
	}

	@Override
	public float getEyeHeight() {
		return -0.0625F;
	}

	@Override
	public boolean isInRangeToRenderDist(double distance) {
		return distance < 1024.0d ? true : false;
	}

	@Override
	public boolean writeOptional(TagObject tagCompund) {
		return false;
	}

	@Override
	public void writeEntity(TagObject tagCompound) {
	}

	@Override
	public void readEntity(TagObject tagCompund) {
	}

	/**
	 * First layer of player interaction
	 */
	@Override
	public void interactFirst(Living playerIn, ItemControl action) {
		if (action == ItemControl.SECONDARY) {
			ItemStack itemstack = playerIn.getHeldItem();
			boolean flag = false;
			if (itemstack != null && itemstack.getItem() == Items.lead && !worldObj.client) {
				double d0 = 7.0D;
				// The search covers a cube reaching 7 blocks from the knot in each direction.
				for (Living entitylivingbase : worldObj.getEntitiesWithinAABB(Living.class, new BoundingBox(this.posX - d0, this.posY - d0, this.posZ - d0, this.posX + d0, this.posY + d0, this.posZ + d0))) {
					if (entitylivingbase.getLeashed() && entitylivingbase.getLeashedTo() == playerIn) {
						entitylivingbase.setLeashedTo(this, true);
						flag = true;
					}
				}
			}
			// Holding anything but a lead, or finding no creature to move, removes the knot on the
			// server.
			if (!worldObj.client && !flag) {
				this.setDead();
			}
		} else {
			super.interactFirst(playerIn, action);
		}
	}

	@Override
	public EntityType getType() {
		return EntityType.OBJECT;
	}

	/**
	 * Creates and spawns a new knot at the given fence position
	 */
	public static Knot createKnot(World worldIn, LocalPos pos) {
		Knot entityleashknot = new Knot(worldIn, pos);
		entityleashknot.forceSpawn = true;
		worldIn.spawnEntityInWorld(entityleashknot);
		return entityleashknot;
	}

	public static Knot getKnotForPosition(World worldIn, LocalPos pos) {
		int i = pos.getX();
		int j = pos.getY();
		int k = pos.getZ();
		// Knots are looked up in a box one block around pos and matched by exact anchor position;
		// null means no knot is anchored there.
		for (Knot entityleashknot : worldIn.getEntitiesWithinAABB(Knot.class, new BoundingBox((double) i - 1.0D, (double) j - 1.0D, (double) k - 1.0D, (double) i + 1.0D, (double) j + 1.0D, (double) k
				+ 1.0D))) {
			if (entityleashknot.getHangingPosition().equals(pos)) {
				return entityleashknot;
			}
		}
		return null;
	}

	@Override
	public String getName() {
		return "Leinenknoten";
	}
}
