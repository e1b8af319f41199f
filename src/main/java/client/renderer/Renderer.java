package client.renderer;

import client.Client;
import client.renderer.block.BlockModel;
import client.renderer.block.FaceBakery;
import client.renderer.data.BakedQuad;
import client.renderer.data.Sprite;
import client.renderer.data.TextureMap;
import client.tileentity.TileEntityClient;
import client.util.Matrix;
import client.window.Draw;
import client.world.ChunkClient;
import client.world.WorldClient;

import common.block.Block;
import common.block.BlockLiquidBase;
import common.block.IBlockStaticLiquid;
import common.dimension.DimType;
import common.dimension.Dimension;
import common.entity.Entity;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.init.SoundMap;
import common.init.Textures;
import common.model.BlockFaceUV;
import common.model.BlockPartFace;
import common.model.ModelRotation;
import common.rng.Random;
import common.tileentity.TileEntity;
import common.util.ExtMath;
import common.util.Vec3f;
import common.world.Axis;
import common.world.BlockArray;
import common.world.BoundingBox;
import common.world.Chunk;
import common.world.HitPosition;
import common.world.IRenderCache;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;
import common.world.World;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Draws the world as seen from the view entity: sky, chunk sections, entities, tile entities,
 * particles, downfall, the outline of the pointed block and the item in hand. Chunk sections are
 * meshed from the block models, with block light spread from the light-emitting blocks nearby.
 * Each tick it spawns the drops of the rain, the particles of the void and the sound of the rain.
 */
public class Renderer implements IRenderCache
{
    /** Splits a quad with corners 0 to 3 into two triangles */
    private static final int[] QUAD = {0, 1, 2, 2, 3, 0};
    /**
     * Degrees to radians.
     */
    private static final float RAD = (float)Math.PI / 180.0F;

    private final Client gm;
    private final ModelManager models;
    private final Map<LocalPos, Mesh> meshes = new HashMap<>();
    private final Map<Block, Sprite[]> liquids = new HashMap<>();
    private final Random rand = new Random();
    /**
     * Kept apart from rand, so reseeding it for the stars does not repeat the random numbers of
     * update.
     */
    private final Random stars = new Random();
    private World world;
    private int quads;
    private int ticks;
    private int rainTicks;

    /** Maximale Zeit fuer den Bau von Chunk-Abschnitten pro Frame in Millisekunden */
    public int buildTime = 8;
    /** Reichweite des Blocklichts in Bloecken, 0 schaltet es ab */
    public int lightRange = 8;
    /** Abstand der Kamera in der Ansicht aus der dritten Person */
    public float thirdPersonDistance = 4.0F;
    /** Ziel der Nachbearbeitung mit Nebel, null zeichnet die Welt direkt */
    public Draw.Framebuffer post;
    /** Nebel nahe dem Boden der Welt */
    public boolean voidFog = true;
    /** Reichweite des Niederschlags um die Kamera in Bloecken */
    public int downfallRange = 10;
    /** Reichweite der Regentropfen auf dem Boden in Bloecken */
    public int rainParticleRange = 10;
    /** Partikel nahe dem Boden der Welt in Dimensionen mit Nebel in der Leere */
    public boolean voidParticles = true;
    /** Hoechstzahl der Lichtberechnungen von Abschnitten pro Frame */
    public int lightUpdates = 64;
    /** Kamera und Gegenstand in der Hand wippen beim Laufen */
    public boolean walking = true;
    /** Glanzlichter auf glaenzenden Oberflaechen */
    public boolean specular = true;
    /** Nicht geladene Chunks mit ihrer Fuellung unter y 0 zeichnen */
    public boolean emptyChunks;

    /**
     * The mesh of one 16x16x16 section; the solid one carries a second mesh for its liquids.
     */
    private static class Mesh extends Drawable
    {
        /**
         * Shared by every mesh, so it must never be changed.
         */
        private static final Matrix IDENTITY = new Matrix();

        private final LocalPos pos;
        private final Mesh liquid;
        private boolean dirty = true;

        private Mesh(LocalPos pos, boolean solid)
        {
            this.pos = pos;
            // Only a solid mesh owns a liquid mesh; the liquid mesh's own liquid is null.
            this.liquid = solid ? new Mesh(pos, false) : null;
        }

        public Matrix getModelMatrix()
        {
            return IDENTITY;
        }

        public LocalPos getPosition()
        {
            return this.pos;
        }

        /**
         * Only for solid meshes, since the liquid mesh of a liquid mesh is null. All meshes held
         * in meshes are solid.
         */
        private void discard()
        {
            this.delete();
            this.liquid.delete();
        }
    }

    public Renderer(Client gm, ModelManager models)
    {
        this.gm = gm;
        this.models = models;
    }

    public ModelManager getModelManager()
    {
        return this.models;
    }

    /**
     * Draws the 12 edges of the box as lines, in the coordinates of the current model matrix.
     */
    public static void drawOutlinedBoundingBox(BoundingBox bb, int color)
    {
        double[] min = {bb.minX, bb.minY, bb.minZ};
        double[] max = {bb.maxX, bb.maxY, bb.maxZ};
        DrawBuf buf = DrawBuf.getBuffer();
        buf.begin();

        // Eight vertices per axis: bit 0 picks the end of the edge, bits 1 and 2 the side of the
        // other two axes.
        for (int n = 0; n < 24; n++)
        {
            // Vertices n and n + 1 differ only in bit 0, so each pair forms one line. E.g. n 8 and
            // 9 run along y from (minX, minY, minZ) to (minX, maxY, minZ).
            int axis = n / 8;
            double[] pos = new double[3];
            for (int z = 0; z < 3; z++)
            {
                pos[(axis + z) % 3] = ((n >> z) & 1) != 0 ? max[(axis + z) % 3] : min[(axis + z) % 3];
            }
            buf.put(pos[0], pos[1], pos[2], color);
        }

        buf.draw(Draw.LINES, Shader.TEXTURED, null);
    }

    /**
     * The block light at the position as 0xRRGGBB, 0 outside the loaded chunks.
     */
    public int getCombinedLight(LocalPos pos)
    {
        if (this.world == null || !this.world.isBlockLoaded(pos))
        {
            return 0;
        }

        // The shift floors negative heights as well: y -1 falls in section -1 at local y 15.
        BlockArray array = this.world.getChunk(pos).getArray(pos.getY() >> 4);
        return array == null ? 0 : array.getLight(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public State getState(LocalPos pos)
    {
        // With empty chunks on, the state comes from the chunk object even where the world reports
        // it unloaded.
        return this.emptyChunks ? this.world.getChunk(pos).getState(pos) : this.world.getState(pos);
    }

    public TileEntity getTileEntity(LocalPos pos)
    {
        return this.world.getTileEntity(pos);
    }

    /**
     * Drops every mesh, so all sections are built anew.
     */
    public void reload()
    {
        for (Mesh mesh : this.meshes.values())
        {
            mesh.discard();
        }

        this.meshes.clear();
        // The liquid sprites are looked up again, just as every mesh is rebuilt.
        this.liquids.clear();
    }

    /**
     * Marks the sections in the range for a new mesh; the range grows by the light range, since
     * the light of a changed block reaches that far.
     */
    public void markBlockRangeForRenderUpdate(int x1, int y1, int z1, int x2, int y2, int z2)
    {
        // E.g. a change at x 40 with range 8 marks the sections at x 32 and 48. The section at 16
        // ends at 31, so it is left alone.
        int r = this.lightRange;

        for (Mesh mesh : this.meshes.values())
        {
            LocalPos pos = mesh.pos;

            // Only existing meshes are marked; new ones are created dirty.
            if (pos.getX() + 15 >= x1 - r && pos.getX() <= x2 + r && pos.getY() + 15 >= y1 - r && pos.getY() <= y2 + r && pos.getZ() + 15 >= z1 - r && pos.getZ() <= z2 + r)
            {
                mesh.dirty = true;
            }
        }
    }

    /**
     * Draws the model of the state with its corner at the origin, spanning z from -1 to 0, so
     * callers that move by (-0.5, -0.5, 0.5) first get it centred. States without a model are
     * skipped.
     */
    public void renderBlockEntity(State state, int light)
    {
        BlockModel model = this.models.getModel(state);

        if (model == null)
        {
            return;
        }

        DrawBuf.push();
        DrawBuf.translate(0.0F, 0.0F, -1.0F);
        DrawBuf buf = DrawBuf.getBuffer();
        buf.begin();

        for (List<BakedQuad> face : model.getFace())
        {
            this.putQuads(buf, LocalPos.ORIGIN, LocalPos.ORIGIN, face, light);
        }

        this.putQuads(buf, LocalPos.ORIGIN, LocalPos.ORIGIN, model.getQuads(), light);
        buf.draw(Draw.TRIANGLES, Shader.LIGHTING, TextureMap.BLOCKS);
        DrawBuf.pop();
    }

    /**
     * Stars flying out from the centre of the screen, in framebuffer pixels; the background is
     * filled with its colour first. The random generator is reseeded, so every frame places the
     * same stars and only time moves them.
     */
    public void renderStarField(int width, int height, int background, int color, float time, Random rand)
    {
        Drawing.drawRect(0, 0, width, height, 0xFF000000 | background);
        // A fixed seed gives the same direction, speed and phase for every star on every frame.
        rand.setSeed(8531L);
        float max = (float)Math.max(width, height);
        DrawBuf buf = DrawBuf.getBuffer();
        buf.begin();

        for (int n = 0; n < 1024; n++)
        {
            double angle = rand.doublev() * Math.PI * 2.0;
            float speed = 0.001F + rand.floatv() * 0.004F;
            // Each star has its own starting phase, moves outward with time and wraps back to the
            // centre at 1. Squaring makes it slow near the centre, e.g. 0.5 becomes 0.25.
            float dist = (time * speed + rand.floatv()) % 1.0F;
            dist *= dist;
            double x = (double)width / 2.0 + Math.cos(angle) * dist * max;
            double y = (double)height / 2.0 + Math.sin(angle) * dist * max;
            double size = 0.5 + dist * 2.0;
            // The alpha grows outward: dist 0.5 gives 127.
            int c = (int)(dist * 255.0F) << 24 | color & 0xFFFFFF;

            for (int corner : QUAD)
            {
                // Corners 0 to 3 sit at (-, +), (+, +), (+, -) and (-, -) around the star's
                // centre.
                buf.put(x + (corner == 1 || corner == 2 ? size : -size), y + (corner >= 2 ? -size : size), 0.0, c);
            }
        }

        Draw.enableBlend();
        Draw.blendBase();
        buf.draw(Draw.TRIANGLES, Shader.TEXTURED, null);
        Draw.disableBlend();
    }

    /**
     * Draws one frame of the world; the view and projection stay set afterwards.
     */
    public void renderWorld(float partial)
    {
        Entity view = this.gm.getRenderViewEntity();

        // Meshes of the previous world are freed before its replacement is drawn.
        if (this.world != this.gm.world)
        {
            this.reload();
            this.world = this.gm.world;
        }

        // A zero framebuffer size would make the aspect ratio infinite or NaN.
        if (this.world == null || view == null || this.gm.fbX <= 0 || this.gm.fbY <= 0)
        {
            return;
        }

        RenderManager.cacheActiveRenderInfo(view, this.gm, partial);
        float yaw = RenderManager.yaw;
        float pitch = RenderManager.pitch;
        double x = view.lastTickPosX + (view.posX - view.lastTickPosX) * (double)partial;
        double y = view.lastTickPosY + (view.posY - view.lastTickPosY) * (double)partial + (double)view.getEyeHeight();
        double z = view.lastTickPosZ + (view.posZ - view.lastTickPosZ) * (double)partial;

        // Behind the view entity, against the direction of sight
        if (this.gm.thirdPersonView > 0)
        {
            x += Math.sin(yaw * RAD) * Math.cos(pitch * RAD) * this.thirdPersonDistance;
            y += Math.sin(pitch * RAD) * this.thirdPersonDistance;
            z -= Math.cos(yaw * RAD) * Math.cos(pitch * RAD) * this.thirdPersonDistance;
        }

        RenderManager.posX = SpecialRenderer.entityX = x;
        RenderManager.posY = SpecialRenderer.entityY = y;
        RenderManager.posZ = SpecialRenderer.entityZ = z;
        SpecialRenderer.instance.setPosition(this.world, view, partial);

        // The view only turns and bobs, since everything is drawn relative to the camera
        float near = 0.05F, far = Math.max(256.0F, (float)(this.gm.renderDistance + 2) * 32.0F);
        Matrix projection = Matrix.perspective(this.gm.fov, (float)this.gm.fbX / (float)this.gm.fbY, near, far);
        Matrix bob = this.getBob(view, partial);
        // The bob is applied before pitch and yaw, so it shakes in the space of the camera. The
        // frustum below gets this same translation-free view.
        Matrix camera = bob.copy().rotateDeg(pitch, new Vec3f(1.0F, 0.0F, 0.0F)).rotateDeg(yaw + 180.0F, new Vec3f(0.0F, 1.0F, 0.0F));
        DrawBuf.setProjection(projection);
        DrawBuf.setView(camera);
        Frustum.setup(projection, camera, x, y, z);

        Dimension dim = this.world.dimension;
        // The rotation counts from midnight, as the clock of World.formatTime; at angle 0 the sun is overhead
        float angle = dim.hasRotation() ? (float)(dim.getRotation() % dim.getRotationalPeriod()) / (float)dim.getRotationalPeriod() * 360.0F + 180.0F : 0.0F;
        // cos 1 gives 2.5, which is clamped to 1. A quarter period (angle 270) gives 0.5, and
        // daylight reaches 0 once the cosine falls below -0.25.
        float daylight = dim.hasDaylight() ? ExtMath.clampf((float)Math.cos(angle * RAD) * 2.0F + 0.5F, 0.0F, 1.0F) : 1.0F;
        // Full darkness of the weather takes three quarters of the daylight
        float light = daylight * (1.0F - this.gm.world.getDarkness() * 0.75F);

        // Bound before setupLight clears, so the sky colour lands in the post target.
        if (this.post != null)
        {
            Draw.bindFramebuffer(this.post);
        }

        // setupLight clears the screen, so it must run before the sky.
        this.setupLight(dim, angle, daylight, light, x, y, z);
        this.renderSky(dim, angle, daylight);

        Draw.enableDepth();
        Draw.depthMask(true);
        Draw.enableCull();
        Draw.disableBlend();
        // The returned chunks are the only ones whose entities and tile entities are drawn.
        List<Chunk> chunks = this.renderChunks(x, y, z);

        DrawBuf.origin((float)x, (float)y, (float)z);

        for (Chunk chunk : chunks)
        {
            for (Collection<Entity> list : chunk.getEntities())
            {
                for (Entity entity : list)
                {
                    this.renderEntity(entity, view, x, y, z, partial);
                }
            }
        }

        for (Entity entity : this.world.effects)
        {
            this.renderEntity(entity, view, x, y, z, partial);
        }

        for (Chunk chunk : chunks)
        {
            for (TileEntity tile : ((ChunkClient)chunk).getTiles())
            {
                if (tile instanceof TileEntityClient client)
                {
                    SpecialRenderer.instance.renderTile(client, partial);
                }
            }
        }

        DrawBuf.noOrigin();
        Draw.enableCull();
        Draw.disableBlend();

        // The particle rotations follow the camera, as renderTextured does for its own layer
        float cosYaw = (float)Math.cos(yaw * RAD), sinYaw = (float)Math.sin(yaw * RAD);
        float cosPitch = (float)Math.cos(pitch * RAD), sinPitch = (float)Math.sin(pitch * RAD);
        // The effects are placed relative to the feet of the view entity, the camera is at its eyes or behind it
        DrawBuf.push();
        DrawBuf.translate((float)(view.lastTickPosX + (view.posX - view.lastTickPosX) * (double)partial - x), (float)(view.lastTickPosY + (view.posY - view.lastTickPosY) * (double)partial - y), (float)(view.lastTickPosZ + (view.posZ - view.lastTickPosZ) * (double)partial - z));
        this.gm.effectRenderer.renderTextured(view, partial);
        this.gm.effectRenderer.render(partial, cosYaw, sinYaw, -sinYaw * sinPitch, cosYaw * sinPitch, cosPitch);
        DrawBuf.pop();
        this.renderDownfall(x, y, z, partial);

        HitPosition pointed = this.gm.pointed;

        if (pointed != null && pointed.type == HitPosition.ObjectType.BLOCK && pointed.block != null)
        {
            Block block = this.world.getState(pointed.block).getBlock();

            if (block != BlockMap.air)
            {
                block.setBounds(this.world, pointed.block);
                BoundingBox bb = block.getSelectionBox(pointed.block);
                // Grown by 0.002 on every side, so the lines are not hidden by the block's own
                // faces.
                drawOutlinedBoundingBox(new BoundingBox(bb.minX - x - 0.002, bb.minY - y - 0.002, bb.minZ - z - 0.002, bb.maxX - x + 0.002, bb.maxY - y + 0.002, bb.maxZ - z + 0.002), 0xFF000000);
            }
        }

        if (this.post != null)
        {
            // The light passed in here is already darkened by the weather.
            this.renderPost(dim, light, y, near, far);
        }

        // The item in hand is drawn over everything, in the space of the camera
        endLight();
        // Cleared so the hand is never cut by world geometry in front of the camera.
        Draw.clearDepth();

        if (this.gm.thirdPersonView == 0 && view == this.gm.player)
        {
            // Only the bob is kept, so the item stays fixed in front of the camera.
            DrawBuf.setView(bob);
            DrawBuf.push();
            this.gm.getItemRenderer().renderItemInFirstPerson(partial);
            DrawBuf.pop();
            this.gm.getItemRenderer().renderOverlays(partial);
        }
    }

    /**
     * The shake of a hurt view entity and, with the setting on, its bob while walking, in the
     * space of the camera; the bob dips once per step of its limbs.
     */
    private Matrix getBob(Entity view, float partial)
    {
        Matrix bob = new Matrix();

        if (!(view instanceof Living living))
        {
            return bob;
        }

        // Runs from about 1 down to 0 as hurtTime counts down. hurt^4 at 0.84 is about 0.5, so the
        // shake peaks near 14 degrees there.
        float hurt = ((float)living.hurtTime - partial) / (float)living.maxHurtTime;

        if (living.hurtTime > 0)
        {
            float shake = ExtMath.sin(hurt * hurt * hurt * hurt * (float)Math.PI) * 14.0F;
            // Turning into the attack direction, rolling, and turning back makes the tilt follow
            // the side the hit came from.
            bob.rotateDeg(-living.attackedYaw, new Vec3f(0.0F, 1.0F, 0.0F)).rotateDeg(-shake, new Vec3f(0.0F, 0.0F, 1.0F)).rotateDeg(living.attackedYaw, new Vec3f(0.0F, 1.0F, 0.0F));
        }

        if (this.walking)
        {
            // limbSwing is taken back by the part of the tick not yet passed. Using |cos| makes
            // the vertical dip repeat twice as often as the sideways sway.
            float step = (living.limbSwing - living.lswingAmount * (1.0F - partial)) * 0.6662F;
            float amount = living.prevCameraYaw + (living.cameraYaw - living.prevCameraYaw) * partial;
            float tilt = living.prevCamPitch + (living.camPitch - living.prevCamPitch) * partial;
            bob.translate(new Vec3f(ExtMath.sin(step) * amount * 0.5F, -Math.abs(ExtMath.cos(step) * amount), 0.0F));
            bob.rotateDeg(ExtMath.sin(step) * amount * 3.0F, new Vec3f(0.0F, 0.0F, 1.0F)).rotateDeg(Math.abs(ExtMath.cos(step - 0.2F) * amount) * 5.0F + tilt, new Vec3f(1.0F, 0.0F, 0.0F));
        }

        return bob;
    }

    /**
     * The view entity is left out in first person unless its body is shown.
     */
    private void renderEntity(Entity entity, Entity view, double x, double y, double z, float partial)
    {
        if ((entity != view || this.gm.thirdPersonView > 0 || this.gm.showPlayerFirstPerson) && RenderManager.shouldRender(entity, x, y, z))
        {
            RenderManager.renderEntity(entity, partial);
        }
    }

    /**
     * Draws the frame from the framebuffer to the screen with fog by the depth: it begins halfway to
     * the view distance and covers all at it. The weather's fog strength brings its beginning
     * closer and thickens it, dense fog begins at the camera and grows exponentially, and void fog
     * draws the view distance in to an eighth over the last 128 blocks above the bottom of the
     * world at y -64, where Chunk stops looking for blocks. The fog colour fades with the daylight like the sky.
     */
    private void renderPost(Dimension dim, float daylight, double y, float near, float far)
    {
        float fog = this.world.getFogStrength();
        // E.g. render distance 8 gives 128 blocks.
        float end = (float)(this.gm.renderDistance * 16);

        if (this.voidFog && dim.hasVoidFog())
        {
            // E.g. y 64 keeps the full distance and y 0 keeps half. From y -48 down it stays at an
            // eighth.
            end *= ExtMath.clampf((float)(y + 64.0) / 128.0F, 0.125F, 1.0F);
        }

        int color = dim.getFogColor();
        Draw.unbindFramebuffer();
        Draw.beginShader(Shader.POST.getProgram());
        Draw.vec1(Shader.post_clip_near, near);
        Draw.vec1(Shader.post_clip_far, far);
        Draw.vec3(Shader.fog_color, (float)(color >> 16 & 255) / 255.0F * daylight, (float)(color >> 8 & 255) / 255.0F * daylight, (float)(color & 255) / 255.0F * daylight);
        // With end 128, fog strength 0 starts at 64 and strength 1 starts at the camera.
        Draw.vec1(Shader.fog_start, dim.hasDenseFog() ? 0.0F : end * 0.5F * (1.0F - fog));
        Draw.vec1(Shader.fog_end, end);
        Draw.vec1(Shader.fog_density, 1.0F + fog * 3.0F);
        Draw.vec1(Shader.fog_intensity, 1.0F);
        Draw.boolv(Shader.fog_exponential, dim.hasDenseFog());
        Draw.endShader();

        // One quad over the whole screen; the texture's rows run from the bottom up
        Matrix projection = DrawBuf.getProjectionMatrix(), view = DrawBuf.getViewMatrix();
        DrawBuf.setProjection(Matrix.ortho(0.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F));
        DrawBuf.setView(new Matrix());
        Draw.disableBlend();
        Draw.bindTexture(this.post.texture());
        Draw.bindFramebufferTexture2(this.post);
        Drawing.drawTexturedRect(Shader.POST, null, 1, 1, 0, 0, 0, 1, 1, 0, 1, 1);
        Draw.unbindFramebufferTexture2();
        // Restored, because renderWorld leaves the view and projection set and the hand is drawn
        // with this projection.
        DrawBuf.setProjection(projection);
        DrawBuf.setView(view);
    }

    /**
     * Clears to the sky colour and sets the uniforms of the lighting shader for this frame, with
     * its directional light on: the sun's light, which fades with the daylight (1 in dimensions
     * without a day) down to the view entity's vision brightness, the moons' light, the highlights
     * of the setting draw_specular and what the pattern of RenderMaterial.PATTERN needs. The sky
     * and the sun take the daylight darkened by the weather, the moons the daylight before it.
     */
    private void setupLight(Dimension dim, float angle, float daylight, float light, double x, double y, double z)
    {
        // Without a sky, the fog colour fills the background.
        int sky = dim.hasSky() ? dim.getSkyColor() : dim.getFogColor();
        Draw.clear((float)(sky >> 16 & 255) / 255.0F * light, (float)(sky >> 8 & 255) / 255.0F * light, (float)(sky & 255) / 255.0F * light, 1.0F);
        int color = dim.getLightColor();
        // A view entity that is not living sees as a living one without night vision
        float least = this.gm.getRenderViewEntity() instanceof Living living ? living.getVisionBrightness() : 0.1F;
        // With least 0.1, ambient ranges from 0.1 / 255 in darkness to 1 / 255 in full light,
        // turning channels of 0 to 255 into 0 to 1.
        float ambient = (least + (1.0F - least) * light) / 255.0F;
        float[] moon = getMoonLight(dim.getMoonColors(), angle, daylight);
        float specular = this.specular ? 1.0F : 0.0F;
        TextureMap blocks = this.gm.getTextureMapBlocks();
        Draw.beginShader(Shader.LIGHTING.getProgram());
        Draw.boolv(Shader.lighting, true);
        // At angle 0 the light points straight down.
        Draw.vec3(Shader.sun_direction, (float)Math.sin(angle * RAD), -(float)Math.cos(angle * RAD), 0.0F);
        Draw.vec3(Shader.sun_ambient, (float)(color >> 16 & 255) * ambient, (float)(color >> 8 & 255) * ambient, (float)(color & 255) * ambient);
        Draw.boolv(Shader.moon_light, dim.getMoonColors().length > 0);
        Draw.vec3(Shader.moon_direction, moon[0], moon[1], moon[2]);
        Draw.vec3(Shader.moon_ambient, moon[3], moon[4], moon[5]);
        Draw.vec3(Shader.specular, specular, specular, specular);
        Draw.boolv(Shader.sky_light, dim.hasSkyLight());
        Draw.vec3(Shader.cam_pos, (float)x, (float)y, (float)z);
        // One cell of the pattern on every 16 pixels of the atlas, that is on every face of a block
        Draw.vec2(Shader.tex_mul, (float)blocks.getWidth() / 16.0F, (float)blocks.getHeight() / 16.0F);
        // Wraps every hour, so a float still holds the seconds precisely.
        Draw.vec1(Shader.time, (float)(System.currentTimeMillis() % 3600000L) / 1000.0F);
        Draw.endShader();
    }

    /**
     * The light of the moons, which stand opposite the sun: its direction, then its colour, a
     * tenth of each moon's colour as far as the daylight has faded.
     */
    static float[] getMoonLight(int[] moons, float angle, float daylight)
    {
        float[] light = {-(float)Math.sin(angle * RAD), (float)Math.cos(angle * RAD), 0.0F, 0.0F, 0.0F, 0.0F};
        // 2550 is 255 * 10: a full night turns a channel of 255 into 0.1.
        float night = (1.0F - daylight) / 2550.0F;

        for (int color : moons)
        {
            light[3] += (float)(color >> 16 & 255) * night;
            light[4] += (float)(color >> 8 & 255) * night;
            light[5] += (float)(color & 255) * night;
        }

        return light;
    }

    /**
     * Turns the directional light off again, for what is drawn after the world.
     */
    private static void endLight()
    {
        Draw.beginShader(Shader.LIGHTING.getProgram());
        Draw.boolv(Shader.lighting, false);
        Draw.endShader();
    }

    /**
     * The sky turns with the rotation of the dimension: its box (molten all round once the world
     * is exterminated), the deep stars and the stars, visible as the daylight fades, the sun (its
     * remains once the star is destroyed) and opposite it the moons side by side, each in the
     * frame of its phase, which moves on every eighth of the orbit. Then the clouds, where the
     * dimension has weather.
     */
    private void renderSky(Dimension dim, float angle, float daylight)
    {
        String box = dim.isExterminated() ? Textures.molten : dim.getSkyBoxTexture();
        int[] moons = dim.getMoonColors();
        // In steps of 50 ms.
        long time = System.currentTimeMillis() / 50L;
        // With no depth writes, the sky stays behind everything drawn later; culling is off
        // because the quads are seen from inside.
        Draw.depthMask(false);
        Draw.disableCull();
        Draw.enableBlend();
        Draw.blendFlatOverlay();
        DrawBuf.push();
        DrawBuf.rotateZ(angle);
        DrawBuf buf = DrawBuf.getBuffer();

        if (box != null)
        {
            buf.begin();

            for (Side side : Side.values())
            {
                // Six faces of half-size 100 at distance 100 meet at their edges and form a closed
                // box.
                putSkyQuad(buf, side.getFrontOffsetX(), side.getFrontOffsetY(), side.getFrontOffsetZ(), 100.0, 0.0, 0.0, 1.0, 1.0, 0xFFFFFFFF);
            }

            buf.draw(Draw.TRIANGLES, Shader.TEXTURED, box);
        }

        // Where there is no day, the stars are always out
        float night = dim.hasDaylight() ? 1.0F - daylight : 1.0F;
        this.renderStars(buf, 31337L, 3000, 0.1, dim.getDeepStarBrightness() * night, dim.getDeepStarColor(time));
        this.renderStars(buf, 10842L, 1500, 0.15, dim.getStarBrightness() * night, dim.getStarColor(time));

        if (dim.hasDaylight())
        {
            buf.begin();
            putSkyQuad(buf, 0.0, 1.0, 0.0, 15.0, 0.0, 0.0, 1.0, 1.0, 0xFF000000 | dim.getSunColor());
            buf.draw(Draw.TRIANGLES, Shader.TEXTURED, dim.isBaseDestroyed() ? Textures.destroyed : Textures.sun);
        }

        // Eight phases in frames of 4 x 2; a moon sees the planet it circles
        int phase = (int)(dim.getOrbit() * 8L / dim.getOrbitalPeriod());

        for (int n = 0; n < moons.length; n++)
        {
            // + binds tighter than &, so each moon is one phase ahead of the one before, wrapping
            // after 8.
            int frame = phase + n & 7;
            DrawBuf.push();
            // The moons sit 12 degrees apart, centred on the line opposite the sun; e.g. three
            // moons stand at -12, 0 and 12.
            DrawBuf.rotateX(((float)n - (float)(moons.length - 1) / 2.0F) * 12.0F);
            buf.begin();
            // E.g. frame 5 takes u 0.25, v 0.5: column 1 of the second row.
            putSkyQuad(buf, 0.0, -1.0, 0.0, 8.0, (double)(frame & 3) / 4.0, (double)(frame >> 2) / 2.0, 0.25, 0.5, 0xFF000000 | moons[n]);
            buf.draw(Draw.TRIANGLES, Shader.TEXTURED, dim.getType() == DimType.MOON ? Textures.planet_phases : Textures.moon_phases);
            DrawBuf.pop();
        }

        DrawBuf.pop();

        if (dim.hasWeather())
        {
            this.renderClouds(dim, daylight, time);
        }

        Draw.disableBlend();
        Draw.enableCull();
        Draw.depthMask(true);
    }

    /**
     * Rain, snow or hail on the columns within the downfall range: one quad per column, turned to
     * the camera, from the range above the camera down to the height where the downfall stops or
     * the range below the camera, with the texture moving down and fading out to the edge of the
     * range.
     */
    private void renderDownfall(double x, double y, double z, float partial)
    {
        WorldClient world = this.gm.world;
        String texture = world.getDownfall();

        if (texture == null || this.downfallRange <= 0)
        {
            return;
        }

        // Columns span from range above the camera down to at most range below it.
        int range = this.downfallRange, top = ExtMath.floord(y) + range;
        // Blocks per tick the texture moves down
        float speed = texture == Textures.snow ? 0.1F : texture == Textures.hail ? 1.5F : 1.0F;
        float time = ((float)this.ticks + partial) * speed;
        DrawBuf buf = DrawBuf.getBuffer();
        buf.begin();

        for (LocalPos pos : world.getDownfallColumns(ExtMath.floord(x), ExtMath.floord(z), range))
        {
            int bottom = Math.max(pos.getY(), top - range * 2);

            // Downfall that stops at or above the top is not visible within the range.
            if (bottom >= top)
            {
                continue;
            }

            double cx = (double)pos.getX() + 0.5 - x, cz = (double)pos.getZ() + 0.5 - z;
            double dist = Math.sqrt(cx * cx + cz * cz);
            // Half a block to both sides, across the line of sight
            double sx = dist > 0.01 ? -cz / dist * 0.5 : 0.5, sz = dist > 0.01 ? cx / dist * 0.5 : 0.0;
            // Each column starts at its own point of the texture
            float phase = (float)((pos.getX() * 31 + pos.getZ() * 17) & 15) / 16.0F;
            // The quad fades out toward the edge of the range. E.g. range 10, distance 5.5 and
            // full rain give alpha 127.
            int color = (int)(world.getRainStrength() * (1.0F - (float)dist / (float)(range + 1)) * 255.0F) << 24 | 0xFFFFFF;
            // Lit by the block light where the downfall stops.
            int light = this.getCombinedLight(new LocalPos(pos.getX(), bottom, pos.getZ()));

            for (int corner : QUAD)
            {
                double side = corner == 1 || corner == 2 ? 1.0 : -1.0;
                int height = corner >= 2 ? top : bottom;
                // One texture repeat every 4 blocks of height.
                buf.put(cx + sx * side, (double)height - y, cz + sz * side, side > 0.0 ? 1.0 : 0.0, (double)(((float)height + time) / 4.0F + phase), color, light);
            }
        }

        DrawBuf.origin((float)x, (float)y, (float)z);
        Draw.enableBlend();
        Draw.blendBase();
        // Without depth writes, overlapping transparent columns do not hide each other; both sides
        // are shown.
        Draw.depthMask(false);
        Draw.disableCull();
        buf.draw(Draw.TRIANGLES, Shader.LIGHTING, texture);
        Draw.enableCull();
        Draw.depthMask(true);
        Draw.disableBlend();
        DrawBuf.noOrigin();
    }

    /**
     * One tick of the weather and the void around the view entity: drops of rain or hail on the
     * ground within the rain particle range, now and then the sound of the rain at the view
     * entity, and depth particles near the bottom of the world (y -64), more the deeper they are.
     */
    public void update()
    {
        WorldClient world = this.gm.world;
        Entity view = this.gm.getRenderViewEntity();
        // Counted even without a view entity; renderDownfall moves its texture by it.
        this.ticks++;

        if (view == null)
        {
            return;
        }

        String downfall = world.getDownfall();

        // Snow gives no drops.
        if (downfall != null && downfall != Textures.snow && this.rainParticleRange > 0)
        {
            List<LocalPos> columns = world.getDownfallColumns(ExtMath.floord(view.posX), ExtMath.floord(view.posZ), this.rainParticleRange);
            float rain = world.getRainStrength();
            int drops = 0;

            // 100 * rain² attempts per tick, e.g. 25 at half strength. The empty check keeps pick
            // from drawing out of an empty list.
            for (int n = 0; !columns.isEmpty() && n < (int)(100.0F * rain * rain); n++)
            {
                LocalPos pos = this.rand.pick(columns);

                // Only ground within the range above or below the view entity gets drops.
                if (Math.abs((double)pos.getY() - view.posY) <= (double)this.rainParticleRange)
                {
                    world.clientParticle(downfall == Textures.hail ? ParticleType.HAIL_CORN : ParticleType.WATER_DROP, (double)pos.getX() + this.rand.doublev(), (double)pos.getY() + 0.1, (double)pos.getZ() + this.rand.doublev());
                    drops++;
                }
            }

            // Ticks without drops neither count nor play the sound. The threshold is drawn again
            // on every check.
            if (drops > 0 && ++this.rainTicks >= 20 + this.rand.zrange(20))
            {
                this.rainTicks = 0;
                world.clientSound(SoundMap.RAIN, view.posX, view.posY, view.posZ, 0.2F * rain);
            }
        }

        // 64 tries per tick, each in the cube 16 blocks around the view entity.
        for (int n = 0; this.voidParticles && world.dimension.hasVoidFog() && n < 64; n++)
        {
            LocalPos pos = new LocalPos(ExtMath.floord(view.posX) + this.rand.range(-16, 16), ExtMath.floord(view.posY) + this.rand.range(-16, 16), ExtMath.floord(view.posZ) + this.rand.range(-16, 16));

            // The height limit varies somewhat above -64, so deeper positions pass more often.
            if (pos.getY() < -64 + this.rand.zrange(16) && world.getState(pos).getBlock() == BlockMap.air)
            {
                world.clientParticle(ParticleType.DEPTH, (double)pos.getX() + this.rand.doublev(), (double)pos.getY() + this.rand.doublev(), (double)pos.getZ() + this.rand.doublev());
            }
        }
    }

    /**
     * Stars of one layer on a sphere around the camera, the same ones every frame.
     */
    private void renderStars(DrawBuf buf, long seed, int count, double size, float brightness, int color)
    {
        if (brightness > 0.0F)
        {
            // The same seed gives the same stars in every frame.
            this.stars.setSeed(seed);
            buf.begin();

            for (int n = 0; n < count; n++)
            {
                // Three normal samples, scaled to unit length, give a direction spread evenly over
                // the sphere.
                double dx = this.stars.gaussian(), dy = this.stars.gaussian(), dz = this.stars.gaussian();
                double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // E.g. size 0.1 gives stars from 0.1 up to about 0.167.
                putSkyQuad(buf, dx / len, dy / len, dz / len, size + this.stars.doublev() * size / 1.5, 0.0, 0.0, 1.0, 1.0, (int)(Math.min(brightness, 1.0F) * 255.0F) << 24 | color & 0xFFFFFF);
            }

            buf.draw(Draw.TRIANGLES, Shader.TEXTURED, null);
        }
    }

    /**
     * The dimension's cloud texture on a plane at its cloud height, one repeat every 2048
     * blocks, drifting with the time, in the cloud colour dimmed at night.
     */
    private void renderClouds(Dimension dim, float daylight, long time)
    {
        // E.g. render distance 8 gives a half-size of 160 blocks.
        double size = (double)((this.gm.renderDistance + 2) * 16);
        // The texture drifts along x by 0.05 blocks per tick.
        double u = (RenderManager.posX + (double)time * 0.05) / 2048.0 % 1.0, v = RenderManager.posZ / 2048.0 % 1.0;
        float light = 0.2F + 0.8F * daylight;
        int cloud = dim.getCloudColor();
        // Alpha is fixed at 0xC0; at night the colour falls to a fifth.
        int color = 0xC0000000 | (int)((float)(cloud >> 16 & 255) * light) << 16 | (int)((float)(cloud >> 8 & 255) * light) << 8 | (int)((float)(cloud & 255) * light);
        DrawBuf buf = DrawBuf.getBuffer();
        Draw.blendBase();
        buf.begin();

        for (int corner : QUAD)
        {
            double s = corner == 1 || corner == 2 ? size : -size, t = corner >= 2 ? size : -size;
            // Placed relative to the camera height, like the rest of the sky.
            buf.put(s, (double)dim.getCloudHeight() - RenderManager.posY, t, u + s / 2048.0, v + t / 2048.0, color);
        }

        buf.draw(Draw.TRIANGLES, Shader.TEXTURED, dim.getCloudTexture());
    }

    /**
     * A square 100 blocks away in the unit direction d, facing the camera, with the uvs from u, v
     * over du, dv of the texture.
     */
    private static void putSkyQuad(DrawBuf buf, double dx, double dy, double dz, double size, double u, double v, double du, double dv, int color)
    {
        double h = Math.sqrt(dx * dx + dz * dz);
        // a is the horizontal unit vector across d. For a nearly vertical d it falls back to the x
        // axis.
        double ax = h > 0.1 ? -dz / h : 1.0, az = h > 0.1 ? dx / h : 0.0;
        // b = d x a
        double bx = dy * az, by = dz * ax - dx * az, bz = -dy * ax;

        for (int corner : QUAD)
        {
            double s = corner == 1 || corner == 2 ? size : -size, t = corner >= 2 ? size : -size;
            // The centre lies 100 along d, and size is half the width of the square.
            buf.put(dx * 100.0 + ax * s + bx * t, dy * 100.0 + by * t, dz * 100.0 + az * s + bz * t, s > 0.0 ? u + du : u, t > 0.0 ? v + dv : v, color);
        }
    }

    /**
     * Drops the meshes out of range or, unless empty chunks are drawn, in unloaded chunks, builds
     * dirty ones nearest first within the time budget and the light updates per frame and draws
     * the visible ones, liquids last with blending.
     *
     * @return The loaded chunks within range
     */
    private List<Chunk> renderChunks(double x, double y, double z)
    {
        int d = this.gm.renderDistance;
        // The shift floors negative coordinates, e.g. -1 gives section -1.
        int cx = ExtMath.floord(x) >> 4, cy = ExtMath.floord(y) >> 4, cz = ExtMath.floord(z) >> 4;
        List<Chunk> chunks = new ArrayList<>();
        List<Mesh> visible = new ArrayList<>();
        List<Mesh> dirty = new ArrayList<>();

        for (Iterator<Mesh> iter = this.meshes.values().iterator(); iter.hasNext();)
        {
            Mesh mesh = iter.next();

            // One more ring is kept, so moving back and forth over a border rebuilds nothing
            if (Math.abs((mesh.pos.getX() >> 4) - cx) > d + 1 || Math.abs((mesh.pos.getY() >> 4) - cy) > d + 1 || Math.abs((mesh.pos.getZ() >> 4) - cz) > d + 1)
            {
                mesh.discard();
                iter.remove();
            }
        }

        for (int sx = cx - d; sx <= cx + d; sx++)
        {
            for (int sz = cz - d; sz <= cz + d; sz++)
            {
                LocalPos column = new LocalPos(sx << 4, 0, sz << 4);
                // Whether the chunk is loaded is checked once, at y 0, for the whole column.
                boolean loaded = this.world.isBlockLoaded(column);

                if (loaded)
                {
                    chunks.add(this.world.getChunk(column));
                }

                for (int sy = cy - d; sy <= cy + d; sy++)
                {
                    LocalPos pos = new LocalPos(sx << 4, sy << 4, sz << 4);

                    // Meshes of unloaded columns are freed at once, so they are not drawn from
                    // stale data.
                    if (!loaded && !this.emptyChunks)
                    {
                        Mesh mesh = this.meshes.remove(pos);

                        if (mesh != null)
                        {
                            mesh.discard();
                        }

                        continue;
                    }

                    // A new mesh starts dirty, so it is built in this frame or a later one.
                    Mesh mesh = this.meshes.computeIfAbsent(pos, key -> new Mesh(key, true));

                    if (mesh.dirty)
                    {
                        dirty.add(mesh);
                    }

                    // The box is given in world coordinates; Frustum subtracts the camera.
                    if (Frustum.isInFrustum(new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 16, pos.getY() + 16, pos.getZ() + 16)))
                    {
                        visible.add(mesh);
                    }
                }
            }
        }

        // Sorted by the distance to the section centre, so nearby sections appear first.
        dirty.sort(Comparator.comparingDouble(mesh -> sq(mesh.pos.getX() + 8 - x) + sq(mesh.pos.getY() + 8 - y) + sq(mesh.pos.getZ() + 8 - z)));
        // Milliseconds to nanoseconds, e.g. 8 gives 8,000,000.
        long end = System.nanoTime() + (long)this.buildTime * 1000000L;
        int updates = 0;

        for (Mesh mesh : dirty)
        {
            if (this.build(mesh))
            {
                updates++;
            }

            // Checked after building, so at least one mesh is built per frame even if the budget
            // is spent. The rest stay dirty for later frames.
            if (System.nanoTime() >= end || updates >= this.lightUpdates)
            {
                break;
            }
        }

        List<Drawable> solid = new ArrayList<>();
        List<Drawable> liquid = new ArrayList<>();

        for (Mesh mesh : visible)
        {
            if (mesh.getVertexCount() > 0)
            {
                solid.add(mesh);
            }

            if (mesh.liquid.getVertexCount() > 0)
            {
                liquid.add(mesh.liquid);
            }
        }

        DrawBuf.shade();
        DrawBuf.draw(x, y, z, solid, Draw.TRIANGLES, Shader.LIGHTING, TextureMap.BLOCKS);
        Draw.enableBlend();
        Draw.blendBase();
        // Liquids come after all solid meshes, so solid blocks behind them show through the blend.
        DrawBuf.draw(x, y, z, liquid, Draw.TRIANGLES, Shader.LIGHTING, TextureMap.BLOCKS);
        Draw.disableBlend();
        DrawBuf.noShade();
        return chunks;
    }

    private static double sq(double value)
    {
        return value * value;
    }

    /**
     * Index into the light of a section and the blocks around it, 18 blocks along each axis.
     */
    private static int index(LocalPos origin, LocalPos pos)
    {
        // The offset of 1 makes room for the border at -1. E.g. the origin itself is 343, origin -
        // 1 on every axis is 0, and origin + 16 is 5831, the last cell.
        return ((pos.getY() - origin.getY() + 1) * 18 + pos.getZ() - origin.getZ() + 1) * 18 + pos.getX() - origin.getX() + 1;
    }

    /**
     * A section without blocks above y 0 is empty, and one below 0 under another such section is
     * filled up and hidden.
     *
     * @return Whether the light of the section was computed
     */
    private boolean build(Mesh mesh)
    {
        // Cleared even when nothing is built, so an empty section is not rebuilt every frame.
        mesh.dirty = false;
        LocalPos origin = mesh.pos;
        Chunk chunk = this.world.getChunk(origin);
        int sy = origin.getY() >> 4;
        // E.g. section -1 is always lit and filled, while section -2 only is when section -1 has
        // blocks. Otherwise light stays null and both meshes end up empty.
        int[] light = chunk.getArray(sy) != null || sy == -1 || sy < -1 && chunk.getArray(sy + 1) != null ? this.calcLight(origin) : null;
        List<LocalPos> liquids = new ArrayList<>();
        DrawBuf buf = DrawBuf.getBuffer();
        this.quads = 0;
        buf.begin();

        for (int n = 0; light != null && n < 4096; n++)
        {
            // n is y * 256 + z * 16 + x, the same order calcLight uses for BlockArray.
            LocalPos pos = new LocalPos(origin.getX() + (n & 15), origin.getY() + (n >> 8), origin.getZ() + (n >> 4 & 15));
            State state = chunk.getState(pos);

            // Liquids go into the second mesh, which is drawn with blending after all solid ones.
            if (state.getBlock() instanceof BlockLiquidBase)
            {
                liquids.add(pos);
            }
            else if (state.getBlock() != BlockMap.air)
            {
                this.putBlock(buf, origin, pos, state, light);
            }
        }

        this.store(buf, mesh);
        buf.begin();

        for (LocalPos pos : liquids)
        {
            this.putLiquid(buf, origin, pos, chunk.getState(pos), light);
        }

        this.store(buf, mesh.liquid);
        // Only sections whose light was computed count toward lightUpdates.
        return light != null;
    }

    /**
     * An empty buffer frees the mesh instead of uploading nothing.
     */
    private void store(DrawBuf buf, Mesh mesh)
    {
        buf.finish();

        // quads is counted by putQuads since the last store or build start.
        if (this.quads > 0)
        {
            buf.store(mesh);
        }
        else
        {
            mesh.delete();
        }

        this.quads = 0;
    }

    private void putQuads(DrawBuf buf, LocalPos offset, LocalPos pos, List<BakedQuad> quads, int light)
    {
        for (BakedQuad quad : quads)
        {
            buf.put(offset, pos, -1, light, quad.normal, quad.material, quad.positions, quad.uvs);
        }

        this.quads += quads.size();
    }

    /**
     * A face hidden by its neighbour is left out; faces take the light of the block in front of
     * them.
     */
    private void putBlock(DrawBuf buf, LocalPos origin, LocalPos pos, State state, int[] light)
    {
        Block block = state.getBlock();
        // The bounds must be set for this position before the model and canRender are asked.
        block.setBounds(this, pos);
        BlockModel model = this.models.getModel(block.getState(state, this, pos));

        if (model == null)
        {
            return;
        }

        for (Side side : Side.values())
        {
            LocalPos next = pos.offset(side);

            if (block.canRender(this, next, side))
            {
                // next lies between -1 and 16 on every axis, so it falls inside the 18-block light
                // grid.
                this.putQuads(buf, origin, pos, model.getFace().get(side.ordinal()), light[index(origin, next)]);
            }
        }

        this.putQuads(buf, origin, pos, model.getQuads(), light[index(origin, pos)]);
    }

    /**
     * A liquid is a box as high as its level, full under more liquid, with the still texture on
     * top and bottom and the flowing one on the sides.
     */
    private void putLiquid(DrawBuf buf, LocalPos origin, LocalPos pos, State state, int[] light)
    {
        Block block = state.getBlock();
        // A HashMap does not store a null from computeIfAbsent, so liquids without sprites are
        // looked up again each time.
        Sprite[] sprites = this.liquids.computeIfAbsent(block, this::getLiquidSprites);

        if (sprites == null)
        {
            return;
        }

        // In model units of 0 to 16; liquid above fills the block to the top.
        float height = this.getState(pos.up()).getBlock().getMaterial().isLiquid() ? 16.0F : 16.0F * (1.0F - BlockLiquidBase.getLiquidHeightPercent(state.getValue(BlockLiquidBase.LEVEL)));

        for (Side side : Side.values())
        {
            LocalPos next = pos.offset(side);

            if (block.canRender(this, next, side))
            {
                boolean vertical = side.getAxis() == Axis.Y;
                // The side texture is cut at the top instead of squeezed; e.g. height 12 uses v
                // from 4 to 16.
                BlockPartFace face = new BlockPartFace(null, null, new BlockFaceUV(new float[] {0.0F, vertical ? 0.0F : 16.0F - height, 16.0F, 16.0F}, 0));
                BakedQuad quad = FaceBakery.makeBakedQuad(new Vec3f(0.0F, 0.0F, 0.0F), new Vec3f(16.0F, height, 16.0F), face, sprites[vertical ? 0 : 1], side, ModelRotation.X0_Y0, null, false, true, block.getRenderMaterial());
                this.putQuads(buf, origin, pos, List.of(quad), light[index(origin, next)]);
            }
        }
    }

    /**
     * Only still liquids have textures: a flowing liquid takes those of the still liquid of the
     * same material.
     *
     * @return The still and the flowing sprite, or null if there are none
     */
    private Sprite[] getLiquidSprites(Block liquid)
    {
        TextureMap map = this.gm.getTextureMapBlocks();

        for (Block block : BlockMap.blocks())
        {
            // A static liquid only takes its own textures; a flowing one takes those of the first
            // static liquid of its material.
            if (block instanceof IBlockStaticLiquid && block.getMaterial() == liquid.getMaterial() && (block == liquid || !(liquid instanceof IBlockStaticLiquid)))
            {
                Sprite still = map.getSprite(BlockMap.getName(block) + "_still");
                Sprite flow = map.getSprite(BlockMap.getName(block) + "_flow");
                return still == null || flow == null ? null : new Sprite[] {still, flow};
            }
        }

        return null;
    }

    /**
     * Spreads the light of every emitting block in the section and the 26 around it over the
     * section and the blocks bordering it, and keeps it in the section for getCombinedLight.
     */
    private int[] calcLight(LocalPos origin)
    {
        int[] light = new int[18 * 18 * 18];

        // With a light range of 0 nothing spreads, and the section is filled with zeros.
        for (int n = 0; this.lightRange > 0 && n < 27; n++)
        {
            // Each of the offsets -1, 0 and 1 on every axis; n 13 is the section itself.
            LocalPos corner = new LocalPos(origin.getX() + (n % 3 - 1) * 16, origin.getY() + (n / 3 % 3 - 1) * 16, origin.getZ() + (n / 9 - 1) * 16);
            // Unloaded neighbours add no light.
            BlockArray array = this.world.isBlockLoaded(corner) ? this.world.getChunk(corner).getArray(corner.getY() >> 4) : null;

            for (int i = 0; array != null && !array.isEmpty() && i < 4096; i++)
            {
                int color = array.getBlock(i & 15, i >> 8, i >> 4 & 15).getLight();

                if (color != 0)
                {
                    this.spread(light, origin, new LocalPos(corner.getX() + (i & 15), corner.getY() + (i >> 8), corner.getZ() + (i >> 4 & 15)), color);
                }
            }
        }

        BlockArray array = this.world.getChunk(origin).getArray(origin.getY() >> 4);

        for (int i = 0; array != null && i < 4096; i++)
        {
            // Copies the inner 16 blocks on every axis of the 18-block grid, the same cells as
            // index(origin, pos).
            array.setLight(i & 15, i >> 8, i >> 4 & 15, light[((i >> 8) + 1) * 324 + ((i >> 4 & 15) + 1) * 18 + (i & 15) + 1]);
        }

        return light;
    }

    /**
     * Walks from the source through all blocks that are not opaque. Each step takes a share of
     * 1 / range from every channel, and each block keeps the brightest value per channel.
     */
    private void spread(int[] light, LocalPos origin, LocalPos source, int color)
    {
        int range = this.lightRange;
        // The distance from the source to the 18-block grid along x, e.g. 4 for a source at origin
        // x - 5, and 0 inside the grid. If the sum is at least range, no step can reach it.
        int dx = Math.max(0, Math.max(origin.getX() - 1 - source.getX(), source.getX() - origin.getX() - 16));
        int dy = Math.max(0, Math.max(origin.getY() - 1 - source.getY(), source.getY() - origin.getY() - 16));
        int dz = Math.max(0, Math.max(origin.getZ() - 1 - source.getZ(), source.getZ() - origin.getZ() - 16));

        if (dx + dy + dz >= range)
        {
            return;
        }

        Map<LocalPos, Integer> steps = new HashMap<>();
        ArrayDeque<LocalPos> queue = new ArrayDeque<>();
        steps.put(source, 0);
        queue.add(source);

        while (!queue.isEmpty())
        {
            LocalPos pos = queue.poll();
            int step = steps.get(pos);
            int x = pos.getX() - origin.getX() + 1, y = pos.getY() - origin.getY() + 1, z = pos.getZ() - origin.getZ() + 1;

            if (x >= 0 && x < 18 && y >= 0 && y < 18 && z >= 0 && z < 18)
            {
                // The source gets the full colour and the last step a range-th of it. E.g. range
                // 8, a channel of 255 and step 3 give 159.
                int i = index(origin, pos), old = light[i], f = range - step;
                // Each channel takes the maximum, so overlapping lights never add up.
                light[i] = Math.max(old & 0xFF0000, (color >> 16 & 255) * f / range << 16) | Math.max(old & 0xFF00, (color >> 8 & 255) * f / range << 8) | Math.max(old & 0xFF, (color & 255) * f / range);
            }

            for (Side side : Side.values())
            {
                LocalPos next = pos.offset(side);

                // A breadth-first walk gives each block its shortest step count. It goes on
                // outside the grid, so light can come back in around walls. Opaque blocks are not
                // entered; only a source may be opaque.
                if (step + 1 < range && !steps.containsKey(next) && !this.getState(next).getBlock().isOpaque())
                {
                    steps.put(next, step + 1);
                    queue.add(next);
                }
            }
        }
    }
}
