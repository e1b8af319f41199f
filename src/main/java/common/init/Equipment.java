/*
 * Defines the fixed set of tool, weapon, armor and accessory kinds as constants. Each one carries
 * an item category, a damage value, recipe item and stick counts, an armor slot index, physical
 * and magical resistance, an enchantment type and, for animal armor, a species test. The shorter
 * private constructors each fix the category for one group and forward to one full constructor.
 * Once the constants exist, a static block builds ARMOR, a slot table ordered by each constant's
 * index. The category tests feed getPossibleSlots and canUseInSlot, which decide which slots a
 * creature may fill with a kind.
 */
package common.init;

import common.enchantment.EnchantmentType;
import common.entity.living.Living;
import common.entity.living.Species;
import common.entity.living.SpeciesFlag;
import common.item.ToolMaterial;
import common.util.Enumeration;

import java.util.function.Predicate;

public class Equipment extends Enumeration<Equipment> {

	/**
	 * Tool arguments are category, damage, recipe items and recipe sticks. Tools get slot index
	 * -1, so they stay out of ARMOR; SICKLE uses the shorter form and gets damage -1.
	 */
	public static final Equipment PICKAXE = new Equipment("pickaxe", "Spitzhacke", ItemType.HARVEST_LEVELLED, 2, 3, 2);
	public static final Equipment AXE = new Equipment("axe", "Axt", ItemType.HARVEST_BASIC, 3, 3, 2);
	public static final Equipment SHOVEL = new Equipment("shovel", "Schaufel", ItemType.HARVEST_BASIC, 1, 1, 2);
	public static final Equipment SICKLE = new Equipment("sickle", "Sichel", ItemType.HARVEST_OPTIONAL, 1, 1);
	public static final Equipment SWORD = new Equipment("sword", "Schwert", ItemType.MELEE_WEAPON, 4, 2, 1);

	/**
	 * Main armor arguments are display, alternate display, damage, slot index, enchantment type,
	 * physical and magical resistance, recipe items and sticks; indices 0 to 3 put these first in
	 * ARMOR.
	 */
	public static final Equipment HELMET = new Equipment("helmet", "Helm", "Kappe", 11, 0, EnchantmentType.ARMOR_HEAD, 1.0F, 1.0F, 5, 0);
	public static final Equipment CHESTPLATE = new Equipment("chestplate", "Brustpanzer", "Jacke", 16, 1, EnchantmentType.ARMOR_TORSO, 1.7F, 1.2F, 8, 0);
	public static final Equipment LEGGINGS = new Equipment("leggings", "Beinschutz", "Hose", 15, 2, EnchantmentType.ARMOR_LEGS, 1.6F, 1.1F, 7, 0);
	public static final Equipment BOOTS = new Equipment("boots", "Stiefel", "Stiefel", 13, 3, EnchantmentType.ARMOR_FEET, 1.4F, 1.0F, 4, 0);

	/**
	 * Seven arguments make a rendered accessory with a physical resistance, six a plain accessory
	 * with physical resistance 0; slot indices 4 to 11 continue the table.
	 */
	public static final Equipment CROWN = new Equipment("crown", "Krone", 0, 4, null, 0.3F, 1.0F);
	public static final Equipment RING_LEFT_A = new Equipment("ring_left_a", "Linker Ring 1", 0, 5, EnchantmentType.RING, 1.0F);
	public static final Equipment RING_LEFT_B = new Equipment("ring_left_b", "Linker Ring 2", 0, 6, EnchantmentType.RING, 1.0F);
	public static final Equipment SHIELD = new Equipment("shield", "Schild", 12, 7, EnchantmentType.SHIELD, 0.7F, 1.0F);
	public static final Equipment NECKLACE = new Equipment("necklace", "Halskette", 0, 8, EnchantmentType.NECKLACE, 1.0F);
	public static final Equipment RING_RIGHT_A = new Equipment("ring_right_a", "Rechter Ring 1", 0, 9, EnchantmentType.RING, 1.0F);
	public static final Equipment RING_RIGHT_B = new Equipment("ring_right_b", "Rechter Ring 2", 0, 10, EnchantmentType.RING, 1.0F);
	public static final Equipment BELT = new Equipment("belt", "Gürtel", 0, 11, null, 1.0F);
	/**
	 * Horse armor has slot index -1 and damage -1, and its predicate accepts only the species that
	 * RaceMap returns for "horse".
	 */
	public static final Equipment HORSE_ARMOR = new Equipment("horse_armor", "Pferderüstung", "Sattel", s -> s == RaceMap.byNameTemp("horse"), 8, 0);
	
	/**
	 * Declared after every constant, so under Java's textual static order all of them are already
	 * built when VALUES and the block below read them.
	 */
	public static final Equipment[] VALUES = values(Equipment.class) ;
	public static final int INVENTORY_SLOTS = 256;
	public static final int ARMOR_SLOTS;
	public static final Equipment[] ARMOR;
	
	static {
		// Each constant is placed at ARMOR[index], so the indices must run from 0 to n-1 without
		// gaps or repeats. The twelve values 0 to 11 give ARMOR_SLOTS 12; an index of n or more
		// would throw during class setup, and a repeat would leave a null entry.
		int slots = 0;
		for (Equipment slot : VALUES) {
			if (slot.index >= 0) {
				slots += 1;
			}
		}
		ARMOR_SLOTS = slots;
		ARMOR = new Equipment[slots];
		for (Equipment slot : VALUES) {
			if (slot.index >= 0) {
				ARMOR[slot.index] = slot;
			}
		}
	}

	private final String altDisplay;
	private final int recipeItems;
	private final int recipeSticks;
	private final ItemType type;
	private final int damage;
	private final int index;
	private final float phyResist;
	private final float magicResist;
	private final EnchantmentType enchType;
	/**
	 * Null for every constant but HORSE_ARMOR; the code here tests it only after isAnimalArmor is
	 * true.
	 */
	private final Predicate<Species> animalType;

	/**
	 * Each shorter constructor forwards here, filling the fields its group does not use with -1, 0
	 * or null.
	 */
	private Equipment(String name, String display, String alt, ItemType type, int dmg, int index, EnchantmentType ench, float phy, float mag, Predicate<Species> animalType, int items, int sticks) {
		super(name, display);
		this.altDisplay = alt;
		this.type = type;
		this.damage = dmg;
		this.recipeItems = items;
		this.recipeSticks = sticks;
		this.index = index;
		this.phyResist = phy;
		this.magicResist = mag;
		this.enchType = ench;
		this.animalType = animalType;
	}

	private Equipment(String name, String display, ItemType type, int damage, int items, int sticks) {
		this(name, display, null, type, damage, -1, null, 0, 0, null, items, sticks);
	}
	private Equipment(String name, String display, ItemType type, int items, int sticks) {
		this(name, display, type, -1, items, sticks);
	}

	private Equipment(String name, String display, String altDisplay, Predicate<Species> animalType, int items, int sticks) {
		this(name, display, altDisplay, ItemType.ANIMAL_ARMOR, -1, -1, null, 0.0F, 0.0F, animalType, items, sticks);
	}
	private Equipment(String name, String display, String altDisplay, int damage, int index, EnchantmentType ench, float phy, float mag, int items, int sticks) {
		this(name, display, altDisplay, ItemType.MAIN_ARMOR, damage, index, ench, phy, mag, null, items, sticks);
	}
	private Equipment(String name, String display, int damage, int index, EnchantmentType ench, float mag) {
		this(name, display, null, ItemType.ACCESSORY, damage, index, ench, 0.0F, mag, null, 0, 0);
	}
	private Equipment(String name, String display, int damage, int index, EnchantmentType ench, float phy, float mag) {
		this(name, display, null, ItemType.RENDERED_ACCESSORY, damage, index, ench, phy, mag, null, 0, 0);
	}

	@Override
	public String toString() {
		return name;
	}

	public String getDisplay(String prefix, boolean alt) {
		// Falls back to the main display when there is no alternate, as for CROWN. With a prefix,
		// the display is lowercased and appended: HELMET with prefix "Eisen" gives "Eisenhelm", or
		// "Eisenkappe" when alt is true.
		String display = alt && this.altDisplay != null ? this.altDisplay : this.display;
		return prefix == null ? display : prefix + display.toLowerCase();
	}

	/**
	 * Test, ob ein Material fuer dieses Ausruestung-Item benutzt werden kann.
	 *
	 * @return <b>true</b>, falls das Material fuer die Ausruestung geeignet ist, <b>false</b>, falls eine Zusammensetzung aus
	 * 		diesem Material nicht gebaut werden kann.
	 */
	public boolean canRegister(ToolMaterial material) {
		// Any accessory is refused before the material is asked.
		return !this.isAccessory() && material.canRegister(this);
	}

	public ItemType getType() {
		return this.type;
	}

	public boolean isLevelled() {
		return this.type == ItemType.HARVEST_LEVELLED;
	}

	public boolean isWeapon() {
		return this.type == ItemType.MELEE_WEAPON;
	}

	public boolean isOptional() {
		return this.type == ItemType.HARVEST_OPTIONAL;
	}

	public boolean isArmor() {
		// True for every kind that has a slot index and for horse armor; only the four tools and
		// the sword are false.
		return this.type == ItemType.MAIN_ARMOR || this.isAccessory() || this.type == ItemType.ANIMAL_ARMOR;
	}

	public boolean isMainArmor() {
		return this.type == ItemType.MAIN_ARMOR || this.type == ItemType.ANIMAL_ARMOR;
	}

	public boolean isRenderedLayer() {
		return this.type == ItemType.MAIN_ARMOR || this.type == ItemType.ANIMAL_ARMOR || this.type == ItemType.RENDERED_ACCESSORY;
	}

	public boolean isAnimalArmor() {
		return this.type == ItemType.ANIMAL_ARMOR;
	}
	
	public boolean isAccessory() {
		return this.type == ItemType.ACCESSORY || this.type == ItemType.RENDERED_ACCESSORY;
	}

	public boolean isRing() {
		return this == RING_LEFT_A || this == RING_LEFT_B || this == RING_RIGHT_A || this == RING_RIGHT_B;
	}

	public int getDamage() {
		return this.damage;
	}

	public int getRecipeItems() {
		return this.recipeItems;
	}

	public int getRecipeSticks() {
		return this.recipeSticks;
	}

	public int getIndex() {
		return this.index;
	}

	public float getPhysicalResistance() {
		return this.phyResist;
	}

	public float getMagicalResistance() {
		return this.magicResist;
	}

	public EnchantmentType getEnchantmentType() {
		return this.enchType;
	}

	public Predicate<Species> getAnimalType() {
		return this.animalType;
	}

	/**
	 * Getter fuer verfuegbare Slots einer Kreatur.
	 * @param creature Kreatur, fuer welche diese Ausruestung getestet werden soll
	 * @return Liste von Ausruestungsslots, welche durch dieses Ausrüstungsstück belegt werden kann, leere Liste falls keiner
	 */
	public Equipment[] getPossibleSlots(Living creature) {
		// Because && binds tighter than ||, the result is empty in three cases: an armor kind's
		// animal type differs from the creature's ANIMAL flag; the creature lacks the checked slot
		// (the chestplate slot for animal armor, else this kind's own); or animal armor rejects
		// the species.
		if (this.isArmor() && creature.hasFlag(SpeciesFlag.ANIMAL) != this.isAnimalArmor() || !creature.hasArmorSlot(this.isAnimalArmor() ? CHESTPLATE : this) ||
				this.isAnimalArmor() && !this.getAnimalType().test(creature.getSpecies()))
			return new Equipment[0];
		else
			return this.isRing() ? new Equipment[]{RING_LEFT_A, RING_LEFT_B, RING_RIGHT_A, RING_RIGHT_B} :
					new Equipment[]{this.isArmor() ? this.isAnimalArmor() ? CHESTPLATE : this : null};
	}

	/**
	 * Test, ob eine Kreatur diese Ausruestung benutzen kann
	 * @param creature Kreatur, welche die Ruestung angelegt haben soll
	 * @param slot Ruestungssteckplatz, an dem diese Ausruestung getestet werden soll
	 * @return <b>true</b>, falls diese Ausruestung an <b>slot</b> getragen werden kann, andernfalls <b>false</b>
	 */
	public boolean canUseInSlot(Living creature, Equipment slot) {
		// A null or non-armor slot passes. On an animal, only animal armor in CHESTPLATE whose
		// predicate accepts the species passes. On any other creature, animal armor fails and the
		// kind must equal the slot, except that any ring fits any ring slot; the slot must also
		// exist. Example: RING_LEFT_A in RING_RIGHT_B passes, but HELMET in BOOTS fails.
		if (slot != null && slot.isArmor() && ((creature.hasFlag(SpeciesFlag.ANIMAL) ?
				!this.isAnimalArmor() || slot != CHESTPLATE || !this.getAnimalType().test(creature.getSpecies()) :
				this.isAnimalArmor() || this != slot && (!this.isRing() || !slot.isRing())) || !creature.hasArmorSlot(slot))) {
			return false;
		} else {
			return true;
		}
	}
}
