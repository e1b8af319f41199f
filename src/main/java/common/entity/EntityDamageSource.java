package common.entity;

import common.entity.living.Living;
import common.init.Color;
import common.item.ItemStack;

/**
 * Damage dealt directly by an entity, which is named as the killer. The item templates are used
 * while the responsible entity is living and holds an item.
 */
public class EntityDamageSource extends DamageSource {
    /**
     * The killer named in death messages is read from this field directly, not through getEntity.
     */
    protected final Entity damageSourceEntity;
    /**
     * The kill template with the item, marked like displayKill.
     */
    private final String displayKillItem;
    private boolean thorns;

    public EntityDamageSource(Color color, String display, String item, String kill, String killItem, Entity source) {
        super(color, display, item, kill);
        this.displayKillItem = this.color + "* " + killItem;
        this.damageSourceEntity = source;
    }

    /**
     * Without item templates; the plain ones are used with a held item too, and the item argument
     * is left over.
     */
    public EntityDamageSource(Color color, String display, String kill, Entity source) {
        this(color, display, display, kill, kill, source);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public EntityDamageSource setIsThornsDamage() {
        this.thorns = true;
        return this;
    }

    @Override
    public Entity getEntity() {
        return this.damageSourceEntity;
    }

    /**
     * The item held by the responsible entity (getEntity, which a subclass may change), or null.
     */
    private ItemStack getItem() {
        return this.getEntity() instanceof Living living ? living.getHeldItem() : null;
    }

    @Override
    public String getDeathMessage(Living victim) {
        // With a held item the extra template takes three values in order: victim, killer, then
        // the item.
        ItemStack item = this.getItem();
        String killer = this.damageSourceEntity.getEnclosedName(this.color);
        return item != null
                ? String.format(this.displayExtra, victim.getEnclosedName(this.color), killer, item.getColoredName(this.color))
                : String.format(this.display, victim.getEnclosedName(this.color), killer);
    }

    @Override
    public String getKillMessage(Living victim) {
        // The item template takes only victim and item; without an item the plain kill message of
        // the base class is used.
        ItemStack item = this.getItem();
        return item != null
                ? String.format(this.displayKillItem, victim.getEnclosedName(this.color), item.getColoredName(this.color))
                : super.getKillMessage(victim);
    }
}
