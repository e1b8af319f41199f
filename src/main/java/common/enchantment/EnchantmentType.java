package common.enchantment;

import common.item.Item;
import common.item.ItemTag;
import common.item.ItemTags;
import common.item.Special;
import common.util.BaseEnum;

/**
 * Says which item kinds an enchantment of this type may be applied to; each item kind is tested in
 * a fixed order and the first match decides.
 */
public enum EnchantmentType implements BaseEnum<EnchantmentType> {
    /** Verzaubert alle Items */
    ALL,
    /** Verzaubert Rüstung */
    ARMOR,
    /** Verzaubert Stiefel */
    ARMOR_FEET,
    /** Verzaubert Beinschutz */
    ARMOR_LEGS,
    /** Verzaubert Brust */
    ARMOR_TORSO,
    /** Verzaubert Kopfbedeckung */
    ARMOR_HEAD,
    /** Verzaubert Halsketten */
    NECKLACE,
    /** Verzaubert Ringe */
    RING,
    /** Verzaubert Schilde */
    SHIELD,
    /** Verzaubert Waffen */
    WEAPON,
    /** Verzaubert Werkzeuge */
    DIGGER,
    /** Verzaubert Angeln */
    FISHING_ROD,
    /** Verzaubert Bögen */
    BOW;

    /**
     * Gibt zurück ob dieser Typ Verzauberungen für dieses Item anbietet.
     */
    public boolean canEnchantItem(Item item) {
        // ALL accepts every item before any tag is read.
        if (this == ALL)
            return true;

        ItemTag tag;

        if ((tag = item.getTag()) instanceof ItemTags.ArmorInfo) {
            ItemTags.ArmorInfo armor = (ItemTags.ArmorInfo) tag;

            // ARMOR covers any main armor piece, while the slot types only match the type the
            // armor itself reports.
            if ((this == ARMOR && armor.type().isMainArmor()) || armor.type().getEnchantmentType() == this)
                return true;

            return false;
        }

        if ((tag = item.getTag()) instanceof ItemTags.ToolInfo) {
            ItemTags.ToolInfo tool = (ItemTags.ToolInfo) tag;

            // Every tool accepts DIGGER, but WEAPON only when the tool counts as a weapon.
            if ((this == DIGGER) || ((tool.type().isWeapon() && this == WEAPON)))
                return true;

            return false;
        }

        // A bow accepts only BOW, so ARMOR or DIGGER on a bow return false.
        if (item.getTag() instanceof ItemTags.BowInfo)
            return this == BOW;

        if (item.getSpecial() == Special.FISHING_ROD)
            return this == FISHING_ROD;

        // Items with no known tag and no fishing rod special accept nothing except ALL.
        return false;
    }
}
