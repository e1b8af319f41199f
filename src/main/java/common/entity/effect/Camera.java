package common.entity.effect;

import common.entity.Entity;
import common.entity.EntityType;
import common.tags.TagObject;
import common.world.World;

/**
 * A point of view the server can put the client's camera on. It has no body, passes through
 * blocks and moves only where the server places it.
 */
public class Camera extends Entity {
	public Camera(World worldIn) {
		super(worldIn);
		// A tiny box together with noClip means the camera never collides with blocks.
		setSize(0.1F, 0.1F);
		noClip = true;
	}

	public Camera(World worldIn, double x, double y, double z) {
		this(worldIn);
		setPosition(x, y, z);
	}

	@Override
	protected void entityInit() {
	}

	@Override
	protected void writeEntity(TagObject tag) {
	}

	@Override
	protected void readEntity(TagObject tag) {
	}

	@Override
	public float getEyeHeight() {
		// An eye height of 0 puts the view exactly at the position the server sets.
		return 0.0F;
	}

	@Override
	public int getTrackingRange() {
		return 256;
	}

	@Override
	public int getUpdateFrequency() {
		// Sent every tick so the client's view follows each move at once.
		return 1;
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
		return "Kamera";
	}
}
