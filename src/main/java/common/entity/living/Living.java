/*
 * Models every living creature and every player in one final class, and onUpdate picks each tick's
 * path by role. A set connection marks a server-side player, a set client marks the local player
 * on the client, slave alone marks another player shown on the client, and neither marks an NPC
 * driven by its node. Species supplies fixed flags and stats, while health, mana, age, height,
 * alignment, name, parts, a bitmask of state flags and the per-character stats live in data
 * watcher slots so they reach the other side. Movement runs from onLivingUpdate through
 * onNpcUpdate and moveEntityWithHeading into moveHeading and then moveEntityHeading or the flying
 * variant, and the node gets hooks for items, combat, death, saving and interaction along the way.
 * Items share one index space of inventory slots followed by armor slots behind IInventory, and
 * status effects sit in a map that doBaseTick advances, with server-side modifier changes and
 * connection callbacks on start, change and finish.
 */
package common.entity.living;

import common.block.Block;
import common.dimension.Dimension;
import common.effect.Effect;
import common.effect.StatusEffect;
import common.enchantment.Enchantment;
import common.enchantment.EnchantmentHelper;
import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.effect.Lightning;
import common.entity.item.Drop;
import common.entity.item.Minecart;
import common.entity.projectile.Hook;
import common.init.BlockMap;
import common.init.Color;
import common.init.Equipment;
import common.init.ItemMap;
import common.init.PartMap;
import common.init.ParticleType;
import common.init.PortalType;
import common.init.RaceMap;
import common.init.SoundMap;
import common.inventory.Container;
import common.inventory.ContainerPlayer;
import common.inventory.IInventory;
import common.inventory.InventoryBasic;
import common.item.Item;
import common.item.ItemAction;
import common.item.ItemControl;
import common.item.ItemStack;
import common.item.ItemTags;
import common.item.Special;
import common.network.IClientPlayer;
import common.network.IPlayer;
import common.packet.CPacketAction;
import common.packet.CPacketInput;
import common.packet.CPacketPlayer;
import common.packet.CPacketPlayerLook;
import common.packet.CPacketPlayerPosLook;
import common.packet.CPacketPlayerPosition;
import common.packet.SPacketAnimation;
import common.packet.SPacketEntityAttach;
import common.packet.SPacketEntityVelocity;
import common.rng.Random;
import common.sound.MovingSoundMinecartRiding;
import common.tags.TagObject;
import common.temp.Items;
import common.util.ExtMath;
import common.util.Vec3;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Serves as its own IInventory: indexes 0 to Equipment.INVENTORY_SLOTS - 1 address items, and
 * higher indexes address armor after INVENTORY_SLOTS is subtracted.
 */
public final class Living extends Entity implements IInventory
{
	/**
	 * Holds at most one StatusEffect per Effect; addEffect merges a repeated Effect with combine
	 * instead of adding a second entry, and only the server removes expired entries in
	 * updateEffects.
	 */
	public final Map<Effect, StatusEffect> effects = new HashMap<Effect, StatusEffect>();

	/** The inventory in which all items are stored. **/
	public final ItemStack[] items = new ItemStack[Equipment.INVENTORY_SLOTS];
	/** The slots used when the character is wearing armor. **/
	public final ItemStack[] armor = new ItemStack[Equipment.ARMOR_SLOTS];
	/**
	 * Holds one PartInfo per PartSlot, with keys compared by identity; serializeParts packs it
	 * into watcher slot 6, and the client rebuilds it in deserializeParts whenever that slot
	 * changes.
	 */
	public final Map<PartSlot, PartInfo> parts = new IdentityHashMap<PartSlot, PartInfo>();

	/**
	 * Local copy of the alignment; watcher slot 5 holds the synced value, and the client refreshes
	 * this field from it in onDataWatcherUpdate.
	 */
	public Alignment alignment = Alignment.NEUTRAL;

	public final Species species;
	/**
	 * Set only for a server-side player; together with client and slave it decides which branch
	 * onUpdate and onLivingUpdate take.
	 */
	public IPlayer connection;
	/**
	 * Set only for the local player on the client; setClientPlayer sets it together with slave.
	 */
	public IClientPlayer client;
	/**
	 * True for player copies on the client, local or remote; isPlayer treats slave like a
	 * connection, and a slave with no client is a remote player moved by setClientPosition.
	 */
	public boolean slave;

	/**
	 * Counts up by one each tick in doBaseTick; a living sound plays once rand.zrange(1000) falls
	 * below it, and it then restarts at minus getTalkInterval, so the chance grows the longer the
	 * entity stays quiet.
	 */
	public int soundTimer;

	/**
	 * Only changed for non-players, through setLeashedTo and clearLeashed; the one-argument
	 * setLeashedTo replaces leashedTo alone.
	 */
	public boolean leashed;
	public Entity leashedTo;

	/**
	 * camPitch eases 80% per tick toward a tilt taken from the vertical speed and falls back to
	 * zero on the ground or at zero health; prevCamPitch keeps last tick's value for
	 * interpolation.
	 */
	public float prevCamPitch, camPitch;

	/** Own rotation yaw for the player, which is independent of the real rotationYaw. This is used for not rotating the player body, when looking around */
	public float yawOffset, prevYawOffset;

	/**
	 * Head yaw, kept within 180 degrees of prevHeadYaw by updateNpc so interpolation takes the
	 * short way round; NPC bodies chase it in updateRenderAngles.
	 */
	public float headYaw, prevHeadYaw;

	/** Movement factor while in the air */
	public float prevJumpMovement = 0.02F, jumpMovement = 0.02F;

	/** Step height to restore after being ridden **/
	public float prevStepHeight;
	/** Movement speed on land */
	public float landMovement;

	/** used to indicate how much a character is moving on the ground at the moment **/
	public float prevGroundFactor;
	/** used to indicate if the character is moving on the ground or not **/
	public float groundFactor;

	/** advanced by the distance moved each tick **/
	public float movedDist, prevMovedDist;

	/** Whether the character is trying to jump **/
	public boolean jumping;

	/** The factor by which the character is strafing. **/
	public float moveStrafe;
	/** The factor by which the character is moving forwards. **/
	public float moveForward;
	
	public float randomYawVelo;

	/**
	 * While positive, onNpcUpdate moves position and angles 1/moveIncrements of the way toward
	 * newX..newPitch and then decrements it; setClientPosition sets 3, so a 3-block gap closes as
	 * 1, then 1 of the remaining 2, then the last 1.
	 */
	public int moveIncrements;
	public double newX, newY, newZ, newYaw, newPitch;

	/** Ticks until the next jump is allowed */
	public int jumpTimer;
	/**
	 * swingingItem marks a running swing; swingTimer starts at -1 in swingItem and counts up to
	 * getArmSwingAnimationEnd, which is 6, in updateArmSwingProgress, where swingFactor becomes
	 * swingTimer / 6.
	 */
	public boolean swingingItem;
	public int swingTimer;
	public float prevSwingFactor, swingFactor;

	/**
	 * lswingAmount eases 40% per tick toward four times the horizontal distance moved, capped at
	 * 1, and limbSwing adds it up as the walk animation phase.
	 */
	public float prevLswingAmount, lswingAmount;
	public float limbSwing;

	/** How many ticks the character stays red after it has been hurt **/
	public int hurtTime;
	/**
	 * Direction offset used to throw a dying slave player in onDeath; performHurtAnimation and
	 * status 2 reset it to zero.
	 */
	public float attackedYaw;
	/**
	 * Set to 10 together with hurtTime when hurt; doBaseTick counts hurtTime down by one per tick.
	 */
	public int maxHurtTime;
	/** Ticks since the character died **/
	public int deathTime;

	/**
	 * Starts true so the first updateEffects on the server calls updateEffectMeta; onNewEffect,
	 * onChangedEffect and onFinishedEffect set it again.
	 */
	public boolean effectsDirty = true;

	/** Negative while the character is a child **/
	public int growingAge;

	/** Bounding box width before scaling **/
	public float ageWidth = -1.0F;
	/** Bounding box height before scaling **/
	public float ageHeight;

	/** Multiplier for the movement speed **/
	public float modSpeed = 1.0F;

	/**
	 * Stack held on the cursor; setDead clears it on the client.
	 */
	public ItemStack mouseItem;

	/** Ticks left for growth particles. **/
	public int particleTimer;
	/** How long until hearts appear in the breeding state. **/
	public int heartTimer;

	/**
	 * Player-only containers: initPlayer creates inventoryContainer and makes it the open one, and
	 * the server closes the open container in updatePlayer once canInteractWith fails.
	 */
	public InventoryBasic warpChest;
	public ContainerPlayer inventoryContainer;
	public Container openContainer;

	/**
	 * flying is the toggled flight state, noclip forces flying on for the local player, and
	 * flyToggleTimer opens a 7-tick window in which a second jump press toggles flight.
	 */
	public boolean flying;
	public boolean noclip;
	public int flyToggleTimer;

	/** the next two values are the rendering offsets for the camera **/
	public float prevCameraYaw, cameraYaw;
	/** interpolation value for position, used on the client side **/
	public double prevChasingPosX, prevChasingPosY, prevChasingPosZ, chasingPosX, chasingPosY, chasingPosZ;

	/**
	 * Changed together with experienceTotal and experience by addExperience, addExperienceLevel
	 * and setXPStats; experience stays below 1 after addExperience returns.
	 */
	public int experienceLevel;

	/** The total amount of experience points collected (used in calculating level progress) */
	public int experienceTotal;

	/** experience for the current level, as a fraction */
	public float experience;
	public int enchSeed;
	/**
	 * Copied into jumpMovement every player tick in onPlayerUpdate, with 30% added while
	 * sprinting, so 0.02 becomes 0.026.
	 */
	public float speedInAir = 0.02F;
	/**
	 * The last time this entity has been triggered to play a sound about having leveled up
	 */
	public int lastXPSound;

	public Hook fishEntity;

	/** Number of ticks since the npc's last attack. **/
	public int sinceLastAttack;

	/**
	 * Selected slot; -1 means nothing is held, and getHeldItem reads only slots 0 to 255.
	 */
	public int currentItem;

	/**
	 * Interpolation target for a remote player, set by setClientPosition and used up over three
	 * ticks in the slave branch of onLivingUpdate.
	 */
	public int otherPlayerMPPosRotationIncrements;
	public double otherPlayerMPX, otherPlayerMPY, otherPlayerMPZ;
	public double otherPlayerMPYaw, otherPlayerMPPitch;
	/**
	 * Last position and angles sent by syncMovement; a new position goes out after 0.03 blocks of
	 * movement or 20 ticks without one.
	 */
	public double lastReportedPosX, lastReportedPosY, lastReportedPosZ;
	public float lastReportedYaw, lastReportedPitch;
	/**
	 * Last sneak and sprint states reported to the server; syncMovement compares them each tick so
	 * only changes produce packets.
	 */
	public boolean serverSneakState;
	public boolean serverSprintState;
	public int positionUpdateTicks;
	/**
	 * False until setPlayerSPHealth first receives a value, so that first value is taken without
	 * hurt effects.
	 */
	public boolean hasValidHealth;
	/**
	 * sprintToggleTimer is the 7-tick window for a double forward press; sprintingTicksLeft ends a
	 * local sprint after 600 ticks.
	 */
	public int sprintToggleTimer;
	public int sprintingTicksLeft;
	/**
	 * Arm angles that ease halfway toward pitch and yaw each tick for the local view entity.
	 */
	public float renderArmYaw, renderArmPitch;
	public float prevRenderArmYaw, prevRenderArmPitch;
	/**
	 * Charge state for a ridden mount's jump: the counter rises while jump is held and is set to
	 * -10 after release, and the power follows it.
	 */
	public int horseJumpPowerCounter;
	public float horseJumpPower;

	/** Total distance moved, in hundredths of a block **/
	public long movedDistance;

	/**
	 * Cleared whenever setMating(false) runs.
	 */
	public boolean matingByPlayer;
	public Living talkingPlayer;

	/**
	 * Ticks an NPC's head has stayed within 15 degrees of prevRenderYawHead while standing still;
	 * past 10 the body starts turning toward the head.
	 */
	public int rotationTickCounter;

	public float prevRenderYawHead;

	/**
	 * Behaviour delegate from world.createNode, null when constructed without a world; the calls
	 * to it in this class check for null first.
	 */
	public ILivingAi node;

	/**
	 * Last hover state sent by syncMovement.
	 */
	public boolean serverHoverState;

	/**
	 * Fuse counter for ATTACK_EXPLOSION species: it rises by one per tick while the explode state
	 * is set, falls otherwise, and triggers the explosion on reaching fuseTime.
	 */
	public int timeSinceIgnited;
	/** Ticks from ignition until the explosion. **/
	public int fuseTime = 30;

	/**
	 * squishAmount is set to -0.5 on landing and to 1 on take-off, then shrinks by a factor of 0.6
	 * each tick; squishFactor follows it halfway each tick.
	 */
	public float squishAmount, squishFactor, prevSquishFactor;
	/**
	 * onGround as of the previous updatePost, used to detect landing and take-off for slimy
	 * species.
	 */
	public boolean wasOnGround;
	/**
	 * Jump velocity reused by slimy species until a landing resets it to zero.
	 */
	public double jumpHeight;

	/**
	 * horseJumping blocks a second jump until the ridden mount is on the ground again; jumpPower
	 * comes from setJumpPower and one jump uses it up.
	 */
	public boolean horseJumping;
	public float jumpPower;

	/**
	 * Client-side animation state for dragon and chicken models, advanced in onLivingUpdate.
	 */
	public float prevAnimTime, animTime;
	public float wingRotation, lastWingRotation;
	public float destPos, lastDestPos;
	public float wingRotDelta = 1.0F;

	/**
	 * Builds an entity of a leaf species and rejects a species with subtypes with
	 * IllegalArgumentException. The base height stat in hundredths sets the height, and the
	 * model's width-to-height ratio sets the width, so a base height of 180 with a 0.6 by 1.8
	 * model gives 0.6 by 1.8. Stats start at the species base values, and health starts at the
	 * resulting maximum.
	 */
	public Living(World world, Species species)
	{
		super(world);

		if (!species.subTypes.isEmpty())
		{
			throw new IllegalArgumentException("Kann keine Instanz einer Grundspezies erstellen");
		}

		preventSpawning = true;
		this.setPosition(posX, posY, posZ);
		rotYaw = (float) (Math.random() * Math.PI * 2.0D);
		headYaw = rotYaw;
		this.stepHeight = 0.6F;
		prevStepHeight = 0.6F;

		this.species = species;
		// setSize is overridden in this class; ageWidth still holds -1, so this first call also
		// applies scale 1 to the real bounding box.
		this.setSize(this.getSpeciesBaseSize() * this.species.model.width / this.species.model.height, this.getSpeciesBaseSize());

		// Without a world there is no node, so every AI hook stays inactive.
		this.node = world != null ? world.createNode(this) : null;

		// load stats
		for (CharacterStat stat : CharacterStat.values())
		{
			// Stats must be written before setHealth below, because setHealth clamps against
			// MAXIMUM_HEALTH read from the watcher.
			this.setStat(stat, this.species.charStats.get(stat).base());
		}

		this.setHealth(this.getMaxHealth());

		if (this.hasFlag(SpeciesFlag.NO_HANDS))
		{
			// With -1 selected, getHeldItem returns null, and setHeldItem returns early for
			// non-players of this species.
			this.setSelectedIndex(-1);
		}

		this.setDisplayName(species.display);
	}

	/**
	 * Shared by all three player setups: gives a player inventory container that is also the open
	 * one, a start position, 20 ticks of fire resistance and an empty hand.
	 */
	private void initPlayer()
	{
		this.inventoryContainer = new ContainerPlayer(this);
		this.openContainer = this.inventoryContainer;
		this.setLocationAndAngles(0.5D, 1.0D, 0.5D, 0.0F, 0.0F);
		this.fireResistance = 20;
		this.setSelectedIndex(-1); // hand has no item selected
	}

	/**
	 * Marks the entity as the server-side player behind connection, with zero step height.
	 */
	public final void setServerPlayer(IPlayer connection)
	{
		this.initPlayer();
		this.connection = connection;
		this.stepHeight = 0.0F;
		prevStepHeight = 0.0F;
	}

	/**
	 * Marks the entity as the local player on the client; changeSize later sets its step height to
	 * a third of its height.
	 */
	public final void setClientPlayer(IClientPlayer connection)
	{
		this.initPlayer();
		this.slave = true;
		this.client = connection;
	}

	/**
	 * Marks the entity as another player shown on the client: noClip is set, and its position
	 * comes only from setClientPosition.
	 */
	public final void setOtherPlayer()
	{
		this.initPlayer();
		this.slave = true;
		this.stepHeight = 0.0F;
		prevStepHeight = 0.0F;
		this.noClip = true;
		this.renderDistWeight = 10.0D;
	}

	@Override
	public final boolean isPlayer()
	{
		return this.connection != null || this.slave;
	}

	public final boolean hasFlag(SpeciesFlag flag)
	{
		return this.species.flags.contains(flag);
	}

	public final int getStat(SpeciesStat stat)
	{
		return this.species.stats.get(stat);
	}

	/**
	 * Each CharacterStat has its own watcher slot, counting down from 31 by ordinal, so the first
	 * stat lives in slot 31; entityInit takes slots 0 to 9, which leaves room for at most 22
	 * stats.
	 */
	public int getStat(CharacterStat stat)
	{
		return this.dataWatcher.getWatchableObjectInt(31 - stat.ordinal());
	}

	public void setStat(CharacterStat stat, int value)
	{
		this.dataWatcher.updateObject(31 - stat.ordinal(), value);
	}

	public int getAttackDamageBase()
	{
		return this.getStat(CharacterStat.MELEE_ATTACK_DAMAGE);
	}

	public void setAttackDamageBase(int value)
	{
		this.setStat(CharacterStat.MELEE_ATTACK_DAMAGE, value);
	}

	// only affects the base part (no armor)
	public int getDamageResistance()
	{
		return this.getStat(CharacterStat.DAMAGE_RESISTANCE);
	}

	public void setDamageResistance(int resistance)
	{
		this.setStat(CharacterStat.DAMAGE_RESISTANCE, resistance);
	}

	public int getInventoryCapacity()
	{
		return this.getStat(CharacterStat.INVENTORY_CAPACITY);
	}

	public void setInventoryCapacity(int capacity)
	{
		this.setStat(CharacterStat.INVENTORY_CAPACITY, capacity);
	}

	public int getMaxHealth()
	{
		return this.getStat(CharacterStat.MAXIMUM_HEALTH);
	}

	public void setMaxHealth(int max)
	{
		this.setStat(CharacterStat.MAXIMUM_HEALTH, max);
	}

	public int getMaxMana()
	{
		return this.getStat(CharacterStat.MANA_CAPACITY);
	}

	public void setMaxMana(int mana)
	{
		this.setStat(CharacterStat.MANA_CAPACITY, mana);
	}

	/**
	 * MOVE_SPEED is stored in hundredths: 10 reads as 0.1, and setSpeedBase(0.125) truncates to
	 * 12, which reads back as 0.12.
	 */
	public float getSpeedBase()
	{
		return this.getStat(CharacterStat.MOVE_SPEED) * 0.01F;
	}

	public void setSpeedBase(float value)
	{
		this.setStat(CharacterStat.MOVE_SPEED, (int) (value * 100.0F));
	}

	public final boolean canSpawnInLiquid()
	{
		return this.hasFlag(SpeciesFlag.SPAWN_LIQUID);
	}

	/**
	 * Needs no other entity in the box, no block collision boxes and no liquid, unless the species
	 * may spawn in liquid.
	 */
	public boolean isNotColliding()
	{
		return this.worldObj.checkNoEntityCollision(this.getEntityBoundingBox(), this) && this.worldObj.getCollidingBoundingBoxes(this, this.getEntityBoundingBox()).isEmpty() && (this.canSpawnInLiquid() || !this.worldObj.isAnyLiquid(this.getEntityBoundingBox()));
	}

	public final float getVisionBrightness()
	{
		return this.hasFlag(SpeciesFlag.NIGHT_VISION) ? 0.35F : 0.1F;
	}

	public final boolean isAttacking()
	{
		return this.getFlag(3);
	}

	public final void setAttacking(boolean atk)
	{
		this.setFlag(3, atk);
	}

	public final boolean isMating()
	{
		return this.getFlag(5);
	}

	/**
	 * Clearing mating also clears matingByPlayer, which is a plain field and not a watcher slot.
	 */
	public final void setMating(boolean mating)
	{
		this.setFlag(5, mating);

		if (!mating)
		{
			this.matingByPlayer = false;
		}
	}

	public boolean isMatingByPlayer()
	{
		return this.matingByPlayer;
	}

	public final boolean hasArmsRaised()
	{
		if (this.hasFlag(SpeciesFlag.RAISE_ARMS_ON_ATTACK) && this.isAttacking())
		{
			return true;
		}

		return false;
	}

	public final boolean isCharged()
	{
		return this.getFlag(7);
	}

	public final void setCharged(boolean power)
	{
		this.setFlag(7, power);
	}

	/**
	 * Charging happens only on the server and only when Vars.chargeNpc allows it; species immune
	 * to lightning still get charged but skip the base handling.
	 */
	@Override
	public final void onStruckByLightning(Lightning lightningBolt)
	{
		if (!this.worldObj.client && this.hasFlag(SpeciesFlag.CHARGEABLE) && Vars.chargeNpc)
		{
			this.setCharged(true);
		}

		if (!this.hasFlag(SpeciesFlag.IMMUNITY_LIGHTNING))
		{
			super.onStruckByLightning(lightningBolt);
		}
	}

	/**
	 * Blinks while the explode state is set: ticksExisted & 7 below 4 gives four ticks on and four
	 * ticks off.
	 */
	public final boolean isGlowing()
	{
		if (this.getExplodeState() && (this.ticksExisted & 7) < 4)
		{
			return true;
		}

		return false;
	}

	@Override
	public final boolean isMagnetic()
	{
		return this.hasFlag(SpeciesFlag.MAGNETIC);
	}

	public final boolean isBoss()
	{
		return this.hasFlag(SpeciesFlag.BOSS);
	}

	@Override
	public final boolean isImmuneToFire()
	{
		if (this.hasFlag(SpeciesFlag.IMMUNITY_FIRE) || this.hasEffect(Effect.FIRE_RESISTANCE))
		{
			return true;
		}

		return false;
	}

	public final boolean getExplodeState()
	{
		return this.getFlag(10);
	}

	public final void setExplodeState(boolean state)
	{
		this.setFlag(10, state);
	}

	public final boolean isGhost()
	{
		return this.hasFlag(SpeciesFlag.GHOST);
	}

	/**
	 * Flag 8 is written by updatePost on the server for CLIMBING species; a noclip player never
	 * counts as climbing.
	 */
	public final boolean isBesideClimbableBlock()
	{
		if (this.isPlayer() && this.noclip || !this.getFlag(8))
		{
			return false;
		}

		return true;
	}

	public final void setBesideClimbableBlock(boolean climb)
	{
		this.setFlag(8, climb);
	}

	/**
	 * Moisture lives in watcher slot 9, starts at getMaxMoisture and changes in doBaseTick for
	 * MOISTURED species.
	 */
	public final int getMoisture()
	{
		return this.dataWatcher.getWatchableObjectInt(9);
	}

	public final void setMoisture(int moisture)
	{
		this.dataWatcher.updateObject(9, moisture);
	}

	/**
	 * Flying gives 48, hovering 32 and others 20, and EXTENDED_PATHING adds 8, so a flying species
	 * with extended pathing gets 56.
	 */
	public final int getPathingRange()
	{
		return (this.hasFlag(SpeciesFlag.FLYING) ? 48 : (this.hasFlag(SpeciesFlag.HOVERING) ? 32 : 20)) + (this.hasFlag(SpeciesFlag.EXTENDED_PATHING) ? 8 : 0);
	}

	/**
	 * Rejects everything for IMMUNITY_POTION species; a FLYING species also rejects the FLYING
	 * effect at amplifier 0 but accepts it at 1 or more.
	 */
	public boolean isPotionApplicable(Effect potion, int amplifier)
	{
		if (!this.hasFlag(SpeciesFlag.IMMUNITY_POTION) && (!this.hasFlag(SpeciesFlag.FLYING) || potion != Effect.FLYING || amplifier > 0))
		{
			return true;
		}

		return false;
	}

	/**
	 * Also needs a model that allows sneaking and a species that neither flies nor hovers.
	 */
	public final boolean isSneakingVisually()
	{
		if (this.isSneaking() && !this.hasFlag(SpeciesFlag.FLYING) && !this.hasFlag(SpeciesFlag.HOVERING) && this.species.model.sneakable)
		{
			return true;
		}

		return false;
	}

	public final boolean arePotionsInverted()
	{
		return this.hasFlag(SpeciesFlag.INVERT_HEAL_POTIONS);
	}

	/**
	 * Runs only on the server and removes the entity. Power is a draw from rand.range(3, 5) times
	 * f, where a charged entity adds a second draw divided by 8 to f: two draws of 4 give 4 * 1.5
	 * = 6.
	 */
	private void explode()
	{
		if (!this.worldObj.client)
		{
			float f = 1.0F + (this.isCharged() ? this.rand.range(3, 5) : 0) / 8.0F;
			this.worldObj.explode(this, this, this.posX, this.posY, this.posZ, this.rand.range(3, 5) * f, false, Vars.mobGrief, true);
			this.setDead();
		}
	}

	/**
	 * Turns toward the target by at most the given steps. Yaw is atan2(dz, dx) in degrees minus
	 * 90, so a target straight along +z (dx 0, dz 5) gives 90 - 90 = 0; pitch is minus atan2 of
	 * the height gap over the horizontal distance, measured to the eyes of a Living target and to
	 * the middle of the box for other targets.
	 */
	public void faceEntity(Entity entityIn, float maxYawStep, float maxPitchStep)
	{
		double d0 = entityIn.posX - this.posX;
		double d2 = entityIn.posZ - this.posZ;
		double d1;

		if (entityIn instanceof Living)
		{
			Living living = (Living) entityIn;
			d1 = living.posY + living.getEyeHeight() - (this.posY + this.getEyeHeight());
		}
		else
		{
			d1 = (entityIn.getEntityBoundingBox().minY + entityIn.getEntityBoundingBox().maxY) / 2.0D - (this.posY + this.getEyeHeight());
		}

		double d3 = (double) ExtMath.sqrtd(d0 * d0 + d2 * d2);
		float f = (float) (ExtMath.atan2(d2, d0) * 180.0D / Math.PI) - 90.0F;
		float f1 = (float) (-(ExtMath.atan2(d1, d3) * 180.0D / Math.PI));
		this.rotPitch = this.updateRotation(this.rotPitch, f1, maxPitchStep);
		this.rotYaw = this.updateRotation(this.rotYaw, f, maxYawStep);
	}

	/**
	 * Wraps the difference into one turn before clamping, so current 170 and target -170 give a
	 * difference of 20, not -340; with maxStep 10 the result is 180.
	 */
	private float updateRotation(float current, float target, float maxStep)
	{
		float f = ExtMath.wrapf(target - current);

		if (f > maxStep)
		{
			f = maxStep;
		}

		if (f < -maxStep)
		{
			f = -maxStep;
		}

		return current + f;
	}

	public final boolean hasIgnited()
	{
		return this.getFlag(9);
	}

	public final void ignite()
	{
		this.setFlag(9, true);
	}

	public final boolean hasInvulTime()
	{
		return this.getFlag(11);
	}

	public final void setInvulTime(boolean invul)
	{
		this.setFlag(11, invul);
	}

	/**
	 * Per-tick NPC step, also reached from onPlayerUpdate: smooth toward a network position, zero
	 * tiny motion, gather input from the AI, jump, move, push neighbours on the server, then
	 * advance age, pickups and mating particles.
	 */
	private void onNpcUpdate()
	{
		if (this.jumpTimer > 0)
		{
			this.jumpTimer--;
		}

		// Only one of the two paths runs: either a pending network position is stepped toward, or,
		// when this side does not simulate the entity, motion just loses 2% per tick.
		if (this.moveIncrements > 0)
		{
			double d0 = this.posX + (this.newX - this.posX) / this.moveIncrements;
			double d1 = this.posY + (this.newY - this.posY) / this.moveIncrements;
			double d2 = this.posZ + (this.newZ - this.posZ) / this.moveIncrements;
			double d3 = ExtMath.wrapd(this.newYaw - this.rotYaw);
			this.rotYaw = (float) (this.rotYaw + d3 / this.moveIncrements);
			this.rotPitch = (float) (this.rotPitch + (this.newPitch - this.rotPitch) / this.moveIncrements);
			--this.moveIncrements;
			this.setPosition(d0, d1, d2);
			this.setRotation(this.rotYaw, this.rotPitch);
		}
		else if (!this.isTicked())
		{
			this.motionX *= 0.98D;
			this.motionY *= 0.98D;
			this.motionZ *= 0.98D;
		}

		// Components under 0.005 are dropped, so drift from repeated damping ends at an exact
		// zero.
		if (Math.abs(this.motionX) < 0.005D)
		{
			this.motionX = 0.0D;
		}

		if (Math.abs(this.motionY) < 0.005D)
		{
			this.motionY = 0.0D;
		}

		if (Math.abs(this.motionZ) < 0.005D)
		{
			this.motionZ = 0.0D;
		}

		// Dead entities and ridden, equipped mounts take no input of their own; the rider steers
		// in moveEntityWithHeading.
		if (this.isMovementBlocked())
		{
			this.jumping = false;
			this.moveStrafe = 0.0F;
			this.moveForward = 0.0F;
			this.randomYawVelo = 0.0F;
		}
		else if (this.isTicked())
		{
			this.updateEntityActionState();
		}

		// In water jumping swims upward, in molten blocks it lifts by handleJumpLava, and on the
		// ground it jumps with a 10-tick cooldown; releasing jump clears the cooldown at once.
		if (this.jumping)
		{
			if (this.isInLiquid())
			{
				this.updateAITick();
			}
			else if (this.isInMolten())
			{
				this.handleJumpLava();
			}
			else if (this.onGround && this.jumpTimer == 0)
			{
				this.jump();
				this.jumpTimer = 10;
			}
		}
		else
		{
			this.jumpTimer = 0;
		}

		// Input decays each tick, so steering that is not refreshed fades: 1.0 forward becomes
		// 0.98 before the move and keeps shrinking.
		this.moveStrafe *= 0.98F;
		this.moveForward *= 0.98F;
		this.randomYawVelo *= 0.9F;
		this.moveEntityWithHeading(this.moveStrafe, this.moveForward);

		// Pushing neighbours is left to the server.
		if (!this.worldObj.client)
		{
			this.collideWithNearbyEntities();
		}

		// Growth particles appear on every fourth tick of particleTimer, which status 55 sets to
		// 40, giving ten puffs.
		if (this.worldObj.client)
		{
			if (this.particleTimer > 0)
			{
				if (this.particleTimer % 4 == 0)
				{
					this.worldObj.clientParticle(ParticleType.GROW, this.posX + this.rand.floatv() * this.width * 2.0F - this.width, this.posY + 0.5D + this.rand.floatv() * this.height, this.posZ + this.rand.floatv() * this.width * 2.0F - this.width);
				}

				this.particleTimer--;
			}

			this.setScaleForAge();
		}
		else
		{
			// On the server age moves one step toward zero each tick: children (negative age) grow
			// up, and positive values count down.
			int i = this.getGrowingAge();

			if (i < 0)
			{
				++i;
				this.setGrowingAge(i);
			}
			else if (i > 0)
			{
				--i;
				this.setGrowingAge(i);
			}
		}

		if (this.node != null)
		{
			this.node.pickupItems();
		}

		// Only an age of exactly zero allows mating.
		if (this.getGrowingAge() != 0)
		{
			this.setMating(false);
		}

		// Heart particles appear every tenth tick while the mating flag is set.
		if (this.worldObj.client)
		{
			if (this.isMating())
			{
				this.heartTimer++;

				if (this.heartTimer == 10)
				{
					this.heartTimer = 0;
					this.worldObj.clientParticle(ParticleType.HEART, this.posX + this.rand.floatv() * this.width * 2.0F - this.width, this.posY + 0.5D + this.rand.floatv() * this.height, this.posZ + this.rand.floatv() * this.width * 2.0F - this.width);
				}
			}
			else
			{
				this.heartTimer = 0;
			}
		}
	}

	/**
	 * Writes the field and watcher slot 5 together; the client picks up the change in
	 * onDataWatcherUpdate.
	 */
	public void setAlignment(Alignment align)
	{
		this.alignment = align;
		this.dataWatcher.updateObject(5, (byte) align.ordinal());
	}

	/**
	 * The modulo keeps a stored byte larger than the enum from indexing past its end.
	 */
	public Alignment getAlignment()
	{
		return Alignment.values()[this.dataWatcher.getWatchableObjectByte(5) % Alignment.values().length];
	}

	/**
	 * Height is clamped to 0.2 to 10 blocks before it is synced; players resize from it in
	 * onDataWatcherUpdate.
	 */
	public void setHeight(float height)
	{
		this.dataWatcher.updateObject(7, ExtMath.clampf(height, 0.2F, 10.0F));
	}

	public float getHeight()
	{
		return this.dataWatcher.getWatchableObjectFloat(7);
	}

	public Species getSpecies()
	{
		return this.species;
	}

	public Species getBaseSpecies()
	{
		// Falls back to the species itself when it has no base.
		return this.species.base != null ? this.species.base : this.species;
	}

	public void setTalking(Living player)
	{
		this.talkingPlayer = player;
	}

	public Living getTalking()
	{
		return this.talkingPlayer;
	}

	public boolean isTalking()
	{
		if (this.talkingPlayer != null)
		{
			return true;
		}

		return false;
	}

	public int getLeashColor()
	{
		return this.hasFlag(SpeciesFlag.ANIMAL) ? 8349260 : 2105376;
	}

	public int getManaPoints()
	{
		return this.dataWatcher.getWatchableObjectInt(8);
	}

	/**
	 * Clamped through getMaxMana at write time, so lowering MANA_CAPACITY does not shrink the
	 * stored value until the next write.
	 */
	public void setManaPoints(int pts)
	{
		this.dataWatcher.updateObject(8, ExtMath.clampi(pts, 0, this.getMaxMana()));
	}

	public final boolean canUseMagic()
	{
		return this.hasFlag(SpeciesFlag.MAGIC_USE);
	}

	/**
	 * Returns the minimum directly when minimum and maximum agree, and otherwise a value between
	 * them from this entity's own random source.
	 */
	public final float getHeightDeviation(Random rand)
	{
		return this.getHeightDeviationMin() == this.getHeightDeviationMax() ? this.getHeightDeviationMin() : this.rand.frange(this.getHeightDeviationMin(), this.getHeightDeviationMax());
	}

	/**
	 * Deviation stats are stored in hundredths, so -10 reads as -0.1 blocks.
	 */
	public final float getHeightDeviationMin()
	{
		return this.getStat(SpeciesStat.HEIGHT_DEVIATION_MIN) * 0.01F;
	}

	public final float getHeightDeviationMax()
	{
		return this.getStat(SpeciesStat.HEIGHT_DEVIATION_MAX) * 0.01F;
	}

	public final float getSpeciesBaseSize()
	{
		return this.getStat(SpeciesStat.BASE_HEIGHT) * 0.01F;
	}

	public float getEntityBaseSize()
	{
		return this.getSpeciesBaseSize();
	}

	/**
	 * Camera species and server players in an editor are hidden from everyone.
	 */
	@Override
	public final boolean isVisibleTo(Living player)
	{
		if (!this.hasFlag(SpeciesFlag.CAMERA) && (this.connection == null || !this.connection.isInEditor()))
		{
			return true;
		}

		return false;
	}

	@Override
	public final boolean canBeCollidedWith()
	{
		if (!this.hasFlag(SpeciesFlag.CAMERA) && !this.dead)
		{
			return true;
		}

		return false;
	}

	/**
	 * On the client fire is read from flag bit 0, which the server mirrors from hasFire in
	 * doBaseTick, because the client extinguishes its own fire every tick.
	 */
	private boolean onFire()
	{
		if (!this.isImmuneToFire() && (this.hasFire() || this.worldObj != null && this.worldObj.client && this.getFlag(0)))
		{
			return true;
		}

		return false;
	}

	/**
	 * Also reports burning for BURNING_ALWAYS species, and for BURNING_ON_ATTACK species while
	 * attacking, even when they are immune to fire.
	 */
	@Override
	public final boolean isBurning()
	{
		if (!this.onFire() && !this.hasFlag(SpeciesFlag.BURNING_ALWAYS) && (!this.hasFlag(SpeciesFlag.BURNING_ON_ATTACK) || !this.isAttacking()))
		{
			return false;
		}

		return true;
	}

	/**
	 * Clamped here and again in setManaPoints; the local client player is skipped.
	 */
	public void healMana(int amount)
	{
		if (this.client == null)
		{
			this.setManaPoints(ExtMath.clampi(this.getManaPoints() + amount, 0, this.getMaxMana()));
		}
	}

	/**
	 * Picks a colour by health fraction: 40 of 40 is DARK_GREEN, 30 of 40 (0.75) is GREEN and 3 of
	 * 40 (0.075) is DARK_RED. With max 0, float division gives infinity for positive health, which
	 * is DARK_GREEN, and NaN for zero health, which fails every test and falls to DARK_RED.
	 */
	public static Color getHealthColor(int health, int max)
	{
		float perc = (float) health / (float) max;
		return perc >= 1.0F ? Color.DARK_GREEN : perc >= 0.75F ? Color.GREEN : perc >= 0.5F ? Color.YELLOW : perc >= 0.25F ? Color.ORANGE : perc >= 0.1F ? Color.RED : Color.DARK_RED;
	}
	
	/**
	 * Colour tier from maximum health alone: 4 is LIGHT_GRAY, 20 is NEON, and 2000 or more is
	 * BLACK.
	 */
	public static Color getMaxHpColor(int max)
	{
		return max >= 2000 ? Color.BLACK : max >= 500 ? Color.DARK_MAGENTA : max >= 120 ? Color.MAGENTA : max >= 40 ? Color.CYAN : max >= 15 ? Color.NEON : max >= 5 ? Color.BLUE : Color.LIGHT_GRAY;
	}

	/**
	 * Short form with the alignment prefix and coloured health; the mana part is left out when
	 * mana is zero.
	 */
	public String formatStats()
	{
		return String.format(this.getAlignment().prefix + " " + getHealthColor(this.getHealth(), this.getMaxHealth()) + "%d" + Color.GRAY + "/" + getMaxHpColor(this.getMaxHealth()) + "%d", this.getHealth(), this.getMaxHealth()) + (this.getManaPoints() == 0 ? "" : Color.GRAY + " [" + Color.MIDNIGHT + this.getManaPoints() + Color.GRAY + "]");
	}

	/**
	 * Long form for info displays; the colour codes are joined into the format string first, then
	 * health and maximum fill its two %d slots.
	 */
	@Override
	public String getInfo(Living player)
	{
		return String.format(this.getAlignment().color + this.getAlignment().display + Color.DARK_GRAY + " | " + getHealthColor(this.getHealth(), this.getMaxHealth()) + "%d" + Color.GRAY + " / " + getMaxHpColor(this.getMaxHealth()) + "%d" + Color.RED + " HP", this.getHealth(), this.getMaxHealth()) + (this.getManaPoints() == 0 ? "" : Color.DARK_GRAY + " | " + Color.BLUE + this.getManaPoints() + Color.MIDNIGHT + " Mana");
	}

	/**
	 * Applies the RESISTANCE effect, then armor enchantment protection, then the magic-user rule.
	 * Resistance removes 5/25 per level, so 10 damage at amplifier 0 becomes 10 * 20 / 25 = 8, and
	 * amplifier 4 or more gives zero or less, which the next step clamps to 0. Damage from
	 * outOfWorld skips resistance.
	 */
	public int applyPotionDamageCalculations(DamageSource source, int damage)
	{
		if (this.hasEffect(Effect.RESISTANCE) && source != DamageSource.outOfWorld)
		{
			int i = (this.getEffect(Effect.RESISTANCE).getAmplifier() + 1) * 5;
			int j = 25 - i;
			float f = (float) damage * j;
			damage = (int) (f / 25.0F);
		}

		damage = damage < 0 ? 0 : damage;

		if (damage > 0)
		{
			int k = EnchantmentHelper.getEnchantmentModifierDamage(this.getArmor(), source);

			// Enchantment protection is capped at 20, which removes at most 20/25 of the damage; k
			// 8 turns 10 damage into 10 * 17 / 25 = 6.
			if (k > 20)
			{
				k = 20;
			}

			if (k > 0 && k <= 20)
			{
				int l = 25 - k;
				float f1 = (float) damage * l;
				damage = (int) (f1 / 25.0F);
			}
		}

		// Magic users take 15% of magic damage, truncated, so 10 becomes 1, and none at all when
		// they caused it themselves.
		if (this.canUseMagic() && source.isMagicDamage())
		{
			damage = source.getEntity() == this ? 0 : (int) (damage * 0.15D);
		}

		return damage;
	}

	/**
	 * Spends mana only when there is enough and reports whether it did; species without MAGIC_USE
	 * never spend.
	 */
	public boolean useMana(int pts)
	{
		if (!this.canUseMagic())
		{
			return false;
		}
		else
		{
			int mana = this.getManaPoints();

			if (mana >= pts)
			{
				this.setManaPoints(mana - pts);
			}

			if (mana >= pts)
			{
				return true;
			}

			return false;
		}
	}

	/**
	 * Entity tick shared by NPCs and players: node item handling before the base entity update and
	 * combat after it, then onLivingUpdate, then body yaw and walk distance from this tick's
	 * horizontal movement.
	 */
	private void updateNpc()
	{
		if (this.node != null)
		{
			this.node.updateItems();
		}

		super.onUpdate();

		if (this.node != null)
		{
			this.node.updateCombat();
		}

		this.onLivingUpdate();
		double d0 = this.posX - this.prevX;
		double d1 = this.posZ - this.prevZ;
		float f = (float) (d0 * d0 + d1 * d1);
		float yaw = this.yawOffset;
		float move = 0.0F;
		this.prevGroundFactor = this.groundFactor;
		float f3 = 0.0F;

		// Movement counts only above 0.05 blocks per tick (0.0025 squared); then the body faces
		// the direction of travel, and the walk distance grows by three times the step.
		if (f > 0.0025000002F)
		{
			f3 = 1.0F;
			move = (float) Math.sqrt(f) * 3.0F;
			yaw = (float) ExtMath.atan2(d1, d0) * 180.0F / (float) Math.PI - 90.0F;
		}

		// During a swing the body faces the look direction instead.
		if (this.swingFactor > 0.0F)
		{
			yaw = this.rotYaw;
		}

		if (!this.onGround)
		{
			f3 = 0.0F;
		}

		// groundFactor eases 30% per tick toward 1 while walking on the ground and toward 0
		// otherwise.
		this.groundFactor += (f3 - this.groundFactor) * 0.3F;
		move = this.updateDistance(yaw, move);

		// These loops keep each previous angle within 180 degrees of the current one so render
		// interpolation takes the short way: rotYaw 179 with prevYaw -179 differs by 358, so
		// prevYaw becomes 181 and the blend spans 2 degrees.
		while (this.rotYaw - this.prevYaw < -180.0F)
		{
			this.prevYaw -= 360.0F;
		}

		while (this.rotYaw - this.prevYaw >= 180.0F)
		{
			this.prevYaw += 360.0F;
		}

		while (this.yawOffset - this.prevYawOffset < -180.0F)
		{
			this.prevYawOffset -= 360.0F;
		}

		while (this.yawOffset - this.prevYawOffset >= 180.0F)
		{
			this.prevYawOffset += 360.0F;
		}

		while (this.rotPitch - this.prevPitch < -180.0F)
		{
			this.prevPitch -= 360.0F;
		}

		while (this.rotPitch - this.prevPitch >= 180.0F)
		{
			this.prevPitch += 360.0F;
		}

		while (this.headYaw - this.prevHeadYaw < -180.0F)
		{
			this.prevHeadYaw -= 360.0F;
		}

		while (this.headYaw - this.prevHeadYaw >= 180.0F)
		{
			this.prevHeadYaw += 360.0F;
		}

		this.movedDist += move;

		if (this.node != null)
		{
			this.node.updateLeashed();
		}
	}

	/**
	 * Remote players on the client accept hits without any change, the local client player rejects
	 * them, and every other entity hands the damage to its node; without a node no damage is
	 * taken.
	 */
	@Override
	public final boolean attackEntityFrom(DamageSource source, int amount)
	{
		if (this.slave)
		{
			return this.client == null ? true : false;
		}

		return this.node != null && this.node.attack(source, amount) ? true : false;
	}

	@Override
	public final void onKillEntity(Living entity)
	{
		if (this.node != null)
		{
			this.node.onEntityKill(entity);
		}
	}

	/**
	 * Dead entities are not healed, and setHealth clamps the sum to the maximum; the local client
	 * player is skipped.
	 */
	public void heal(int healAmount)
	{
		if (this.client == null)
		{
			int f = this.getHealth();

			if (f > 0)
			{
				this.setHealth(f + healAmount);
			}
		}
	}

	/**
	 * Dismounting clears both sides of the link, and on the server the entity is first placed
	 * beside the vehicle. A server player's connection is told about any change of vehicle, and
	 * the local player starts a riding sound when boarding a minecart.
	 */
	@Override
	public void mountEntity(Entity entityIn)
	{
		Entity entity = this.vehicle;

		if (this.vehicle != null && entityIn == null)
		{
			if (!this.worldObj.client)
			{
				this.dismountEntity(this.vehicle);
			}

			if (this.vehicle != null)
			{
				this.vehicle.passenger = null;
			}

			this.vehicle = null;
		}
		else
		{
			super.mountEntity(entityIn);
		}

		if (this.connection != null && entityIn != entity)
		{
			this.connection.mountEntity(entityIn);
		}

		if (this.client != null && entityIn instanceof Minecart)
		{
			this.client.playSound(new MovingSoundMinecartRiding(this, (Minecart) entityIn));
		}
	}

	/**
	 * Squish and fuse run for every role; then exactly one branch runs, for the local client
	 * player, a server player, a remote player or an NPC, and each branch ends in updatePost.
	 */
	@Override
	public void onUpdate()
	{
		if (this.hasFlag(SpeciesFlag.SLIMY))
		{
			this.squishFactor += (this.squishAmount - this.squishFactor) * 0.5F;
			this.prevSquishFactor = this.squishFactor;
		}

		if (this.hasFlag(SpeciesFlag.ATTACK_EXPLOSION) && this.isEntityAlive())
		{
			if (this.hasIgnited())
			{
				this.setExplodeState(true);
			}

			// The fuse rises while the explode state holds and sinks back otherwise, never below
			// zero; with fuseTime 30, an entity that stays lit explodes after 30 ticks. The fuse
			// sound plays only on the first lit tick.
			boolean explode = this.getExplodeState();

			if (explode && this.timeSinceIgnited == 0)
			{
				this.playSound(SoundMap.FUSE, 1.0F);
			}

			this.timeSinceIgnited += explode ? 1 : -1;

			if (this.timeSinceIgnited < 0)
			{
				this.timeSinceIgnited = 0;
			}

			if (this.timeSinceIgnited >= this.fuseTime)
			{
				this.timeSinceIgnited = this.fuseTime;
				this.explode();
			}
		}

		if (this.node != null)
		{
			this.node.updatePre();
		}

		// The local player only moves while its column is loaded; otherwise it stands still but
		// still gets updatePost.
		if (this.client != null)
		{
			if (this.worldObj.isBlockLoaded(new LocalPos(this.posX, 0.0D, this.posZ)))
			{
				this.updatePlayer();

				// As the view entity it sends look and input while riding, or full movement
				// otherwise; when another entity is the view, only the ground state or the riding
				// form goes out.
				if (this.client.isRenderViewEntity(this))
				{
					if (this.isRiding())
					{
						this.client.addToSendQueue(new CPacketPlayerLook(this.rotYaw, this.rotPitch, this.onGround));
						this.client.addToSendQueue(new CPacketInput(this.moveStrafe, this.moveForward, this.client.isJumping(), this.client.isSneaking(), false));
					}
					else
					{
						this.syncMovement();
					}
				}
				else if (this.vehicle == null)
				{
					this.client.addToSendQueue(new CPacketPlayer(this.onGround));
				}
				else
				{
					this.client.addToSendQueue(new CPacketPlayerPosLook(this.motionX, -9.9999999E7D, this.motionZ, this.rotYaw, this.rotPitch, this.onGround));
				}
			}

			this.updatePost();
		}
		else if (this.connection != null)
		{
			this.connection.updateEntity();
			this.updatePost();
		}
		else if (this.slave)
		{
			this.updatePlayer();
			this.prevLswingAmount = this.lswingAmount;
			double d0 = this.posX - this.prevX;
			double d1 = this.posZ - this.prevZ;
			float f = ExtMath.sqrtd(d0 * d0 + d1 * d1) * 4.0F;

			if (f > 1.0F)
			{
				f = 1.0F;
			}

			this.lswingAmount += (f - this.lswingAmount) * 0.4F;
			this.limbSwing += this.lswingAmount;
			this.updatePost();
		}
		else
		{
			this.updateNpc();
			this.updatePost();
		}
	}

	/**
	 * Post-tick work shared by every role: the climbing flag, removal of camera entities that are
	 * not players, and the slime landing effect.
	 */
	private void updatePost()
	{
		if (!this.worldObj.client && this.hasFlag(SpeciesFlag.CLIMBING))
		{
			this.setBesideClimbableBlock(this.collidedHorizontally);
		}

		if (this.hasFlag(SpeciesFlag.CAMERA) && !this.isPlayer())
		{
			this.setDead();
		}

		// slime animation
		if (this.hasFlag(SpeciesFlag.SLIMY))
		{
			// On landing a slimy entity throws width * 16 slime particles (16 for width 1), plays
			// its sound, forgets the stored jump height and squashes; on take-off it stretches.
			if (this.onGround && !this.wasOnGround)
			{
				int s = (int) (this.width * 16.0F);

				for (int j = 0; j < s; ++j)
				{
					float f = this.rand.floatv() * (float) Math.PI * 2.0F;
					float f1 = this.rand.floatv() * 0.5F + 0.5F;
					float f2 = ExtMath.sin(f) * this.width * f1;
					float f3 = ExtMath.cos(f) * this.width * f1;
					this.worldObj.clientParticle(ParticleType.ITEM_CRACK, this.posX + f2, this.getEntityBoundingBox().minY, this.posZ + f3, ItemMap.getId(Special.SLIME_BLOB.getItem()));
				}

				this.playSound(SoundMap.SLIME, this.getSoundVolume());
				this.jumpHeight = 0.0D;
				this.squishAmount = -0.5F;
			}
			else if (!this.onGround && this.wasOnGround)
			{
				this.squishAmount = 1.0F;
			}

			this.wasOnGround = this.onGround;
			this.squishAmount *= 0.6F;
		}
	}

	/**
	 * Per-tick upkeep before movement: wall suffocation, fire state, hurt timer, death countdown,
	 * radiation, effects, previous angles, idle sounds and moisture.
	 */
	@Override
	public void doBaseTick()
	{
		this.prevSwingFactor = this.swingFactor;
		super.doBaseTick();
		this.isPlayer();

		// Inside an opaque block a living entity takes 1 damage per tick, on the server only when
		// Vars.damageWall is on.
		if (this.isEntityAlive() && (this.worldObj.client || Vars.damageWall) && this.isEntityInsideOpaqueBlock())
		{
			this.attackEntityFrom(DamageSource.inWall, 1);
		}

		if (!this.worldObj.client)
		{
			this.setFlag(0, this.hasFire());
		}

		// Fire-immune entities, and every entity on the client, are extinguished each tick; the
		// client shows fire through flag bit 0 instead.
		if (this.isImmuneToFire() || this.worldObj.client)
		{
			this.extinguish();
		}

		if (this.isEntityAlive() && this.isWet())
		{
			this.extinguish();
		}

		this.prevCamPitch = this.camPitch;

		if (this.hurtTime > 0)
		{
			--this.hurtTime;
		}

		// onDeathUpdate runs every tick at zero health and removes the entity on the 20th.
		if (this.getHealth() <= 0)
		{
			this.onDeathUpdate();
		}

		if (this.node != null)
		{
			this.node.updateRadiation();
		}

		this.updateEffects();
		// Previous values are copied here, before movement, so renderers can blend last tick's
		// pose with this tick's.
		this.prevMovedDist = this.movedDist;
		this.prevYawOffset = this.yawOffset;
		this.prevHeadYaw = this.headYaw;
		this.prevYaw = this.rotYaw;
		this.prevPitch = this.rotPitch;

		if (this.isEntityAlive() && this.rand.zrange(1000) < this.soundTimer++)
		{
			this.soundTimer = -this.getTalkInterval();
			this.playLivingSound();
		}

		// MOISTURED species lose 1 moisture per tick out of liquid and regain 1 per tick in liquid
		// up to 500; at zero they take 2 dry damage whenever rand.chance(30) hits and
		// Vars.waterMobDry allows it, so a full supply lasts 500 ticks.
		if (!this.worldObj.client && this.hasFlag(SpeciesFlag.MOISTURED) && this.isEntityAlive())
		{
			int moisture = this.getMoisture();

			if (!this.isInLiquid())
			{
				if (moisture > 0)
				{
					this.setMoisture(moisture - 1);
				}
				else if (Vars.waterMobDry && this.rand.chance(30))
				{
					this.attackEntityFrom(DamageSource.dry, 2);
				}
			}
			else if (moisture < this.getMaxMoisture())
			{
				this.setMoisture(moisture + 1);
			}
		}
	}

	/**
	 * Shared tick for players: applies noclip, runs updateNpc, closes a container that can no
	 * longer be used on the server, and moves the chase position used by renderers.
	 */
	private void updatePlayer()
	{
		this.noClip = this.noclip;

		if (this.noclip)
		{
			this.onGround = false;
		}

		this.updateNpc();

		// connection.show(null) closes the container; this only runs on the server, where a player
		// has a connection.
		if (!this.worldObj.client && this.openContainer != null && !this.openContainer.canInteractWith(this))
		{
			this.connection.show(null);
		}

		this.prevChasingPosX = this.chasingPosX;
		this.prevChasingPosY = this.chasingPosY;
		this.prevChasingPosZ = this.chasingPosZ;
		// The chase position trails the real one by 25% of the gap per tick and snaps to it on any
		// axis more than 10 blocks off: 4 blocks behind becomes 3 behind after one tick.
		double d5 = this.posX - this.chasingPosX;
		double d0 = this.posY - this.chasingPosY;
		double d1 = this.posZ - this.chasingPosZ;
		double d2 = 10.0D;

		if (d5 > d2)
		{
			this.prevChasingPosX = this.chasingPosX = this.posX;
		}

		if (d1 > d2)
		{
			this.prevChasingPosZ = this.chasingPosZ = this.posZ;
		}

		if (d0 > d2)
		{
			this.prevChasingPosY = this.chasingPosY = this.posY;
		}

		if (d5 < -d2)
		{
			this.prevChasingPosX = this.chasingPosX = this.posX;
		}

		if (d1 < -d2)
		{
			this.prevChasingPosZ = this.chasingPosZ = this.posZ;
		}

		if (d0 < -d2)
		{
			this.prevChasingPosY = this.chasingPosY = this.posY;
		}

		this.chasingPosX += d5 * 0.25D;
		this.chasingPosZ += d1 * 0.25D;
		this.chasingPosY += d0 * 0.25D;
		// x and z are clamped to a fixed bound, and the position is only set again when the clamp
		// changed a value.
		double d3 = ExtMath.clampd(this.posX, -6.7108863E7D, 6.7108863E7D);
		double d4 = ExtMath.clampd(this.posZ, -6.7108863E7D, 6.7108863E7D);

		if (d3 != this.posX || d4 != this.posZ)
		{
			this.setPosition(d3, this.posY, d4);
		}
	}

	/**
	 * Drops from the selected slot: nothing when no slot is selected; the local client player only
	 * asks the server; otherwise the whole stack or one item is split off and dropped with a
	 * message.
	 */
	public Drop dropOneItem(boolean dropAll)
	{
		if (this.getSelectedIndex() < 0)
		{
			return null;
		}

		if (this.client != null)
		{
			this.client.addToSendQueue(new CPacketAction(dropAll ? CPacketAction.Action.DROP_ALL_ITEMS : CPacketAction.Action.DROP_ITEM));
			return null;
		}

		return this.dropItem(this.decrStackSize(this.getSelectedIndex(), dropAll && this.getHeldItem() != null ? this.getHeldItem().getSize() : 1), false, true);
	}

	/**
	 * Sets the unscaled size and applies it directly; for the local player the step height becomes
	 * a third of the height, 0.6 for 1.8.
	 */
	protected void changeSize(float width, float height)
	{
		this.ageWidth = width;
		this.ageHeight = height;
		super.setSize(width, height);

		if (this.client != null)
		{
			this.prevStepHeight = this.stepHeight = height / 3.0F;
		}
	}

	/**
	 * Only records the unscaled size. The first call, while ageWidth still holds -1, also applies
	 * it at scale 1; later sizes wait for setScale, for example from setScaleForAge.
	 */
	@Override
	protected void setSize(float width, float height)
	{
		boolean set = this.ageWidth > 0.0F;
		this.ageWidth = width;
		this.ageHeight = height;

		if (!set)
		{
			this.setScale(1.0F);
		}
	}

	protected final void setScale(float scale)
	{
		super.setSize(this.ageWidth * scale, this.ageHeight * scale);
	}

	/**
	 * Starts a swing unless one is in its first half: with an end of 6, a new swing may restart
	 * once swingTimer reaches 3. The timer starts at -1 so the next updateArmSwingProgress makes
	 * it 0, and on the server every watcher gets animation 0.
	 */
	public void swingItem()
	{
		if (!this.swingingItem || this.swingTimer >= this.getArmSwingAnimationEnd() / 2 || this.swingTimer < 0)
		{
			this.swingTimer = -1;
			this.swingingItem = true;

			if (this.worldObj instanceof AWorldServer)
			{
				((AWorldServer) this.worldObj).sendToAllTrackingAndSelf(this, new SPacketAnimation(this, 0));
			}
		}
	}

	/**
	 * Other roles use the base behaviour. For the local player inside a closed block it picks the
	 * nearest open side among west, east, north and south from the fractional position and gives
	 * 0.1 motion toward it: at x fraction 0.2 with both x sides open, west wins at 0.2 against
	 * 0.8. It returns false in both of its own branches.
	 */
	@Override
	protected boolean pushOutOfBlocks(double x, double y, double z)
	{
		if (this.client == null)
		{
			return super.pushOutOfBlocks(x, y, z);
		}
		else if (this.noClip)
		{
			return false;
		}
		else
		{
			LocalPos blockpos = new LocalPos(x, y, z);
			double d0 = x - blockpos.getX();
			double d1 = z - blockpos.getZ();

			if (!this.isOpenBlockSpace(blockpos))
			{
				int i = -1;
				double d2 = 9999.0D;

				if (this.isOpenBlockSpace(blockpos.west()) && d0 < d2)
				{
					d2 = d0;
					i = 0;
				}

				if (this.isOpenBlockSpace(blockpos.east()) && 1.0D - d0 < d2)
				{
					d2 = 1.0D - d0;
					i = 1;
				}

				if (this.isOpenBlockSpace(blockpos.north()) && d1 < d2)
				{
					d2 = d1;
					i = 4;
				}

				if (this.isOpenBlockSpace(blockpos.south()) && 1.0D - d1 < d2)
				{
					d2 = 1.0D - d1;
					i = 5;
				}

				float f = 0.1F;

				if (i == 0)
				{
					this.motionX = -f;
				}

				if (i == 1)
				{
					this.motionX = f;
				}

				if (i == 4)
				{
					this.motionZ = -f;
				}

				if (i == 5)
				{
					this.motionZ = f;
				}
			}

			return false;
		}
	}

	/**
	 * The local view entity reads sneaking straight from input; all others use flag bit 1.
	 */
	@Override
	public boolean isSneaking()
	{
		return this.client != null && this.client.isRenderViewEntity(this) ? this.client.isSneaking() : this.getFlag(1);
	}

	public void setSneaking(boolean sneaking)
	{
		this.setFlag(1, sneaking);
	}

	public boolean isSprinting()
	{
		return this.getFlag(2);
	}

	/**
	 * On the local client a sprint gets 600 ticks before onLivingUpdate ends it.
	 */
	public void setSprinting(boolean sprinting)
	{
		this.setFlag(2, sprinting);

		if (this.client != null)
		{
			this.sprintingTicksLeft = sprinting ? 600 : 0;
		}
	}

	/**
	 * Server players hear sounds through their connection, the local player plays them in place,
	 * remote player copies stay silent, and NPCs use the base behaviour.
	 */
	@Override
	public void playSound(String name, float volume)
	{
		if (this.connection != null)
		{
			this.connection.playSound(name, volume);
		}
		else if (this.client != null)
		{
			this.worldObj.clientSound(name, this.posX, this.posY, this.posZ, volume);
		}
		else if (!this.slave)
		{
			super.playSound(name, volume);
		}
	}

	/**
	 * Whether this side simulates movement: on the client only for the local player; on the server
	 * for everyone, except that NPCs are skipped when Vars.mobTick is off.
	 */
	public boolean isTicked()
	{
		return this.worldObj.client || !Vars.mobTick && this.connection == null ? this.client != null : true;
	}

	/**
	 * The server forwards critical hits to the player's connection; the local player spawns the
	 * particles itself.
	 */
	public void onCriticalHit(Entity entityHit)
	{
		if (this.connection != null)
		{
			this.connection.onCriticalHit(entityHit);
		}
		else if (this.client != null)
		{
			this.client.spawnCritParticles(entityHit);
		}
	}

	/**
	 * NPCs hand control to the node. Players advance their swing and point the head along the body
	 * yaw; the local view entity copies movement and jump input and eases its arm angles halfway,
	 * while a local player that is not the view loses all input and its sprint. Slimy species
	 * cannot steer on the ground, so they move only by jumping.
	 */
	public void updateEntityActionState()
	{
		if (!this.isPlayer())
		{
			if (this.node != null)
			{
				this.node.update();
			}

			return;
		}

		this.updateArmSwingProgress();
		this.headYaw = this.rotYaw;

		if (this.client != null)
		{
			if (this.client.isRenderViewEntity(this))
			{
				this.moveStrafe = this.client.getMoveStrafe();
				this.moveForward = this.client.getMoveForward();
				this.jumping = this.client.isJumping();
				this.prevRenderArmYaw = this.renderArmYaw;
				this.prevRenderArmPitch = this.renderArmPitch;
				this.renderArmPitch = (float) (this.renderArmPitch + (this.rotPitch - this.renderArmPitch) * 0.5D);
				this.renderArmYaw = (float) (this.renderArmYaw + (this.rotYaw - this.renderArmYaw) * 0.5D);
			}
			else
			{
				this.moveStrafe = 0.0F;
				this.moveForward = 0.0F;
				this.jumping = false;
				this.setSprinting(false);
			}
		}

		if (this.hasFlag(SpeciesFlag.SLIMY) && this.onGround)
		{
			this.moveStrafe = 0.0F;
			this.moveForward = 0.0F;
		}
	}

	/**
	 * Handles updating while the entity is alive.
	 */
	public final void onLivingUpdate()
	{
		// Dragon wing time advances faster when slow: at rest with no vertical motion the step is
		// 0.2 / 1 = 0.2, scaled by 2 to the power motionY, then capped at 0.1 per tick.
		if (this.worldObj.client && this.getModel() == ModelType.DRAGON)
		{
			this.prevAnimTime = this.animTime;

			if (this.getHealth() > 0)
			{
				float f10 = 0.2F / (ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ) * 10.0F + 1.0F);
				f10 *= (float) Math.pow(2.0D, this.motionY);
				this.animTime += Math.min(f10, 0.1F);
				this.rotYaw = ExtMath.wrapf(this.rotYaw);
			}
		}

		// Chicken wing flap: destPos moves toward 1 in the air and toward 0 on the ground, and
		// wingRotDelta jumps back to 1 on leaving the ground before losing 10% per tick.
		if (this.worldObj.client && this.getModel() == ModelType.CHICKEN)
		{
			this.lastWingRotation = this.wingRotation;
			this.lastDestPos = this.destPos;
			this.destPos = (float) (this.destPos + (this.onGround ? -1 : 4) * 0.3D);
			this.destPos = ExtMath.clampf(this.destPos, 0.0F, 1.0F);

			if (!this.onGround && this.wingRotDelta < 1.0F)
			{
				this.wingRotDelta = 1.0F;
			}

			this.wingRotDelta = (float) (this.wingRotDelta * 0.9D);
			this.wingRotation += this.wingRotDelta * 2.0F;
		}
		
		// Fire crackle and smoke for species shown as burning.
		if (this.worldObj.client && (this.hasFlag(SpeciesFlag.BURNING_ALWAYS) || this.hasFlag(SpeciesFlag.BURNING_ON_ATTACK) && this.isAttacking()))
		{
			if (this.rand.chance(24))
			{
				this.worldObj.clientSound(SoundMap.FIRE, this.posX + 0.5D, this.posY + 0.5D, this.posZ + 0.5D, 1.0F + this.rand.floatv());
			}
			
			for (int i = 0; i < 2; ++i)
			{
				this.worldObj.clientParticle(ParticleType.SMOKE, this.posX + (this.rand.doublev() - 0.5D) * this.width, this.posY + this.rand.doublev() * this.height, this.posZ + (this.rand.doublev() - 0.5D) * this.width);
			}
		}

		if (this.worldObj.client && this.hasFlag(SpeciesFlag.SMOKING))
		{
			for (int l = 0; l < 5; ++l)
			{
				this.worldObj.clientParticle(ParticleType.SMOKE, this.posX + this.rand.gaussian() * 0.30000001192092896D, this.posY + this.height + this.rand.gaussian() * 0.30000001192092896D, this.posZ + this.rand.gaussian() * 0.30000001192092896D);
			}
		}

		// Crit particles while an invulnerable species has its invulnerability flag set.
		if (this.worldObj.client && this.hasFlag(SpeciesFlag.INVULNERABILITY) && this.hasInvulTime())
		{
			for (int i1 = 0; i1 < 3; ++i1)
			{
				this.worldObj.clientParticle(ParticleType.CRIT, this.posX + this.rand.gaussian(), this.posY + this.rand.floatv() * 3.3F, this.posZ + this.rand.gaussian());
			}
		}

		if (this.node != null)
		{
			this.node.updateLiving();
		}

		// UPDATE HOVER
		if (this.hasFlag(SpeciesFlag.HOVERING))
		{
			// The local player starts hovering with jump and sprint held and no movement input,
			// and stops when flying or when sneaking on the ground without jumping.
			if (this.client != null && this.client.isRenderViewEntity(this))
			{
				if (this.client.isJumping() && this.client.isSprinting() && this.client.getMoveForward() == 0.0F && this.client.getMoveStrafe() == 0.0F)
				{
					this.setHovering(true);
				}

				if (this.isFlying() || !this.client.isJumping() && this.client.isSneaking() && this.onGround)
				{
					this.setHovering(false);
				}
			}

			// Falling hoverers sink slowly: NPCs always, players only while hovering, not flying
			// and not jumping. Sneaking players drop at a fixed 0.1; others keep 60% of their fall
			// speed each tick.
			if (!this.onGround && this.motionY < 0.0D && (!this.isPlayer() || !this.isFlying() && this.isHovering() && !this.jumping))
			{
				if (this.isPlayer() && this.isSneaking())
				{
					this.motionY = -0.1D;
				}
				else
				{
					this.motionY *= 0.6D;
				}
			}

			// A hovering player in the air gets a fixed vertical speed, 0.1 up while jumping and
			// 0.025 down otherwise.
			if (!this.onGround && this.isPlayer() && !this.isFlying() && !this.isSneaking() && this.isHovering())
			{
				this.motionY = this.jumping ? 0.1D : -0.025D;
			}
		}

		if (this.hasFlag(SpeciesFlag.SLOW_FALLING) && !this.onGround && this.motionY < 0.0D)
		{
			this.motionY *= 0.6D;
		}

		// Local player input: sprint timers, pushing out of blocks at four corners, sprint
		// toggling, flight toggling, vertical flight, mount jump charge, then the player tick.
		if (this.client != null)
		{
			if (this.sprintingTicksLeft > 0)
			{
				--this.sprintingTicksLeft;

				if (this.sprintingTicksLeft == 0)
				{
					this.setSprinting(false);
				}
			}

			if (this.sprintToggleTimer > 0)
			{
				--this.sprintToggleTimer;
			}

			// Previous-tick input, captured before updatePlayerMoveState refreshes it, so a fresh
			// press can be told apart from a held key.
			boolean jump = this.client.isJumping();
			boolean sneak = this.client.isSneaking();
			float f = 0.8F;
			boolean moving = this.client.getMoveForward() >= f;
			this.client.updatePlayerMoveState();
			boolean current = this.client.isRenderViewEntity(this);
			// Probes four points 0.35 widths from the centre, half a block above the feet.
			this.pushOutOfBlocks(this.posX - this.width * 0.35D, this.getEntityBoundingBox().minY + 0.5D, this.posZ + this.width * 0.35D);
			this.pushOutOfBlocks(this.posX - this.width * 0.35D, this.getEntityBoundingBox().minY + 0.5D, this.posZ - this.width * 0.35D);
			this.pushOutOfBlocks(this.posX + this.width * 0.35D, this.getEntityBoundingBox().minY + 0.5D, this.posZ - this.width * 0.35D);
			this.pushOutOfBlocks(this.posX + this.width * 0.35D, this.getEntityBoundingBox().minY + 0.5D, this.posZ + this.width * 0.35D);
			boolean canSprint = true;

			// A fresh forward press on the ground opens a 7-tick window; a second press inside it,
			// or the sprint key held, starts sprinting.
			if (current && this.onGround && !sneak && !moving && this.client.getMoveForward() >= f && !this.isSprinting() && canSprint && !this.hasEffect(Effect.BLINDNESS))
			{
				if (this.sprintToggleTimer <= 0 && !this.client.isSprinting())
				{
					this.sprintToggleTimer = 7;
				}
				else
				{
					this.setSprinting(true);
				}
			}

			if (current && !this.isSprinting() && this.client.getMoveForward() >= f && canSprint && !this.hasEffect(Effect.BLINDNESS) && this.client.isSprinting())
			{
				this.setSprinting(true);
			}

			// Sprint ends when forward input drops below 0.8 or the entity runs into a wall.
			if (current && this.isSprinting() && (this.client.getMoveForward() < f || this.collidedHorizontally || !canSprint))
			{
				this.setSprinting(false);
			}

			// Without the FLYING effect, noclip or natural flight, flight is off. Noclip forces
			// flight on and tells the server. Otherwise a fresh jump press opens a 7-tick window,
			// and a second press inside it toggles flight.
			if (!this.hasEffect(Effect.FLYING) && !this.noclip && !this.canNaturallyFly())
			{
				this.flying = false;
			}
			else if (this.noclip)
			{
				if (!this.flying)
				{
					this.flying = true;
					this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.START_FLYING));
				}
			}
			else if (current && !jump && this.client.isJumping())
			{
				if (this.flyToggleTimer == 0)
				{
					this.flyToggleTimer = 7;
				}
				else
				{
					this.flying = !this.flying;
					this.client.addToSendQueue(new CPacketAction(this.flying ? CPacketAction.Action.START_FLYING : CPacketAction.Action.STOP_FLYING));
					this.flyToggleTimer = 0;
				}
			}

			// Sneak and jump move a flying local player down and up by half its land movement, or
			// three times that at full flying speed.
			if (current && this.isFlying())
			{
				if (this.client.isSneaking())
				{
					this.motionY -= (double) (this.landMovement * 0.5F * (this.canFlyFullSpeed() ? 3.0F : 1.0F));
				}

				if (this.client.isJumping())
				{
					this.motionY += (double) (this.landMovement * 0.5F * (this.canFlyFullSpeed() ? 3.0F : 1.0F));
				}
			}

			// Mount jump charge: holding jump raises the power by 0.1 per tick to 0.9 after 9
			// ticks, then 0.8 + 0.2 / (n - 9), which gives 1.0 at 10, 0.9 at 11 and falls toward
			// 0.8. Releasing sends the power and sets the counter to -10, which counts back to
			// zero before the power clears.
			if (current && this.isRidingVehicle())
			{
				if (this.horseJumpPowerCounter < 0)
				{
					++this.horseJumpPowerCounter;

					if (this.horseJumpPowerCounter == 0)
					{
						this.horseJumpPower = 0.0F;
					}
				}

				if (jump && !this.client.isJumping())
				{
					this.horseJumpPowerCounter = -10;
					this.sendHorseJump();
				}
				else if (!jump && this.client.isJumping())
				{
					this.horseJumpPowerCounter = 0;
					this.horseJumpPower = 0.0F;
				}
				else if (jump)
				{
					++this.horseJumpPowerCounter;

					if (this.horseJumpPowerCounter < 10)
					{
						this.horseJumpPower = this.horseJumpPowerCounter * 0.1F;
					}
					else
					{
						this.horseJumpPower = 0.8F + 2.0F / (this.horseJumpPowerCounter - 9) * 0.1F;
					}
				}
			}
			else
			{
				this.horseJumpPower = 0.0F;
			}

			this.onPlayerUpdate();

			// Landing ends flight unless noclip keeps it.
			if (this.onGround && this.flying && !this.noclip)
			{
				this.flying = false;
				this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.STOP_FLYING));
			}
		}
		else if (this.slave)
		{
			// Remote player interpolation: one third of the gap on the first of
			// setClientPosition's three steps, with the yaw difference wrapped into one turn
			// first.
			if (this.otherPlayerMPPosRotationIncrements > 0)
			{
				double d0 = this.posX + (this.otherPlayerMPX - this.posX) / this.otherPlayerMPPosRotationIncrements;
				double d1 = this.posY + (this.otherPlayerMPY - this.posY) / this.otherPlayerMPPosRotationIncrements;
				double d2 = this.posZ + (this.otherPlayerMPZ - this.posZ) / this.otherPlayerMPPosRotationIncrements;
				double d3;

				for (d3 = this.otherPlayerMPYaw - this.rotYaw; d3 < -180.0D; d3 += 360.0D)
				{
					;
				}

				while (d3 >= 180.0D)
				{
					d3 -= 360.0D;
				}

				this.rotYaw = (float) (this.rotYaw + d3 / this.otherPlayerMPPosRotationIncrements);
				this.rotPitch = (float) (this.rotPitch + (this.otherPlayerMPPitch - this.rotPitch) / this.otherPlayerMPPosRotationIncrements);
				--this.otherPlayerMPPosRotationIncrements;
				this.setPosition(d0, d1, d2);
				this.setRotation(this.rotYaw, this.rotPitch);
			}

			// Camera bob for remote players, as in onPlayerUpdate: horizontal speed capped at 0.1
			// on the ground, and a tilt from the falling speed in the air.
			this.prevCameraYaw = this.cameraYaw;
			this.updateArmSwingProgress();
			float f1 = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
			float f = (float) Math.atan(-this.motionY * 0.20000000298023224D) * 15.0F;

			if (f1 > 0.1F)
			{
				f1 = 0.1F;
			}

			if (!this.onGround || this.getHealth() <= 0)
			{
				f1 = 0.0F;
			}

			if (this.onGround || this.getHealth() <= 0)
			{
				f = 0.0F;
			}

			this.cameraYaw += (f1 - this.cameraYaw) * 0.4F;
			this.camPitch += (f - this.camPitch) * 0.8F;
		}
		else if (this.connection != null)
		{
			this.onPlayerUpdate();
		}
		else
		{
			this.updateArmSwingProgress();
			this.onNpcUpdate();
		}
	}

	/**
	 * Player tick shared by server and local client: timers, the NPC tick, air and walk speed,
	 * camera bob, then touching nearby entities.
	 */
	private void onPlayerUpdate()
	{
		if (this.flyToggleTimer > 0)
		{
			--this.flyToggleTimer;
		}

		// Stops at Integer.MAX_VALUE so it never wraps to a negative value.
		if (!this.worldObj.client && this.sinceLastAttack < Integer.MAX_VALUE)
		{
			this.sinceLastAttack++;
		}

		this.prevCameraYaw = this.cameraYaw;
		this.onNpcUpdate();
		// Air control is reset every tick: 0.02, or 0.026 while sprinting.
		this.prevJumpMovement = this.jumpMovement = this.speedInAir;

		if (this.isSprinting())
		{
			this.prevJumpMovement = this.jumpMovement = (float) (this.jumpMovement + this.speedInAir * 0.3D);
		}

		// Players walk at a third of getMovementSpeed.
		this.setAIMoveSpeed(this.getMovementSpeed() / 3.0F);
		float f = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
		float f1 = (float) (Math.atan(-this.motionY * 0.20000000298023224D) * 15.0D);

		if (f > 0.1F)
		{
			f = 0.1F;
		}

		if (!this.onGround || this.getHealth() <= 0)
		{
			f = 0.0F;
		}

		if (this.onGround || this.getHealth() <= 0)
		{
			f1 = 0.0F;
		}

		this.cameraYaw += (f - this.cameraYaw) * 0.4F;
		this.camPitch += (f1 - this.camPitch) * 0.8F;

		// Living players without noclip touch every live entity within 1 block sideways and 0.5
		// vertically; a rider's box also covers the vehicle.
		if (this.getHealth() > 0 && !this.noclip)
		{
			BoundingBox box = null;

			if (this.vehicle != null && !this.vehicle.dead)
			{
				box = this.getEntityBoundingBox().union(this.vehicle.getEntityBoundingBox()).expand(1.0D, 0.0D, 1.0D);
			}
			else
			{
				box = this.getEntityBoundingBox().expand(1.0D, 0.5D, 1.0D);
			}

			List<Entity> list = this.worldObj.getEntitiesWithinAABBExcludingEntity(this, box);

			for (int i = 0; i < list.size(); ++i)
			{
				Entity entity = list.get(i);

				if (!entity.dead)
				{
					this.collideWithPlayer(entity);
				}
			}
		}
	}

	/**
	 * Sends the local player's state to the server: hover, sprint and sneak only when they change,
	 * then the smallest movement packet that covers what changed.
	 */
	public void syncMovement()
	{
		if (this.hasFlag(SpeciesFlag.HOVERING))
		{
			boolean flag = this.isHovering();

			if (flag != this.serverHoverState)
			{
				if (flag)
				{
					this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.START_HOVER));
				}
				else
				{
					this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.STOP_HOVER));
				}

				this.serverHoverState = flag;
			}
		}

		boolean flag = this.isSprinting();

		if (flag != this.serverSprintState)
		{
			if (flag)
			{
				this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.START_SPRINTING));
			}
			else
			{
				this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.STOP_SPRINTING));
			}

			this.serverSprintState = flag;
		}

		boolean flag1 = this.isSneaking();

		if (flag1 != this.serverSneakState)
		{
			if (flag1)
			{
				this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.START_SNEAKING));
			}
			else
			{
				this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.STOP_SNEAKING));
			}

			this.serverSneakState = flag1;
		}

		double d0 = this.posX - this.lastReportedPosX;
		double d1 = this.getEntityBoundingBox().minY - this.lastReportedPosY;
		double d2 = this.posZ - this.lastReportedPosZ;
		double d3 = this.rotYaw - this.lastReportedYaw;
		double d4 = this.rotPitch - this.lastReportedPitch;
		// Position is resent after moving more than 0.03 blocks (0.03 squared is 9.0E-4) or after
		// 20 ticks without a position packet; a look packet goes out when yaw or pitch changed at
		// all.
		boolean flag2 = d0 * d0 + d1 * d1 + d2 * d2 > 9.0E-4D || this.positionUpdateTicks >= 20;
		boolean flag3 = d3 != 0.0D || d4 != 0.0D;

		if (this.vehicle == null)
		{
			if (flag2 && flag3)
			{
				this.client.addToSendQueue(new CPacketPlayerPosLook(this.posX, this.getEntityBoundingBox().minY, this.posZ, this.rotYaw, this.rotPitch, this.onGround));
			}
			else if (flag2)
			{
				this.client.addToSendQueue(new CPacketPlayerPosition(this.posX, this.getEntityBoundingBox().minY, this.posZ, this.onGround));
			}
			else if (flag3)
			{
				this.client.addToSendQueue(new CPacketPlayerLook(this.rotYaw, this.rotPitch, this.onGround));
			}
			else
			{
				this.client.addToSendQueue(new CPacketPlayer(this.onGround));
			}
		}
		else
		{
			// While riding, motion is sent in place of a position, and the position counters are
			// not reset.
			this.client.addToSendQueue(new CPacketPlayerPosLook(this.motionX, -9.9999999E7D, this.motionZ, this.rotYaw, this.rotPitch, this.onGround));
			flag2 = false;
		}

		++this.positionUpdateTicks;

		// The reference values move only when they were sent, so small moves add up until they
		// cross the threshold.
		if (flag2)
		{
			this.lastReportedPosX = this.posX;
			this.lastReportedPosY = this.getEntityBoundingBox().minY;
			this.lastReportedPosZ = this.posZ;
			this.positionUpdateTicks = 0;
		}

		if (flag3)
		{
			this.lastReportedYaw = this.rotYaw;
			this.lastReportedPitch = this.rotPitch;
		}
	}

	public void respawnPlayer()
	{
		this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.PERFORM_RESPAWN));
	}

	/**
	 * Applies health from the server. The first value is taken as it is. A rise is applied
	 * directly; a drop starts the 10-tick hurt effect, and camera species keep their health.
	 */
	public void setPlayerSPHealth(int health)
	{
		if (this.hasValidHealth)
		{
			int f = this.getHealth() - health;

			if (f <= 0)
			{
				this.setHealth(health);
			}
			else
			{
				this.setHealth(this.getHealth());

				if (!this.hasFlag(SpeciesFlag.CAMERA))
				{
					this.setHealth(this.getHealth() - f);
				}

				this.maxHurtTime = 10;
				this.hurtTime = 10;
			}
		}
		else
		{
			this.setHealth(health);
			this.hasValidHealth = true;
		}
	}

	/**
	 * Sends the charge as a whole percentage: 0.9 becomes 90, which setJumpPower on the mount
	 * turns into full power.
	 */
	protected void sendHorseJump()
	{
		this.client.addToSendQueue(new CPacketAction(CPacketAction.Action.RIDING_JUMP, (int) (this.getHorseJumpPower() * 100.0F)));
	}

	/**
	 * A position is open when its block is not a full cube and, for entities taller than 1 block,
	 * the block above is not either.
	 */
	private boolean isOpenBlockSpace(LocalPos pos)
	{
		return !this.worldObj.getState(pos).getBlock().isCube() && (this.height <= 1.0F || !this.worldObj.getState(pos.up()).getBlock().isCube());
	}

	/**
	 * Sets the experience of the current level, the total experience and the level.
	 */
	public void setXPStats(float currentXP, int maxXP, int level)
	{
		this.experience = currentXP;
		this.experienceTotal = maxXP;
		this.experienceLevel = level;
	}

	/**
	 * Counts as riding only on a RIDEABLE living mount with an item in its chestplate slot.
	 */
	public boolean isRidingVehicle()
	{
		Entity vehicle;
		
		if (this.vehicle != null && (vehicle = this.vehicle) instanceof Living)
		{
			Living npc = (Living)vehicle;
			return npc.hasFlag(SpeciesFlag.RIDEABLE) && npc.getArmor(Equipment.CHESTPLATE) != null;
		}

		return false;
	}

	public float getHorseJumpPower()
	{
		return this.horseJumpPower;
	}

	/**
	 * Remote players use their own interpolation fields, all others use newX..newPitch, and both
	 * finish in three ticks.
	 */
	@Override
	public void setClientPosition(double x, double y, double z, float yaw, float pitch, boolean teleport)
	{
		if (this.slave && this.client == null)
		{
			this.otherPlayerMPX = x;
			this.otherPlayerMPY = y;
			this.otherPlayerMPZ = z;
			this.otherPlayerMPYaw = yaw;
			this.otherPlayerMPPitch = pitch;
			this.otherPlayerMPPosRotationIncrements = 3;
		}
		else
		{
			this.newX = x;
			this.newY = y;
			this.newZ = z;
			this.newYaw = yaw;
			this.newPitch = pitch;
			this.moveIncrements = 3;
		}
	}

	public final int getHotbarSize()
	{
		return 256;
	}

	/**
	 * Returns the slot of the currently selected item in the inventory
	 */
	public int getSelectedIndex()
	{
		return this.currentItem;
	}

	/**
	 * Set the slot for the currently selected item in the inventory
	 */
	public void setSelectedIndex(int index)
	{
		this.currentItem = index;
	}

	/**
	 * Null when the selection is -1 or 256 or more; other indexes read the combined inventory.
	 */
	public ItemStack getHeldItem()
	{
		return this.getSelectedIndex() < this.getHotbarSize() && this.getSelectedIndex() >= 0 ? this.getStackInSlot(this.getSelectedIndex()) : null;
	}

	public ItemStack[] getArmor()
	{
		return this.armor;
	}

	public ItemStack[] getInventory()
	{
		return this.items;
	}

	public ItemStack getArmor(Equipment slot)
	{
		return this.getArmor()[slot.getIndex()];
	}

	/**
	 * NPCs always hold slot 0, and NO_HANDS NPCs ignore the call; players write into their
	 * selected slot only when one is selected.
	 */
	public void setHeldItem(ItemStack stack)
	{
		if (!this.isPlayer())
		{
			if (this.hasFlag(SpeciesFlag.NO_HANDS))
			{
				return;
			}
			else
			{
				this.setSelectedIndex(0);
			}
		}

		if (this.getSelectedIndex() >= 0)
		{
			this.setInventorySlotContents(this.getSelectedIndex(), stack);
		}
	}

	public final void clearHeldItem()
	{
		this.setHeldItem(null);
	}

	/**
	 * Set an item stack in the slot corresponding to an Equipment.
	 */
	public void setArmor(Equipment slot, ItemStack stack)
	{
		this.getArmor()[slot.getIndex()] = stack;
	}

	public void setMouseItem(ItemStack stack)
	{
		this.mouseItem = stack;
	}

	public ItemStack getMouseItem()
	{
		return this.mouseItem;
	}

	/**
	 * Returns the slot of the first stack of the given item, or -1.
	 */
	public int getInventorySlotContainItem(Item itemIn)
	{
		for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
		{
			if (this.getInventory()[i] != null && this.getInventory()[i].getItem() == itemIn)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * First slot holding the same item with equal data, or -1.
	 */
	private int storeItemStack(ItemStack itemStackIn)
	{
		for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
		{
			if (this.getInventory()[i] != null && this.getInventory()[i].getItem() == itemStackIn.getItem() && ItemStack.dataEquals(this.getInventory()[i], itemStackIn))
			{
				return i;
			}
		}

		return -1;
	}

	public int getFirstEmptyStack()
	{
		for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
		{
			if (this.getInventory()[i] == null)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Moves the whole stack into the first matching slot, or else the first empty slot, where an
	 * empty copy of the item is made first; returns 0 once stored, or the unchanged size when no
	 * slot was found. A stack of 5 meeting a slot of 3 leaves 8 there.
	 */
	private int storePartialItemStack(ItemStack itemStackIn)
	{
		Item item = itemStackIn.getItem();
		int i = itemStackIn.getSize();
		int j = this.storeItemStack(itemStackIn);

		if (j < 0)
		{
			j = this.getFirstEmptyStack();
		}

		if (j < 0)
		{
			return i;
		}
		else
		{
			if (this.getInventory()[j] == null)
			{
				this.getInventory()[j] = new ItemStack(item, 0);
				this.getInventory()[j].copyData(itemStackIn);
			}

			int k = i;

			if (k == 0)
			{
				return i;
			}
			else
			{
				i -= k;
				this.getInventory()[j].incrSize(k);
				return i;
			}
		}
	}

	/**
	 * Removes one of the given item from the inventory.
	 */
	public boolean consumeInventoryItem(Item itemIn)
	{
		int i = this.getInventorySlotContainItem(itemIn);

		if (i < 0)
		{
			return false;
		}
		else
		{
			// decrSize returning true clears the slot.
			if (this.getInventory()[i].decrSize())
			{
				this.getInventory()[i] = null;
			}

			return true;
		}
	}

	public boolean hasItem(Item itemIn)
	{
		int i = this.getInventorySlotContainItem(itemIn);

		if (i >= 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * Stores as many items of an ItemStack as possible and returns true if any were stored.
	 */
	public boolean addItemStackToInventory(ItemStack itemStackIn)
	{
		if (itemStackIn != null && !itemStackIn.isEmpty() && itemStackIn.getItem() != null)
		{
			int i;

			// Repeats while some items moved and some remain. Since storePartialItemStack stores
			// all or nothing, a stored stack ends after one pass with size 0 and true, and a full
			// inventory returns false with the stack untouched.
			do
			{
				i = itemStackIn.getSize();
				itemStackIn.setSize(this.storePartialItemStack(itemStackIn));
			}
			while (!itemStackIn.isEmpty() && itemStackIn.getSize() < i);
			if(itemStackIn.getSize() < i)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Works on a copy: puts it into the first empty slot or merges it into the first equal stack
	 * found before one, and returns whatever is left, or null when all of it was placed.
	 */
	public ItemStack addStack(ItemStack stack)
	{
		ItemStack itemstack = stack.copy();

		for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
		{
			ItemStack itemstack1 = this.getInventory()[i];

			if (itemstack1 == null)
			{
				this.getInventory()[i] = itemstack;
				return null;
			}

			if (ItemStack.itemEquals(itemstack1, itemstack))
			{
				int k = itemstack.getSize();

				if (k > 0)
				{
					itemstack1.incrSize(k);

					if (itemstack.decrSize(k))
					{
						return null;
					}
				}
			}
		}

		return itemstack;
	}

	/**
	 * Returns true if the itemstack can be found in the inventory Note:
	 * This method takes into consideration itemstack properties
	 */
	public boolean hasItemStack(ItemStack itemStackIn)
	{
		for (ItemStack itemstack : this.getArmor())
		{
			if (itemstack != null && itemstack.itemEquals(itemStackIn))
			{
				return true;
			}
		}

		for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
		{
			if (this.getInventory()[i] != null && this.getInventory()[i].itemEquals(itemStackIn))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Calculates the total weight of the inventory and the armor.
	 */
	public int getInventoryWeight()
	{
		int total = 0;

		for (ItemStack stack : this.getInventory())
		{
			if (stack != null)
			{
				total += stack.getSize() * stack.getItem().getWeight();
			}
		}

		for (ItemStack stack : this.getArmor())
		{
			if (stack != null)
			{
				total += stack.getSize() * stack.getItem().getWeight();
			}
		}

		return total;
	}

	public final boolean hasArmorSlot(Equipment slot)
	{
		return this.species.slots.contains(slot);
	}

	/**
	 * Clamping below zero also wipes the XP bar and total. Every fifth level gained plays a sound,
	 * at most once per 100 ticks, louder up to level 30: level 15 plays at 15 / 30 * 0.75 = 0.375.
	 */
	private void addExperienceLevel(int levels)
	{
		this.experienceLevel += levels;

		if (this.experienceLevel < 0)
		{
			this.experienceLevel = 0;
			this.experience = 0.0F;
			this.experienceTotal = 0;
		}

		if (levels > 0 && this.experienceLevel % 5 == 0 && this.lastXPSound < this.ticksExisted - 100.0F)
		{
			float f = this.experienceLevel > 30 ? 1.0F : this.experienceLevel / 30.0F;
			this.worldObj.playSoundAtEntity(this, SoundMap.LEVELUP, f * 0.75F);
			this.lastXPSound = this.ticksExisted;
		}

		if (this.connection != null)
		{
			this.connection.resetLastExperience();
		}
	}

	public void updateEnchSeed()
	{
		this.enchSeed = this.rand.intv();
	}

	/**
	 * Called when the mob's health reaches 0.
	 */
	public void onDeath(DamageSource cause)
	{
		// Server players hand death to their connection and NPCs to the node. Client-side players
		// shrink to 0.2, hop up by 0.1, may lose their inventory, and slide 0.1 away along
		// attackedYaw, or keep still horizontally when there is no cause.
		if (this.connection != null)
		{
			this.connection.onEntityDeath();
		}
		else if (!this.isPlayer())
		{
			if (this.node != null)
			{
				this.node.doDeath(cause);
			}
		}
		else
		{
			if (this.node != null)
			{
				this.node.doDeath(cause);
			}

			if (this.slave)
			{
				this.changeSize(0.2F, 0.2F);
				this.setPosition(this.posX, this.posY, this.posZ);
				this.motionY = 0.10000000149011612D;

				if (this.worldObj.client || Vars.deleteInvDeath && Vars.playerDrop)
				{
					this.clear();
				}

				if (cause != null)
				{
					this.motionX = (double) (-ExtMath.cos((this.attackedYaw + this.rotYaw) * (float) Math.PI / 180.0F) * 0.1F);
					this.motionZ = (double) (-ExtMath.sin((this.attackedYaw + this.rotYaw) * (float) Math.PI / 180.0F) * 0.1F);
				}
				else
				{
					this.motionZ = this.motionX = 0.0D;
				}
			}
		}
	}

	/**
	 * For players the connection handles the transfer and the entity itself is returned; NPCs use
	 * the base behaviour.
	 */
	@Override
	public Entity travelToDimension(Dimension dimensionId, LocalPos pos, float yaw, float pitch, PortalType portal)
	{
		if (this.connection != null)
		{
			this.connection.travelToDimension(dimensionId, pos, yaw, pitch, portal);
		}

		return this.isPlayer() ? this : super.travelToDimension(dimensionId, pos, yaw, pitch, portal);
	}

	/**
	 * Client-side players are never teleported here.
	 */
	@Override
	public void teleport(double x, double y, double z, float yaw, float pitch, Dimension dimension)
	{
		if (this.connection != null)
		{
			this.connection.teleport(x, y, z, yaw, pitch, dimension);
		}
		else if (!this.isPlayer())
		{
			super.teleport(x, y, z, yaw, pitch, dimension);
		}
	}

	public void onItemPickup(Entity entity, int amount)
	{
		if (this.connection != null)
		{
			this.connection.onItemPickup(entity, amount);
		}
	}

	/**
	 * Checks for water before the fall is applied, and on the server throws block particles for
	 * falls over 3 blocks.
	 */
	private void updateFall(double y, boolean onGroundIn, Block blockIn, LocalPos pos)
	{
		if (!this.isInLiquid())
		{
			this.handleWaterMovement();
		}

		if (!this.worldObj.client && this.fallDistance > 3.0F && onGroundIn)
		{
			this.makeLandingParticles(pos);
		}

		super.updateFallState(y, onGroundIn, blockIn, pos);
	}

	/**
	 * This path covers NPCs and client players that can fall; server players reach updateFall
	 * through updateEntityFall.
	 */
	@Override
	protected final void updateFallState(double y, boolean onGroundIn, Block blockIn, LocalPos pos)
	{
		if (this.connection == null && !this.hasFlag(SpeciesFlag.FLYING))
		{
			this.updateFall(y, onGroundIn, blockIn, pos);
		}
	}

	/**
	 * Moved distance is kept in hundredths of a block.
	 */
	public void addMoved(int amount)
	{
		this.movedDistance += amount;
	}

	public long getMovedDistance()
	{
		return this.movedDistance;
	}

	/**
	 * New effects apply their modifiers only on the server.
	 */
	protected void onNewEffect(StatusEffect id)
	{
		this.effectsDirty = true;

		if (!this.worldObj.client)
		{
			id.getPotion().addModifiers(this, id.getAmplifier());
		}

		if (this.connection != null)
		{
			this.connection.onNewEffect(id);
		}
	}

	/**
	 * With added true an existing effect was merged, so its modifiers are removed and applied
	 * again at the stored amplifier; added false comes from the periodic resend in updateEffects.
	 */
	protected void onChangedEffect(StatusEffect id, boolean added)
	{
		this.effectsDirty = true;

		if (added && !this.worldObj.client)
		{
			id.getPotion().removeModifiers(this, id.getAmplifier());
			id.getPotion().addModifiers(this, id.getAmplifier());
		}

		if (this.connection != null)
		{
			this.connection.onChangedEffect(id, added);
		}
	}

	/**
	 * Losing FLYING ends a player's flight unless noclip or natural flight keeps it.
	 */
	protected void onFinishedEffect(StatusEffect effect)
	{
		this.effectsDirty = true;

		if (!this.worldObj.client)
		{
			effect.getPotion().removeModifiers(this, effect.getAmplifier());
		}

		if (this.isPlayer() && effect.getPotion() == Effect.FLYING && !this.noclip && !this.canNaturallyFly())
		{
			this.flying = false;
		}

		if (this.connection != null)
		{
			this.connection.onFinishedEffect(effect);
		}
	}

	/**
	 * Server players move through their connection; setPositionUpdate skips it.
	 */
	@Override
	public void setPositionAndUpdate(double x, double y, double z)
	{
		if (this.connection != null)
		{
			this.connection.setPositionAndUpdate(x, y, z);
		}
		else
		{
			super.setPositionAndUpdate(x, y, z);
		}
	}

	public void setPositionUpdate(double x, double y, double z)
	{
		super.setPositionAndUpdate(x, y, z);
	}

	public void updateEffectMeta()
	{
		if (this.connection != null)
		{
			this.connection.updateEffectMeta();
		}
	}

	/**
	 * The cast is unchecked and only holds on the server.
	 */
	public final AWorldServer getServerWorld()
	{
		return (AWorldServer) this.worldObj;
	}

	public void onUpdateEntity()
	{
		this.updatePlayer();
	}

	public final void updateEntityFall(double y, boolean onGroundIn, Block blockIn, LocalPos pos)
	{
		if (!this.hasFlag(SpeciesFlag.FLYING))
		{
			this.updateFall(y, onGroundIn, blockIn, pos);
		}
	}

	/**
	 * Ladder blocks work for anyone that does not fly, lacks NO_LADDERS and is not a noclip
	 * player; CLIMBING species also climb walls, the local player by its own horizontal collision
	 * and everyone else by flag bit 8.
	 */
	public final boolean isOnLadder()
	{
		if (!this.hasFlag(SpeciesFlag.FLYING) && !this.hasFlag(SpeciesFlag.NO_LADDERS) && (!this.isPlayer() || !this.noclip) && (this.isLadder() || this.hasFlag(SpeciesFlag.CLIMBING) && (this.client != null ? this.collidedHorizontally && !this.noclip : this.isBesideClimbableBlock())))
		{
			return true;
		}

		return false;
	}

	/**
	 * Checks only the block at the feet.
	 */
	private boolean isLadder()
	{
		int i = ExtMath.floord(this.posX);
		int j = ExtMath.floord(this.getEntityBoundingBox().minY);
		int k = ExtMath.floord(this.posZ);
		return this.worldObj.getState(new LocalPos(i, j, k)).getBlock().isLadder();
	}

	/**
	 * Upper bound for moisture and its starting value in entityInit.
	 */
	public final int getMaxMoisture()
	{
		return 500;
	}

	/**
	 * Fixed watcher slots 0 to 9, then one slot per CharacterStat counting down from 31, each
	 * starting at the stat's default.
	 */
	@Override
	protected void entityInit()
	{
		this.dataWatcher.addObject(0, Integer.valueOf(0)); // flags
		this.dataWatcher.addObject(1, ""); // display name
		this.dataWatcher.addObject(2, Byte.valueOf((byte) 0)); // arrow count
		this.dataWatcher.addObject(3, Integer.valueOf(1)); // health
		this.dataWatcher.addObject(4, Integer.valueOf(0)); // age
		this.dataWatcher.addObject(5, Byte.valueOf((byte)Alignment.NEUTRAL.ordinal())); // alignment
		this.dataWatcher.addObject(6, new int[0]); // parts
		this.dataWatcher.addObject(7, 1.0F); // height
		this.dataWatcher.addObject(8, Integer.valueOf(0)); // mana
		this.dataWatcher.addObject(9, this.getMaxMoisture()); // moisture

		for (CharacterStat stat : CharacterStat.values())
		{
			this.dataWatcher.addObject(31 - stat.ordinal(), stat.getDefault());
		}
	}

	/**
	 * Player height changes resize the box; the client also refreshes the cached alignment and
	 * rebuilds the parts.
	 */
	@Override
	public void onDataWatcherUpdate(int data)
	{
		if (this.isPlayer() && data == 7)
		{
			this.updateSize();
		}
		else if (data == 5 && this.worldObj.client)
		{
			this.alignment = this.getAlignment();
		}
		else if (data == 6 && this.worldObj.client)
		{
			this.deserializeParts();
		}
	}

	/**
	 * Blocking means holding an item whose use is BLOCK.
	 */
	public boolean isBlocking()
	{
		if (this.getHeldItem() != null && this.getHeldItem().getItem().getItemPosition() == ItemAction.BLOCK)
		{
			return true;
		}

		return false;
	}

	/**
	 * Client handling of entity states: 12 hearts, 13 smoke, 2 hurt, 3 death, 20 explosion puffs
	 * from spawnExplosionParticle, and 55 growth particles from grow, which start only when none
	 * are running.
	 */
	@Override
	public void handleStatusUpdate(byte id)
	{
		if (id == 12)
		{
			this.spawnParticles(ParticleType.HEART);
		}
		else if (id == 13)
		{
			this.spawnParticles(ParticleType.SMOKE);
		}
		else if (id == 2)
		{
			this.lswingAmount = 1.5F;
			this.maxHurtTime = 10;
			this.hurtTime = 10;
			this.attackedYaw = 0.0F;
			String s = this.getHurtSound();

			if (s != null)
			{
				this.playSound(s, this.getSoundVolume());
			}

			this.attackEntityFrom(DamageSource.generic, 0);
		}
		else if (id == 3)
		{
			String s1 = this.getDeathSound();

			if (s1 != null)
			{
				this.playSound(s1, this.getSoundVolume());
			}

			this.setHealth(0);
			this.onDeath(DamageSource.generic);
		}
		else if (id == 20)
		{
			this.spawnExplosionParticle();
		}
		else if (id == 55 && this.particleTimer == 0)
		{
			this.particleTimer = 40;
		}
	}

	/**
	 * NPCs ride with no walk animation and no fall build-up. A server player who sneaks dismounts
	 * and stops sneaking. Other riding players also reset the camera bob and count the distance
	 * travelled.
	 */
	@Override
	public void updateRidden()
	{
		if (!this.isPlayer())
		{
			super.updateRidden();
			this.prevGroundFactor = this.groundFactor;
			this.groundFactor = 0.0F;
			this.fallDistance = 0.0F;
		}
		else if (!this.worldObj.client && this.isSneaking())
		{
			this.mountEntity(null);
			this.setSneaking(false);
		}
		else
		{
			double d0 = this.posX;
			double d1 = this.posY;
			double d2 = this.posZ;
			super.updateRidden();
			this.prevGroundFactor = this.groundFactor;
			this.groundFactor = 0.0F;
			this.fallDistance = 0.0F;
			this.prevCameraYaw = this.cameraYaw;
			this.cameraYaw = 0.0F;
			this.addMountedMovement(this.posX - d0, this.posY - d1, this.posZ - d2);
		}
	}

	/**
	 * Players get their size from the synced height, a free spot, full health and a reset death
	 * timer; NPCs only get the spot.
	 */
	public void preparePlayerToSpawn()
	{
		if (this.isPlayer())
		{
			this.updateSize();
			this.prepareSpawn();
			this.setHealth(this.getMaxHealth());
			this.deathTime = 0;
		}
		else
		{
			this.prepareSpawn();
		}
	}

	/**
	 * Raises the entity one block at a time until its box collides with nothing, stopping at y 0
	 * or 512, then stops all motion and levels the pitch.
	 */
	private void prepareSpawn()
	{
		if (this.worldObj != null)
		{
			while (this.posY > 0.0D && this.posY < 512.0D)
			{
				this.setPosition(this.posX, this.posY, this.posZ);

				if (this.worldObj.getCollidingBoundingBoxes(this, this.getEntityBoundingBox()).isEmpty())
				{
					break;
				}

				++this.posY;
			}

			this.motionX = this.motionY = this.motionZ = 0.0D;
			this.rotPitch = 0.0F;
		}
	}

	/**
	 * Keeps the model's width-to-height ratio: height 2.0 on a 0.6 by 1.8 model gives width 2.0 /
	 * 1.8 * 0.6, about 0.667.
	 */
	private void updateSize()
	{
		this.changeSize(this.getHeight() / this.species.model.height * this.species.model.width, this.getHeight());
	}

	/**
	 * Reach scales with height, 5 blocks at 1.8, with a floor of 1.5; height 0.5 would give about
	 * 1.39.
	 */
	public double getReachDistance()
	{
		return Math.max(1.5D, 5.0D * this.height / 1.8D);
	}

	/**
	 * Ratio of current height to model height, times 0.9375.
	 */
	public float getRenderScale()
	{
		return 0.9375F * this.height / this.species.model.height;
	}

	/**
	 * Lift in molten blocks scales with height: 0.04 * (1.8 + 2.2) / 4 = 0.04 at 1.8.
	 */
	protected void handleJumpLava()
	{
		this.motionY += 0.03999999910593033D * (this.height + 2.2F) / 4.0D;
	}

	/**
	 * A RIDEABLE mount with a living rider and a chestplate follows the rider: it copies yaw and
	 * half the pitch, takes half the rider's strafe and a quarter of backward input, and performs
	 * charged jumps. Otherwise the step height and air control saved in the prev fields come back
	 * before the normal move.
	 */
	public void moveEntityWithHeading(float strafe, float forward)
	{
		if (this.hasFlag(SpeciesFlag.RIDEABLE) && this.passenger != null && this.passenger instanceof Living && this.getArmor(Equipment.CHESTPLATE) != null)
		{
			this.prevYaw = this.rotYaw = this.passenger.rotYaw;
			this.rotPitch = this.passenger.rotPitch * 0.5F;
			this.setRotation(this.rotYaw, this.rotPitch);
			this.headYaw = this.yawOffset = this.rotYaw;
			strafe = ((Living) this.passenger).moveStrafe * 0.5F;
			forward = ((Living) this.passenger).moveForward;

			if (forward <= 0.0F)
			{
				forward *= 0.25F;
			}

			if (this.jumpPower > 0.0F && !this.horseJumping && this.onGround)
			{
				// Jump power 1.0 gives 0.45 upward, or 0.9 for HIGH_JUMP_PASSENGER, plus 0.1 per
				// JUMP level; forward input also pushes 0.4 * power along the yaw.
				this.motionY = (this.hasFlag(SpeciesFlag.HIGH_JUMP_PASSENGER) ? 0.9D : 0.45D) * this.jumpPower;

				if (this.hasEffect(Effect.JUMP))
				{
					this.motionY += (this.getEffect(Effect.JUMP).getAmplifier() + 1) * 0.1F;
				}

				this.horseJumping = true;
				this.isAirBorne = true;

				if (forward > 0.0F)
				{
					float f = ExtMath.sin(this.rotYaw * (float) Math.PI / 180.0F);
					float f1 = ExtMath.cos(this.rotYaw * (float) Math.PI / 180.0F);
					this.motionX += (-0.4F * f * this.jumpPower);
					this.motionZ += (0.4F * f1 * this.jumpPower);
				}

				this.jumpPower = 0.0F;
			}

			// Ridden mounts step a full block and steer in the air at a tenth of their walk speed.
			this.stepHeight = 1.0F;
			this.jumpMovement = this.getAIMoveSpeed() * 0.1F;

			// Only the server moves the ridden mount.
			if (!this.worldObj.client)
			{
				this.setAIMoveSpeed(this.getMovementSpeed());
				this.moveHeading(strafe, forward);
			}

			if (this.onGround)
			{
				this.jumpPower = 0.0F;
				this.horseJumping = false;
			}

			this.prevLswingAmount = this.lswingAmount;
			double d1 = this.posX - this.prevX;
			double d0 = this.posZ - this.prevZ;
			float f2 = ExtMath.sqrtd(d1 * d1 + d0 * d0) * 4.0F;

			if (f2 > 1.0F)
			{
				f2 = 1.0F;
			}

			this.lswingAmount += (f2 - this.lswingAmount) * 0.4F;
			this.limbSwing += this.lswingAmount;
		}
		else
		{
			if (this.hasFlag(SpeciesFlag.RIDEABLE))
			{
				this.stepHeight = this.prevStepHeight;
				this.jumpMovement = this.prevJumpMovement;
			}

			this.moveHeading(strafe, forward);
		}
	}

	/**
	 * NPCs move as fliers or walkers by species. Players in free flight get air control of half
	 * their land movement, or a fifth without full-speed flight, times 2 or 1.3 when sprinting;
	 * vertical motion keeps 60% of its value from before the move, and air control returns to
	 * normal afterwards. The server also adds up the distance.
	 */
	private void moveHeading(float strafe, float forward)
	{
		if (!this.isPlayer())
		{
			if (this.hasFlag(SpeciesFlag.FLYING))
			{
				this.moveEntityWithHeadingFlying(strafe, forward);
			}
			else
			{
				this.moveEntityHeading(strafe, forward);
			}

			return;
		}

		double d0 = this.posX;
		double d1 = this.posY;
		double d2 = this.posZ;

		if (this.isFlying() && this.vehicle == null)
		{
			double d3 = this.motionY;
			float f = this.jumpMovement;
			this.prevJumpMovement = this.jumpMovement = this.landMovement * (this.canFlyFullSpeed() ? 0.5F : 0.2F) * (this.isSprinting() ? (this.canFlyFullSpeed() ? 2.0F : 1.3F) : 1.0F);
			this.moveEntityHeading(strafe, forward);
			this.motionY = d3 * 0.6D;
			this.jumpMovement = f;
			this.prevJumpMovement = f;
		}
		else
		{
			this.moveEntityHeading(strafe, forward);
		}

		if (!this.worldObj.client)
		{
			this.addMovement(this.posX - d0, this.posY - d1, this.posZ - d2);
		}
	}

	/**
	 * Moves the entity based on the specified heading. Args: strafe, forward
	 */
	private void moveEntityHeading(float strafe, float forward)
	{
		if (this.isTicked())
		{
			// Water: drag 0.8 blends toward 0.546 and acceleration toward walk speed by f3 / 3. On
			// the ground f3 is 3, giving drag 0.546 and full walk speed; off the ground f3 is 1.5,
			// giving drag about 0.673 and acceleration halfway. Vertical drag is 0.8 and gravity
			// 0.02.
			if (this.isInLiquid() && (!this.isPlayer() || !this.flying))
			{
				double d0 = this.posY;
				float f1 = 0.8F;
				float f2 = 0.02F;
				float f3 = 3.0F;

				if (!this.onGround)
				{
					f3 *= 0.5F;
				}

				if (f3 > 0.0F)
				{
					f1 += (0.54600006F - f1) * f3 / 3.0F;
					f2 += (this.getAIMoveSpeed() * 1.0F - f2) * f3 / 3.0F;
				}

				this.moveFlying(strafe, forward, f2);
				this.moveEntity(this.motionX, this.motionY, this.motionZ);
				this.motionX *= f1;
				this.motionY *= 0.800000011920929D;
				this.motionZ *= f1;
				this.motionY -= 0.02D * this.worldObj.getGravity(this);

				// Pushing against a wall with open liquid just above gives a 0.3 upward kick to
				// climb out.
				if (this.collidedHorizontally && this.isOffsetPositionInLiquid(this.motionX, this.motionY + 0.6000000238418579D - this.posY + d0, this.motionZ))
				{
					this.motionY = 0.30000001192092896D;
				}
			}
			else if (this.isInMolten() && (!this.isPlayer() || !this.flying))
			{
				double d1 = this.posY;
				this.moveFlying(strafe, forward, 0.02F);
				this.moveEntity(this.motionX, this.motionY, this.motionZ);
				this.motionX *= 0.5D;
				this.motionY *= 0.5D;
				this.motionZ *= 0.5D;
				this.motionY -= 0.02D * this.worldObj.getGravity(this);

				if (this.collidedHorizontally && this.isOffsetPositionInLiquid(this.motionX, this.motionY + 0.6000000238418579D - this.posY + d1, this.motionZ))
				{
					this.motionY = 0.30000001192092896D;
				}
			}
			else
			{
				// Ground acceleration is scaled by 0.16277136 / f4 cubed; for slipperiness 0.6, f4
				// is 0.546 and its cube about 0.16277, so the factor is about 1, while slicker
				// blocks give less push but also less drag. In the air acceleration is
				// jumpMovement.
				float f4 = 0.91F;

				if (this.onGround)
				{
					f4 = this.worldObj.getState(new LocalPos(ExtMath.floord(this.posX), ExtMath.floord(this.getEntityBoundingBox().minY) - 1, ExtMath.floord(this.posZ))).getBlock().getSlipperiness() * 0.91F;
				}

				float f = 0.16277136F / (f4 * f4 * f4);
				float f5;

				if (this.onGround)
				{
					f5 = this.getAIMoveSpeed() * f;
				}
				else
				{
					f5 = this.jumpMovement;
				}

				this.moveFlying(strafe, forward, f5);
				f4 = 0.91F;

				if (this.onGround)
				{
					f4 = this.worldObj.getState(new LocalPos(ExtMath.floord(this.posX), ExtMath.floord(this.getEntityBoundingBox().minY) - 1, ExtMath.floord(this.posZ))).getBlock().getSlipperiness() * 0.91F;
				}

				// Ladders cap sideways speed at 0.15, limit falling to 0.15 and reset fall
				// distance; a sneaking player holds still on them.
				if (this.isOnLadder())
				{
					float f6 = 0.15F;
					this.motionX = ExtMath.clampd(this.motionX, -f6, f6);
					this.motionZ = ExtMath.clampd(this.motionZ, -f6, f6);
					this.fallDistance = 0.0F;

					if (this.motionY < -0.15D)
					{
						this.motionY = -0.15D;
					}

					boolean flag = this.isSneaking() && this.isPlayer();

					if (flag && this.motionY < 0.0D)
					{
						this.motionY = 0.0D;
					}
				}

				this.moveEntity(this.motionX, this.motionY, this.motionZ);

				// Pushing into a ladder climbs at 0.2.
				if (this.collidedHorizontally && this.isOnLadder())
				{
					this.motionY = 0.2D;
				}

				// On the client, non-players over an unloaded chunk sink at 0.1 until y 0 instead
				// of falling freely.
				if (this.worldObj.client && (!this.worldObj.isBlockLoaded(new LocalPos((int) this.posX, 0, (int) this.posZ)) || !this.worldObj.getChunk(new LocalPos((int) this.posX, 0, (int) this.posZ)).isLoaded()) && !this.isPlayer())
				{
					if (this.posY > 0.0D)
					{
						this.motionY = -0.1D;
					}
					else
					{
						this.motionY = 0.0D;
					}
				}
				else
				{
					// Gravity is 0.08 scaled by the world's gravity for this entity, followed by
					// vertical drag 0.98 and horizontal drag f4.
					this.motionY -= 0.08D * this.worldObj.getGravity(this);
				}

				this.motionY *= 0.9800000190734863D;
				this.motionX *= f4;
				this.motionZ *= f4;
			}
		}

		this.updateLimbSwing();
	}

	/**
	 * Flying species: no gravity, and drag on all three axes, 0.8 in water, 0.5 in molten blocks,
	 * and 0.91 or ground slipperiness in air.
	 */
	public void moveEntityWithHeadingFlying(float strafe, float forward)
	{
		if (this.isInLiquid())
		{
			this.moveFlying(strafe, forward, 0.02F);
			this.moveEntity(this.motionX, this.motionY, this.motionZ);
			this.motionX *= 0.800000011920929D;
			this.motionY *= 0.800000011920929D;
			this.motionZ *= 0.800000011920929D;
		}
		else if (this.isInMolten())
		{
			this.moveFlying(strafe, forward, 0.02F);
			this.moveEntity(this.motionX, this.motionY, this.motionZ);
			this.motionX *= 0.5D;
			this.motionY *= 0.5D;
			this.motionZ *= 0.5D;
		}
		else
		{
			float f = 0.91F;

			if (this.onGround)
			{
				f = this.worldObj.getState(new LocalPos(ExtMath.floord(this.posX), ExtMath.floord(this.getEntityBoundingBox().minY) - 1, ExtMath.floord(this.posZ))).getBlock().getSlipperiness() * 0.91F;
			}

			float f1 = 0.16277136F / (f * f * f);
			// Ground acceleration is 0.1 times the slipperiness factor; air acceleration is 0.02.
			this.moveFlying(strafe, forward, this.onGround ? 0.1F * f1 : 0.02F);
			f = 0.91F;

			if (this.onGround)
			{
				f = this.worldObj.getState(new LocalPos(ExtMath.floord(this.posX), ExtMath.floord(this.getEntityBoundingBox().minY) - 1, ExtMath.floord(this.posZ))).getBlock().getSlipperiness() * 0.91F;
			}

			this.moveEntity(this.motionX, this.motionY, this.motionZ);
			this.motionX *= f;
			this.motionY *= f;
			this.motionZ *= f;
		}

		this.updateLimbSwing();
	}

	/**
	 * Players walk at a third of getMovementSpeed, NPCs at the landMovement set by setAIMoveSpeed.
	 */
	public float getAIMoveSpeed()
	{
		return this.isPlayer() ? this.getMovementSpeed() / 3.0F : this.landMovement;
	}

	/**
	 * Adds walked distance in hundredths: underwater in 3D, swimming on the surface horizontally,
	 * on ladders only upward, on the ground horizontally, and in the air only for steps over 0.25
	 * blocks.
	 */
	public void addMovement(double x, double y, double z)
	{
		if (this.vehicle == null)
		{
			if (this.isInsideOfLiquid())
			{
				int i = Math.round(ExtMath.sqrtd(x * x + y * y + z * z) * 100.0F);

				if (i > 0)
				{
					this.addMoved(i);
				}
			}
			else if (this.isInLiquid())
			{
				int j = Math.round(ExtMath.sqrtd(x * x + z * z) * 100.0F);

				if (j > 0)
				{
					this.addMoved(j);
				}
			}
			else if (this.isOnLadder())
			{
				if (y > 0.0D)
				{
					this.addMoved((int) Math.round(y * 100.0D));
				}
			}
			else if (this.onGround)
			{
				int k = Math.round(ExtMath.sqrtd(x * x + z * z) * 100.0F);

				if (k > 0)
				{
					this.addMoved(k);
				}
			}
			else
			{
				int l = Math.round(ExtMath.sqrtd(x * x + z * z) * 100.0F);

				if (l > 25)
				{
					this.addMoved(l);
				}
			}
		}
	}

	/**
	 * Riding distance counts all three axes.
	 */
	private void addMountedMovement(double x, double y, double z)
	{
		if (this.vehicle != null)
		{
			int i = Math.round(ExtMath.sqrtd(x * x + y * y + z * z) * 100.0F);

			if (i > 0)
			{
				this.addMoved(i);
			}
		}
	}

	/**
	 * Flying, hovering and fall-immune species take nothing. NPCs take fall damage directly;
	 * players only with gravity and without noclip, where falls of 2 blocks or more count as moved
	 * distance and the FLYING effect prevents damage. Players of exploding species also advance
	 * their fuse by 1.5 per block fallen, up to fuseTime - 5.
	 */
	@Override
	public void fall(float distance, float damageMultiplier)
	{
		if (!this.hasFlag(SpeciesFlag.FLYING) && !this.hasFlag(SpeciesFlag.HOVERING) && !this.hasFlag(SpeciesFlag.IMMUNITY_FALLING))
		{
			if (!this.isPlayer())
			{
				this.fallDamage(distance, damageMultiplier);
			}
			else
			{
				if (!this.noclip && this.worldObj.getGravity(this) != 0.0D)
				{
					if (distance >= 2.0F)
					{
						this.addMoved((int) Math.round(distance * 100.0D));
					}

					if (!this.hasEffect(Effect.FLYING))
					{
						this.fallDamage(distance, damageMultiplier);
					}
				}

				if (this.hasFlag(SpeciesFlag.ATTACK_EXPLOSION))
				{
					this.timeSinceIgnited = (int) (this.timeSinceIgnited + distance * 1.5F);

					if (this.timeSinceIgnited > this.fuseTime - 5)
					{
						this.timeSinceIgnited = this.fuseTime - 5;
					}
				}
			}
		}
	}

	/**
	 * Lower gravity lowers the multiplier by 1.65 per missing unit: gravity 1 keeps it, gravity
	 * 0.5 takes 0.825 off. Damage is ceil((distance - 3 - jump level) * multiplier), so 6.5 blocks
	 * at multiplier 1 deals 4 with the small fall sound; above 4 the big one plays.
	 */
	private void fallDamage(float distance, float damageMultiplier)
	{
		damageMultiplier = Math.max(0.0F, damageMultiplier - (1.65F - (float) this.worldObj.getGravity(this) * 1.65F));
		super.fall(distance, damageMultiplier);
		StatusEffect potioneffect = this.getEffect(Effect.JUMP);
		float f = potioneffect != null ? (float) (potioneffect.getAmplifier() + 1) : 0.0F;
		int i = ExtMath.ceilf((distance - 3.0F - f) * damageMultiplier);

		if (i > 0)
		{
			if (Vars.damageFall)
			{
				this.playSound(i > 4 ? SoundMap.FALL_BIG : SoundMap.FALL_SMALL, 1.0F);
				this.attackEntityFrom(DamageSource.fall, i);
			}

			int j = ExtMath.floord(this.posX);
			int k = ExtMath.floord(this.posY - 0.20000000298023224D);
			int l = ExtMath.floord(this.posZ);
			Block block = this.worldObj.getState(new LocalPos(j, k, l)).getBlock();

			// Glass landing sounds are replaced by stone; air and liquid play nothing.
			if (block != BlockMap.air && !block.getMaterial().isLiquid())
			{
				this.playSound(block.getSound().equals(SoundMap.GLASS) ? SoundMap.STONE : block.getSound(), 0.5F);
			}
		}
	}

	/**
	 * Ladders make no step sound.
	 */
	@Override
	protected void playStepSound(LocalPos pos, Block blockIn)
	{
		if (!this.isLadder())
		{
			super.playStepSound(pos, blockIn);
		}
	}

	/**
	 * Spawns block particles when landing after a fall.
	 */
	public void makeLandingParticles(LocalPos pos)
	{
		// The particle count grows with fall height: 6 blocks gives f 3, then 0.2 + 3 / 15 = 0.4
		// and 6 particles; it tops out at 2.5, or 37 particles. The cast to AWorldServer holds
		// because updateFall only calls this on the server.
		if (!this.isPlayer() || !this.noclip && this.worldObj.getGravity(this) != 0.0D)
		{
			State state = this.worldObj.getState(pos);
			Block block = state.getBlock();
			float f = ExtMath.ceilf(this.fallDistance - 3.0F);

			if (block != BlockMap.air)
			{
				double d0 = Math.min(0.2F + f / 15.0F, 10.0F);

				if (d0 > 2.5D)
				{
					d0 = 2.5D;
				}

				int i = (int) (15.0D * d0);

				for (int z = 0; z < i; z++)
				{
					((AWorldServer)this.worldObj).spawnParticles(ParticleType.BLOCK_CRACK, this.posX, this.posY, this.posZ, BlockMap.getId(state));
				}
			}
		}
	}

	@Override
	protected void onEnterLiquid()
	{
		if (!this.isPlayer() || !this.noclip)
		{
			super.onEnterLiquid();
		}
	}

	@Override
	public void setInWeb()
	{
		if ((!this.isPlayer() || !this.flying) && !this.hasFlag(SpeciesFlag.NO_WEB_STICKYNESS))
		{
			super.setInWeb();
		}
	}

	public int getVerticalFaceSpeed()
	{
		return this.hasFlag(SpeciesFlag.SLIMY) ? 0 : 40;
	}

	/**
	 * Slime jump speed: sneaking players 0.3, sprinting 0.8, other players 0.55, NPCs a random 0.3
	 * to 0.8, all times height and clamped to 0.2 to 1; a walking player 0.5 tall gets 0.275.
	 */
	public double getJumpMovement()
	{
		return ExtMath.clampd((this.isPlayer() ? (this.isSneaking() ? 0.3D : (this.isSprinting() ? 0.8D : 0.55D)) : (this.rand.drange(0.3D, 0.8D))) * this.height, 0.2D, 1.0D);
	}

	/**
	 * Makes the character jump. The jumping speed depends on the height of the character.
	 */
	public void jump()
	{
		if (this.hasFlag(SpeciesFlag.SLIMY))
		{
			// Slimy species keep one jump height until a landing in updatePost resets it to zero.
			if (this.jumpHeight == 0.0F)
			{
				this.motionY = this.jumpHeight = this.getJumpMovement();
			}
			else
			{
				this.motionY = this.jumpHeight;
			}

			this.isAirBorne = true;
		}
		else
		{
			this.motionY = this.getJumpUpwardsMotion();

			if (this.hasEffect(Effect.JUMP))
			{
				this.motionY += (float) (this.getEffect(Effect.JUMP).getAmplifier() + 1) * 0.1F;
			}

			// Sprint jumps add 0.2 along the facing direction.
			if (this.isSprinting())
			{
				float f = this.rotYaw * 0.017453292F;
				this.motionX -= (double) (ExtMath.sin(f) * 0.2F);
				this.motionZ += (double) (ExtMath.cos(f) * 0.2F);
			}

			this.isAirBorne = true;
		}
	}

	/**
	 * Heights under 1.9 count as 1.9, giving 0.42 * 4.1 / 4, about 0.43; an entity 2.4 tall gets
	 * 0.42 * 4.6 / 4 = 0.483.
	 */
	protected float getJumpUpwardsMotion()
	{
		return (this.hasFlag(SpeciesFlag.HIGH_JUMP) ? 0.51F : 0.42F) * ((this.height < 1.9F ? 1.9F : this.height) + 2.2F) / 4.0F;
	}

	/**
	 * For NPCs the speed is also fed to setMoveForward as the forward input.
	 */
	public void setAIMoveSpeed(float speedIn)
	{
		this.landMovement = speedIn;

		if (!this.isPlayer())
		{
			this.setMoveForward(speedIn);
		}
	}

	private void collideWithPlayer(Entity entity)
	{
		entity.onCollideWithPlayer(this);
	}

	/**
	 * Drops an item without the motion of a death drop.
	 */
	public final Drop dropItem(ItemStack stack, boolean message)
	{
		return this.dropItem(stack, false, message);
	}

	/**
	 * Drops an item at the position of the entity.
	 */
	public Drop dropItem(ItemStack stack, boolean death, boolean message)
	{
		if (!this.worldObj.client && stack != null && !stack.isEmpty())
		{
			if (message)
			{
				this.connection.sendThrowMessage(stack);
			}

			double y = death ? this.posY - 0.3D + this.getEyeHeight() : this.posY + 0.1D;
			Drop drop = new Drop(this.worldObj, this.posX, y, this.posZ, stack);
			drop.setPickupDelay(40);
			float f = this.rand.floatv() * (death ? 0.5F : 0.05F);
			float f1 = this.rand.floatv() * (float) Math.PI * 2.0F;
			drop.motionX = (double) (-ExtMath.sin(f1) * f);
			drop.motionZ = (double) (ExtMath.cos(f1) * f);
			drop.motionY = death ? 0.2D : -0.2D;
			this.worldObj.spawnEntityInWorld(drop);
			return drop;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Check if this character can harvest the specified block, this will always return true if the block doesn't require a tool.
	 */
	public boolean canHarvestBlock(Block block)
	{
		// PUNCHING lets anything harvest; otherwise the held tool's type must match, and for
		// levelled types its material level must reach the block's.
		if (block.getMiningTool() != null && !this.hasEffect(Effect.PUNCHING))
		{
			ItemTags.ToolInfo tool;
			return this.getHeldItem() != null &&
				   this.getHeldItem().getItem().getTag() instanceof ItemTags.ToolInfo &&
				   block.getMiningTool() == (tool = (ItemTags.ToolInfo)this.getHeldItem().getItem().getTag()).type() &&
				   (!tool.type().isLevelled() || tool.material().getHarvestLevel() >= block.getMiningLevel());
		}
		else
		{
			return true;
		}
	}

	/**
	 * Returns the melee damage including the held tool and strength or weakness effects.
	 */
	public int getAttackDamage()
	{
		int attackDamageBase = this.getAttackDamageBase();
		int attackDamageBonus = this.getHeldItem() != null && this.getHeldItem().getItem().getTag() instanceof ItemTags.ToolInfo ?
				((ItemTags.ToolInfo)this.getHeldItem().getItem().getTag()).material().getAttackDamageBonus(((ItemTags.ToolInfo)this.getHeldItem().getItem().getTag()).type(), this.getHeldItem()) :
				0;
		int damage = attackDamageBase + attackDamageBonus;
		return Math.max(0, damage + (this.hasEffect(Effect.STRENGTH) ? damage / 2 * (this.getEffect(Effect.STRENGTH).getAmplifier() + 1) : 0) - (this.hasEffect(Effect.WEAKNESS) ? damage / 5 * (this.getEffect(Effect.WEAKNESS).getAmplifier() + 1) : 0));

	}

	/**
	 * Reads a tag object and parses it into the correct entity format. parameters: tagCompound
	 */
	@Override
	public void readEntity(TagObject tag)
	{
		if (this.node != null)
		{
			this.node.read(tag);
		}
	}

	/**
	 * Save current entity data to a tag object. parameters: tagCompound
	 */
	@Override
	public void writeEntity(TagObject tag)
	{
		if (this.node != null)
		{
			this.node.write(tag);
		}
	}

	// base damage resistance plus the reduction of all worn armor
	public final int getTotalArmorValue()
	{
		int value = this.getDamageResistance();

		for (ItemStack stack : this.getArmor())
		{
			ItemTags.ArmorInfo armor;
			
			if (stack != null && stack.getItem().getTag() instanceof ItemTags.ArmorInfo)
			{
				value += (armor = (ItemTags.ArmorInfo)stack.getItem().getTag()).material().getDamageReduction(armor.type());
			}
		}

		return value;
	}
	
	@Override
	public double getYOffset(){
		return isPlayer() ? -0.35D : super.getYOffset();
	}

	/**
	 * Attacks the target entity with the currently held item.
	 */
	public void attackTargetEntityWithCurrentItem(Entity targetEntity)
	{
		// Attacks closer than Vars.attackDelay ticks apart are ignored; the counter restarts even
		// when the target cannot be hit.
		if(this.sinceLastAttack < Vars.attackDelay)
			return;
		
		this.sinceLastAttack = 0;
		
		if (targetEntity.canAttackWithItem())
		{
			if (!targetEntity.hitByEntity(this))
			{
				int f = this.getAttackDamage();
				int i = EnchantmentHelper.getKnockbackModifier(this);
				if (this.isSprinting())
				{
					++i;
				}

				if (f > 0)
				{
					// A falling attacker not on a ladder, in liquid, blind or riding deals a
					// critical hit of 1.5 times, truncated, so 7 becomes 10.
					boolean flag = this.fallDistance > 0.0F && !this.onGround && !this.isOnLadder() && !this.isInLiquid() && !this.hasEffect(Effect.BLINDNESS) && this.vehicle == null && targetEntity instanceof Living;

					if (flag)
					{
						f *= 1.5F;
					}

					boolean flag1 = false;
					int j = EnchantmentHelper.getFireAspectModifier(this);

					// Fire aspect sets the target alight for one tick before the hit and puts it
					// out again if the hit fails.
					if (targetEntity instanceof Living && j > 0 && !targetEntity.isBurning())
					{
						flag1 = true;
						targetEntity.setFire(1);
					}

					// Target motion is saved so a player target can receive the knockback as a
					// velocity packet and then get its server-side motion restored.
					double d0 = targetEntity.motionX;
					double d1 = targetEntity.motionY;
					double d2 = targetEntity.motionZ;
					if (Vars.attack && targetEntity.attackEntityFrom(DamageSource.causeMobDamage(this), f))
					{
						// Knockback pushes the target by 0.5 per level along the attacker's yaw,
						// slows the attacker to 60% and ends its sprint.
						if (i > 0)
						{
							targetEntity.addKnockback(-ExtMath.sin(this.rotYaw * (float) Math.PI / 180.0F) * i * 0.5F, 0.1D, ExtMath.cos(this.rotYaw * (float) Math.PI / 180.0F) * i * 0.5F);
							this.motionX *= 0.6D;
							this.motionZ *= 0.6D;
							this.setSprinting(false);
						}

						if (targetEntity.isPlayer() && targetEntity.veloChanged)
						{
							((Living) targetEntity).connection.sendPacket(new SPacketEntityVelocity(targetEntity));
							targetEntity.veloChanged = false;
							targetEntity.motionX = d0;
							targetEntity.motionY = d1;
							targetEntity.motionZ = d2;
						}

						if (flag)
						{
							this.onCriticalHit(targetEntity);
						}

						if (this.node != null)
						{
							this.node.setLastAttack(targetEntity);
						}

						if (targetEntity instanceof Living)
						{
							EnchantmentHelper.applyThornEnchantments((Living) targetEntity, this);
						}

						EnchantmentHelper.applySlowingEnchantments(this, targetEntity);
						ItemStack itemstack = this.getHeldItem();

						if (itemstack != null && targetEntity instanceof Living)
						{
							itemstack.getItem().getDamagedHandler().hitEntity(itemstack, (Living) targetEntity, this);

							if (itemstack.isEmpty())
							{
								this.clearHeldItem();
							}
						}

						// Fire aspect level j burns for j * 4.
						if (targetEntity instanceof Living && j > 0)
						{
							targetEntity.setFire(j * 4);
						}
					}
					else if (flag1)
					{
						targetEntity.extinguish();
					}
				}
			}
		}
	}

	/**
	 * On the server, a dead SPLIT_ON_DEATH entity at least 0.5 tall spawns 2 to 4 copies before
	 * removal, when Vars.mobs and Vars.splitNpc allow.
	 */
	@Override
	public void setDead()
	{
		if (!this.worldObj.client && this.hasFlag(SpeciesFlag.SPLIT_ON_DEATH) && this.getHeight() >= 0.5F && this.getHealth() <= 0 && Vars.mobs && Vars.splitNpc)
		{
			int i = 1;
			int j = this.rand.range(2, 4);
			float size = this.getHeight() / 2.0F;

			for (int k = 0; k < j; ++k)
			{
				// Copies sit on a 2 by 2 grid 0.125 from the centre: k 0 to 3 give offsets
				// (-0.125, -0.125), (0.125, -0.125), (-0.125, 0.125) and (0.125, 0.125).
				float f = ((k % 2) - 0.5F) * i / 4.0F;
				float f1 = ((k / 2) - 0.5F) * i / 4.0F;
				Living split = new Living(this.worldObj, this.species);
				split.setDisplayName(this.getDisplayName());
				split.setLocationAndAngles(this.posX + f, this.posY + 0.5D, this.posZ + f1, this.rand.floatv() * 360.0F, 0.0F);
				split.onInitialSpawn(null);
				// Each copy is 0.8 to 1.2 times half the parent's height, with maximum health
				// scaled by height and at least 1: a parent with 20 at height 2.0 gives a copy of
				// height 1.0 a maximum of 10.
				split.setHeight(this.rand.frange(size * 0.8F, size * 1.2F));
				split.setMaxHealth(Math.max(1, (int) (this.getMaxHealth() / this.getHeight() * split.getHeight())));
				split.setHealth(split.getMaxHealth());
				split.setGrowingAge(this.getGrowingAge());
				this.worldObj.spawnEntityInWorld(split);
			}
		}

		super.setDead();

		// Players drop the cursor stack on the client and close their containers on the server.
		if (this.isPlayer())
		{
			if (this.worldObj.client)
			{
				this.setMouseItem(null);
			}
			else
			{
				this.inventoryContainer.onContainerClosed(this);

				if (this.openContainer != null)
				{
					this.openContainer.onContainerClosed(this);
				}
			}
		}
	}

	/**
	 * DAMAGE_TOUCHING hurts other NPCs through the node on collision; players are hurt through
	 * onCollideWithPlayer.
	 */
	@Override
	public void applyEntityCollision(Entity entityIn)
	{
		super.applyEntityCollision(entityIn);

		if (this.hasFlag(SpeciesFlag.DAMAGE_TOUCHING) && entityIn instanceof Living && !entityIn.isPlayer() && this.node != null)
		{
			this.node.damageOnCollision((Living) entityIn);
		}
	}

	@Override
	public void onCollideWithPlayer(Living entityIn)
	{
		if (this.hasFlag(SpeciesFlag.DAMAGE_TOUCHING) && this.node != null)
		{
			this.node.damageOnCollision(entityIn);
		}
	}

	public void setExperience(int points)
	{
		this.setXPStats(0.0F, 0, 0);
		this.addExperience(points);
	}

	/**
	 * The total is capped at Integer.MAX_VALUE, and the bar fraction carries into following
	 * levels: at level 0 (cap 7), 10 points give 1.43, which leaves 3 points, level 1, and 3 / 9,
	 * about 0.33, of the new bar.
	 */
	public void addExperience(int amount)
	{
		int i = Integer.MAX_VALUE - this.experienceTotal;

		if (amount > i)
		{
			amount = i;
		}

		this.experience += (float) amount / this.xpBarCap();
		this.experienceTotal += amount;

		while (this.experience >= 1.0F)
		{
			this.experience = (this.experience - 1.0F) * this.xpBarCap();
			this.addExperienceLevel(1);
			this.experience /= (float) this.xpBarCap();
		}
	}

	public int getEnchSeed()
	{
		return this.enchSeed;
	}

	public void setEnchSeed(int seed)
	{
		this.enchSeed = seed;
	}

	/**
	 * Points per level: 7 + 2 * level below 15 (7 at 0, 35 at 14), 37 + 5 per level from 15 (107
	 * at 29), and 112 + 9 per level from 30.
	 */
	public int xpBarCap()
	{
		return this.experienceLevel >= 30 ? 112 + (this.experienceLevel - 30) * 9 : (this.experienceLevel >= 15 ? 37 + (this.experienceLevel - 15) * 5 : 7 + this.experienceLevel * 2);
	}

	/**
	 * Flying players trigger no walking effects.
	 */
	@Override
	protected boolean canTriggerWalking()
	{
		return !this.isPlayer() || !this.flying;
	}

	public InventoryBasic getWarpChest()
	{
		return this.warpChest;
	}

	public void setWarpChest(InventoryBasic warpChest)
	{
		this.warpChest = warpChest;
	}

	/**
	 * Swimming species and flying players are not pushed by water.
	 */
	@Override
	public final boolean isPushedByWater()
	{
		return !this.hasFlag(SpeciesFlag.SWIMMING) && (!this.isPlayer() || !this.flying);
	}

	/**
	 * Alignment colour, an optional species prefix, then the display name.
	 */
	@Override
	public String getName()
	{
		return this.getAlignment().color + (this.species.hasFlag(SpeciesFlag.PREFIXED) ? this.species.display + " " : "") + this.getDisplayName();
	}

	/**
	 * Eye height by species flag, or 0.9 of the height, 1.62 at 1.8. A player sneaking visibly
	 * drops by 0.08 per 1.8 of height, to 1.54.
	 */
	@Override
	public final float getEyeHeight()
	{
		if (this.hasFlag(SpeciesFlag.CAMERA))
		{
			return 0.0F;
		}

		if (this.hasFlag(SpeciesFlag.LOW_EYES))
		{
			return 0.625F * this.height;
		}

		if (this.hasFlag(SpeciesFlag.MID_EYES))
		{
			return 0.5F * this.height;
		}

		if (this.hasFlag(SpeciesFlag.HIGH_EYES))
		{
			return this.height;
		}

		if (!this.isPlayer())
		{
			return 1.62F * this.height / 1.8F;
		}

		float f = 1.62F * this.height / 1.8F;

		if (this.isSneakingVisually())
		{
			f -= 0.08F * this.height / 1.8F;
		}

		return f;
	}

	// true if the held key carries the given code as its name
	public boolean canOpen(String code)
	{
		ItemStack stack = this.getHeldItem();
		return stack != null && stack.getItem().getTag() instanceof ItemTags.KeyInfo && stack.hasDisplayName() && stack.getDisplayName().equals(code);
	}

	/**
	 * Players are tracked to 512 blocks and updated every 2 ticks; NPCs to 80, or 160 with
	 * LONG_TRACKING_RANGE, every 3 ticks.
	 */
	@Override
	public int getTrackingRange()
	{
		return this.isPlayer() ? 512 : (this.hasFlag(SpeciesFlag.LONG_TRACKING_RANGE) ? 160 : 80);
	}

	@Override
	public int getUpdateFrequency()
	{
		return this.isPlayer() ? 2 : 3;
	}

	/**
	 * Velocity updates go out for NPCs only.
	 */
	@Override
	public boolean isSendingVeloUpdates()
	{
		return !this.isPlayer();
	}

	/**
	 * Zero gravity counts as flying for everyone; FLYING species count only when they are not
	 * players.
	 */
	public final boolean isFlying()
	{
		return this.hasFlag(SpeciesFlag.FLYING) && !this.isPlayer() || this.flying || this.worldObj.getGravity(this) == 0.0D;
	}

	public final boolean canNaturallyFly()
	{
		return this.hasFlag(SpeciesFlag.CAMERA) || this.hasFlag(SpeciesFlag.FLYING);
	}

	/**
	 * Full-speed flight needs the FLYING effect above amplifier 0.
	 */
	public final boolean canFlyFullSpeed()
	{
		return this.hasEffect(Effect.FLYING) && this.getEffect(Effect.FLYING).getAmplifier() > 0;
	}

	public final float getArmRotation()
	{
		return this.hasFlag(SpeciesFlag.FLYING) ? 0.0F : (this.hasFlag(SpeciesFlag.GHOST) ? 0.1F : (this.hasFlag(SpeciesFlag.SWIMMING) ? 0.5F : 1.0F));
	}

	public final float getLegRotation()
	{
		return !this.hasFlag(SpeciesFlag.FLYING) && !this.hasFlag(SpeciesFlag.GHOST) ? (this.hasFlag(SpeciesFlag.SWIMMING) ? 0.6F : 1.4F) : 0.2F;
	}

	public int getEnergy(Energy type)
	{
		return 0;
	}

	public int getEnergyCap(Energy type)
	{
		return 0;
	}

	public boolean hasEnergyEffect(Energy type)
	{
		return false;
	}

	public boolean isEnergyDrawn(Energy type)
	{
		return false;
	}

	protected String getLivingSound()
	{
		return null;
	}

	/**
	 * Used as the negative restart value of soundTimer after an idle sound.
	 */
	public int getTalkInterval()
	{
		return 80;
	}

	public void playLivingSound()
	{
		String s = this.getLivingSound();

		if (s != null)
		{
			this.playSound(s, this.getSoundVolume());
		}
	}

	public void setMoveForward(float forward)
	{
		this.moveForward = forward;
	}

	public boolean canBeSteered()
	{
		return false;
	}

	/**
	 * Lets the node adjust spawn data; without a node the data passes through.
	 */
	public final Object onInitialSpawn(Object livingdata)
	{
		return this.node == null ? livingdata : this.node.initialize(livingdata);
	}

	/**
	 * Secondary use on an NPC: the leash holder unleashes it, a lead in hand leashes it and uses
	 * up one lead, and otherwise the node handles it. Players ignore it, and other actions use the
	 * base behaviour.
	 */
	@Override
	public void interactFirst(Living player, ItemControl action)
	{
		if (action == ItemControl.SECONDARY)
		{
			if (this.isPlayer())
			{
				return;
			}

			if (this.getLeashed() && this.getLeashedTo() == player)
			{
				this.clearLeashed(true, true);
				return;
			}

			ItemStack stack = player.getHeldItem();

			if (stack != null && stack.getItem() == Items.lead && this.allowLeashing())
			{
				this.setLeashedTo(player, true);

				if (stack.decrSize())
				{
					player.clearHeldItem();
				}

				return;
			}

			if (this.node != null)
			{
				this.node.interact(player);
			}

			return;
		}

		super.interactFirst(player, action);
	}

	/**
	 * Players are never leashed; the server tells trackers with attach type 1 when pkt is set.
	 */
	public void setLeashedTo(Entity entity, boolean pkt)
	{
		if (!this.isPlayer())
		{
			this.leashed = true;
			this.leashedTo = entity;

			if (!this.worldObj.client && pkt && this.worldObj instanceof AWorldServer)
			{
				((AWorldServer) this.worldObj).sendToAllTrackingEntity(this, new SPacketEntityAttach(1, this, this.leashedTo));
			}
		}
	}

	public boolean allowLeashing()
	{
		return !this.hasFlag(SpeciesFlag.NO_LEASHING) && !this.getLeashed() && !this.isPlayer();
	}

	/**
	 * Drops one lead on the server when asked and sends a detach when pkt is set.
	 */
	public void clearLeashed(boolean pkt, boolean dropLead)
	{
		if (!this.isPlayer() && this.leashed)
		{
			this.leashed = false;
			this.leashedTo = null;

			if (!this.worldObj.client && dropLead)
			{
				this.dropItem(Items.lead, 1);
			}

			if (!this.worldObj.client && pkt && this.worldObj instanceof AWorldServer)
			{
				((AWorldServer) this.worldObj).sendToAllTrackingEntity(this, new SPacketEntityAttach(1, this, null));
			}
		}
	}

	public boolean getLeashed()
	{
		return this.leashed;
	}

	public Entity getLeashedTo()
	{
		return this.leashedTo;
	}

	/**
	 * Changes only the holder, without the leashed flag or any packet.
	 */
	public void setLeashedTo(Entity leash)
	{
		this.leashedTo = leash;
	}

	protected void spawnParticles(ParticleType particleType)
	{
		for (int i = 0; i < 5; ++i)
		{
			this.worldObj.clientParticle(particleType, this.posX + this.rand.floatv() * this.width * 2.0F - this.width, this.posY + 1.0D + this.rand.floatv() * this.height, this.posZ + this.rand.floatv() * this.width * 2.0F - this.width);
		}
	}

	/**
	 * The server sends state 20, and each client spawns 20 puffs in handleStatusUpdate.
	 */
	public void spawnExplosionParticle()
	{
		if (this.worldObj.client)
		{
			for (int i = 0; i < 20; ++i)
			{
				double d0 = this.rand.gaussian() * 0.02D;
				double d1 = this.rand.gaussian() * 0.02D;
				double d2 = this.rand.gaussian() * 0.02D;
				double d3 = 10.0D;
				this.worldObj.clientParticle(ParticleType.EXPLOSION_NORMAL, this.posX + this.rand.floatv() * this.width * 2.0F - this.width - d0 * d3, this.posY + this.rand.floatv() * this.height - d1 * d3, this.posZ + this.rand.floatv() * this.width * 2.0F - this.width - d2 * d3);
			}
		}
		else
		{
			this.worldObj.setEntityState(this, (byte) 20);
		}
	}

	/**
	 * NPC body and head turn: when moving more than about 0.0005 blocks per tick, the body takes
	 * the yaw and the head stays within 75 degrees of it.
	 */
	private void updateRenderAngles()
	{
		double d0 = this.posX - this.prevX;
		double d1 = this.posZ - this.prevZ;

		if (d0 * d0 + d1 * d1 > 2.500000277905201E-7D)
		{
			this.yawOffset = this.rotYaw;
			this.headYaw = this.computeAngleWithBound(this.yawOffset, this.headYaw, 75.0F);
			this.prevRenderYawHead = this.headYaw;
			this.rotationTickCounter = 0;
		}
		else
		{
			// Standing still, a head turn over 15 degrees restarts the count; after 10 still ticks
			// the allowed body offset shrinks by 7.5 degrees per tick, reaching 0 at tick 20.
			float f = 75.0F;

			if (Math.abs(this.headYaw - this.prevRenderYawHead) > 15.0F)
			{
				this.rotationTickCounter = 0;
				this.prevRenderYawHead = this.headYaw;
			}
			else
			{
				++this.rotationTickCounter;

				if (this.rotationTickCounter > 10)
				{
					// body slowly follows the head after standing still for a while
					f = Math.max(1.0F - (this.rotationTickCounter - 10) / 10.0F, 0.0F) * 75.0F;
				}
			}

			this.yawOffset = this.computeAngleWithBound(this.headYaw, this.yawOffset, f);
		}
	}

	/**
	 * Returns yaw minus the wrapped difference clamped to max, which pulls offset within max of
	 * yaw: yaw 100, offset 0 and max 75 give 25.
	 */
	private float computeAngleWithBound(float yaw, float offset, float max)
	{
		float f = ExtMath.wrapf(yaw - offset);

		if (f < -max)
		{
			f = -max;
		}

		if (f >= max)
		{
			f = max;
		}

		return yaw - f;
	}

	/**
	 * NPCs only update render angles. For players the body turns 30% toward the travel yaw, stays
	 * within 75 degrees of the look yaw, and closes a further 20% when more than 50 degrees off;
	 * moving more than 90 degrees away from the look makes the walk distance negative, so the legs
	 * run backwards.
	 */
	private float updateDistance(float yaw, float movement)
	{
		if (!this.isPlayer())
		{
			this.updateRenderAngles();
			return movement;
		}

		float f = ExtMath.wrapf(yaw - this.yawOffset);
		this.yawOffset += f * 0.3F;
		float f1 = ExtMath.wrapf(this.rotYaw - this.yawOffset);
		boolean flag = f1 < -90.0F || f1 >= 90.0F;

		if (f1 < -75.0F)
		{
			f1 = -75.0F;
		}

		if (f1 >= 75.0F)
		{
			f1 = 75.0F;
		}

		this.yawOffset = this.rotYaw - f1;

		if (f1 * f1 > 2500.0F)
		{
			this.yawOffset += f1 * 0.2F;
		}

		if (flag)
		{
			movement *= -1.0F;
		}

		return movement;
	}

	/**
	 * Scale is height over base size, times a child factor running from 0.4 at age -24000 to 1 at
	 * age 0, truncated to hundredths: age -12000 gives 1 - 0.5 * 0.6 = 0.7.
	 */
	public void setScaleForAge()
	{
		if (!this.isPlayer())
		{
			this.setScale((int) (100.0F * (this.getHeight() / this.getSpeciesBaseSize()) * (this.getGrowingAge() < 0 ? 1.0F + Math.max(-24000, this.getGrowingAge()) / 24000.0F * 0.6F : 1.0F)) / 100.0F);
		}
	}

	/**
	 * The client reads the synced age, clamped to -24000 through 1; the server reads the raw
	 * field.
	 */
	public int getGrowingAge()
	{
		return this.worldObj.client ? this.dataWatcher.getWatchableObjectInt(4) : this.growingAge;
	}

	/**
	 * Each unit is 20 ticks of growth, never past adulthood at 0, and clients see the growth
	 * particles.
	 */
	public void grow(int amount)
	{
		int age = this.getGrowingAge() + amount * 20;
		this.setGrowingAge(age > 0 ? 0 : age);
		this.worldObj.setEntityState(this, (byte) 55);
	}

	/**
	 * The watcher copy is clamped; the field keeps the raw value.
	 */
	public void setGrowingAge(int age)
	{
		this.dataWatcher.updateObject(4, ExtMath.clampi(age, -24000, 1));
		this.growingAge = age;
		this.setScaleForAge();
	}

	/**
	 * The child takes the partner's species when worldObj.rand.chance() is true and this one's
	 * otherwise, and is not placed in the world.
	 */
	public Living createChild(Living ageable)
	{
		Living template = ageable instanceof Living && this.worldObj.rand.chance() ? ageable : this;
		Living entity = new Living(this.worldObj, template.species);
		entity.onInitialSpawn(null);
		return entity;
	}

	/**
	 * Sizes in whole hundredths, rounded: height 1.806 gives 181.
	 */
	public final int getCurrentSize()
	{
		return (int) (this.getHeight() * 100.0F + 0.5F);
	}

	public final int getDefaultSize()
	{
		return (int) (this.getEntityBaseSize() * 100.0F + 0.5F);
	}

	public final int getMinSize()
	{
		return (int) ((this.getEntityBaseSize() + this.getHeightDeviationMin()) * 100.0F + 0.5F);
	}

	public final int getMaxSize()
	{
		return (int) ((this.getEntityBaseSize() + this.getHeightDeviationMax()) * 100.0F + 0.5F);
	}

	public final ModelType getModel()
	{
		return this.species.model;
	}

	public final int getColor()
	{
		return this.species.color;
	}

	public void addRadiation(float rad)
	{
		if (this.node != null)
		{
			this.node.addRadiation(rad);
		}
	}

	public final boolean isHovering()
	{
		return this.getFlag(6);
	}

	/**
	 * Only HOVERING species can hover.
	 */
	public final void setHovering(boolean hover)
	{
		if (this.hasFlag(SpeciesFlag.HOVERING))
		{
			this.setFlag(6, hover);
		}
	}

	@Override
	public EntityType getType()
	{
		return this.hasFlag(SpeciesFlag.ANIMAL) ? EntityType.ANIMAL : EntityType.NPC;
	}

	/**
	 * An empty name falls back to the species display name.
	 */
	public void setDisplayName(String name)
	{
		name = name.isEmpty() ? this.species.display : name;
		this.dataWatcher.updateObject(1, name);
	}

	public String getDisplayName()
	{
		return this.dataWatcher.getWatchableObjectString(1);
	}

	/**
	 * God mode refills health and mana, clears all effects and adds permanent ones; amplifier 255
	 * makes RESISTANCE reduce damage to zero, and FLYING at 1 allows full-speed flight. Turning it
	 * off removes those effects, and either way fall distance is reset.
	 */
	public void setGodMode(boolean god)
	{
		this.fallDistance = 0.0F;

		if (!god)
		{
			this.removeEffect(Effect.PUNCHING);
			this.removeEffect(Effect.RESISTANCE);
			this.removeEffect(Effect.FIRE_RESISTANCE);
			this.removeEffect(Effect.FLYING);
			this.removeEffect(Effect.MANA_GENERATION);
		}
		else
		{
			this.extinguish();
			this.setHealth(this.getMaxHealth());

			if (this.canUseMagic())
			{
				this.setManaPoints(this.getMaxMana());
			}

			this.clearEffects(false);
			this.addEffect(new StatusEffect(Effect.PUNCHING, Integer.MAX_VALUE, 255));
			this.addEffect(new StatusEffect(Effect.RESISTANCE, Integer.MAX_VALUE, 255));
			this.addEffect(new StatusEffect(Effect.FIRE_RESISTANCE, Integer.MAX_VALUE, 0));
			this.addEffect(new StatusEffect(Effect.FLYING, Integer.MAX_VALUE, 1));
			this.addEffect(new StatusEffect(Effect.MANA_GENERATION, Integer.MAX_VALUE, 255));
		}
	}

	/**
	 * Entering noclip dismounts; flight survives only if some source still allows it, and a server
	 * player's connection gets the new abilities.
	 */
	public void setNoclip(boolean noclip)
	{
		if (noclip)
		{
			this.mountEntity(null);
		}

		this.noclip = noclip;
		this.flying &= this.hasEffect(Effect.FLYING) || this.noclip || this.canNaturallyFly();
		this.fallDistance = 0.0F;

		if (this.connection != null)
		{
			this.connection.sendPlayerAbilities();
		}
	}

	/**
	 * Indexes from INVENTORY_SLOTS on address armor. Asking for the whole count or more removes
	 * the stack; otherwise the part is split off, and a slot left empty is cleared.
	 */
	@Override
	public ItemStack decrStackSize(int index, int count)
	{
		ItemStack[] stacks = this.getInventory();

		if (index >= Equipment.INVENTORY_SLOTS)
		{
			stacks = this.getArmor();
			index -= Equipment.INVENTORY_SLOTS;
		}

		if (stacks[index] != null)
		{
			if (stacks[index].getSize() <= count)
			{
				ItemStack removed = stacks[index];
				stacks[index] = null;
				return removed;
			}

			ItemStack split = stacks[index].split(count);

			if (stacks[index].isEmpty())
			{
				stacks[index] = null;
			}

			return split;
		}

		return null;
	}

	@Override
	public ItemStack removeStackFromSlot(int index)
	{
		ItemStack[] stacks = this.getInventory();

		if (index >= Equipment.INVENTORY_SLOTS)
		{
			stacks = this.getArmor();
			index -= Equipment.INVENTORY_SLOTS;
		}

		if (stacks[index] != null)
		{
			ItemStack stack = stacks[index];
			stacks[index] = null;
			return stack;
		}

		return null;
	}

	/**
	 * stacks.length equals INVENTORY_SLOTS here, so indexes map the same way as in decrStackSize.
	 */
	@Override
	public void setInventorySlotContents(int index, ItemStack stack)
	{
		ItemStack[] stacks = this.getInventory();

		if (index >= stacks.length)
		{
			index -= stacks.length;
			stacks = this.getArmor();
		}

		stacks[index] = stack;
	}

	@Override
	public int getSizeInventory()
	{
		return Equipment.INVENTORY_SLOTS + this.getArmor().length;
	}

	@Override
	public ItemStack getStackInSlot(int index)
	{
		ItemStack[] stacks = this.getInventory();

		if (index >= stacks.length)
		{
			index -= stacks.length;
			stacks = this.getArmor();
		}

		return stacks[index];
	}

	/**
	 * Dead entities cannot be used; others can within 8 blocks (64 squared).
	 */
	@Override
	public boolean isUseableByPlayer(Living player)
	{
		return this.dead ? false : player.getDistanceSqToEntity(this) <= 64.0D;
	}

	@Override
	public void clear()
	{
		for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
		{
			this.getInventory()[i] = null;
		}

		for (Equipment slot : Equipment.ARMOR)
		{
			this.setArmor(slot, null);
		}
	}

	/**
	 * Counts ticks at zero health; on the 20th the node finishes the death, the entity is removed
	 * and 20 puffs appear.
	 */
	protected void onDeathUpdate()
	{
		++this.deathTime;

		if (this.deathTime == 20)
		{
			if (this.node != null)
			{
				this.node.onFinishDeath();
			}

			this.setDead();

			for (int k = 0; k < 20; ++k)
			{
				this.worldObj.clientParticle(ParticleType.EXPLOSION_NORMAL, this.posX + this.rand.floatv() * this.width * 2.0F - this.width, this.posY + this.rand.floatv() * this.height, this.posZ + this.rand.floatv() * this.width * 2.0F - this.width);
			}
		}
	}

	public Random getRNG()
	{
		return this.rand;
	}

	/**
	 * Runs on both sides, but only the server removes expired effects; an effect whose remaining
	 * time is a multiple of 600 is reported again as changed.
	 */
	protected void updateEffects()
	{
		Iterator<Effect> iterator = this.effects.keySet().iterator();

		while (iterator.hasNext())
		{
			Effect potion = iterator.next();
			StatusEffect effect = this.effects.get(potion);

			if (!effect.onUpdate(this))
			{
				if (!this.worldObj.client)
				{
					iterator.remove();
					this.onFinishedEffect(effect);
				}
			}
			else if (effect.getRemaining() % 600 == 0)
			{
				this.onChangedEffect(effect, false);
			}
		}

		if (this.effectsDirty)
		{
			if (!this.worldObj.client)
			{
				this.updateEffectMeta();
			}

			this.effectsDirty = false;
		}
	}

	/**
	 * With negative true only bad effects go; removal happens only on the server.
	 */
	public void clearEffects(boolean negative)
	{
		Iterator<Effect> iterator = this.effects.keySet().iterator();

		while (iterator.hasNext())
		{
			Effect potion = iterator.next();
			StatusEffect effect = this.effects.get(potion);

			if (!this.worldObj.client && (!negative || effect.getPotion().isBadEffect()))
			{
				iterator.remove();
				this.onFinishedEffect(effect);
			}
		}
	}

	public Collection<StatusEffect> getEffects()
	{
		return this.effects.values();
	}

	public boolean hasEffect(Effect potionIn)
	{
		return this.effects.containsKey(potionIn);
	}

	public StatusEffect getEffect(Effect potionIn)
	{
		return this.effects.get(potionIn);
	}

	/**
	 * Instant effects and effects the entity rejects are never stored.
	 */
	public void addEffect(StatusEffect effect)
	{
		if (!effect.getPotion().isInstant() && this.isPotionApplicable(effect.getPotion(), effect.getAmplifier()))
		{
			if (this.effects.containsKey(effect.getPotion()))
			{
				this.effects.put(effect.getPotion(), this.effects.get(effect.getPotion()).combine(effect));
				this.onChangedEffect(this.effects.get(effect.getPotion()), true);
			}
			else
			{
				this.effects.put(effect.getPotion(), effect);
				this.onNewEffect(effect);
			}
		}
	}

	/**
	 * Removes without callbacks or modifier changes.
	 */
	public void removeEffectClient(Effect potionId)
	{
		this.effects.remove(potionId);
	}

	public void removeEffect(Effect potion)
	{
		StatusEffect effect = this.effects.remove(potion);

		if (effect != null)
		{
			this.onFinishedEffect(effect);
		}
	}

	public final int getHealth()
	{
		return this.dataWatcher.getWatchableObjectInt(3);
	}

	/**
	 * Clamped to the range from 0 to the maximum.
	 */
	public void setHealth(int health)
	{
		this.dataWatcher.updateObject(3, ExtMath.clampi(health, 0, this.getMaxHealth()));
	}

	public final float getKnockBackFactor()
	{
		return this.hasFlag(SpeciesFlag.KNOCKBACK_DECREASED) ? 0.11F : 0.18F;
	}

	/**
	 * Halves current motion, then pushes away along the normalised (x, z) direction and up by
	 * getKnockBackFactor times Vars.knockback, with upward speed capped at 0.4; factor 0.18 and
	 * knockback 1 on a resting entity give 0.18 up. STABILITY prevents it.
	 */
	public void knockBack(Entity source, float damage, double xfactor, double zfactor)
	{
		if (!this.hasEffect(Effect.STABILITY) && this.getKnockBackFactor() > 0.0F)
		{
			this.isAirBorne = true;
			float div = ExtMath.sqrtd(xfactor * xfactor + zfactor * zfactor);
			float mult = this.getKnockBackFactor() * Vars.knockback;
			this.motionX /= 2.0D;
			this.motionY /= 2.0D;
			this.motionZ /= 2.0D;
			this.motionX -= xfactor / div * mult;
			this.motionY += (double) mult;
			this.motionZ -= zfactor / div * mult;

			if (this.motionY > 0.4000000059604645D)
			{
				this.motionY = 0.4000000059604645D;
			}
		}
	}

	/**
	 * Velocity is only marked changed when knockback can apply.
	 */
	@Override
	public void setBeenAttacked()
	{
		this.veloChanged = !this.hasEffect(Effect.STABILITY) && this.getKnockBackFactor() > 0.0F;
	}

	public String getHurtSound()
	{
		return SoundMap.HIT;
	}

	public String getDeathSound()
	{
		return SoundMap.HIT;
	}

	@Override
	public boolean isEntityAlive()
	{
		return !this.dead && this.getHealth() > 0;
	}

	@Override
	public void performHurtAnimation()
	{
		this.maxHurtTime = 10;
		this.hurtTime = 10;
		this.attackedYaw = 0.0F;
	}

	/**
	 * Each armor piece takes the full damage as wear and is removed once used up. Armor up to 20
	 * removes armor/25, so 10 damage at 20 leaves 2; above 20, damage is divided by 5 plus 0.2 per
	 * point over 20, so 30 armor divides by 7. Unblockable damage skips all of this.
	 */
	public int applyArmorCalculations(DamageSource source, int damage)
	{
		if (!source.isUnblockable())
		{
			for (Equipment slot : Equipment.ARMOR)
			{
				ItemStack stack = this.getArmor(slot);

				if (stack != null && stack.getItem().getTag() instanceof ItemTags.ArmorInfo)
				{
					this.damageItem(stack, damage, true);

					if (stack.isEmpty())
					{
						this.setArmor(slot, null);
					}
				}
			}

			int armor = this.getTotalArmorValue();

			if (armor <= 20)
			{
				damage = (int) ((float) damage * (25 - armor) / 25.0F);
			}
			else
			{
				damage = (int) ((float) damage / (5.0D + (float) (armor - 20) * 0.2D));
			}
		}

		return damage;
	}

	public final int getArrowCountInEntity()
	{
		return this.dataWatcher.getWatchableObjectByte(2);
	}

	/**
	 * Stored as a byte in watcher slot 2.
	 */
	public final void setArrowCountInEntity(int count)
	{
		this.dataWatcher.updateObject(2, (byte) count);
	}

	private int getArmSwingAnimationEnd()
	{
		return 6;
	}

	/**
	 * Out-of-world damage of Integer.MAX_VALUE, on the server only when Vars.damageVoid is on.
	 */
	@Override
	public void kill()
	{
		if (this.worldObj.client || Vars.damageVoid)
		{
			this.attackEntityFrom(DamageSource.outOfWorld, Integer.MAX_VALUE);
		}
	}

	/**
	 * swingTimer climbs to 6 and then resets, so swingFactor runs 0, 1/6 up to 5/6, and back to 0.
	 */
	protected void updateArmSwingProgress()
	{
		int i = this.getArmSwingAnimationEnd();

		if (this.swingingItem)
		{
			++this.swingTimer;

			if (this.swingTimer >= i)
			{
				this.swingTimer = 0;
				this.swingingItem = false;
			}
		}
		else
		{
			this.swingTimer = 0;
		}

		this.swingFactor = (float) this.swingTimer / (float) i;
	}

	public float getSoundVolume()
	{
		return 1.0F;
	}

	/**
	 * Ridden RIDEABLE mounts with a chestplate are steered by their rider.
	 */
	protected boolean isMovementBlocked()
	{
		return this.getHealth() <= 0 || this.hasFlag(SpeciesFlag.RIDEABLE) && this.passenger != null && this.getArmor(Equipment.CHESTPLATE) != null;
	}

	/**
	 * Checks neighbours of this entity's position, j from -1 to 1 and k from -1 to 0, skipping the
	 * centre, whose box one block up is free. A neighbour with a solid block at foot level is
	 * taken at once, one block up; the last one with solid ground or cold liquid below is
	 * remembered. Without either, the entity goes to the top of the vehicle.
	 */
	public void dismountEntity(Entity entityIn)
	{
		double d0 = entityIn.posX;
		double d1 = entityIn.getEntityBoundingBox().minY + entityIn.height;
		double d2 = entityIn.posZ;
		int i = 1;

		for (int j = -i; j <= i; ++j)
		{
			for (int k = -i; k < i; ++k)
			{
				if (j != 0 || k != 0)
				{
					int l = (int) (this.posX + j);
					int i1 = (int) (this.posZ + k);
					BoundingBox box = this.getEntityBoundingBox().offset(j, 1.0D, k);

					if (this.worldObj.getCollisionBoxes(box).isEmpty())
					{
						if (this.worldObj.isBlockSolid(new LocalPos(l, (int) this.posY, i1)))
						{
							this.setPositionAndUpdate(this.posX + j, this.posY + 1.0D, this.posZ + k);
							return;
						}

						if (this.worldObj.isBlockSolid(new LocalPos(l, (int) this.posY - 1, i1)) || this.worldObj.getState(new LocalPos(l, (int) this.posY - 1, i1)).getBlock().getMaterial().isColdLiquid())
						{
							d0 = this.posX + j;
							d1 = this.posY + 1.0D;
							d2 = this.posZ + k;
						}
					}
				}
			}
		}

		this.setPositionAndUpdate(d0, d1, d2);
	}

	/**
	 * Swimming upward: 0.04 per tick while jumping in liquid.
	 */
	protected void updateAITick()
	{
		this.motionY += 0.03999999910593033D;
	}

	/**
	 * Targets four times the horizontal step, capped at 1, and eases 40% toward it: a step of 0.1
	 * blocks targets 0.4.
	 */
	private void updateLimbSwing()
	{
		this.prevLswingAmount = this.lswingAmount;
		double dx = this.posX - this.prevX;
		double dz = this.posZ - this.prevZ;
		float dist = ExtMath.sqrtd(dx * dx + dz * dz) * 4.0F;

		if (dist > 1.0F)
		{
			dist = 1.0F;
		}

		this.lswingAmount += (dist - this.lswingAmount) * 0.4F;
		this.limbSwing += this.lswingAmount;
	}

	public float getMovementSpeed()
	{
		float speed = this.getSpeedBase() * (this.isSprinting() ? 1.3F : 1.0F);

		if (this.hasEffect(Effect.SPEED))
		{
			speed *= 1.0F + (this.getEffect(Effect.SPEED).getAmplifier() + 1) * 0.2F;
		}

		if (this.hasEffect(Effect.SLOWNESS))
		{
			speed *= Math.max(1.0F - (this.getEffect(Effect.SLOWNESS).getAmplifier() + 1) * 0.15F, 0.0F);
		}

		return Math.max(this.modSpeed * speed, 0.0F);
	}

	/**
	 * Pushes every pushable entity within 0.2 blocks sideways.
	 */
	protected void collideWithNearbyEntities()
	{
		List<Entity> list = this.worldObj.getEntitiesInAABBexcluding(this, this.getEntityBoundingBox().expand(0.20000000298023224D, 0.0D, 0.20000000298023224D), new Predicate<Entity>()
		{
			@Override
			public boolean test(Entity entity)
			{
				return entity.canBePushed();
			}
		});

		if (!list.isEmpty())
		{
			for (int i = 0; i < list.size(); ++i)
			{
				Entity entity = list.get(i);
				this.collideWithEntity(entity);
			}
		}
	}

	protected void collideWithEntity(Entity entityIn)
	{
		entityIn.applyEntityCollision(this);
	}

	public void setJumping(boolean jumping)
	{
		this.jumping = jumping;
	}

	/**
	 * Visible when the ray from eye to eye hits no block.
	 */
	public boolean canEntityBeSeen(Entity entityIn)
	{
		return this.worldObj.rayTraceBlocks(new Vec3(this.posX, this.posY + this.getEyeHeight(), this.posZ), new Vec3(entityIn.posX, entityIn.posY + entityIn.getEyeHeight(), entityIn.posZ)) == null;
	}

	@Override
	public Vec3 getLookVec()
	{
		return this.getLook(1.0F);
	}

	/**
	 * The look direction uses head yaw; other partial ticks blend from the previous tick.
	 */
	@Override
	public Vec3 getLook(float partialTicks)
	{
		if (partialTicks == 1.0F)
		{
			return this.getVectorForRotation(this.rotPitch, this.headYaw);
		}
		else
		{
			float f = this.prevPitch + (this.rotPitch - this.prevPitch) * partialTicks;
			float f1 = this.prevHeadYaw + (this.headYaw - this.prevHeadYaw) * partialTicks;
			return this.getVectorForRotation(f, f1);
		}
	}

	/**
	 * Covers the reset after a finished swing: previous 5/6 and current 0 give a step of 1/6.
	 */
	public float getSwingProgress(float partialTickTime)
	{
		float f = this.swingFactor - this.prevSwingFactor;

		if (f < 0.0F)
		{
			++f;
		}

		return this.prevSwingFactor + f * partialTickTime;
	}

	@Override
	public boolean canBePushed()
	{
		return !(this.hasFlag(SpeciesFlag.RIDEABLE) && this.passenger != null || this.dead);
	}

	@Override
	public float getRotationYawHead()
	{
		return this.headYaw;
	}

	@Override
	public void setRotationYawHead(float rotation)
	{
		this.headYaw = rotation;
	}

	@Override
	public void setRenderYawOffset(float offset)
	{
		this.yawOffset = offset;
	}

	protected void markEffectsDirty()
	{
		this.effectsDirty = true;
	}

	/**
	 * Clamped at 0; 90 or more gives full power 1.0, and below that 0.4 + 0.4 * n / 90, so 45
	 * gives 0.6.
	 */
	public void setJumpPower(int jumpPowerIn)
	{
		if (this.hasFlag(SpeciesFlag.RIDEABLE) && this.getArmor(Equipment.CHESTPLATE) != null)
		{
			if (jumpPowerIn < 0)
			{
				jumpPowerIn = 0;
			}

			if (jumpPowerIn >= 90)
			{
				this.jumpPower = 1.0F;
			}
			else
			{
				this.jumpPower = 0.4F + 0.4F * jumpPowerIn / 90.0F;
			}
		}
	}

	/**
	 * Saves this NPC as a mount under its species name; players and dead entities are not saved.
	 */
	@Override
	public boolean writeMount(TagObject tag)
	{
		if (!this.dead && !this.isPlayer())
		{
			tag.setString("id", RaceMap.getName(this.species));
			this.writeTags(tag);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * NPCs carrying a non-player passenger return false, as do players and dead entities.
	 */
	@Override
	public boolean writeOptional(TagObject tag)
	{
		if (!this.dead && !this.isPlayer() && (this.passenger == null || this.passenger.isPlayer()))
		{
			tag.setString("id", RaceMap.getName(this.species));
			this.writeTags(tag);
			return true;
		}
		else
		{
			return false;
		}
	}

	// entity spawns particles when running
	@Override
	public void spawnRunningParticles()
	{
		if (this.isSprinting() && !this.isInLiquid())
		{
			this.createRunningParticles();
		}
	}

	private void createRunningParticles()
	{
		int i = ExtMath.floord(this.posX);
		int j = ExtMath.floord(this.posY - 0.20000000298023224D);
		int k = ExtMath.floord(this.posZ);
		LocalPos pos = new LocalPos(i, j, k);
		State state = this.worldObj.getState(pos);
		Block block = state.getBlock();

		if (block != BlockMap.air)
		{
			this.worldObj.clientParticle(ParticleType.BLOCK_CRACK, this.posX + (this.rand.floatv() - 0.5D) * this.width, this.getEntityBoundingBox().minY + 0.1D, this.posZ + (this.rand.floatv() - 0.5D) * this.width, BlockMap.getId(state));
		}
	}

	/**
	 * Bits of the flag word in watcher slot 0: 0 fire, 1 sneaking, 2 sprinting, 3 attacking, 5
	 * mating, 6 hovering, 7 charged, 8 beside a climbable block, 9 ignited, 10 explode state, 11
	 * invulnerability time.
	 */
	protected boolean getFlag(int flag)
	{
		return (this.dataWatcher.getWatchableObjectInt(0) & 1 << flag) != 0;
	}

	protected void setFlag(int flag, boolean set)
	{
		int data = this.dataWatcher.getWatchableObjectInt(0);

		if (set)
		{
			this.dataWatcher.updateObject(0, data | 1 << flag);
		}
		else
		{
			this.dataWatcher.updateObject(0, data & (~(1 << flag)));
		}
	}

	public final boolean isPropogatingSpawnData(boolean newGroup)
	{
		return true;
	}

	public int getMaxChunkSpawns()
	{
		return 4;
	}

	public Living getAttackingEntity()
	{
		return this.node != null ? this.node.getAttackingEntity() : null;
	}

	@Override
	public boolean isImmuneToExplosions()
	{
		return this.hasFlag(SpeciesFlag.IMMUNITY_EXPLOSION);
	}

	/**
	 * Packs parts as the part id, its colours, then x, y and z only for moveable axes. The size
	 * assumes 1 + colors + dimensions per part, so dimensions must equal the number of moveable
	 * axes; a part with two colours and moveable X takes 4 ints.
	 */
	public void serializeParts()
	{
		int size = 0;

		for (PartInfo part : this.parts.values())
		{
			size += 1 + part.part.colors + part.part.dimensions;
		}

		int[] data = new int[size];
		int pos = 0;

		for (PartInfo info : this.parts.values())
		{
			Part part = info.part;
			data[pos++] = PartMap.getId(part);

			for (int z = 0; z < part.colors; ++z)
			{
				data[pos++] = info.colors[z];
			}

			if (part.moveableX)
			{
				data[pos++] = info.xPos;
			}

			if (part.moveableY)
			{
				data[pos++] = info.yPos;
			}

			if (part.moveableZ)
			{
				data[pos++] = info.zPos;
			}
		}

		this.dataWatcher.updateObject(6, data);
	}

	/**
	 * Reads the same layout back, replacing all parts; each part's fields follow its id and
	 * advance z.
	 */
	private void deserializeParts()
	{
		int[] data = this.dataWatcher.getWatchableObjectIntArray(6);
		this.parts.clear();

		for (int z = 0; z < data.length; ++z)
		{
			Part part = PartMap.byId(data[z]);

			if (part != null)
			{
				PartInfo info = new PartInfo(part);

				for (int n = 0; n < part.colors; ++n)
				{
					info.colors[n] = data[++z];
				}

				if (part.moveableX)
				{
					info.xPos = data[++z];
				}

				if (part.moveableY)
				{
					info.yPos = data[++z];
				}

				if (part.moveableZ)
				{
					info.zPos = data[++z];
				}

				this.parts.put(PartMap.getSlot(part), info);
			}
		}
	}

	/**
	 * When the data changed on a stack of more than one, only one item takes the new data; the
	 * rest is split off and returned to the inventory, or dropped if it does not fit. Damaging one
	 * of 5 leaves 1 changed in place and 4 put back.
	 */
	public void splitModified(ItemStack old, ItemStack stack)
	{
		if (!old.isEmpty() && !stack.dataEquals(old))
		{
			ItemStack split = old.getSize() <= 1 ? null : old.split(old.getSize() - 1);
			old.setSize(1);
			old.copyData(stack);
			
			if (split != null && !this.addItemStackToInventory(split.copy()))
			{
				this.dropItem(split.copy(), false);
			}
		}
	}

	/**
	 * DURABILITY saves level/15 of the wear, up to all of it, give or take 10% of that share:
	 * level 3 saves 0.18 to 0.22, so 10 wear becomes 7 or 8.
	 */
	public int calcDamage(int damage, ItemStack stack)
	{
		int durability = stack.getEnchantmentLevel(Enchantment.DURABILITY);
		
		if (durability > 0)
		{
			float save = Math.min(durability / 15.0F, 1.0F);
			save = save + this.rand.frange(-0.1F * save, 0.1F * save);
			damage = (int) (damage * ExtMath.clampf(1.0F - save, 0.0F, 1.0F));
		}
		
		return damage;
	}

	/**
	 * Wear is applied to a copy first. When remove is set and the copy breaks, one item of the
	 * stack is used up with a break sound; otherwise the copy's data goes into the stack through
	 * splitModified.
	 */
	public void damageItem(ItemStack stack, int damage, boolean remove)
	{
		if (stack != null && stack.getItem().canBeDamaged())
		{
			damage = this.calcDamage(damage, stack);
			
			if (damage <= 0)
				return;
			
			ItemStack damaged = stack.copy();
			damaged.damage(damage);
			
			if (remove && damaged.isBroken())
			{
				stack.decrSize();
				this.playSound(SoundMap.BREAK, 1.0F);
			}
			else
			{
				this.splitModified(stack, damaged);
			}
		}
	}
}
