/*
 * Names the behaviour and trait flags a species can carry, as a plain enum that implements
 * BaseEnum. The constants are grouped by topic: movement, attacks, immunities, hands, spawning,
 * looks, healing, combat side effects, villages, eye height and animal behaviour. The enum itself
 * holds no data or logic.
 */
package common.entity.living;

import common.util.BaseEnum;

/**
 * Constants get their ordinals in declaration order, so inserting or moving one shifts the
 * ordinals of all later constants.
 */
public enum SpeciesFlag implements BaseEnum<SpeciesFlag> {
	CAMERA,
	
	MOB_AGGRESSION,
	FLYING,
	HOVERING,
	EXTENDED_PATHING,
	
    ATTACK_FIREBALL,
    ATTACK_SMALL_FIREBALL,
    ATTACK_EXPLOSION,
    ATTACK_LEAPING,
    
    MELEE_ATTACK_BITING,
    MELEE_ATTACK_FORGET_NOPATH,
    ATTACK_FORGET_RANDOM,
    ATTACK_BOX,
    ATTACK_POTION,
    ATTACK_FIRE,
    
    DRINK_POTION,
    
    IMMUNITY_FALLING,
    IMMUNITY_FIRE,
    IMMUNITY_LIGHTNING,
    IMMUNITY_EXPLOSION,
    IMMUNITY_POTION,
    CHARGEABLE,
    NO_MELEE,
    NO_RANGED,
    
    NO_HANDS,
    NO_PICKUP,
    TELEPORT_TO_TARGET,
    GHOST,
    CLIMBING,
    SWIMMING,
    
    NO_WEB_STICKYNESS,
    POISONOUS,
    MAGIC_USE,
    
    // Spawning
    SPAWN_LIQUID,
    SPAWN_BELOW_SEA,
    SPAWN_RANDOM_CHANCE,
    SPAWN_ALWAYS,
    SPAWN_ON_SOIL,
    SPAWN_ON_ROCK,
    
    
    MOISTURED,
    NIGHT_VISION,
    PHOTO_EASTER_EGG,
    FLOWER_PLACING,
    MAGNETIC,
    BOSS,
    INVULNERABILITY,
    
    SELF_HEAL,
    INVERT_HEAL_POTIONS,
    
    KNOCKBACK_DECREASED,
    RAISE_ARMS_ON_ATTACK,
    BURNING_ON_ATTACK,
    BURNING_ALWAYS,
    SMOKING,
    
    VILLAGE_ATTACHMENT,
    REINFORCEMENTS,
    CONVERTING,
    CONVERTABLE,
    
    /**
     * These three eye-height flags are separate constants, and nothing in this enum stops a
     * species from having more than one of them.
     */
    LOW_EYES,
    MID_EYES,
    HIGH_EYES,
    
    SLIMY,
    HEALTH_SCALE_SIZE,
    NO_PLAYING,
    SPLIT_ON_DEATH,
    DAMAGE_TOUCHING,
    NO_LEASHING,
    LONG_TRACKING_RANGE,
    TEMPTABLE,
    TEMPT_SCARED_BY_MOVE,
    PANICKABLE,
    LOOK_IDLE,
    FAST_MATING,
    FOLLOW_PARENTS,
    NO_DOOR_OPENING,
    ANIMAL,
    MATING_SAME_SPECIES,
    PREFER_SOIL,
    MILKABLE,
    LAYING_EGGS,
    SLOW_FALLING,
    HIGH_JUMP,
    HIGH_JUMP_PASSENGER,
    CONSUME_PLANTS,
    MATE_ON_CONSUME,
    RIDEABLE,
    NO_LADDERS,
    PREFIXED;
}
