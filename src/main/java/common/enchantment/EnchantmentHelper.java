package common.enchantment;

import common.effect.Effect;
import common.effect.StatusEffect;
import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.living.Living;
import common.item.ItemStack;

/**
 * Effects of the enchantments on held items and worn armor.
 */
public abstract class EnchantmentHelper {
    /**
     * Returns 0 for a null stack.
     */
    public static int getEnchantmentLevel(Enchantment ench, ItemStack stack) {
        return stack == null ? 0 : stack.getEnchantmentLevel(ench);
    }

    private static int getMaxLevel(Enchantment ench, ItemStack[] stacks) {
        int level = 0;
        for (ItemStack stack : stacks) {
            // Takes the highest level of any single piece; pieces are not summed, and null pieces
            // count as 0.
            level = Math.max(level, getEnchantmentLevel(ench, stack));
        }
        return level;
    }

    /**
     * Protection points of the armor against the source, two per protection level of every piece;
     * damage that bypasses armor gets none. The caller caps the sum.
     */
    public static int getEnchantmentModifierDamage(ItemStack[] armor, DamageSource source) {
        if (source.isUnblockable())
            return 0;
        int points = 0;
        for (ItemStack stack : armor) {
            // For example, four pieces at level 2 give 16 points.
            points += getEnchantmentLevel(Enchantment.PROTECTION, stack) * 2;
        }
        return points;
    }

    /**
     * Extra damage of a weapon, one per sharpness level.
     */
    public static int getDamageModifier(ItemStack stack) {
        // A null stack gives 0.
        return getEnchantmentLevel(Enchantment.SHARPNESS, stack);
    }

    public static int getKnockbackModifier(Living living) {
        return getEnchantmentLevel(Enchantment.KNOCKBACK, living.getHeldItem());
    }

    public static int getFireAspectModifier(Living living) {
        return getEnchantmentLevel(Enchantment.FIRE_ASPECT, living.getHeldItem());
    }

    public static int getFortuneModifier(Living living) {
        return getEnchantmentLevel(Enchantment.FORTUNE, living.getHeldItem());
    }

    public static boolean getSilkTouchModifier(Living living) {
        // Any level turns silk touch on.
        return getEnchantmentLevel(Enchantment.SILK_TOUCH, living.getHeldItem()) > 0;
    }

    /**
     * After 'user' was hit by 'attacker': thorns on the armor hurt the attacker back with a chance
     * of 20 percent per level (always from level 5), for 1 to 4 damage.
     */
    public static void applyThornEnchantments(Living user, Entity attacker) {
        // Only the best thorns piece counts.
        int level = getMaxLevel(Enchantment.THORNS, user.getArmor());
        if (level > 0 && user.getRNG().zrange(5) < level)
            attacker.attackEntityFrom(DamageSource.causeThornsDamage(user), user.getRNG().range(1, 4));
    }

    /**
     * After 'user' hit 'target': a slowing weapon slows a living target down for one to two
     * seconds per level.
     */
    public static void applySlowingEnchantments(Living user, Entity target) {
        int level = getEnchantmentLevel(Enchantment.SLOWING, user.getHeldItem());
        if (level > 0 && target instanceof Living living)
            living.addEffect(new StatusEffect(Effect.SLOWNESS, 20 * user.getRNG().range(level, 2 * level), 2));
    }
}
