/*
 * Moves a single block state as a falling physics body. On its first update it clears the matching
 * block at its own position, then applies gravity and drag each tick. On the server, landing
 * either places the state back into the world or drops it as an item, and a time limit or an
 * extreme height also ends the fall as a drop. The block travels to clients as a numeric id
 * through the packet data, read back by the int constructor; saves use the block name.
 */
package common.entity.item;

import common.block.Block;
import common.block.IBlockFalling;
import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.init.BlockMap;
import common.item.ItemStack;
import common.tags.TagObject;
import common.util.ExtMath;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;
import common.world.World;

import java.util.ArrayList;
import java.util.List;

public class Falling extends Entity implements IObjectData {

	private State fallTile;
	public int fallTime;
	public boolean shouldDropItem = true;
	private boolean hurtEntities;
	private int fallHurtMax = 40;
	private float fallHurtAmount = 2.0F;

	public Falling(World worldIn) {
		super(worldIn);
	}

	public Falling(World worldIn, double x, double y, double z, State state) {
		super(worldIn);
		// A null state becomes air, which makes the first update remove the entity.
		fallTile = state == null ? BlockMap.air.getState() : state;
		preventSpawning = true;
		setSize(0.98F, 0.98F);
		setPosition(x, y, z);
		motionX = motionY = motionZ = 0;
		prevX = x;
		prevY = y;
		prevZ = z;
	}

	public Falling(World worldIn, double x, double y, double z, int data) {
		// Only the low 16 bits of the spawn data are taken as the block id, matching what
		// getPacketData sends.
		this(worldIn, x, y, z, BlockMap.byId((data & 0xFFFF)));
	}

	protected boolean canTriggerWalking() {
		return false;
	}

	@Override
	protected void entityInit() {
	}

	public boolean canBeCollidedWith() {
		return !dead;
	}

	@Override
	public void onUpdate() {

		// Check if Block is Air
		Block block = fallTile.getBlock();
		if (block == BlockMap.air) {
			setDead();
			return;
		}

		// Apply gravity
		prevX = posX;
		prevY = posY;
		prevZ = posZ;
		// The post-increment makes this run only on the very first update. If the world no longer
		// holds the same block here, the server discards the entity, while the client keeps it.
		if (fallTime++ == 0) {
			LocalPos pos = new LocalPos(this);
			if (worldObj.getState(pos).getBlock() == block) {
				worldObj.setBlockToAir(pos);
			} else if (!worldObj.client) {
				setDead();
				return;
			}
		}
		// Gravity of 0.04 per update, then 0.98 drag on every axis after the move.
		motionY -= 0.04F;
		moveEntity(motionX, motionY, motionZ);
		motionX *= 0.98F;
		motionY *= 0.98F;
		motionZ *= 0.98F;

		// Handle replacing
		if (!worldObj.client) {
			LocalPos groundPos = new LocalPos(this);
			if (onGround) {
				motionX *= 0.7F;
				motionZ *= 0.7F;
				motionY *= -0.5;
				setDead();
				// Placement needs a placeable spot, ground below that the block cannot fall into,
				// and a successful setState with flag 3; failing any of these drops the block as
				// an item when drops are enabled.
				if (((AWorldServer) worldObj).canBlockBePlaced(block, groundPos, true, Side.UP, null, null) && !IBlockFalling.canFallInto(worldObj, groundPos.down())
						&& worldObj.setState(groundPos, fallTile, 3)) {
					if (block instanceof IBlockFalling) {
						((IBlockFalling) block).onEndFalling(worldObj, groundPos);
					}
				} else if (shouldDropItem && Vars.objectDrop) {
					entityDropItem(new ItemStack(block.getItem()), 0.0F);
				}
			} else if ((fallTime > 100 && !worldObj.client && (groundPos.getY() < -4095 || groundPos.getY() > 4096)) || fallTime > 600) {
				if (shouldDropItem && Vars.objectDrop) {
					entityDropItem(new ItemStack(block.getItem()), 0.0F);
				}
				setDead();
			}

		}

	}

	@Override
	public void fall(float distance, float damageMultiplier) {
		if (!worldObj.client && hurtEntities && Vars.damageAcme) {
			// Damage rounds the distance minus one up, then scales and caps it: a 5.5 fall gives
			// 5, times 2.0 is 10, which is under the cap of 40.
			int damage = ExtMath.ceilf(distance - 1.0F);
			if (damage > 0) {
				List<Entity> list = new ArrayList<Entity>(worldObj.getEntitiesWithinAABBExcludingEntity(this, getEntityBoundingBox()));
				for (Entity entity : list) {
					entity.attackEntityFrom(DamageSource.anvil, Math.min(ExtMath.floorf(damage * fallHurtAmount), fallHurtMax));
				}
			}
		}
	}

	@Override
	protected void writeEntity(TagObject tagCompound) {
		tagCompound.setString("Block", BlockMap.getName(fallTile != null ? fallTile : BlockMap.air.getState()));
		// Stored as one byte and read back unsigned, so only 0 to 255 survive: a fall time of 300
		// loads as 44.
		tagCompound.setByte("Time", (byte) fallTime);
		tagCompound.setBool("DropItem", shouldDropItem);
		tagCompound.setBool("HurtEntities", hurtEntities);
		tagCompound.setFloat("FallHurtAmount", fallHurtAmount);
		tagCompound.setInt("FallHurtMax", fallHurtMax);
	}

	@Override
	protected void readEntity(TagObject tagCompund) {
		if (tagCompund.hasString("Block")) {
			// Unknown names fall back to air, so an unreadable block removes the entity on its
			// next update.
			fallTile = BlockMap.byName(tagCompund.getString("Block"), BlockMap.air.getState());
		} else {
			fallTile = BlockMap.air.getState();
		}
		fallTime = tagCompund.getByte("Time") & 0xff;
		Block block = fallTile.getBlock();
		hurtEntities = tagCompund.getBool("HurtEntities");
		fallHurtAmount = tagCompund.getFloat("FallHurtAmount");
		fallHurtMax = tagCompund.getInt("FallHurtMax");
		shouldDropItem = tagCompund.getBool("DropItem");
		if (block == null) {
			fallTile = BlockMap.air.getState();
		}
	}

	public void setHurtEntities(boolean hurt) {
		hurtEntities = hurt;
	}

	public State getBlock() {
		return fallTile;
	}

	@Override
	public int getTrackingRange() {
		return 160;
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
	public int getPacketData() {
		return BlockMap.getId(fallTile);
	}

	@Override
	public EntityType getType() {
		return EntityType.OBJECT;
	}

	@Override
	public String getName() {
		return "Fallender Block";
	}
}
