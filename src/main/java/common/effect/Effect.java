/*
 * Defines the fixed set of status effects as constants of an enumeration type, each carrying
 * display strings, a bad flag, a color, a maximum strength, a base duration and an instant flag.
 * Effects that act over time override onUpdate, which StatusEffect calls with the remaining ticks
 * and the amplifier; the instant ones override onImpact, which scales its result by an effect
 * factor. A name table filled from VALUES after every constant exists backs getByName. Display
 * helpers append a numeral for the amplifier and choose a potion prefix by ordinal.
 */
package common.effect;

import common.entity.DamageSource;
import common.entity.living.Living;
import common.entity.projectile.Potion;
import common.init.Color;
import common.item.ItemStack;
import common.util.Enumeration;
import common.vars.Vars;

import java.util.HashMap;
import java.util.Map;

public class Effect extends Enumeration<Effect> {

	/**
	 * The bonus grows by 20 points per level: amp 0 shows +20%, amp 1 shows +40%; the Color prefix
	 * is concatenated in front of the format string.
	 */
	public static final Effect SPEED = new Effect("speed", 2, 180, "Schnelligkeit", "Trank der Schnelligkeit",
		false, 8171462) {
		@Override
		public String getTooltip(int amp) {
			return String.format(Color.BLUE + "+%d%% Geschwindigkeit", 20 * (amp + 1));
		}
	};
	public static final Effect SLOWNESS = new Effect("slowness", 1, 90, "Langsamkeit",
		"Trank der Langsamkeit", true, 5926017) {
		@Override
		public String getTooltip(int amp) {
			return String.format(Color.RED + "-%d%% Geschwindigkeit", 15 * (amp + 1));
		}
	};
	public static final Effect PUNCHING = new Effect("punching", "Schlagkraft", "Trank der Schlagkraft", false,
		16776960);
	public static final Effect STRENGTH = new Effect("strength", 2, 180, "Stärke", "Trank der Stärke", false,
		9643043) {
		@Override
		public String getTooltip(int amp) {
			return String.format(Color.BLUE + "+%d%% Angriffsschaden", 50 * (amp + 1));
		}
	};
	/**
	 * Heals effect * (4 << amp), rounded, clamped at 0: amp 1 at effect 0.75 gives 8 * 0.75 + 0.5
	 * = 6.5, so 6. Entities with inverted potions take effect * (6 << amp) damage instead, only
	 * when Vars.damagePotion is on.
	 */
	public static final Effect HEAL = new Effect("health", 2, "Direktheilung", "Trank der Heilung",
		false, 16262179) {
		@Override
		public void onImpact(Potion potion, Living thrower, Living entity, int amp, double effect) {
			if (entity.arePotionsInverted()) {
				if (Vars.damagePotion) {
					int dmg = (int)(effect * (6 << amp) + 0.5);

					// Without a projectile the damage is plain magic; with one it is attributed to
					// the potion and its thrower.
					if (potion == null)
						entity.attackEntityFrom(DamageSource.magic, dmg);
					else
						entity.attackEntityFrom(
							DamageSource.causeIndirectMagicDamage(potion, thrower),
							dmg);
				}
			}
			else
				entity.heal(Math.max((int)(effect * (4 << amp) + 0.5), 0));
		}
	};
	/**
	 * HEAL with the branches swapped: it damages ordinary entities and heals those with inverted
	 * potions, using the same two formulas and the same Vars.damagePotion switch.
	 */
	public static final Effect DAMAGE = new Effect("damage", 2, "Direktschaden", "Trank des Schadens",
		true, 4393481) {
		@Override
		public void onImpact(Potion potion, Living thrower, Living entity, int amp, double effect) {
			if (!entity.arePotionsInverted()) {
				if (Vars.damagePotion) {
					int dmg = (int)(effect * (6 << amp) + 0.5);

					if (potion == null)
						entity.attackEntityFrom(DamageSource.magic, dmg);
					else
						entity.attackEntityFrom(
							DamageSource.causeIndirectMagicDamage(potion, thrower),
							dmg);
				}
			}
			else
				entity.heal(Math.max((int)(effect * (4 << amp) + 0.5), 0));
		}
	};
	public static final Effect JUMP = new Effect("jump_boost", "Sprungkraft", "Trank der Sprungkraft",
		false, 2293580);
	public static final Effect NAUSEA = new Effect("nausea", "Übelkeit", "Trank der Übelkeit", true,
		5578058) {
		@Override
		public double getEffectiveness() {
			// Lower than the 0.5 the default getEffectiveness gives other bad effects.
			return 0.25;
		}
	};
	public static final Effect REGENERATION = new Effect("regeneration", 2, 45, "Regeneration",
		"Trank der Regeneration", false, 13458603) {
		@Override
		public void onUpdate(Living entity, int duration, int amp) {
			// The interval halves per level: amp 0 heals every 50 ticks of remaining duration, amp
			// 1 every 25, amp 2 every 12; from amp 6 the shift gives 0, and the k <= 0 test then
			// heals every tick and keeps the modulo from dividing by zero.
			int k = 50 >> amp;

			if (k <= 0 || duration % k == 0)
				if (entity.getHealth() < entity.getMaxHealth())
					entity.heal(1);
		}

		@Override
		public double getEffectiveness() {
			return 0.25;
		}
	};
	public static final Effect RESISTANCE = new Effect("resistance", "Resistenz",
		"Trank des Widerstandes", false, 10044730);
	public static final Effect FIRE_RESISTANCE = new Effect("fire_resistance", 1, 180, "Feuerschutz",
		"Trank der Feuerresistenz", false, 14981690);
	public static final Effect MANA_GENERATION = new Effect("mana_generation", "Manaschub",
		"Trank des Manaschubes", false, 3035801) {
		@Override
		public void onUpdate(Living entity, int duration, int amp) {
			// Same interval scheme as REGENERATION with a base of 40 ticks; mana only rises for
			// entities that can use magic and are below their maximum.
			int k = 40 >> amp;

			if (k <= 0 || duration % k == 0)
				if (entity.canUseMagic() && entity.getManaPoints() < entity.getMaxMana())
					entity.healMana(1);
		}
	};
	/**
	 * potionDisplay is passed as null because both display methods are overridden here; the
	 * amplifier picks between the two names, and no potency numeral is appended.
	 */
	public static final Effect FLYING = new Effect("flying", "Schweben / Flugkraft", null, false, 8356754) {
		@Override
		public String getDisplay(int amplifier) {
			return amplifier <= 0 ? "Schweben" : "Flugkraft";
		}

		@Override
		public String getPotionDisplay(int amplifier) {
			return amplifier <= 0 ? "Trank des Schwebens" : "Trank der Flugkraft";
		}
	};
	public static final Effect BLINDNESS = new Effect("blindness", "Blindheit", "Trank der Blindheit",
		true, 2039587) {
		@Override
		public double getEffectiveness() {
			return 0.25;
		}
	};
	public static final Effect NIGHT_VISION = new Effect("night_vision", 1, 180, "Nachtsicht",
		"Trank der Nachtsicht", false, 2039713);
	public static final Effect STABILITY = new Effect("stability", 1, 180, "Stabilität",
		"Trank der Standfestigkeit", false, 5797459);
	public static final Effect WEAKNESS = new Effect("weakness", 1, 90, "Schwäche", "Trank der Schwäche",
		true, 4738376) {
		@Override
		public String getTooltip(int amp) {
			return String.format(Color.RED + "-%d%% Angriffsschaden", 20 * (amp + 1));
		}
	};
	public static final Effect POISON = new Effect("poison", 2, 45, "Vergiftung", "Trank der Vergiftung",
		true, 5149489) {
		@Override
		public void onUpdate(Living entity, int duration, int amp) {
			// Interval is 25 >> amp ticks; the hit is skipped once health is at 1 or below, and it
			// applies on the client or when Vars.damagePoison is set.
			int j = 25 >> amp;

			if (j <= 0 || duration % j == 0)
				if ((entity.worldObj.client || Vars.damagePoison) && entity.getHealth() > 1)
					entity.attackEntityFrom(DamageSource.magic, 1);
		}

		@Override
		public double getEffectiveness() {
			return 0.25;
		}
	};
	public static final Effect RADIATION = new Effect("radiation", "Strahlung", "Radioaktiver Trank",
		true, 65280) {
		@Override
		public void onUpdate(Living entity, int duration, int amp) {
			// Timed by the entity's age rather than the remaining duration: every 20 ticksExisted
			// it deals 1 + amp radiation damage, e.g. 3 at amp 2.
			if (entity.ticksExisted % 20 == 0)
				if (entity.worldObj.client || Vars.damageRadiation)
					entity.attackEntityFrom(DamageSource.radiation, 1 + amp);
		}
	};
	public static final Effect MANA = new Effect("mana", 2, "Mana", "Manatrank", false, 0xFF) {
		@Override
		public void onImpact(Potion potion, Living thrower, Living entity, int amp, double effect) {
			if (entity.canUseMagic())
				entity.healMana(Math.max((int)(effect * (4 << amp) + 0.5), 0));
		}
	};
	public static final Effect ITEM_REGENERATION = new Effect("item_regeneration", "Unendlichkeit",
		"Trank der Unendlichkeit", false, 4129023) {
		@Override
		public void onUpdate(Living entity, int duration, int amp) {
			// Same 40 >> amp interval as MANA_GENERATION, written as an early return.
			int k = 40 >> amp;

			if (k > 0 && duration % k != 0)
				return;

			// Starts at a slot from the world's random source and walks the whole inventory once,
			// wrapping to 0, so each slot is checked at most once and, with several eligible
			// stacks, the one that grows varies.
			int n = entity.worldObj.rand.zrange(entity.getInventory().length);

			for (int z = 0; z < entity.getInventory().length; z++) {
				ItemStack stack = entity.getInventory()[n];
				++n;
				if (n >= entity.getInventory().length)
					n = 0;
				// Only one stack grows per trigger: the first non-null, non-empty stack below 100
				// items, after which the loop stops.
				if (stack != null && !stack.isEmpty() && stack.getSize() < 100) {
					stack.incrSize();
					break;
				}
			}
		}
	};

	/**
	 * Keyed by the exact name, so getByName is case-sensitive and returns null for unknown names.
	 */
	private static final Map<String, Effect> LOOKUP = new HashMap<String, Effect>();

	public static Effect getByName(String name) {
		return LOOKUP.get(name);
	}

	/**
	 * Indexed by amplifier - 1, because amplifier 0 shows no numeral and amplifier 1 is the second
	 * level.
	 */
	private static final String[] POTENCIES = { "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };
	private static final String[] PREFIXES = { "Gewöhnlicher", "Langweiliger", "Fader", "Klarer", "Milchiger",
		"Trüber", "Schlichter", "Dünnflüssiger", "Seltsamer", "Flauer", "Wuchtiger", "Verpfuschter",
		"Cremiger", "Milder", "Sanfter", "Gefälliger", "Dickflüssiger", "Vornehmer", "Raffinierter",
		"Lieblicher", "Flinker", "Verfeinerter", "Belebender", "Prickelnder", "Starker", "Fauler",
		"Geruchloser", "Ranziger", "Rauer", "Beißender", "Widerlicher", "Stinkender"

	};

	public static final Effect[] VALUES = values(Effect.class);

	static {
		// Static initializers run in textual order, so this block has to stay after the LOOKUP and
		// VALUES declarations; placed above either, it would meet a null field.
		for (Effect potion : VALUES)
			LOOKUP.put(potion.name, potion);
	}

	private final boolean bad;
	private final boolean instant;
	private final int color;
	private final int maxStrength;
	private final int baseDuration;
	private final String potionDisplay;

	/**
	 * Leaves maxStrength and baseDuration at 0 and marks the effect as not instant.
	 */
	private Effect(String name, String display, String potionDisplay, boolean bad, int color) {
		this(name, 0, 0, display, potionDisplay, bad, color, false);
	}

	/**
	 * The only constructor that marks an effect instant; baseDuration stays 0.
	 */
	private Effect(String name, int maxStrength, String display, String potionDisplay, boolean bad,
		int color) {
		this(name, maxStrength, 0, display, potionDisplay, bad, color, true);
	}

	/**
	 * For timed effects: strength and duration are both given, not instant.
	 */
	private Effect(String name, int maxStrength, int baseDuration, String display, String potionDisplay,
		boolean bad, int color) {
		this(name, maxStrength, baseDuration, display, potionDisplay, bad, color, false);
	}

	private Effect(String name, int maxStrength, int baseDuration, String display, String potionDisplay,
		boolean bad, int color, boolean instant) {
		super(name, display);

		this.bad = bad;
		this.instant = instant;
		this.color = color;
		this.maxStrength = maxStrength;
		this.baseDuration = baseDuration;
		this.potionDisplay = potionDisplay;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public String getPrefix() {
		// The modulo keeps the index in range for any nonnegative ordinal; ordinal 33 wraps to
		// index 1.
		return PREFIXES[this.ordinal() % PREFIXES.length];
	}

	public String getPotency(int amplifier) {
		// Amplifier 0 gives an empty suffix, 1 to 9 give " II" to " X", and anything else falls
		// back to amplifier + 1 as digits, e.g. 10 gives " 11".
		return amplifier >= 1 && amplifier <= 9 ? " " + POTENCIES[amplifier - 1]
			: (amplifier == 0 ? "" : " " + (amplifier + 1));
	}

	public String getDisplay(int amplifier) {
		return this.display + getPotency(amplifier);
	}

	public String getPotionDisplay(int amplifier) {
		return this.potionDisplay;
	}

	public boolean isBadEffect() {
		return this.bad;
	}

	public int getColor() {
		return this.color;
	}

	public int getMaxStrength() {
		return this.maxStrength;
	}

	public int getBaseDuration() {
		return this.baseDuration;
	}

	/**
	 * Does nothing unless a constant overrides it; duration is the remaining tick count passed in
	 * by StatusEffect.onUpdate.
	 */
	public void onUpdate(Living entity, int duration, int amp) {
	}

	public void onImpact(Potion potion, Living thrower, Living entity, int amp, double effect) {
	}

	public boolean isInstant() {
		return this.instant;
	}

	/**
	 * Returns null unless a constant overrides it.
	 */
	public String getTooltip(int amp) {
		return null;
	}

	public double getEffectiveness() {
		// Bad effects default to half strength and good ones to full; NAUSEA, REGENERATION,
		// BLINDNESS and POISON override this with 0.25.
		return this.bad ? 0.5 : 1;
	}

	public void removeModifiers(Living entity, int amp) {
	}

	public void addModifiers(Living entity, int amp) {
	}

}
