package common.entity.effect;

import common.entity.Entity;
import common.entity.EntityType;
import common.entity.living.Living;
import common.init.SoundMap;
import common.tags.TagObject;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.LocalPos;
import common.world.World;

/**
 * A lightning bolt. It flashes one to three times, each time with a new shape, and is then
 * removed. On the client it thunders; on the server every entity within 3 blocks is struck while
 * it flashes, and with fire set the block at its foot is set alight once.
 */
public class Lightning extends Entity {
	/** Colour of the bolt as 0xRRGGBB. */
	public final int color;
	/** Damage dealt to each entity struck; 0 strikes nothing. */
	public final int damage;
	public final boolean fire;
	/** The one who called the lightning, or null. */
	public final Living summoner;
	/** Seed of the shape of the current flash. */
	public long boltVertex;
	/**
	 * Ticks left in the current flash. It starts at 2 and counts down; below 0 is the pause before
	 * the next flash.
	 */
	private int lightningState = 2;
	/**
	 * The number of flashes still to come after the current one.
	 */
	private int flashes;

	public Lightning(World worldIn, double x, double y, double z, int color, int damage, boolean fire, Living summoner) {
		super(worldIn);
		setLocationAndAngles(x, y, z, 0.0F, 0.0F);
		this.color = color;
		this.damage = damage;
		this.fire = fire;
		this.summoner = summoner;
		boltVertex = rand.longv();
		flashes = rand.zrange(3);
		// The fire is set only here, once per bolt, on the server, and only while the fire rule is
		// on.
		if (!worldIn.client && fire && Vars.fire)
			((AWorldServer)worldIn).setFireToBlock(new LocalPos(this));
	}

	@Override
	protected void entityInit() {
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// State 2 occurs only on the first tick, so the sounds play once per bolt, not once per
		// flash.
		if (lightningState == 2) {
			worldObj.clientSound(SoundMap.THUNDER, posX, posY, posZ, 10000.0F);
			worldObj.clientSound(SoundMap.EXPLODE, posX, posY, posZ, 2.0F);
		}
		--lightningState;
		if (lightningState < 0) {
			if (flashes == 0) {
				setDead();
			}
			// A further flash comes after a random pause of up to 10 ticks.
			else if (lightningState < -rand.zrange(10)) {
				--flashes;
				lightningState = 1;
				boltVertex = rand.longv();
			}
		}
		// Entities are struck on every tick of a flash but not during pauses. The box reaches 3
		// blocks down and sideways and 9 blocks up.
		if (lightningState >= 0 && !worldObj.client && damage > 0 && Vars.damageLightning) {
			for (Entity entity : worldObj.getEntitiesWithinAABBExcludingEntity(this, new BoundingBox(posX - 3.0D, posY - 3.0D, posZ - 3.0D, posX + 3.0D, posY + 9.0D, posZ + 3.0D))) {
				entity.onStruckByLightning(this);
			}
		}
	}

	@Override
	protected void writeEntity(TagObject tag) {
	}

	@Override
	protected void readEntity(TagObject tag) {
	}

	/**
	 * A bolt lasts only a few ticks and is never saved.
	 */
	@Override
	public boolean writeOptional(TagObject tag) {
		return false;
	}

	@Override
	public int getTrackingRange() {
		return 0;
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
	public EntityType getType() {
		return EntityType.OBJECT;
	}

	@Override
	public String getName() {
		return "Blitz";
	}
}
