/*
 * Represents damage dealt through an intermediate entity such as a projectile. The superclass
 * holds the direct entity, and a second field holds the responsible one, whose name and held item
 * go into the death message.
 */
package common.entity;

import common.entity.living.Living;
import common.init.Color;
import common.item.ItemStack;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    private Entity indirectEntity;

    public EntityDamageSourceIndirect(Color color, String display, String item, String kill, String killItem,
                                      Entity source, Entity indirectEntityIn) {
        super(color, display, item, kill, killItem, source);
        this.indirectEntity = indirectEntityIn;
    }

    public EntityDamageSourceIndirect(Color color, String display, Entity source) {
        // Uses source as both entities and reuses display as the extra template, leaving both kill
        // templates empty.
        this(color, display, display, "", "", source, source);
    }

    @Override
    public Entity getSourceOfDamage() {
        return this.damageSourceEntity;
    }

    @Override
    public Entity getEntity() {
        return this.indirectEntity;
    }

    @Override
    public String getDeathMessage(Living victim) {
        // Falls back to the direct entity's name when the indirect entity is null.
        String killer = this.indirectEntity == null
                ? this.damageSourceEntity.getEnclosedName(color)
                : this.indirectEntity.getEnclosedName(color);
        // Only a living indirect entity can supply a held item; otherwise the shorter two-name
        // template is used.
        ItemStack item = this.indirectEntity instanceof Living
                ? ((Living)this.indirectEntity).getHeldItem()
                : null;
        return item != null
                ? String.format(this.displayExtra, victim.getEnclosedName(color), killer, item.getColoredName(color))
                : String.format(this.display, victim.getEnclosedName(color), killer);
    }
}
