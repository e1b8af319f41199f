/*
 * Holds the game's tunable settings as public static fields, each tagged with a Var annotation
 * whose name is the string used to specify it. Var is kept at runtime and targets fields, so the
 * tags and their name, min, max and nonDefault values can be read through reflection on this
 * class. Booleans come first, then int settings, then two floats and one String, and each
 * initializer is the starting value. The class is abstract and has no instance members, so all
 * state lives in these static fields and is shared by everything that reads them.
 */
package common.vars;

/**
 * Class contains the game variables.  Each variable is marked
 * with the Var annotation.
 */
public abstract class Vars {
	/**
	 * Annotation names do not always match the field identifiers (fire_spread is held in fire), so
	 * anything that maps a setting name to a field has to go through the annotation rather than
	 * the field name.
	 */
	@Var(name = "fire_spread")
	public static boolean fire = true;

	@Var(name = "mob_destruction")
	public static boolean mobGrief = true;

	@Var(name = "mob_spawning")
	public static boolean mobs = true;

	@Var(name = "spawners")
	public static boolean spawners = true;

	@Var(name = "egg_chickens")
	public static boolean eggChicken = true;

	@Var(name = "split_npcs")
	public static boolean splitNpc = true;

	@Var(name = "charge_npcs")
	public static boolean chargeNpc = true;

	@Var(name = "convert_npcs")
	public static boolean convertNpc = true;

	@Var(name = "drop_loot")
	public static boolean dropLoot = true;

	@Var(name = "drop_block_xp")
	public static boolean blockXp = true;

	@Var(name = "drop_breeding_xp")
	public static boolean breedingXp = true;

	@Var(name = "drop_fishing_xp")
	public static boolean fishingXp = true;

	@Var(name = "drop_npc_xp")
	public static boolean npcXp = true;

	@Var(name = "drop_blocks")
	public static boolean blockDrop = true;

	@Var(name = "drop_objects")
	public static boolean objectDrop = true;

	@Var(name = "natural_regeneration")
	public static boolean regeneration = true;

	@Var(name = "season_leaf_update")
	public static boolean seasonLeaves = true;

	@Var(name = "leaves_decay")
	public static boolean leavesDecay = true;

	@Var(name = "magic_combination_uses_mana")
	public static boolean magicComboMana = true;

	@Var(name = "mob_tick")
	public static boolean mobTick = true;

	@Var(name = "mob_attacks")
	public static boolean mobAttacks = true;

	@Var(name = "portals")
	public static boolean portals = true;

	@Var(name = "portal_void")
	public static boolean voidPortal = true;

	@Var(name = "drop_player_items")
	public static boolean playerDrop = true;

	@Var(name = "block_gravity")
	public static boolean blockGravity = true;

	@Var(name = "liquid_physics")
	public static boolean liquidPhysics = true;

	@Var(name = "lava_fire")
	public static boolean lavaFire = true;

	@Var(name = "infighting")
	public static boolean infight = true;

	@Var(name = "damage_fall")
	public static boolean damageFall = true;

	@Var(name = "damage_fire")
	public static boolean damageFire = true;

	@Var(name = "damage_lava")
	public static boolean damageLava = true;

	@Var(name = "damage_molten")
	public static boolean damageMolten = true;

	@Var(name = "damage_lightning")
	public static boolean damageLightning = true;

	@Var(name = "damage_acme")
	public static boolean damageAcme = true;

	@Var(name = "damage_radiation")
	public static boolean damageRadiation = true;

	@Var(name = "damage_poison")
	public static boolean damagePoison = true;

	@Var(name = "damage_potion")
	public static boolean damagePotion = true;

	@Var(name = "damage_flying_box")
	public static boolean damageFlyingBox = true;

	@Var(name = "damage_void")
	public static boolean damageVoid = true;

	@Var(name = "damage_thorns")
	public static boolean damageThorns = true;

	@Var(name = "damage_fireball")
	public static boolean damageFireball = true;

	@Var(name = "damage_arrow")
	public static boolean damageArrow = true;

	@Var(name = "damage_bullet")
	public static boolean damageBullet = true;

	@Var(name = "damage_mobs")
	public static boolean damageMobs = true;

	@Var(name = "damage_explosion")
	public static boolean damageExplosion = true;

	@Var(name = "damage_wall")
	public static boolean damageWall = true;

	@Var(name = "radiation")
	public static boolean radiation = true;

	@Var(name = "attacking")
	public static boolean attack = true;

	@Var(name = "cactus_prickly")
	public static boolean cactusDamage = true;

	@Var(name = "water_mob_drying")
	public static boolean waterMobDry = true;

	@Var(name = "item_burning")
	public static boolean itemBurn = true;

	@Var(name = "xp_orb_burning")
	public static boolean xpOrbBurn = true;

	@Var(name = "smacking_orb")
	public static boolean knockOrb = true;

	@Var(name = "smacking_dynamite")
	public static boolean knockDynamite = true;

	@Var(name = "smacking_egg")
	public static boolean knockEgg = true;

	@Var(name = "smacking_snowball")
	public static boolean knockSnowball = true;

	@Var(name = "smacking_hook")
	public static boolean knockHook = true;

	@Var(name = "entity_fishing")
	public static boolean hookEntity = true;

	@Var(name = "hooking_requires_damage")
	public static boolean hookCheckDamage = true;

	@Var(name = "grass_spread")
	public static boolean grassSpread = true;

	@Var(name = "blackened_soil_spread")
	public static boolean darkSoilSpread = true;

	@Var(name = "blackened_dirt_spread")
	public static boolean darkDirtSpread = true;

	@Var(name = "grass_decay")
	public static boolean grassDecay = true;

	@Var(name = "swamp_decay")
	public static boolean swampDecay = true;

	@Var(name = "blackened_soil_decay")
	public static boolean darkSoilDecay = true;

	@Var(name = "grass_drying")
	public static boolean grassDry = true;

	@Var(name = "swamp_drying")
	public static boolean swampDry = true;

	@Var(name = "tallgrass_drying")
	public static boolean tallgrassDry = true;

	@Var(name = "flower_drying")
	public static boolean flowerDry = true;

	@Var(name = "plant_drying")
	public static boolean plantDry = true;

	@Var(name = "leaf_drying")
	public static boolean leafDry = true;

	@Var(name = "sapling_drying")
	public static boolean saplingDry = true;

	@Var(name = "reed_drying")
	public static boolean reedDry = true;

	@Var(name = "vine_drying")
	public static boolean vineDry = true;

	@Var(name = "mycelium_spread")
	public static boolean mycelSpread = true;

	@Var(name = "mycelium_decay")
	public static boolean mycelDecay = true;

	@Var(name = "ice_melting")
	public static boolean iceMelt = true;

	@Var(name = "snow_melting")
	public static boolean snowMelt = true;

	@Var(name = "snow_block_melting")
	public static boolean snowFullMelt = true;

	@Var(name = "chest_locking")
	public static boolean locking = true;

	@Var(name = "telefragging")
	public static boolean telefrag = true;

	@Var(name = "chunk_loaders")
	public static boolean loaders = true;

	@Var(name = "fragile_items")
	public static boolean itemFallDamage = true;

	@Var(name = "explosive_items")
	public static boolean itemExplosion = true;

	@Var(name = "sign_editing")
	public static boolean editSigns = true;

	@Var(name = "drop_player_skulls")
	public static boolean skullDrop = true;

	@Var(name = "device_explosions")
	public static boolean deviceExplosions = true;

	@Var(name = "item_weight")
	public static boolean itemWeight = true;

	@Var(name = "death_messages")
	public static boolean deathMessages = true;

	@Var(name = "death_message_natural")
	public static boolean deathMessagesNatural = true;

	@Var(name = "death_message_global")
	public static boolean deathMessagesGlobal = true;

	@Var(name = "check_bed_spawn")
	public static boolean checkBed = true;

	@Var(name = "smooth_updates")
	public static boolean alwaysUpdate = true;

	@Var(name = "delete_inventory_on_death")
	public static boolean deleteInvDeath = true;

	@Var(name = "drop_raw_ores")
	public static boolean dropRawOre = true;

	/**
	 * From here through infinite_device_resources the four boolean settings start as false, while
	 * every boolean above them starts as true.
	 */
	@Var(name = "infinite_cold_liquids")
	public static boolean mergeCold = false;

	@Var(name = "infinite_hot_liquids")
	public static boolean mergeHot = false;

	@Var(name = "very_hungry_fauna")
	public static boolean rabidPlantEating = false;

	@Var(name = "infinite_device_resources")
	public static boolean infiniteDevResources = false;

	/**
	 * Int settings from here on that give no min or max fall back to the annotation defaults of
	 * about plus or minus 2.1474836E9. These fields are public and non-final, so a direct
	 * assignment elsewhere is not checked against min or max, and only code that reads the
	 * annotation can apply those bounds.
	 */
	@Var(name = "hurt_cooldown")
	public static int hurtDelay = 20;

	@Var(name = "attack_cooldown")
	public static int attackDelay = 0;

	@Var(name = "piston_push_limit")
	public static int pistonLimit = 16;

	/**
	 * The chance and growth ints below declare no min, so their annotations do not rule out zero
	 * or negative values.
	 */
	@Var(name = "gravel_flint_chance")
	public static int flintChance = 10;

	@Var(name = "consume_mate_chance")
	public static int consumeMateChance = 10;

	@Var(name = "killer_bunny_chance")
	public static int killerBunnyChance = 1000;

	@Var(name = "evil_chicken_chance")
	public static int evilChickenChance = 700;

	@Var(name = "chicken_gold_chance")
	public static int chickenGoldChance = 50;

	@Var(name = "fall_portal_height")
	public static int portalHeight = 256;

	@Var(name = "damage_orb")
	public static int orbDamageSelf = 5;

	@Var(name = "vine_growth_chance")
	public static int vineGrowth = 4;

	@Var(name = "blue_shroom_chance")
	public static int blueShroomGrowth = 25;

	@Var(name = "mushroom_chance")
	public static int shroomGrowth = 25;

	@Var(name = "crop_growth_chance")
	public static int cropGrowth = 26;

	@Var(name = "stem_growth_chance")
	public static int stemGrowth = 26;

	@Var(name = "tree_growth_chance")
	public static int treeGrowth = 7;

	@Var(name = "soul_grass_growth_chance")
	public static int soulGrassGrowth = 10;

	@Var(name = "cocoa_growth_chance")
	public static int cocoaGrowth = 5;

	@Var(name = "reed_growth_height")
	public static int reedHeight = 3;

	@Var(name = "cactus_growth_height")
	public static int cactusHeight = 3;

	@Var(name = "orb_thorns")
	public static int orbDamageOther = 0;

	@Var(name = "heal_chance")
	public static int healChance = 5;

	/**
	 * Bounded to 0..160, and the starting value of 2 lies inside that range.
	 */
	@Var(name = "pipe_input_cooldown", min = 0, max = 160)
	public static int pipeInDelay = 2;

	/**
	 * The range 0..2 is much narrower than the input cooldown's 0..160, and the starting value of
	 * 2 already sits at its maximum, so within the bounds this setting can only be lowered from
	 * its default.
	 */
	@Var(name = "pipe_output_cooldown", min = 0, max = 2)
	public static int pipeOutDelay = 2;

	/**
	 * Shares the 0..160 bounds of pipe_input_cooldown but starts at 1.
	 */
	@Var(name = "dispenser_cooldown", min = 0, max = 160)
	public static int dispenserDelay = 1;

	/**
	 * The product 20 * 60 * 5 gives 6000, well within int range, and carries the annotation's
	 * default bounds.
	 */
	@Var(name = "egg_lay_time")
	public static int eggTimer = 20 * 60 * 5;

	@Var(name = "spawn_more_npcs")
	public static int spawnMoreNpc = 25;

	/**
	 * 1000 * 1000 gives 1,000,000, which lies between the min of 100 and the max of 10,000,000, so
	 * the default can be raised tenfold or cut down to 100.
	 */
	@Var(name = "explosion_blocks_per_tick", min = 100, max = 10000000)
	public static int maxExplosionIters = 1000 * 1000;

	/**
	 * Limited to 2..32 with a start of 8, so values below 2 or above 32 fall outside the
	 * annotation bounds.
	 */
	@Var(name = "view_distance", min = 2, max = 32)
	public static int distance = 8;
	
	/**
	 * Only min is given, so values must be at least 0 while the upper bound stays at the
	 * annotation default, and 0 itself is an allowed setting.
	 */
	@Var(name = "time_flow", min = 0)
	public static int timeFlow = 1;
	
	@Var(name = "torch_burnout_chance")
	public static int torchBurnout = 30;
	
	/**
	 * A float setting whose bounds of -10 to 10 allow negative values, unlike the cooldowns, with
	 * a start of 1.
	 */
	@Var(name = "gravity", min = -10, max = 10)
	public static float gravity = 1;

	/**
	 * No explicit bounds, so the float defaults of about plus or minus 2.1474836E9 apply.
	 */
	@Var(name = "knockback")
	public static float knockback = 1;
	
	/**
	 * The only String setting and the only one that sets nonDefault to true, while min and max are
	 * left at their defaults.
	 */
	@Var(name = "base_seed", nonDefault = true)
	public static String seed = "";

}
