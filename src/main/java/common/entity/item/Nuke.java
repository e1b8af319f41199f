/*
 * Runs a lit explosive block as a moving entity. It pops up with a small push in a random
 * horizontal direction, then falls under gravity with drag and bounces. While burning it shows a
 * flame particle, and when the fuse runs out the server triggers a ticked world explosion of size
 * 70 at its vertical centre. Only the fuse is saved, and the block state reaches clients through
 * the packet data.
 */
package common.entity.item;

import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.tags.TagObject;
import common.world.State;
import common.world.World;

/**
 * Entity for block explosives that are ticked as entity objects.
 *
 */
public class Nuke extends Entity implements IObjectData {

	/**
	 * How long the fuse is
	 */
	public int fuse;
	private Living placer;
	private State block;

	public Nuke(World worldIn) {
		super(worldIn);
		preventSpawning = true;
		setSize(0.98F, 0.98F);  
	}

	public Nuke(World worldIn, double x, double y, double z, Living placer, State block) {
		this(worldIn);
		setPosition(x, y, z);
		// f is a random angle in radians, giving a horizontal speed of 0.005 in that direction
		// plus an upward 0.1.
		float f = (float) (Math.random() * Math.PI * 2.0D);
		motionX = (double) (-((float) Math.sin((double) f)) * 0.005F);
		motionY = 0.1D;
		motionZ = (double) (-((float) Math.cos((double) f)) * 0.005F);
		// With the post-decrement check in onUpdate, a fuse of 300 burns for 300 updates and
		// explodes on the 301st.
		fuse = 300;
		prevX = x;
		prevY = y;
		prevZ = z;
		this.placer = placer;
		this.block = block == null ? BlockMap.air.getState() : block;
	}

	public Nuke(World worldIn, double x, double y, double z, int data) {
		// The placer is unknown here, and only the low 16 bits give the block id sent by
		// getPacketData.
		this(worldIn, x, y, z, null, BlockMap.byId((data & 0xFFFF)));
	}

	@Override
	protected void entityInit() {
	}

	protected boolean canTriggerWalking() {
		return false;
	}

	@Override
	public boolean canBeCollidedWith() {
		return !dead;
	}

	@Override
	public void onUpdate() {
		prevX = posX;
		prevY = posY;
		prevZ = posZ;
		motionY -= 0.04F;
		if (fuse <= 0) { //kill motion after fuse has expired
			motionZ = motionY = motionX = 0;
		}
		moveEntity(motionX, motionY, motionZ);
		motionX *= 0.98F;
		motionY *= 0.98F;
		motionZ *= 0.98F;

		if (onGround) {
			motionX *= 0.7F;
			motionZ *= 0.7F;
			// Landing reverses and halves the vertical speed, so the block bounces.
			motionY *= -0.5;
		}

		if (fuse-- <= 0) {
			setDead();

			if (!worldObj.client) {
				worldObj.explodeTicked(placer, posX, posY + (double) (height / 2.0F), posZ, 70);
			}
		} else {
			handleWaterMovement();
			worldObj.clientParticle(ParticleType.FLAME, posX, posY + 1.1D, posZ);
		}
	}

	@Override
	protected void writeEntity(TagObject tagCompound) {
		tagCompound.setInt("Fuse", fuse);
	}

	@Override
	protected void readEntity(TagObject tagCompund) {
		fuse = tagCompund.getInt("Fuse");
	}

	@Override
	public float getEyeHeight() {
		return 0.0F;
	}

	@Override
	public int getTrackingRange() {
		return 200;
	}

	@Override
	public int getUpdateFrequency() {
		return 10;
	}

	@Override
	public boolean isSendingVeloUpdates() {
		return true;
	}

	@Override
	public int getPacketData() {
		return BlockMap.getId(block);
	}

	@Override
	public EntityType getType() {
		return EntityType.EXPLOSIVE;
	}

	public Living getNukePlacedBy() {
		return placer;
	}

	@Override
	public String getName() {
		return "T-17";
	}

	public State getBlock() {
		return block;
	}
}
