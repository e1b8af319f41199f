/*
 * Groups record types implementing ItemTag, each holding the fixed data for one kind of item, such
 * as tools, armor, guns, potions or stored enchantments. getArmorModifiers in ItemStack reads an
 * ArmorInfo's material and type to compute resistances.
 */
package common.item;

import common.effect.Effect;
import common.effect.StatusEffect;
import common.enchantment.Enchantment;
import common.entity.living.CharacterInfo;
import common.entity.living.Species;
import common.init.Equipment;

public abstract class ItemTags
{
	public record ToolInfo(ToolMaterial material, Equipment type) implements ItemTag {}
	public record PotionInfo(Effect type, StatusEffect effect) implements ItemTag {}
	public record KeyInfo() implements ItemTag {}
	public record GunInfo(float velocity, int damage, float explosion, boolean flames) implements ItemTag {}
	public record EnchantmentInfo(Enchantment enchantment, int level) implements ItemTag {}
	public record CreatureInfo(Species species) implements ItemTag {}
	public record CharInfo(CharacterInfo charinfo) implements ItemTag {}
	public record BowInfo() implements ItemTag {}
	public record ArmorInfo(ToolMaterial material, Equipment type, String texture) implements ItemTag {}
}
