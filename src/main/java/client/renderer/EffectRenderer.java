/*
 * Keeps the client's visual effects in four lists indexed by layer. Each effect is built from a
 * particle type plus one integer through a per-type factory table, then ticked and drawn every
 * frame. spawnParticle and destroyBlock build effects, and add puts each one in the list its
 * getLayer picks, capping every list at 4000. update ticks each effect and drops those whose
 * onUpdate returns true. render draws layers 0 and 1, renderTextured draws layer 2, and layer 3
 * holds spawners that only emit more particles through the world. setWorld must come before
 * effects are ticked or drawn, since they read light and blocks from that world.
 */
package client.renderer;

import client.Client;
import client.renderer.data.Sprite;
import client.window.Draw;

import common.block.Block;
import common.block.BlockLiquidBase;
import common.block.Material;
import common.entity.Entity;
import common.init.BlockMap;
import common.init.ItemMap;
import common.init.ParticleType;
import common.init.Textures;
import common.item.Item;
import common.item.ItemTag;
import common.item.ItemTags;
import common.rng.Random;
import common.util.ExtMath;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EffectRenderer
{
    private final Random rng = new Random();
    /**
     * The index is the value of Effect.getLayer: 0 for sheet particles, 1 for block fragment
     * icons, 2 for effects that bind their own texture, and 3 for spawners that draw nothing.
     */
    private final List<Effect>[] layers = new List[4];
    private final Random rand = new Random();
    /**
     * One factory per particle type; spawnParticle ignores any type without an entry here.
     */
    private final Map<ParticleType, EffectRenderer.Creator> types = new HashMap<>();
    private World world;
    /**
     * Viewer position set by renderTextured and subtracted from every vertex, so geometry is
     * relative to the same point passed to DrawBuf.origin.
     */
    private double interpPosX, interpPosY, interpPosZ;

    public EffectRenderer()
    {
        for (int i = 0; i < layers.length; ++i)
        {
            layers[i] = new ArrayList<>();
        }

        this.registerEffects();
    }

    private void register(ParticleType type, EffectRenderer.Creator factory)
    {
        types.put(type, factory);
    }

    /**
     * The integer handed to each factory means something different per type: an item id for POTION
     * and ITEM_CRACK, a block state id for BLOCK_CRACK, a packed 0xRRGGBB color for DUST and a
     * scale in hundredths for EXPLOSION_LARGE. The other types ignore it.
     */
    private void registerEffects()
    {
        this.register(ParticleType.EXPLOSION_NORMAL, (x, y, z, u) -> new EffectRenderer.Explosion(x, y, z));
        // SPLASH uses the three-argument Downfall constructor, which has lighter gravity and a
        // random column. WATER_DROP and HAIL_CORN pass 0 and 1 as the row offset into the sheet.
        this.register(ParticleType.SPLASH,           (x, y, z, u) -> new EffectRenderer.Downfall(x, y, z));
        this.register(ParticleType.WATER_DROP,       (x, y, z, u) -> new EffectRenderer.Downfall(x, y, z, 0));
        this.register(ParticleType.DEPTH,            (x, y, z, u) -> new EffectRenderer.Aura(x, y, z, true, 0));
        this.register(ParticleType.CRIT,             (x, y, z, u) -> new EffectRenderer.Crit(x, y, z));
        this.register(ParticleType.SMOKE,            (x, y, z, u) -> new EffectRenderer.Smoke(x, y, z));
        // Yields null unless the id names an item whose tag is PotionInfo; spawnParticle then adds
        // nothing.
        this.register(ParticleType.POTION,           (x, y, z, id) ->
        {
            Item item = ItemMap.byId(id);
            EffectRenderer.Spell spell = null;
            ItemTag tag;
            if (item != null && (tag = item.getTag()) instanceof ItemTags.PotionInfo)
            {
                ItemTags.PotionInfo potion = (ItemTags.PotionInfo) tag;
                spell = new EffectRenderer.Spell(x, y, z, potion);
            }
            return spell;
        });
        this.register(ParticleType.GROW,             (x, y, z, u) -> new EffectRenderer.Aura(x, y, z, false, 1));
        this.register(ParticleType.SPORE,            (x, y, z, u) -> new EffectRenderer.Aura(x, y, z, false, 0));
        this.register(ParticleType.TELEPORT,         (x, y, z, u) -> new EffectRenderer.Teleport(x, y, z));
        this.register(ParticleType.FLAME,            (x, y, z, u) -> new EffectRenderer.Flame(x, y, z));
        this.register(ParticleType.LAVA,             (x, y, z, u) -> new EffectRenderer.LavaPop(x, y, z));
        this.register(ParticleType.DUST,             (x, y, z, color) -> new EffectRenderer.Dust(x, y, z, color));
        this.register(ParticleType.HEART,            (x, y, z, u) -> new EffectRenderer.Heart(x, y, z));
        // Only items with no block and no builtin model give fragments, so block items and
        // builtin-model items yield null.
        this.register(ParticleType.ITEM_CRACK,       (x, y, z, id) ->
        {
            Item item = ItemMap.byId(id);
            return item != null && item.getBlock() == null && !item.hasBuiltinModel() ? new EffectRenderer.Icon(x, y, z, item) : null;
        });
        // Unknown ids, air and liquids yield null, the same filter destroyBlock applies.
        this.register(ParticleType.BLOCK_CRACK,    (x, y, z, id) ->
        {
            State state = BlockMap.byId(id);
            return state == null || state.getBlock() == BlockMap.air
                    || state.getBlock().getMaterial().isLiquid() ? null : new EffectRenderer.Icon(x, y, z, state);
        });
        this.register(ParticleType.EXPLOSION_HUGE,    (x, y, z, u) -> new EffectRenderer.ExplosionSpawner(x, y, z));
        // The parameter is divided by 100, so 37 gives 0.37, which Textured turns into a half-size
        // of 2 * (1 - 0.185) = 1.63.
        this.register(ParticleType.EXPLOSION_LARGE,    (x, y, z, scale) -> new EffectRenderer.Textured(x, y, z, (float)scale / 100, Textures.explosion, 4, 4));
        this.register(ParticleType.HAIL_CORN,   (x, y, z, u) -> new EffectRenderer.Downfall(x, y, z, 1));
    }

    /**
     * All layers are emptied because the old effects read light and blocks through the world
     * field, which now points elsewhere.
     */
    public void setWorld(World world)
    {
        this.world = world;

        for (int i = 0; i < layers.length; ++i)
        {
            layers[i].clear();
        }
    }

    /**
     * Finished effects are collected during the pass and removed afterwards, so the index loop is
     * not shifted by removals. The size is re-read on each step, so anything appended to a layer
     * during the loop is also ticked in the same pass.
     */
    public void update()
    {
        for (int i = 0; i < layers.length; ++i)
        {
            List<Effect> layer = layers[i];
            List<Effect> list = new ArrayList<>();

            for (int n = 0; n < layer.size(); ++n)
            {
                EffectRenderer.Effect effect = layer.get(n);

                if (effect.onUpdate())
                {
                    list.add(effect);
                }
            }

            // removeAll matches by equals, and none of the effect classes here override it, so
            // exactly the finished instances are removed.
            layer.removeAll(list);
        }
    }

    /**
     * Draws layers 0 and 1 as one triangle batch each, the first against the particle sheet and
     * the second against the block atlas; layers 2 and 3 are not touched here. Positions are taken
     * relative to interpPosX/Y/Z from the latest renderTextured call, so running render first in a
     * frame uses the previous frame's viewer position.
     */
    public void render(float partial, float rotX, float rotZ, float rotYZ, float rotXY, float rotXZ)
    {
        Draw.enableBlend();
        Draw.blendBase();
        // The alpha cutoff is lowered only while particles are drawn and set back to 0.1 at the
        // end.
        DrawBuf.minAlpha(1 / 255f);
        DrawBuf.origin((float)interpPosX, (float)interpPosY, (float)interpPosZ);

        for (int i = 0; i < 2; ++i)
        {
            // An empty layer is skipped, so no empty batch is begun and drawn.
            if (!layers[i].isEmpty())
            {
                DrawBuf worldrenderer = DrawBuf.getBuffer();
                worldrenderer.begin();

                for (int k = 0; k < layers[i].size(); ++k)
                {
                    layers[i].get(k).render(worldrenderer, partial, rotX, rotXZ, rotZ, rotYZ, rotXY);
                }

                worldrenderer.draw(Draw.TRIANGLES, Shader.LIGHTING, i == 0 ? Textures.particles : "atlas/blocks");
            }
        }

        DrawBuf.noOrigin();
        Draw.disableBlend();
        DrawBuf.minAlpha(0.1f);
    }

    /**
     * Interpolates the viewer entity between its last and current tick, for example lastTickPosX
     * 10, posX 11 and partial 0.25 give 10.25, and stores the result for render as well. It then
     * builds camera-facing axes from yaw and pitch in degrees and draws layer 2 with them. With
     * yaw 0 and pitch 0 the five values are 1, 1, 0, 0 and 0, so each quad spans x ± scale and y ±
     * scale with z unchanged. No shared batch is begun: layer 2 effects begin and draw the buffer
     * themselves with their own texture.
     */
    public void renderTextured(Entity entity, float partial)
    {
        this.interpPosX = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partial;
        this.interpPosY = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partial;
        this.interpPosZ = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partial;
        float degToRad = (float) (Math.PI / 180.0D);
        float cosYaw = ExtMath.cos(entity.rotYaw * degToRad);
        float sinYaw = ExtMath.sin(entity.rotYaw * degToRad);
        float negSinYawSinPitch = -sinYaw * ExtMath.sin(entity.rotPitch * degToRad);
        float cosYawSinPitch = cosYaw * ExtMath.sin(entity.rotPitch * degToRad);
        float cosPitch = ExtMath.cos(entity.rotPitch * degToRad);
        List<EffectRenderer.Effect> list = this.layers[2];

        if (!list.isEmpty())
        {
            DrawBuf.origin((float)interpPosX, (float)interpPosY, (float)interpPosZ);
            DrawBuf worldrenderer = DrawBuf.getBuffer();

            for (int j = 0; j < list.size(); ++j)
            {
                list.get(j).render(worldrenderer, partial, cosYaw, cosPitch, sinYaw, negSinYawSinPitch, cosYawSinPitch);
            }

            DrawBuf.noOrigin();
        }
    }

    /**
     * When a layer is full, the oldest entry at index 0 is dropped before appending, so the list
     * stays at 4000.
     */
    private void add(Effect effect)
    {
        int i = effect.getLayer();

        if (this.layers[i].size() >= 4000)
        {
            this.layers[i].remove(0);
        }

        this.layers[i].add(effect);
    }

    /**
     * Nothing is spawned without a viewer entity. For limited types, nothing is spawned farther
     * than 16 blocks away: the squared distance is compared with 256, so dx 10, dy 10, dz 0 gives
     * 200 and spawns, while dx = dy = 12 gives 288 and is skipped. Unregistered types and
     * factories that return null add nothing.
     */
    public void spawnParticle(Entity entity, ParticleType type, double x, double y, double z, int param)
    {
        if (entity == null)
        {
            return;
        }

        double dx = entity.posX - x;
        double dy = entity.posY - y;
        double dz = entity.posZ - z;

        if (type.isUnlimited() || dx * dx + dy * dy + dz * dz <= 256.0D)
        {
            Creator creator = types.get(type);

            if (creator != null)
            {
                Effect particle = creator.create(x, y, z, param);
                if (particle != null)
                    this.add(particle);
            }
        }
    }

    /**
     * Splits a block into 4 x 4 x 4 = 64 fragment icons at the centers of its sub-cells, at
     * offsets 0.125, 0.375, 0.625 and 0.875 on each axis. Air and liquids give no fragments. This
     * uses the world field, so setWorld must have been called.
     */
    public void destroyBlock(LocalPos pos, State state)
    {
        if (state.getBlock() == BlockMap.air || state.getBlock().getMaterial().isLiquid())
        {
            return;
        }

        // The state is re-resolved against the world at pos before Icon uses it for the model
        // lookup.
        state = state.getBlock().getState(state, world, pos);

        int space = 4;

        for (int j = 0; j < space; ++j)
        {
            for (int k = 0; k < space; ++k)
            {
                for (int l = 0; l < space; ++l)
                {
                    double px = pos.getX() + ((double)j + 0.5D) / space;
                    double py = pos.getY() + ((double)k + 0.5D) / space;
                    double pz = pos.getZ() + ((double)l + 0.5D) / space;
                    this.add(new EffectRenderer.Icon(px, py, pz, state));
                }
            }
        }
    }

    /**
     * The spawner emits crit particles around the entity for three ticks, starting with a batch at
     * once.
     */
    public void spawnCritParticles(Entity entity)
    {
        this.add(new EffectRenderer.HitSpawner(entity));
    }

    /**
     * Counts layers 0 to 2 only, so spawners in layer 3 are left out.
     */
    public int getParticleCount()
    {
        int i = 0;

        for (int j = 0; j < 3; ++j)
        {
            i += this.layers[j].size();
        }

        return i;
    }

    /**
     * Slow drifting speck. Texture 0 gives a dim grey and sheet cell (0, 0); texture 1 gives full
     * white and cell (6, 2). Of the registered types, only DEPTH passes fullBright as true.
     */
    private class Aura extends EffectRenderer.Particle
    {
        private final boolean fullBright;

        protected Aura(double xCoordIn, double yCoordIn, double zCoordIn, boolean fullBright, int texture)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            // For texture 0, a draw of 0.5 gives a shade of 0.25.
            float shade = texture != 0 ? 1f : rng.floatv() * 0.1f + 0.2f;
            this.red = shade;
            this.green = shade;
            this.blue = shade;
            this.setUV(texture != 0 ? 5 + texture : 0, texture != 0 ? 2 : 0);
            this.scale *= rng.floatv() * 0.6f + 0.5f;
            // The random motion from Moveable is cut to 2%, so its 0.1 upward bias becomes 0.002.
            this.motionX *= 0.02f;
            this.motionY *= 0.02f;
            this.motionZ *= 0.02f;
            // Math.random lies in [0, 1), so the lifetime falls between 20 and 100 ticks.
            this.lifetime = (int)(20 / (Math.random() * 0.8D + 0.2D));
            this.fullBright = fullBright;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;
            this.move(this.motionX, this.motionY, this.motionZ);
            this.motionX *= 0.99;
            this.motionY *= 0.99;
            this.motionZ *= 0.99;

            // The post-decrement compares the old value, so a lifetime of 20 gives 20 live ticks,
            // and the 21st call returns true.
            if (this.lifetime-- <= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        public int getBrightness(float partialTicks)
        {
            // 16777215: full brightness, independent of the world light
            return fullBright ? 16777215 : super.getBrightness(partialTicks);
        }
    }

    /**
     * Short spark whose color shifts as green and blue fade at different rates. It ticks once
     * while being built.
     */
    private class Crit extends EffectRenderer.Particle
    {
        private final float baseScale;

        protected Crit(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.1f;
            this.motionY *= 0.1f;
            this.motionZ *= 0.1f;
            // Adds a random kick of up to 0.4 per axis, with the vertical range shifted up by 0.2
            // * 0.4 = 0.08.
            this.motionX += (rng.floatv() * 2 - 1) * 0.4;
            this.motionY += (rng.floatv() * 2 - 1 + 0.2) * 0.4;
            this.motionZ += (rng.floatv() * 2 - 1) * 0.4;
            this.blue = (float)(Math.random() * 0.3F + 0.6f);
            this.red = this.blue * 0.3f;
            this.green = this.blue * 0.8f;
            this.scale *= 0.75f;
            this.baseScale = this.scale;
            // The lifetime is 6 divided by a value in [0.6, 1.4), so between 4 and 10 ticks.
            this.lifetime = (int)(6 / (Math.random() * 0.8D + 0.6D));
            this.setUV(4, 2);
            // Ticking once here means the first drawn frame has already moved and has age 1.
            this.onUpdate();
        }

        protected void setScale(float partialTicks)
        {
            // The fade reaches 1 once age + partial is at least lifetime / 32. For lifetime 8 that
            // is 0.25, and since the constructor already aged the spark to 1, it draws at full
            // size from the start.
            float fade = ((float)age + partialTicks) / (float)this.lifetime * 32.0F;
            fade = ExtMath.clampf(fade, 0, 1);
            this.scale = this.baseScale * fade;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }

            this.move(this.motionX, this.motionY, this.motionZ);
            // After 10 ticks green has fallen to 0.96^10 ≈ 0.66 of its start value and blue to
            // 0.9^10 ≈ 0.35, shifting the hue.
            this.green = (float)((double)this.green * 0.96D);
            this.blue = (float)((double)this.blue * 0.9D);
            this.motionX *= 0.7f;
            this.motionY *= 0.7f;
            this.motionZ *= 0.7f;
            this.motionY -= 0.02f;
            return false;
        }
    }

    private class Downfall extends EffectRenderer.Particle
    {
        /**
         * Droplet that falls under its own gravity and dies on entering liquid or a solid block.
         * Its column comes from rng.zrange(4), and its row is 1 plus texture.
         */
        protected Downfall(double xCoordIn, double yCoordIn, double zCoordIn, int texture)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.3f;
            // The vertical motion is replaced with an upward 0.1 to 0.3, and the lifetime below is
            // 8 to 40 ticks.
            this.motionY = Math.random() * 0.2f + 0.1f;
            this.motionZ *= 0.3f;
            this.red = 1f;
            this.green = 1f;
            this.blue = 1f;
            this.setUV(rng.zrange(4), 1 + texture);
            this.gravity = 0.06f;
            this.lifetime = (int)(8 / (Math.random() * 0.8D + 0.2D));
        }

        /**
         * Keeps row 1, but picks column 1 + zrange(3) and uses a gravity of 0.04 instead of 0.06.
         */
        protected Downfall(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            this(xCoordIn, yCoordIn, zCoordIn, 0);
            this.gravity = 0.04f;
            this.setUV(1 + rng.zrange(3), 1);
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;
            // Gravity is applied before the move, so the first tick already drops.
            this.motionY -= this.gravity;
            this.move(this.motionX, this.motionY, this.motionZ);
            this.motionX *= 0.98f;
            this.motionY *= 0.98f;
            this.motionZ *= 0.98f;

            if (this.lifetime-- <= 0)
            {
                return true;
            }

            LocalPos pos = new LocalPos(this.posX, this.posY, this.posZ);
            State state = EffectRenderer.this.world.getState(pos);
            Block block = state.getBlock();
            // setBounds runs for this position before getBlockBoundsMaxY is read below.
            block.setBounds(world, pos);
            Material material = state.getBlock().getMaterial();

            // The droplet dies once it is below the top of a liquid or solid block in its cell. At
            // posY 64.3 in a block with maxY 1 the surface is 65, so it is removed; in a block
            // with maxY 0.5 the surface is 64.5, and posY 64.7 survives.
            if (material.isLiquid() || material.isSolid())
            {
                double height = 0.0;

                if (state.getBlock() instanceof BlockLiquidBase)
                {
                    // For liquids the height is 1 minus the height percent for the block's level.
                    height = 1.0F - BlockLiquidBase.getLiquidHeightPercent(state.getValue(BlockLiquidBase.LEVEL));
                }
                else
                {
                    height = block.getBlockBoundsMaxY();
                }

                double surface = (double)ExtMath.floord(this.posY) + height;

                if (this.posY < surface)
                {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Colored mote tinted by the packed RGB parameter that animates through the sheet frames.
     */
    private class Dust extends EffectRenderer.Particle
    {
        private final float baseScale;

        protected Dust(double xCoordIn, double yCoordIn, double zCoordIn, int color)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.1f;
            this.motionY *= 0.1f;
            this.motionZ *= 0.1f;
            float tint = (float)Math.random() * 0.4f + 0.6f;
            // Each channel is taken from the packed color and multiplied by a random 0.8 to 1.0
            // and by a shared tint of 0.6 to 1.0. For 0xFF8000 the base channels are 1.0, about
            // 0.502 and 0.
            this.red = ((float)(Math.random() * 0.2f) + 0.8f) * ((float)(color >> 16 & 255) / 255f) * tint;
            this.green = ((float)(Math.random() * 0.2f) + 0.8f) * ((float)(color >> 8 & 255) / 255f) * tint;
            this.blue = ((float)(Math.random() * 0.2f) + 0.8f) * ((float)(color & 255) / 255f) * tint;
            this.scale *= 0.75f;
            this.baseScale = this.scale;
            this.lifetime = (int)(8 / (Math.random() * 0.8D + 0.2D));
        }

        protected void setScale(float partialTicks)
        {
            // The same early fade-in as the other sheet particles; with lifetime 20 it is complete
            // at age + partial 0.625.
            float fade = ((float)age + partialTicks) / (float)this.lifetime * 32.0F;
            fade = ExtMath.clampf(fade, 0, 1);
            this.scale = this.baseScale * fade;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                // Frames count down from 7 to 0 over the life. For lifetime 16, age 1 gives 7, age
                // 8 gives 3, and age 16 gives -1, which is clamped to 0.
                this.setUV(Math.max(0, 7 - this.age * 8 / this.lifetime), 0);
                this.move(this.motionX, this.motionY, this.motionZ);

                // move has no collision, so this holds only when the vertical motion is too small
                // to change posY, and then horizontal drift is boosted.
                if (this.posY == this.prevY)
                {
                    this.motionX *= 1.1D;
                    this.motionZ *= 1.1D;
                }

                this.motionX *= 0.96f;
                this.motionY *= 0.96f;
                this.motionZ *= 0.96f;
                return false;
            }
        }
    }

    /**
     * Grey puff that rises slowly and animates through frames, with a larger size than other sheet
     * particles.
     */
    private class Explosion extends EffectRenderer.Particle
    {
        protected Explosion(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            // The inherited motion is replaced with up to ±0.05 per axis.
            this.motionX = ((Math.random() * 2.0D - 1.0D) * 0.05f);
            this.motionY = ((Math.random() * 2.0D - 1.0D) * 0.05f);
            this.motionZ = ((Math.random() * 2.0D - 1.0D) * 0.05f);
            float shade = rng.floatv() * 0.3f + 0.7f;
            this.red = this.green = this.blue = shade;
            // The product of two draws leans toward small sizes; draws of 0.5 and 0.5 give 2.5.
            this.scale = rng.floatv() * rng.floatv() * 6.0f + 1.0f;
            // A draw of 0.5 gives 16 / 0.6 = 26.67, truncated to 26, plus 2, for 28 ticks.
            this.lifetime = (int)(16 / (rng.floatv() * 0.8 + 0.2)) + 2;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                this.setUV(Math.max(0, 7 - this.age * 8 / this.lifetime), 0);
                // A small lift is added before each move, and 0.9 damping keeps the rise slow.
                this.motionY += 0.004D;
                this.move(this.motionX, this.motionY, this.motionZ);
                this.motionX *= 0.9f;
                this.motionY *= 0.9f;
                this.motionZ *= 0.9f;
                return false;
            }
        }
    }

    /**
     * Full-bright flame flicker that shrinks to half size over its life.
     */
    private class Flame extends EffectRenderer.Particle
    {
        private final float baseScale;

        protected Flame(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.01f;
            this.motionY *= 0.01f;
            this.motionZ *= 0.01f;
            // The start point is jittered by the difference of two draws times 0.05 on each axis.
            this.posX += (double)((rng.floatv() - rng.floatv()) * 0.05F);
            this.posY += (double)((rng.floatv() - rng.floatv()) * 0.05F);
            this.posZ += (double)((rng.floatv() - rng.floatv()) * 0.05F);
            this.baseScale = this.scale;
            this.blue = 1;
            this.green = 1;
            this.red = 1;
            // Lifetime ranges from 12 to 44 ticks.
            this.lifetime = (int)(8 / (Math.random() * 0.8D + 0.2D)) + 4;
            this.setUV(6, 1);
        }

        protected void setScale(float partialTicks)
        {
            // Halfway through its life, progress 0.5 gives 1 - 0.125 = 0.875 of the base size.
            float progress = ((float)this.age + partialTicks) / (float)this.lifetime;
            this.scale = this.baseScale * (1.0F - progress * progress * 0.5F);
        }

        /**
         * Same full-brightness value that Aura uses, ignoring world light.
         */
        public int getBrightness(float partialTicks)
        {
            return 16777215;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                this.move(this.motionX, this.motionY, this.motionZ);
                this.motionX *= 0.96f;
                this.motionY *= 0.96f;
                this.motionZ *= 0.96f;
                return false;
            }
        }
    }

    /**
     * Heart that floats upward for a fixed 16 ticks.
     */
    private class Heart extends EffectRenderer.Particle
    {
        private final float baseScale;

        protected Heart(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.01f;
            this.motionY *= 0.01f;
            this.motionZ *= 0.01f;
            // The random motion is cut to 1% before a 0.1 lift is added. With 0.86 damping, about
            // 0.47 of the speed remains after 5 ticks.
            this.motionY += 0.1D;
            this.scale *= 0.75f;
            this.baseScale = this.scale;
            this.lifetime = 16;
            this.setUV(5, 2);
        }

        protected void setScale(float partialTicks)
        {
            float fade = ((float)age + partialTicks) / (float)this.lifetime * 32.0F;
            fade = ExtMath.clampf(fade, 0, 1);
            this.scale = this.baseScale * fade;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }

            this.move(this.motionX, this.motionY, this.motionZ);

            // move has no collision, so this triggers only when the vertical step leaves posY
            // unchanged.
            if (this.posY == this.prevY)
            {
                this.motionX *= 1.1D;
                this.motionZ *= 1.1D;
            }

            this.motionX *= 0.86f;
            this.motionY *= 0.86f;
            this.motionZ *= 0.86f;
            return false;
        }
    }

    /**
     * Glowing blob thrown upward that falls under gravity, shrinks to nothing and sheds smoke less
     * often as it ages.
     */
    private class LavaPop extends EffectRenderer.Particle
    {
        private final float baseScale;

        protected LavaPop(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.8f;
            this.motionY *= 0.8f;
            this.motionZ *= 0.8f;
            // The vertical motion is overwritten; a draw of 0.5 gives 0.25.
            this.motionY = rng.floatv() * 0.4f + 0.05f;
            this.blue = 1;
            this.green = 1;
            this.red = 1;
            // The size multiplier for a draw of 0.5 is 1.2.
            this.scale *= rng.floatv() * 2.0f + 0.2f;
            this.baseScale = this.scale;
            this.lifetime = (int)(16 / (Math.random() * 0.8D + 0.2D));
            this.setUV(7, 1);
        }

        public int getBrightness(float partialTicks)
        {
            return 16777215;
        }

        protected void setScale(float partialTicks)
        {
            // At progress 0.5 the size is 0.75 of the base, and it reaches 0 at the end of life.
            float progress = ((float)this.age + partialTicks) / (float)this.lifetime;
            this.scale = this.baseScale * (1.0F - progress * progress);
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                float progress = (float)this.age / (float)this.lifetime;

                // Smoke is emitted when a draw exceeds the age fraction, so at a quarter of the
                // lifetime roughly three ticks in four emit smoke, if draws are uniform in [0, 1).
                if (rng.floatv() > progress)
                {
                    EffectRenderer.this.world.clientParticle(ParticleType.SMOKE, this.posX, this.posY, this.posZ);
                }

                // Gravity of 0.03 is applied before the move, and 0.999 damping barely slows the
                // blob.
                this.motionY -= 0.03D;
                this.move(this.motionX, this.motionY, this.motionZ);
                this.motionX *= 0.999f;
                this.motionY *= 0.999f;
                this.motionZ *= 0.999f;
                return false;
            }
        }
    }

    /**
     * Point that swirls out from a fixed base and settles one block above it. Here the motion
     * fields act as a fixed offset scaled by an easing curve, not as a velocity.
     */
    private class Teleport extends EffectRenderer.Particle
    {
        private final float baseScale;
        private final double baseX, baseY, baseZ;

        protected Teleport(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX = (rng.floatv() - 0.5F) * 0.2F;
            this.motionY = (rng.floatv() - 0.5F) * 0.2F;
            this.motionZ = (rng.floatv() - 0.5F) * 0.2F;
            this.posX = xCoordIn;
            this.baseX = xCoordIn;
            this.posY = yCoordIn;
            this.baseY = yCoordIn;
            this.posZ = zCoordIn;
            this.baseZ = zCoordIn;
            float shade = rng.floatv() * 0.6f + 0.4f;
            this.baseScale = this.scale = rng.floatv() * 0.2f + 0.5f;
            this.red = this.green = this.blue = shade * 1.0f;
            this.green *= 0.1f;
            this.red *= 0.2f;
            this.blue *= 0.25f;
            // Lifetime ranges from 40 to 49 ticks, and the column is a random 0 to 7 in row 0.
            this.lifetime = (int)(Math.random() * 10.0D) + 40;
            this.setUV((int)(Math.random() * 8.0D), 0);
        }

        protected void setScale(float partialTicks)
        {
            // The particle grows as 1 - (1 - p)², so at p 0.5 it is at 0.75 of its size.
            float progress = ((float)this.age + partialTicks) / (float)this.lifetime;
            progress = 1.0F - progress;
            progress = progress * progress;
            progress = 1.0F - progress;
            this.scale = this.baseScale * progress;
        }

        public int getBrightness(float partialTicks)
        {
            return 16777215;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;
            float progress = (float)this.age / (float)this.lifetime;
            // The curve is q = 1 + p - 2p². It gives 1 at p 0, 1.125 at p 0.25, 1 at p 0.5 and 0
            // at p 1, so the horizontal offset overshoots slightly and then returns to base, while
            // 1 - q lifts the point to one block above base.
            progress = -progress + progress * progress * 2.0F;
            progress = 1.0F - progress;
            this.posX = this.baseX + this.motionX * (double)progress;
            this.posY = this.baseY + this.motionY * (double)progress + (1.0F - progress);
            this.posZ = this.baseZ + this.motionZ * (double)progress;

            // The position is set before this check, so the final call still moves the point
            // before it is removed.
            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Dark rising puff animated through the same countdown frames as Dust.
     */
    private class Smoke extends EffectRenderer.Particle
    {
        private final float baseScale;

        protected Smoke(double xCoordIn, double yCoordIn, double zCoordIn)
        {
            super(xCoordIn, yCoordIn, zCoordIn, 0.0D, 0.0D, 0.0D);
            this.motionX *= 0.1f;
            this.motionY *= 0.1f;
            this.motionZ *= 0.1f;
            // The shade ranges from 0 to 0.3, so the puff is near black.
            float shade = (float)(Math.random() * 0.3F);
            this.red = this.green = this.blue = shade;
            this.scale *= 0.75f;
            this.baseScale = this.scale;
            this.lifetime = (int)(8 / (Math.random() * 0.8D + 0.2D));
        }

        protected void setScale(float partialTicks)
        {
            float fade = ((float)age + partialTicks) / (float)this.lifetime * 32.0F;
            fade = ExtMath.clampf(fade, 0, 1);
            this.scale = this.baseScale * fade;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                this.setUV(Math.max(0, 7 - this.age * 8 / this.lifetime), 0);
                // A small lift is applied before the move, as in Explosion, but with weaker 0.96
                // damping.
                this.motionY += 0.004D;
                this.move(this.motionX, this.motionY, this.motionZ);

                if (this.posY == this.prevY)
                {
                    this.motionX *= 1.1D;
                    this.motionZ *= 1.1D;
                }

                this.motionX *= 0.96f;
                this.motionY *= 0.96f;
                this.motionZ *= 0.96f;
                return false;
            }
        }
    }

    /**
     * Potion swirl: the PotionInfo decides whether it is colored, animated and rising, or a white
     * falling droplet.
     */
    private class Spell extends EffectRenderer.Particle
    {
        private final boolean effect;

        protected Spell(double xCoordIn, double yCoordIn, double zCoordIn, ItemTags.PotionInfo potion)
        {
            // Picks a random radius factor of doublev times 4 and a random angle of doublev times
            // 2π around the spawn point.
            this(xCoordIn, yCoordIn, zCoordIn, potion, rng.doublev() * 4.0D, rng.doublev() * Math.PI * 2);
        }

        private Spell(double xCoordIn, double yCoordIn, double zCoordIn, ItemTags.PotionInfo potion, double multiplier, double r)
        {
            // The start is offset by cos(r) * m * 0.1 and sin(r) * m * 0.1, so m 2 and r 0 give x
            // + 0.2 and z unchanged, plus 0.3 up. The speed arguments only bias the direction that
            // Moveable then normalizes.
            super(xCoordIn + Math.cos(r) * multiplier * 0.1, yCoordIn + 0.3, zCoordIn + Math.sin(r) * multiplier * 0.1, 0.5D - rng.doublev(), 0.01D + rng.doublev() * 0.5D, 0.5D - rng.doublev());
            this.motionY *= 0.2f;

            // Cosine and sine are never both 0, so this branch runs only when the multiplier is 0.
            if (Math.cos(r) * multiplier == 0.0D && Math.sin(r) * multiplier == 0.0D)
            {
                this.motionX *= 0.1f;
                this.motionZ *= 0.1f;
            }

            this.scale *= 0.75f;
            this.lifetime = (int)(8 / (Math.random() * 0.8D + 0.2D));

            float colorR = 1;
            float colorG = 1;
            float colorB = 1;

            // The assignment inside the condition stores the flag that onUpdate reads.
            if (this.effect = (potion.effect() != null))
            {
                int color = potion.effect().getPotion().getColor();
                colorR = (float)(color >> 16 & 255) / 255f;
                colorG = (float)(color >> 8 & 255) / 255f;
                colorB = (float)(color >> 0 & 255) / 255f;
            }
            else
            {
                // Without an effect the particle keeps a fixed droplet cell. With an effect the
                // cell stays at (0, 0) until onUpdate picks row 3 frames.
                this.setUV(1 + rng.zrange(3), 1);
            }

            this.motionX *= multiplier;
            // The 0.1 baseline is kept while the rest scales: m 2 and motionY 0.12 give 0.14, and
            // m 0 gives 0.1.
            this.motionY = (this.motionY - 0.1f) * multiplier + 0.1f;
            this.motionZ *= multiplier;
            float tint = 0.75f + rng.floatv() * 0.25f;
            this.red = colorR * tint;
            this.green = colorG * tint;
            this.blue = colorB * tint;
        }

        public boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                // Effect swirls animate in row 3 and drift up, while plain ones sink slowly.
                if (this.effect)
                {
                    this.setUV(Math.max(0, 7 - this.age * 8 / this.lifetime), 3);
                    this.motionY += 0.004D;
                }
                else
                {
                    this.motionY -= 0.004D;
                }

                this.move(this.motionX, this.motionY, this.motionZ);

                if (this.posY == this.prevY)
                {
                    this.motionX *= 1.1D;
                    this.motionZ *= 1.1D;
                }

                this.motionX *= 0.96f;
                this.motionY *= 0.96f;
                this.motionZ *= 0.96f;
                return false;
            }
        }
    }

    /**
     * Scatters large explosion frames around a point over several ticks.
     */
    private class ExplosionSpawner extends EffectRenderer.Spawner
    {
        private final double posX;
        private final double posY;
        private final double posZ;

        protected ExplosionSpawner(double x, double y, double z)
        {
            // Six requests per tick for 8 ticks makes 48 requests.
            super(6, 8);
            this.posX = x;
            this.posY = y;
            this.posZ = z;
        }

        public void spawnParticle()
        {
            // The difference of two draws times 4 clusters offsets near the center on each axis.
            double x = this.posX + (rng.doublev() - rng.doublev()) * 4.0D;
            double y = this.posY + (rng.doublev() - rng.doublev()) * 4.0D;
            double z = this.posZ + (rng.doublev() - rng.doublev()) * 4.0D;
            // The parameter grows with age, so later bursts draw smaller: age 3 of 8 gives (int)
            // 37.5 = 37.
            EffectRenderer.this.world.clientParticle(ParticleType.EXPLOSION_LARGE, x, y, z, (int)(100.0F * age / lifetime));
        }
    }

    /**
     * Sprays crit particles around an entity, following its current position on each tick.
     */
    private class HitSpawner extends EffectRenderer.Spawner
    {
        private final Entity entity;

        public HitSpawner(Entity entity)
        {
            // Sixteen tries per tick for 3 ticks.
            super(16, 3);
            this.entity = entity;
            // Ticking in the constructor emits the first batch immediately and leaves age at 1.
            this.onUpdate();
        }

        public void spawnParticle()
        {
            double x = rng.floatv() * 2.0f - 1.0f;
            double y = rng.floatv() * 2.0f - 1.0f;
            double z = rng.floatv() * 2.0f - 1.0f;

            // Rejection sampling keeps only points inside the unit sphere, about 52% of the cube,
            // so roughly 8 of the 16 tries spawn.
            if (x * x + y * y + z * z <= 1.0D)
            {
                // Horizontal offsets are scaled to a quarter of the width. The vertical offset is
                // centered on the middle of the bounding box and scaled to a quarter of the
                // height.
                EffectRenderer.this.world.clientParticle(ParticleType.CRIT, this.entity.posX + x * this.entity.width / 4, this.entity.getEntityBoundingBox().minY + this.entity.height / 2 + y * this.entity.height / 4, this.entity.posZ + z * this.entity.width / 4);
            }
        }
    }

    /**
     * Small falling fragment cut from a block sprite, when icon is set, or from an item texture,
     * when texture is set. Exactly one of the two constructors below fills each one.
     */
    private class Icon extends EffectRenderer.Moveable
    {
        private final Sprite icon;
        private final String texture;
        private final float offsetX, offsetY;
        private final float size;

        protected float red, green, blue;

        private Icon(double x, double y, double z, float size, Sprite icon, String texture)
        {
            super(x, y, z, 0.0D, 0.0D, 0.0D);
            // A draw of 0.5 gives a half-size of 0.75 * 0.1 = 0.075.
            this.size = (rng.floatv() * 0.5f + 0.5f) * size * 0.1f;
            this.icon = icon;
            this.texture = texture;
            // These offsets pick which quarter-size window of the source image the fragment shows.
            offsetX = rng.floatv() * 3;
            offsetY = rng.floatv() * 3;
        }

        protected Icon(double x, double y, double z, State state)
        {
            this(x, y, z, 1f, Client.CLIENT.renderer.getModelManager().getModel(state).getBaseTexture(), null);
            // Gravity 1 drops the fragment by 0.04 per tick in onUpdate.
            this.gravity = 1;
            this.blue = this.green = this.red = 0.6f;
        }

        protected Icon(double x, double y, double z, Item item)
        {
            this(x, y, z, 1f, null, Client.CLIENT.getRenderItem().getModelManager().getModel(item).getTexture());
            this.blue = this.green = this.red = 1;
            this.gravity = 1;
            // Item fragments start at 10% of the random launch speed.
            motionX *= 0.1f;
            motionY *= 0.1f;
            motionZ *= 0.1f;
        }

        public final int getLayer()
        {
            // item icons draw with their own texture, block icons use the block atlas
            return icon == null ? 2 : 1;
        }

        public final void render(DrawBuf rb, float partial, float rotX, float rotZ, float rotYZ, float rotXY, float rotXZ)
        {
            // Without a sprite the window is a fraction of the whole texture, so offsetX 1.5 gives
            // U 0.375 to 0.625. With a sprite, the same 4-unit span is passed to its
            // interpolation.
            float texU0 = icon == null ? offsetX * 4 / 16 : icon.getInterpolatedU(offsetX * 4);
            float texU1 = icon == null ? (offsetX + 1) * 4 / 16 : icon.getInterpolatedU((offsetX + 1) * 4);
            float texV0 = icon == null ? offsetY * 4 / 16 : icon.getInterpolatedV(offsetY * 4);
            float texV1 = icon == null ? (offsetY + 1) * 4 / 16 : icon.getInterpolatedV((offsetY + 1) * 4);
            float scale = size;
            // The position is interpolated between the last two ticks and made relative to the
            // viewer.
            float x = (float)(this.prevX + (this.posX - this.prevX) * partial - interpPosX);
            float y = (float)(this.prevY + (this.posY - this.prevY) * partial - interpPosY);
            float z = (float)(this.prevZ + (this.posZ - this.prevZ) * partial - interpPosZ);
            int light = this.getBrightness(partial);

            // Item fragments wrap their six vertices in their own batch with their own texture.
            // Block fragments append to the layer 1 batch that render began.
            if (texture != null)
                rb.begin();
            rb.put(x - rotX * scale - rotXY * scale, y - rotZ * scale, z - rotYZ * scale - rotXZ * scale, texU0, texV1, red, green, blue, 1f, light);
            rb.put(x - rotX * scale + rotXY * scale, y + rotZ * scale, z - rotYZ * scale + rotXZ * scale, texU0, texV0, red, green, blue, 1f, light);
            rb.put(x + rotX * scale + rotXY * scale, y + rotZ * scale, z + rotYZ * scale + rotXZ * scale, texU1, texV0, red, green, blue, 1f, light);
            rb.put(x + rotX * scale + rotXY * scale, y + rotZ * scale, z + rotYZ * scale + rotXZ * scale, texU1, texV0, red, green, blue, 1f, light);
            rb.put(x + rotX * scale - rotXY * scale, y - rotZ * scale, z + rotYZ * scale - rotXZ * scale, texU1, texV1, red, green, blue, 1f, light);
            rb.put(x - rotX * scale - rotXY * scale, y - rotZ * scale, z - rotYZ * scale - rotXZ * scale, texU0, texV1, red, green, blue, 1f, light);
            if (texture != null)
                rb.draw(Draw.TRIANGLES, Shader.LIGHTING, texture);
        }

        public final boolean onUpdate()
        {
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.prevZ = this.posZ;

            // Icon keeps Moveable's default lifetime; a draw of 0.5 gives 4 / 0.55, truncated to 7
            // ticks.
            if (this.age++ >= this.lifetime)
            {
                return true;
            }
            else
            {
                this.motionY -= 0.04D * (double)this.gravity;
                this.move(this.motionX, this.motionY, this.motionZ);
                this.motionX *= 0.98f;
                this.motionY *= 0.98f;
                this.motionZ *= 0.98f;
                return false;
            }
        }
    }

    /**
     * Camera-facing quad cut from an 8 x 4 cell sheet, drawn in layer 0's shared batch.
     */
    private abstract class Particle extends EffectRenderer.Moveable
    {
        /**
         * Column and row of the sheet cell: 8 columns and 4 rows.
         */
        private int textureU, textureV;
        protected float scale;

        protected float red;
        protected float green;
        protected float blue = 1.0F;

        public Particle(double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            super(x, y, z, xSpeed, ySpeed, zSpeed);
            this.green = 1;
            this.red = 1;
            // The default size for a draw of 0.5 is (0.25 + 0.5) * 2 = 1.5, giving a half-extent
            // of 0.15.
            this.scale = (rng.floatv() * 0.5f + 0.5f) * 2.0f;
        }

        /**
         * Hook run before each draw. Subclasses overwrite scale from a stored baseScale, because
         * the field itself is changed every frame.
         */
        protected void setScale(float partialTicks) { }

        public final void render(DrawBuf rb, float partial, float rotX, float rotZ, float rotYZ, float rotXY, float rotXZ)
        {
            this.setScale(partial);
            // For example, setUV(6, 1) gives U 0.75 to 0.875 and V 0.25 to 0.5.
            float texU0 = this.textureU / 8f;
            float texU1 = texU0 + 0.125f;
            float texV0 = textureV / 4f;
            float texV1 = texV0 + 0.25f;
            float scale = 0.1F * this.scale;
            float x = (float)(this.prevX + (this.posX - this.prevX) * partial - interpPosX);
            float y = (float)(this.prevY + (this.posY - this.prevY) * partial - interpPosY);
            float z = (float)(this.prevZ + (this.posZ - this.prevZ) * partial - interpPosZ);
            int light = this.getBrightness(partial);
            // Each quad is written as two triangles, six vertices, which matches the Draw.TRIANGLES
            // mode in render. The first vertex is repeated to close the second triangle.
            rb.put(x - rotX * scale - rotXY * scale, y - rotZ * scale, z - rotYZ * scale - rotXZ * scale, texU1, texV1, red, green, blue, 1f, light);
            rb.put(x - rotX * scale + rotXY * scale, y + rotZ * scale, z - rotYZ * scale + rotXZ * scale, texU1, texV0, red, green, blue, 1f, light);
            rb.put(x + rotX * scale + rotXY * scale, y + rotZ * scale, z + rotYZ * scale + rotXZ * scale, texU0, texV0, red, green, blue, 1f, light);
            rb.put(x + rotX * scale + rotXY * scale, y + rotZ * scale, z + rotYZ * scale + rotXZ * scale, texU0, texV0, red, green, blue, 1f, light);
            rb.put(x + rotX * scale - rotXY * scale, y - rotZ * scale, z + rotYZ * scale - rotXZ * scale, texU0, texV1, red, green, blue, 1f, light);
            rb.put(x - rotX * scale - rotXY * scale, y - rotZ * scale, z - rotYZ * scale - rotXZ * scale, texU1, texV1, red, green, blue, 1f, light);
        }

        public final int getLayer()
        {
            return 0;
        }

        protected final void setUV(int x, int y)
        {
            this.textureU = x;
            this.textureV = y;
        }
    }

    /**
     * Position, motion and age shared by the moving effects. prev holds last tick's position for
     * interpolation while drawing.
     */
    private abstract class Moveable implements EffectRenderer.Effect
    {
        protected double prevX, prevY, prevZ;
        protected double posX, posY, posZ;
        protected double motionX, motionY, motionZ;
        protected int age;
        protected int lifetime;
        protected float gravity;

        protected Moveable(double posXIn, double posYIn, double posZIn)
        {
            this.prevX = posXIn;
            this.posX = posXIn;
            this.prevY = posYIn;
            this.posY = posYIn;
            this.prevZ = posZIn;
            this.posZ = posZIn;
            // The default lifetime is 4 / scale; a draw of 0.5 gives scale 0.55 and lifetime 7.
            // Most subclasses overwrite it.
            float scale = rng.floatv() * 0.9F + 0.1F;
            this.lifetime = (int)(4.0f / scale);
            this.age = 0;
        }

        public Moveable(double xCoordIn, double yCoordIn, double zCoordIn, double xSpeedIn, double ySpeedIn, double zSpeedIn)
        {
            this(xCoordIn, yCoordIn, zCoordIn);
            // A random jitter of up to 0.4 is added to each given speed, and only the resulting
            // direction survives normalization below.
            this.motionX = xSpeedIn + (Math.random() * 2.0D - 1.0D) * 0.4000000059604645D;
            this.motionY = ySpeedIn + (Math.random() * 2.0D - 1.0D) * 0.4000000059604645D;
            this.motionZ = zSpeedIn + (Math.random() * 2.0D - 1.0D) * 0.4000000059604645D;
            // The speed factor lies between 0.15 and 0.45; for 0.3 the launch speed is 0.12, plus
            // a 0.1 upward bias.
            float speedScale = (float)(Math.random() + Math.random() + 1.0D) * 0.15f;
            float length = ExtMath.sqrtd(this.motionX * this.motionX + this.motionY * this.motionY + this.motionZ * this.motionZ);
            this.motionX = this.motionX / length * speedScale * 0.4000000059604645D;
            this.motionY = this.motionY / length * speedScale * 0.4000000059604645D + 0.10000000149011612D;
            this.motionZ = this.motionZ / length * speedScale * 0.4000000059604645D;
        }

        /**
         * The position is shifted by the given step with no collision.
         */
        public final void move(double x, double y, double z)
        {
            this.posX += x;
            this.posY += y;
            this.posZ += z;
        }

        public int getBrightness(float partial)
        {
            LocalPos pos = new LocalPos(this.posX, this.posY, this.posZ);
            // Unloaded positions give light 0.
            return EffectRenderer.this.world.isBlockLoaded(pos) ? EffectRenderer.this.world.getCombinedLight(pos) : 0;
        }
    }

    private interface Creator
    {
        /**
         * Returns null when the integer parameter does not name something the type can show.
         */
        EffectRenderer.Effect create(double x, double y, double z, int u);
    }

    private interface Effect
    {
        /**
         * Advances one tick and returns true when the effect is finished and should be removed.
         */
        boolean onUpdate();

        void render(DrawBuf rb, float partial, float rotX, float rotZ, float rotYZ, float rotXY, float rotXZ);

        int getLayer();
    }

    /**
     * Animated sprite sheet at a fixed point with full light, used for large explosions. A larger
     * scale value gives a smaller quad.
     */
    private class Textured implements EffectRenderer.Effect
    {
        private final String texture;
        private final int texWidth, texHeight;
        private final float scale, brightness;
        private final double posX, posY, posZ;
        private int age, lifetime;

        protected Textured(double x, double y, double z, float scale, String texture, int width, int height)
        {
            this.lifetime = 6 + rng.zrange(4);
            // Grey level from 0.4 to 1.0, applied equally to all three channels.
            this.brightness = rng.floatv() * 0.6f + 0.4f;
            this.scale = scale;
            this.texture = texture;
            texWidth = width;
            texHeight = height;
            posX = x;
            posY = y;
            posZ = z;
        }

        public final void render(DrawBuf rb, float partial, float rotX, float rotZ, float rotYZ, float rotXY, float rotXZ)
        {
            // frame index into a texWidth x texHeight animation sheet
            int idx = (int)((age + partial) * (texWidth * texHeight - 1) / lifetime);
            if (idx < texWidth * texHeight)
            {
                // With lifetime 8, age 4 and partial 0.5, the index is (int)(4.5 * 15 / 8) = 8,
                // which is column 0 and row 2, so U runs 0 to 0.25 and V runs 0.5 to 0.75.
                float texU0 = (float)(idx % texWidth) / texWidth;
                float texU1 = texU0 + 1f / texWidth;
                float texV0 = (float)(idx / texWidth) / texHeight;
                float texV1 = texV0 + 1f / texHeight;
                // A scale of 0 gives a half-size of 2, and a scale of 1 gives 1.
                float scale = 2f * (1f - this.scale * 0.5f);
                float x = (float)(this.posX - interpPosX);
                float y = (float)(this.posY - interpPosY);
                float z = (float)(this.posZ - interpPosZ);

                // Each instance draws its own batch because it binds its own texture.
                rb.begin();
                rb.put(x - rotX * scale - rotXY * scale, y - rotZ * scale, z - rotYZ * scale - rotXZ * scale, texU1, texV1, brightness, brightness, brightness, 1f, 16777215);
                rb.put(x - rotX * scale + rotXY * scale, y + rotZ * scale, z - rotYZ * scale + rotXZ * scale, texU1, texV0, brightness, brightness, brightness, 1f, 16777215);
                rb.put(x + rotX * scale + rotXY * scale, y + rotZ * scale, z + rotYZ * scale + rotXZ * scale, texU0, texV0, brightness, brightness, brightness, 1f, 16777215);
                rb.put(x + rotX * scale + rotXY * scale, y + rotZ * scale, z + rotYZ * scale + rotXZ * scale, texU0, texV0, brightness, brightness, brightness, 1f, 16777215);
                rb.put(x + rotX * scale - rotXY * scale, y - rotZ * scale, z + rotYZ * scale - rotXZ * scale, texU0, texV1, brightness, brightness, brightness, 1f, 16777215);
                rb.put(x - rotX * scale - rotXY * scale, y - rotZ * scale, z - rotYZ * scale - rotXZ * scale, texU1, texV1, brightness, brightness, brightness, 1f, 16777215);
                rb.draw(Draw.TRIANGLES, Shader.LIGHTING, texture);
            }
        }

        public final boolean onUpdate()
        {
            // The pre-increment means a lifetime of 6 gives 5 live ticks, and the sixth call
            // removes the instance.
            if (++age >= lifetime)
            {
                return true;
            }

            return false;
        }

        @Override
        public final int getLayer() { return 2; }
    }

    /**
     * Invisible effect that calls spawnParticle amount times per tick for lifetime ticks.
     */
    private abstract class Spawner implements EffectRenderer.Effect
    {
        protected final int amount;
        protected final int lifetime;

        protected int age;

        protected Spawner(int amount, int lifetime)
        {
            this.amount = amount;
            this.lifetime = lifetime;
        }

        public final boolean onUpdate()
        {
            // Spawning happens before aging, so exactly amount * lifetime calls are made.
            for (int i = 0; i < amount; ++i)
            {
                this.spawnParticle();
            }

            if (++age >= lifetime)
            {
                return true;
            }

            return false;
        }

        /**
         * Layer 3 is neither drawn nor counted by getParticleCount.
         */
        public final int getLayer()
        {
            return 3;
        }

        public final void render(DrawBuf rb, float partial, float rotX, float rotZ, float rotYZ, float rotXY, float rotXZ) { }

        protected abstract void spawnParticle();
    }
}
