/*
 * Splash-potion projectile that flies with its own gravity, speed and inaccuracy values and acts
 * only on the server when it lands. On impact it reads the status effect from the held item's
 * potion tag and applies it to living entities near the landing point, scaled by distance. If
 * there is no effect, it only extinguishes them. It then spawns particles, plays a glass sound and
 * removes itself. The stack is saved and loaded under "Potion". Its item id, with the bottle item
 * as fallback, is the packet data.
 */
package common.entity.projectile;

import common.effect.Effect;
import common.effect.StatusEffect;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.ItemMap;
import common.init.ParticleType;
import common.init.SoundMap;
import common.item.Item;
import common.item.ItemStack;
import common.item.ItemTag;
import common.item.ItemTags;
import common.item.Special;
import common.tags.TagObject;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.HitPosition;
import common.world.World;

import java.util.List;

public class Potion extends Thrown implements IObjectData {
    private ItemStack potionItem;

    /**
     * Turns a numeric item id back into a stack; an unknown id, or an item without potion info,
     * yields a plain bottle instead.
     */
    private static ItemStack getPotionItem(int data) {
        Item item = ItemMap.byId(data);
        return new ItemStack(item != null && item.getTag() instanceof ItemTags.PotionInfo ? item : Special.BOTTLE.getItem());
    }

    public Potion(World world) {
        super(world);
    }

    public Potion(World world, Living thrower, ItemStack potion) {
        super(world, thrower);
        this.potionItem = potion;
    }

    public Potion(World world, double x, double y, double z, int data) {
        this(world, x, y, z, getPotionItem(data));
    }

    public Potion(World world, double x, double y, double z, ItemStack potion) {
        super(world, x, y, z);
        this.potionItem = potion;
    }

    @Override
    protected float getGravityVelocity() {
        return 0.05F;
    }

    @Override
    protected float getVelocity() {
        return 0.5F;
    }

    @Override
    protected float getInaccuracy() {
        return -20.0F;
    }

    /**
     * A null stack is lazily replaced by a bottle, and an item lacking potion info is reported as
     * the bottle, so this never returns null.
     */
    public Item getPotion() {
        if (this.potionItem == null) {
            this.potionItem = new ItemStack(Special.BOTTLE.getItem());
        }

        return this.potionItem.getItem().getTag() instanceof ItemTags.PotionInfo ? this.potionItem.getItem() : Special.BOTTLE.getItem();
    }

    private void makeParticles() {
        double x = this.posX, y = this.posY, z = this.posZ;
        // One id drives both particle kinds, so the shards and potion cloud match the thrown item.
        int id = ItemMap.getId(this.getPotion());

        for (int n = 0; n < 8; ++n) {
            ((AWorldServer) this.worldObj).spawnParticles(ParticleType.ITEM_CRACK, x, y, z, id);
        }

        for (int n = 0; n < 15; ++n) {
            ((AWorldServer) this.worldObj).spawnParticles(ParticleType.POTION, x, y, z, id);
        }
    }

    @Override
    protected void onImpact(HitPosition pos) {
        if (!this.worldObj.client) {
            StatusEffect effect;

            // A missing stack or a non-potion item both leave the effect null, which selects the
            // extinguish branch below.
            if (this.potionItem != null) {
                ItemTag tag = this.potionItem.getItem().getTag();
                if (tag instanceof ItemTags.PotionInfo) {
                    ItemTags.PotionInfo potion = (ItemTags.PotionInfo) tag;
                    effect = potion.effect();
                } else {
                    effect = null;
                }
            } else {
                effect = null;
            }

            final StatusEffect impactEffect = effect;

            // The box grows by 4 horizontally and 2 vertically; the squared-distance test then
            // trims it to a sphere of radius 4.
            BoundingBox bb = this.getEntityBoundingBox().expand(4.0D, 2.0D, 4.0D);
            List<Living> list = this.worldObj.getEntitiesWithinAABB(Living.class, bb);

            if (!list.isEmpty()) {
                for (Living entity : list) {
                    double dist = this.getDistanceSqToEntity(entity);

                    if (dist < 16.0D) {
                        if (impactEffect != null) {
                            // Strength falls linearly with distance: at distance 2 it is 1 - 2/4 =
                            // 0.5; the entity hit directly always gets 1.0.
                            double strength = 1.0D - Math.sqrt(dist) / 4.0D;

                            if (entity == pos.entity) {
                                strength = 1.0D;
                            }
                            Effect type = impactEffect.getPotion();
                            if (!entity.isPotionApplicable(type, impactEffect.getAmplifier())) {
                                continue;
                            }
                            if (type.isInstant()) {
                                type.onImpact(this, this.getThrower(), entity, impactEffect.getAmplifier(), strength);
                            } else {
                                // Base duration is cut to three quarters with integer division,
                                // scaled and rounded: base 800 gives 600, and at strength 0.5 that
                                // is 300.
                                int duration = (int) (strength * (double) (impactEffect.getDuration() * 3 / 4) + 0.5D);
                                // Durations of 20 or less are dropped entirely rather than applied
                                // briefly.
                                if (duration > 20) {
                                    entity.addEffect(new StatusEffect(type, duration, impactEffect.getAmplifier()));
                                }
                            }
                        } else {
                            // Without an effect, the splash only puts out fire on each entity
                            // within range.
                            entity.extinguish();
                        }
                    }
                }
            }

            this.makeParticles();
            this.worldObj.playSoundAtEntity(this, SoundMap.GLASS, 1.0F);
            this.setDead();
        }
    }

    @Override
    public void readEntity(TagObject tag) {
        super.readEntity(tag);
        this.potionItem = tag.hasObject("Potion") ? ItemStack.readFromTag(tag.getObject("Potion")) : null;
        // A loaded entity with no stack, or one whose item has no potion info, is removed
        // immediately.
        if (this.potionItem == null || !(this.potionItem.getItem().getTag() instanceof ItemTags.PotionInfo)) {
            this.setDead();
        }
    }

    @Override
    public void writeEntity(TagObject tag) {
        super.writeEntity(tag);
        // A null stack writes no "Potion" object, so reading this data back removes the entity.
        if (this.potionItem != null) {
            tag.setObject("Potion", this.potionItem.writeTags(new TagObject()));
        }
    }

    @Override
    public int getPacketData() {
        // Uses the same item id that the id-taking constructor decodes.
        return ItemMap.getId(this.getPotion());
    }

    @Override
    public String getName() {
        return "Trank";
    }
}
