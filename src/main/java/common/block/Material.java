package common.block;

import common.init.Equipment;
import common.util.BaseEnum;

/**
 * Each constant tunes its flags in an instance initializer; unset flags keep the field defaults:
 * solid, light-opaque, movement-blocking and opaque, with mobility 0 and no tool.
 */
public enum Material implements BaseEnum<Material> {
	NONE {{
		setNonSolid().setReplaceable();
	}},
	LOOSE,
	BURNABLE {{
		setBurning();
	}},
	SOLID {{
		setTool(Equipment.PICKAXE);
	}},
	TRANSLUCENT {{
		setTranslucent();
	}},
	SOFT {{
		setNoPushMobility();
	}},
	IMMOVABLE {{
		setImmovableMobility();
	}},
	PLANT {{
		setNonSolid().setNoPushMobility();
	}},
	SMALL {{
		setNonSolid().setNoPushMobility();
	}},
	FLEECE {{
		setNonSolid().setBurning();
	}},
	EXPLOSIVE {{
		setBurning().setTranslucent();
	}},
	BLOCKING {{
		setTranslucent().setNoPushMobility();
	}},
	PORTAL {{
		setNonSolid().setImmovableMobility();
	}},
	WATER {{
		// WATER and COLD are the same cold liquid; LAVA and HOT are the same hot liquid.
		setLiquid(false).setReplaceable().setNoPushMobility();
	}},
	COLD {{
		setLiquid(false).setReplaceable().setNoPushMobility();
	}},
	LAVA {{
		setLiquid(true).setReplaceable().setNoPushMobility();
	}},
	HOT {{
		setLiquid(true).setReplaceable().setNoPushMobility();
	}},
	LEAVES {{
		setBurning().setTranslucent().setNoPushMobility();
	}},
	BUSH {{
		setNonSolid().setBurning().setNoPushMobility().setReplaceable();
	}},
	FIRE {{
		setNonSolid().setReplaceable().setNoPushMobility();
	}},
	POWDER {{
		setNonSolid().setReplaceable().setNoPushMobility();
	}},
	FLUFF {{
		// Unlike setNonSolid, setPassable keeps the material solid and light-opaque while letting
		// entities pass through.
		setPassable().setTool(Equipment.SWORD).setNoPushMobility();
	}};

	/** Whether the material is solid */
	private boolean solid = true;
	/** Whether the material is opaque to light */
	private boolean lightOpaque = true;
	/** Whether the material blocks movement */
	private boolean unpassable = true;
	/** Whether the material is opaque */
	private boolean opaque = true;
	/** Whether this is a liquid */
	private boolean liquid;
	/** Whether it is cold */
	private boolean cold;
	/** Whether it is hot */
	private boolean hot;
	/** Whether the material is susceptible to ignition */
	private boolean burnable;
	/** Whether the material can be replaced */
	private boolean replaceable;
	/** The mobility type of the material */
	private int mobility;
	/** The tool to break this with */
	private Equipment tool;

	protected Material setTranslucent() {
		this.opaque = false;
		return this;
	}

	/**
	 * Clears all four default-true flags at once, so a non-solid material never blocks light or
	 * movement.
	 */
	protected Material setNonSolid() {
		this.solid = false;
		this.lightOpaque = false;
		this.unpassable = false;
		this.opaque = false;
		return this;
	}

	protected Material setPassable() {
		this.unpassable = false;
		this.opaque = false;
		return this;
	}

	/**
	 * Exactly one of hot and cold is set, so a liquid is always either a hot or a cold liquid and
	 * never both.
	 */
	protected Material setLiquid(boolean hot) {
		// Liquids still count as light-opaque, because lightOpaque is left true.
		this.solid = false;
		this.unpassable = false;
		this.opaque = false;
		this.liquid = true;
		if(hot) this.hot = true;
		else this.cold = true;
		return this;
	}

	protected Material setTool(Equipment tool) {
		this.tool = tool;
		return this;
	}

	protected Material setBurning() {
		this.burnable = true;
		return this;
	}

	protected Material setReplaceable() {
		this.replaceable = true;
		return this;
	}

	/** Sets the mobility type of this material to 1 (cannot be pushed) */
	protected Material setNoPushMobility() {
		// Later calls override earlier ones, so the last mobility setter in a chain wins.
		this.mobility = 1;
		return this;
	}

	/** Sets the mobility type of this material to 2 (immovable) */
	protected Material setImmovableMobility() {
		this.mobility = 2;
		return this;
	}

	public boolean isLiquid() {
		return this.liquid;
	}

	public boolean isColdLiquid() {
		return this.cold;
	}

	public boolean isHotLiquid() {
		return this.hot;
	}

	public boolean isSolid() {
		return this.solid;
	}

	public boolean blocksMovement() {
		return this.unpassable;
	}

	public boolean getCanBurn() {
		return this.burnable;
	}

	public boolean isReplaceable() {
		return this.replaceable;
	}

	/**
	 * This is the opaque flag only; the separate lightOpaque flag has no getter in this enum.
	 */
	public boolean isOpaque() {
		return this.opaque;
	}

	public int getMobility() {
		return this.mobility;
	}

	public Equipment getTool() {
		return this.tool;
	}
}
