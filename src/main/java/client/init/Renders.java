/*
 * Fills caller-supplied maps with what the client needs to draw: a renderer per entity class, a
 * living model per ModelType and a texture factory per animated texture. Nothing is returned; the
 * maps are filled in place, and since Map.put replaces, a key registered twice keeps only the
 * later value. registerRenderers hands the one item renderer it is given to every renderer here
 * that draws items, namely each RenderItemEntity and RenderDrop. registerAnimations stores
 * factories rather than textures, so a texture is only built once a caller supplies a size.
 */
package client.init;

import client.renderer.Render;
import client.renderer.entity.RenderArrow;
import client.renderer.entity.RenderBoat;
import client.renderer.entity.RenderBullet;
import client.renderer.entity.RenderCrystal;
import client.renderer.entity.RenderDie;
import client.renderer.entity.RenderDrop;
import client.renderer.entity.RenderEntity;
import client.renderer.entity.RenderExplosive;
import client.renderer.entity.RenderFallingBlock;
import client.renderer.entity.RenderFireball;
import client.renderer.entity.RenderFish;
import client.renderer.entity.RenderFlyingBox;
import client.renderer.entity.RenderItemEntity;
import client.renderer.entity.RenderLeashKnot;
import client.renderer.entity.RenderLightning;
import client.renderer.entity.RenderMinecart;
import client.renderer.entity.RenderXp;
import client.renderer.item.RenderItem;
import client.renderer.living.ModelArachnoid;
import client.renderer.living.ModelBat;
import client.renderer.living.ModelCamera;
import client.renderer.living.ModelCat;
import client.renderer.living.ModelChicken;
import client.renderer.living.ModelCow;
import client.renderer.living.ModelDragon;
import client.renderer.living.ModelFox;
import client.renderer.living.ModelHorse;
import client.renderer.living.ModelHumanoid;
import client.renderer.living.ModelLiving;
import client.renderer.living.ModelMouse;
import client.renderer.living.ModelPig;
import client.renderer.living.ModelRabbit;
import client.renderer.living.ModelSheep;
import client.renderer.living.ModelSlime;
import client.renderer.living.ModelSpaceMarine;
import client.renderer.living.ModelWolf;
import client.renderer.living.RenderLiving;
import client.renderer.texture.TextureFlame;
import client.renderer.texture.TextureMagma;
import client.renderer.texture.TextureMagmaFlow;
import client.renderer.texture.TextureTicked;
import client.renderer.texture.TextureWater;
import client.renderer.texture.TextureWaterFlow;

import common.entity.Entity;
import common.entity.effect.Lightning;
import common.entity.item.Boat;
import common.entity.item.Crystal;
import common.entity.item.Drop;
import common.entity.item.Experience;
import common.entity.item.Falling;
import common.entity.item.Knot;
import common.entity.item.Minecart;
import common.entity.item.Nuke;
import common.entity.item.Orb;
import common.entity.item.Tnt;
import common.entity.living.Living;
import common.entity.living.ModelType;
import common.entity.living.PartSlot;
import common.entity.projectile.Arrow;
import common.entity.projectile.Box;
import common.entity.projectile.Bullet;
import common.entity.projectile.Charge;
import common.entity.projectile.Die;
import common.entity.projectile.Dynamite;
import common.entity.projectile.Egg;
import common.entity.projectile.Fireball;
import common.entity.projectile.Hook;
import common.entity.projectile.Potion;
import common.entity.projectile.Snowball;
import common.item.ItemStack;
import common.item.Special;
import common.model.TextureAnimation;

import java.util.Map;

public abstract class Renders {
    /**
     * Each entity class key gets one new renderer instance and each model type one new model; the
     * item renderer comes from the caller so item-drawing entities share whatever instance the
     * caller owns.
     */
    public static void registerRenderers(final Map<Class<? extends Entity>, Render<? extends Entity>> map, final Map<ModelType, ModelLiving> models, final RenderItem itemRenderer) {
        // The base classes Entity and Living are registered as keys of their own, next to the
        // concrete subclasses listed here.
        map.put(Entity.class, new RenderEntity());
        map.put(Crystal.class, new RenderCrystal());
        map.put(Knot.class, new RenderLeashKnot());
        map.put(Arrow.class, new RenderArrow());
        // Snowball, Orb and Egg show a fixed item, so their lambdas ignore the entity and build a
        // fresh stack from a Special entry on each call.
        map.put(Snowball.class, new RenderItemEntity<>(entity -> new ItemStack(Special.SNOWBALL.getItem()), itemRenderer));
        map.put(Orb.class, new RenderItemEntity<>(entity -> new ItemStack(Special.CHARGED_ORB.getItem()), itemRenderer));
        map.put(Egg.class, new RenderItemEntity<>(entity -> new ItemStack(Special.EGG.getItem()), itemRenderer));
        // The explicit type argument gives the lambda a Potion parameter, which is needed to call
        // getPotion; Dynamite below uses the same pattern for getDisplayedItem.
        map.put(Potion.class, new RenderItemEntity<Potion>(entity -> new ItemStack(entity.getPotion()), itemRenderer));
        // Fireball and Charge share one renderer class and differ only in the constructor
        // argument, 0.75 against 0.5.
        map.put(Fireball.class, new RenderFireball(0.75F));
        map.put(Charge.class, new RenderFireball(0.5F));
        map.put(Box.class, new RenderFlyingBox());
        map.put(Drop.class, new RenderDrop(itemRenderer));
        map.put(Experience.class, new RenderXp());
        // Tnt and Nuke share the explosive renderer, which is given two readers: one for the block
        // the entity shows and one for its fuse field.
        map.put(Tnt.class, new RenderExplosive<Tnt>(entity -> entity.getBlock(), entity -> entity.fuse));
        map.put(Falling.class, new RenderFallingBlock());
        map.put(Minecart.class, new RenderMinecart());
        map.put(Boat.class, new RenderBoat());
        map.put(Hook.class, new RenderFish());
        map.put(Dynamite.class, new RenderItemEntity<Dynamite>(entity -> new ItemStack(entity.getDisplayedItem()), itemRenderer));
        map.put(Nuke.class, new RenderExplosive<Nuke>(entity -> entity.getBlock(), entity -> entity.fuse));
        map.put(Die.class, new RenderDie());
        map.put(Bullet.class, new RenderBullet());
        map.put(Lightning.class, new RenderLightning());
        map.put(Living.class, new RenderLiving());

        models.put(ModelType.CAMERA, new ModelCamera());
        // Humanoid, dwarf and halfling all use ModelHumanoid; they differ in the first two
        // arguments (12, 10 and 8 here) and in their own set of three PartSlot values.
        models.put(ModelType.HUMANOID, new ModelHumanoid(12, 12, true, PartSlot.BODY, PartSlot.TOP,PartSlot.BOTTOM));
        models.put(ModelType.ARACHNOID, new ModelArachnoid());
        models.put(ModelType.SLIME, new ModelSlime());
        models.put(ModelType.DWARF, new ModelHumanoid(10, 10, true, PartSlot.DWARF_BODY, PartSlot.TOP_DWARF, PartSlot.BOTTOM_DWARF));
        models.put(ModelType.HALFLING, new ModelHumanoid(8, 8, true, PartSlot.HALFLING_BODY, PartSlot.TOP_HALFLING, PartSlot.BOTTOM_HALFLING));
        models.put(ModelType.SPACE_MARINE, new ModelSpaceMarine());
        models.put(ModelType.DRAGON, new ModelDragon());
        models.put(ModelType.PIG, new ModelPig());
        models.put(ModelType.SHEEP, new ModelSheep());
        models.put(ModelType.COW, new ModelCow());
        models.put(ModelType.WOLF, new ModelWolf());
        models.put(ModelType.FOX, new ModelFox());
        models.put(ModelType.CHICKEN, new ModelChicken());
        models.put(ModelType.CAT, new ModelCat());
        models.put(ModelType.RABBIT, new ModelRabbit());
        models.put(ModelType.MOUSE, new ModelMouse());
        models.put(ModelType.BAT, new ModelBat());
        models.put(ModelType.HORSE, new ModelHorse());
    }

    /**
     * Each entry maps an animation to a factory taking a size, so the same animation can be
     * created at whatever size the caller asks for.
     */
    public static void registerAnimations(final Map<TextureAnimation, TextureTicked.TextureCreator> anim) {
        // Base and offset variants of each flame differ only in the third argument, 0 against 160;
        // the second argument is -1 for the plain flame and a different fixed value for the black
        // and blue flames.
        anim.put(TextureAnimation.FLAME_BASE, size -> new TextureFlame(size, -1, 0));
        anim.put(TextureAnimation.FLAME_OFFSET, size -> new TextureFlame(size, -1, 160));
        anim.put(TextureAnimation.BLACK_FLAME_BASE, size -> new TextureFlame(size, -14671840, 0));
        anim.put(TextureAnimation.BLACK_FLAME_OFFSET, size -> new TextureFlame(size, -14671840, 160));
        anim.put(TextureAnimation.BLUE_FLAME_BASE, size -> new TextureFlame(size, -12578561, 0));
        anim.put(TextureAnimation.BLUE_FLAME_OFFSET, size -> new TextureFlame(size, -12578561, 160));
        anim.put(TextureAnimation.MAGMA_FLOW, size -> new TextureMagmaFlow(size));
        anim.put(TextureAnimation.MAGMA_STILL, size -> new TextureMagma(size));
        // Plain water passes -1 and swamp water a different fixed value as the second argument,
        // for both flowing and still textures, while the magma textures take the size alone.
        anim.put(TextureAnimation.WATER_FLOW, size -> new TextureWaterFlow(size, -1));
        anim.put(TextureAnimation.WATER_STILL, size -> new TextureWater(size, -1));
        anim.put(TextureAnimation.SWAMP_WATER_FLOW, size -> new TextureWaterFlow(size, -2031698));
        anim.put(TextureAnimation.SWAMP_WATER_STILL, size -> new TextureWater(size, -2031698));
    }
}
