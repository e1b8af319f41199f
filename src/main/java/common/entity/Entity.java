package common.entity;

import common.block.Block;
import common.dimension.Dimension;
import common.enchantment.EnchantmentHelper;
import common.entity.effect.Lightning;
import common.entity.item.Drop;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.Color;
import common.init.Objects;
import common.init.ParticleType;
import common.init.PortalType;
import common.init.SoundMap;
import common.item.Item;
import common.item.ItemControl;
import common.item.ItemStack;
import common.rng.Random;
import common.tags.TagObject;
import common.util.ExtMath;
import common.util.Vec3;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.HitPosition;
import common.world.LocalPos;
import common.world.State;
import common.world.Weather;
import common.world.World;

import java.util.List;

/**
 * Base of every object in a world: position, motion and rotation, the box that collides with the
 * blocks, riding, fire and liquid state, falling, saving to tags and the synced data watcher.
 * The box is width x height x width, centred on posX/posZ with its bottom at posY.
 */
public abstract class Entity {
    private static int nextId;

    protected Random rand;
    protected DataWatcher dataWatcher;
    public World worldObj;

    public boolean dead;
    public boolean preventSpawning;
    public boolean forceSpawn;
    public boolean addedToChunk;
    public boolean noFrustumCheck;
    public int serverPosX, serverPosY, serverPosZ;
    public int chunkCoordX, chunkCoordY, chunkCoordZ;
    public int ticksExisted;
    public double renderDistWeight = 1.0D;

    public double posX, posY, posZ;
    public double prevX, prevY, prevZ;
    public double lastTickPosX, lastTickPosY, lastTickPosZ;
    public double motionX, motionY, motionZ;
    public float rotYaw, rotPitch, prevYaw, prevPitch;
    public float fallDistance;
    public float stepHeight;
    public boolean onGround;
    public boolean noClip;
    public boolean isAirBorne;
    public boolean veloChanged;
    public boolean collidedHorizontally;
    public float width = 0.6F;
    public float height = 1.8F;

    public Entity vehicle;
    public Entity passenger;

    /**
     * Ticks a fire must touch the entity before it catches fire.
     */
    public int fireResistance = 1;

    /**
     * Taken from a static counter at construction. setId replaces it without touching the counter.
     */
    private int id = nextId++;
    private BoundingBox box = new BoundingBox(-0.3D, 0.0D, -0.3D, 0.3D, 1.8D, 0.3D);
    /**
     * Ticks left to burn; below zero while a touching fire has not yet lit the entity.
     */
    private int fire;
    private boolean inLiquid;
    private boolean inWeb;
    private float walked;
    private int nextStep = 1;

    /**
     * The world may be null. Subclasses register their data watcher slots in entityInit, which
     * is called last.
     */
    public Entity(World world) {
        this.worldObj = world;
        this.rand = new Random();
        this.dataWatcher = new DataWatcher(this);
        // This runs before any subclass field initialiser, so entityInit must not rely on subclass
        // fields.
        this.entityInit();
    }

    protected abstract void entityInit();

    protected abstract void readEntity(TagObject tag);

    protected abstract void writeEntity(TagObject tag);

    public abstract int getTrackingRange();

    public abstract int getUpdateFrequency();

    public abstract boolean isSendingVeloUpdates();

    public abstract EntityType getType();

    public abstract String getName();

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The name in a message of the given color, which is restored after it.
     */
    public String getEnclosedName(Color color) {
        return this.getName() + color;
    }

    public String getInfo(Living player) {
        return null;
    }

    public boolean isPlayer() {
        return false;
    }

    public boolean hasSpawnVelocity() {
        return false;
    }

    public boolean isEntityAlive() {
        return !this.dead;
    }

    public void setDead() {
        this.dead = true;
    }

    public void kill() {
        this.setDead();
    }

    public boolean isMagnetic() {
        return false;
    }

    public boolean isVisibleTo(Living player) {
        return true;
    }

    public boolean canBePointed() {
        return this.canBeCollidedWith();
    }

    public void onKillEntity(Living entity) {
    }

    public void handleStatusUpdate(byte id) {
    }

    public void onDataWatcherUpdate(int id) {
    }

    public DataWatcher getDataWatcher() {
        return this.dataWatcher;
    }

    public void onUpdate() {
        this.doBaseTick();
    }

    /**
     * The part of the tick every entity shares: previous values, liquid and fire state.
     */
    public void doBaseTick() {
        if (this.vehicle != null && this.vehicle.dead) {
            this.vehicle = null;
        }
        // The previous values are taken before anything else this tick moves the entity.
        this.lastTickPosX = this.prevX = this.posX;
        this.lastTickPosY = this.prevY = this.posY;
        this.lastTickPosZ = this.prevZ = this.posZ;
        this.prevYaw = this.rotYaw;
        this.prevPitch = this.rotPitch;
        ++this.ticksExisted;
        this.spawnRunningParticles();
        // This runs before the fire count, so a liquid puts the fire out before it can deal damage
        // this tick.
        this.handleWaterMovement();

        // Fire is counted on the server only; an immune entity burns out four times as fast.
        if (!this.worldObj.client && this.fire > 0) {
            if (this.isImmuneToFire()) {
                this.fire = Math.max(0, this.fire - 4);
            } else {
                // One hit per 20 ticks. setFire(8) gives 160 ticks, with hits at 160, 140, ... 20,
                // which makes eight hits.
                if (this.fire % 20 == 0 && Vars.damageFire) {
                    this.attackEntityFrom(DamageSource.onFire, 1);
                }
                --this.fire;
            }
        }

        if (this.isInMolten()) {
            if (!this.worldObj.client && !this.isImmuneToFire()) {
                if (Vars.damageLava) {
                    this.attackEntityFrom(DamageSource.hotLiquid, 4);
                }
                // Called every tick in the hot liquid, so the burn time stays at 300 ticks or more
                // until the entity leaves it.
                this.setFire(15);
            }
            // Halved every tick in the hot liquid, so a fall into it loses most of its distance
            // within a few ticks.
            this.fallDistance *= 0.5F;
        }

        // 64 blocks below the lowest block a world holds.
        if (this.posY < -4160.0D) {
            this.kill();
        }
    }

    public boolean isInRangeToRender3d(double x, double y, double z) {
        double dx = this.posX - x, dy = this.posY - y, dz = this.posZ - z;
        return this.isInRangeToRenderDist(dx * dx + dy * dy + dz * dz);
    }

    /**
     * The range is 64 times the average edge of the box times renderDistWeight.
     */
    public boolean isInRangeToRenderDist(double distance) {
        double edge = this.box.getAverageEdgeLength();
        if (Double.isNaN(edge)) {
            edge = 1.0D;
        }
        edge *= 64.0D * this.renderDistWeight;
        // distance is squared. A NaN edge counts as 1.0. With an average edge of 1.0 and weight 1
        // the range is 64 blocks, compared as 4096.
        return distance < edge * edge;
    }

    // Position and rotation

    public BoundingBox getEntityBoundingBox() {
        return this.box;
    }

    public void setEntityBoundingBox(BoundingBox box) {
        this.box = box;
    }

    protected void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        float w = width / 2.0F;
        this.box = new BoundingBox(this.posX - w, this.posY, this.posZ - w, this.posX + w, this.posY + height, this.posZ + w);
    }

    /**
     * Also rebuilds the box around the position.
     */
    public void setPosition(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        float w = this.width / 2.0F;
        this.box = new BoundingBox(x - w, y, z - w, x + w, y + this.height, z + w);
    }

    protected void setRotation(float yaw, float pitch) {
        // Java's % keeps the sign: -370 becomes -10 and 730 becomes 10. Results lie strictly
        // between -360 and 360.
        this.rotYaw = yaw % 360.0F;
        this.rotPitch = pitch % 360.0F;
    }

    public void setLocationAndAngles(double x, double y, double z, float yaw, float pitch) {
        this.lastTickPosX = this.prevX = x;
        this.lastTickPosY = this.prevY = y;
        this.lastTickPosZ = this.prevZ = z;
        // Stored as given, without the wrapping that setRotation applies; the previous angles are
        // left as they were.
        this.rotYaw = yaw;
        this.rotPitch = pitch;
        this.setPosition(x, y, z);
    }

    /**
     * Also sets the previous values, so nothing is interpolated from the old place; the current
     * angles are kept within a turn.
     */
    public void setPositionAndRotation(double x, double y, double z, float yaw, float pitch) {
        this.prevX = x;
        this.prevY = y;
        this.prevZ = z;
        this.prevYaw = yaw;
        this.prevPitch = pitch;
        this.setPosition(x, y, z);
        this.setRotation(yaw, pitch);
    }

    public void setPositionAndUpdate(double x, double y, double z) {
        this.setLocationAndAngles(x, y, z, this.rotYaw, this.rotPitch);
    }

    /**
     * A position from the server; entities without interpolation go there at once.
     */
    public void setClientPosition(double x, double y, double z, float yaw, float pitch, boolean teleport) {
        this.setPosition(x, y, z);
        this.setRotation(yaw, pitch);
    }

    public void setRotationYawHead(float yaw) {
    }

    public float getRotationYawHead() {
        return 0.0F;
    }

    public void setRenderYawOffset(float offset) {
    }

    public LocalPos getPosition() {
        return new LocalPos(this);
    }

    public double getDistanceSqToEntity(Entity entity) {
        double dx = this.posX - entity.posX, dy = this.posY - entity.posY, dz = this.posZ - entity.posZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getEyeHeight() {
        return this.height * 0.85F;
    }

    /**
     * Offset of the entity from its seat while riding, see updateRidden.
     */
    public double getYOffset() {
        return 0.0D;
    }

    /**
     * Unit vector of the direction given in degrees; yaw 0 looks along +z, pitch 90 straight
     * down.
     */
    protected final Vec3 getVectorForRotation(float pitch, float yaw) {
        float p = pitch * (float)Math.PI / 180.0F;
        float y = yaw * (float)Math.PI / 180.0F;
        float h = ExtMath.cos(p);
        // Yaw 90 gives (-1, 0, 0), looking along -x.
        return new Vec3(-ExtMath.sin(y) * h, -ExtMath.sin(p), ExtMath.cos(y) * h);
    }

    public Vec3 getLook(float partialTicks) {
        // At 1.0 the current angles are used directly. Otherwise previous and current angles are
        // blended linearly, without wrapping.
        return partialTicks == 1.0F ? this.getVectorForRotation(this.rotPitch, this.rotYaw)
                : this.getVectorForRotation(this.prevPitch + (this.rotPitch - this.prevPitch) * partialTicks,
                        this.prevYaw + (this.rotYaw - this.prevYaw) * partialTicks);
    }

    public Vec3 getLookVec() {
        return this.getLook(1.0F);
    }

    public void teleport(double x, double y, double z, float yaw, float pitch, Dimension dimension) {
        Entity entity = this.worldObj.dimension == dimension ? this
                : this.travelToDimension(dimension, new LocalPos(x, y, z), yaw, pitch, null);
        if (entity != null) {
            entity.setLocationAndAngles(x, y, z, yaw, pitch);
        }
    }

    /**
     * Server: the server world moves this entity into the world of the dimension; returns it, or
     * null on the client or when dead.
     */
    public Entity travelToDimension(Dimension dimension, LocalPos pos, float yaw, float pitch, PortalType portal) {
        // The client check comes before the cast to the server world.
        if (this.worldObj.client || this.dead) {
            return null;
        }
        AWorldServer from = (AWorldServer)this.worldObj;
        this.rotYaw = yaw;
        this.rotPitch = pitch;
        from.placeInDimension(this, from, from.getOtherWorld(dimension), pos, portal);
        return this;
    }

    // Motion and collision

    public void setVelocity(double x, double y, double z) {
        this.motionX = x;
        this.motionY = y;
        this.motionZ = z;
    }

    public void addVelocity(double x, double y, double z) {
        this.motionX += x;
        this.motionY += y;
        this.motionZ += z;
        // Only addVelocity marks the entity airborne; setVelocity does not.
        this.isAirBorne = true;
    }

    public void addKnockback(double x, double y, double z) {
        this.addVelocity(x, y, z);
    }

    protected void setBeenAttacked() {
        this.veloChanged = true;
    }

    /**
     * Accelerates by the input relative to the yaw; a diagonal input is no faster than a straight
     * one.
     */
    public void moveFlying(float strafe, float forward, float friction) {
        float len = strafe * strafe + forward * forward;
        if (len >= 1.0E-4F) {
            // An input longer than 1 is scaled to 1; a shorter one is kept. Strafe 1 with forward
            // 1 has length 1.414, so each part becomes friction / 1.414 and the total is friction.
            // Inputs shorter than 0.01 are ignored.
            len = friction / Math.max(1.0F, ExtMath.sqrtf(len));
            strafe *= len;
            forward *= len;
            float sin = ExtMath.sin(this.rotYaw * (float)Math.PI / 180.0F);
            float cos = ExtMath.cos(this.rotYaw * (float)Math.PI / 180.0F);
            this.motionX += strafe * cos - forward * sin;
            this.motionZ += forward * cos + strafe * sin;
        }
    }

    public void setInWeb() {
        this.inWeb = true;
        this.fallDistance = 0.0F;
    }

    /**
     * Moves by the amounts as far as the block boxes allow: first along y, then x, then z. On the
     * ground a blocked horizontal move is tried again lifted by stepHeight, and kept if it gets
     * further.
     */
    /**
     * The first block or entity in the way of this tick's motion, an entity only in front of the
     * block; passed is never hit.
     */
    protected HitPosition rayTraceMotion(Entity passed) {
        Vec3 start = new Vec3(this.posX, this.posY, this.posZ);
        Vec3 end = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);
        HitPosition hit = this.worldObj.rayTraceBlocks(start, end);

        if (hit != null) {
            // Ending the ray at the block hit keeps entities behind that block out.
            end = hit.vec;
        }

        Entity hitEntity = null;
        double closest = 0.0D;

        for (Entity entity : this.worldObj.getEntitiesWithinAABBExcludingEntity(this, this.getEntityBoundingBox().addCoord(this.motionX, this.motionY, this.motionZ).expand(1.0D, 1.0D, 1.0D))) {
            if (entity.canBeCollidedWith() && entity != passed) {
                // Boxes are widened by 0.3 on each side. The intercept nearest the start, by
                // squared distance, wins.
                HitPosition intercept = entity.getEntityBoundingBox().expand(0.3D, 0.3D, 0.3D).calculateIntercept(start, end);

                if (intercept != null && (hitEntity == null || start.distanceSq(intercept.vec) < closest)) {
                    hitEntity = entity;
                    closest = start.distanceSq(intercept.vec);
                }
            }
        }

        return hitEntity != null ? new HitPosition(hitEntity) : hit;
    }

    public void moveEntity(double x, double y, double z) {
        // No collision, fall, step or fire handling happens here; the box is moved as asked.
        if (this.noClip) {
            this.box = this.box.offset(x, y, z);
            this.resetPositionToBox();
            return;
        }
        double startX = this.posX, startZ = this.posZ;

        // The flag is cleared here, so a web must call setInWeb again every tick to keep slowing
        // the entity.
        if (this.inWeb) {
            this.inWeb = false;
            x *= 0.25D;
            y *= 0.05D;
            z *= 0.25D;
            this.motionX = this.motionY = this.motionZ = 0.0D;
        }

        // A sneaking player does not walk off an edge: the move is shortened in steps of 0.05
        // while there would be nothing below.
        boolean edge = this.onGround && this.isSneaking() && this.isPlayer();
        if (edge) {
            // x and z are shortened alone first, then together, so a diagonal that only falls off
            // at the corner is also caught.
            while (x != 0.0D && this.isOverEdge(x, 0.0D)) {
                x = shorten(x);
            }
            while (z != 0.0D && this.isOverEdge(0.0D, z)) {
                z = shorten(z);
            }
            while (x != 0.0D && z != 0.0D && this.isOverEdge(x, z)) {
                x = shorten(x);
                z = shorten(z);
            }
        }

        double wantX = x, wantY = y, wantZ = z;
        BoundingBox start = this.box;
        List<BoundingBox> list = this.worldObj.getCollidingBoundingBoxes(this, start.addCoord(x, y, z));
        BoundingBox moved = start;
        // Each axis is clipped against the box already moved along the previous axes, so the order
        // y, x, z decides the outcome at corners.
        for (BoundingBox block : list) {
            y = block.calculateYOffset(moved, y);
        }
        moved = moved.offset(0.0D, y, 0.0D);
        for (BoundingBox block : list) {
            x = block.calculateXOffset(moved, x);
        }
        moved = moved.offset(x, 0.0D, 0.0D);
        for (BoundingBox block : list) {
            z = block.calculateZOffset(moved, z);
        }
        moved = moved.offset(0.0D, 0.0D, z);

        // A step is tried when the entity stands, or when this very move landed, and something
        // stopped x or z. Example: stepHeight 0.6 against a block 0.5 high lifts the box 0.6,
        // moves it across, then drops it until it rests 0.5 higher.
        if (this.stepHeight > 0.0F && (this.onGround || wantY != y && wantY < 0.0D) && (wantX != x || wantZ != z)) {
            double sx = wantX, sy = this.stepHeight, sz = wantZ;
            list = this.worldObj.getCollidingBoundingBoxes(this, start.addCoord(sx, sy, sz));
            BoundingBox step = start;
            for (BoundingBox block : list) {
                sy = block.calculateYOffset(step, sy);
            }
            step = step.offset(0.0D, sy, 0.0D);
            for (BoundingBox block : list) {
                sx = block.calculateXOffset(step, sx);
            }
            step = step.offset(sx, 0.0D, 0.0D);
            for (BoundingBox block : list) {
                sz = block.calculateZOffset(step, sz);
            }
            step = step.offset(0.0D, 0.0D, sz);
            // Moving back down by the lift settles the box on whatever it stepped onto.
            double down = -sy;
            for (BoundingBox block : list) {
                down = block.calculateYOffset(step, down);
            }
            // The stepped move is kept only if it gets further horizontally, comparing squared
            // lengths. Otherwise the plain clipped move stands.
            if (sx * sx + sz * sz > x * x + z * z) {
                x = sx;
                y = sy + down;
                z = sz;
                moved = step.offset(0.0D, down, 0.0D);
            }
        }

        this.box = moved;
        this.resetPositionToBox();
        this.collidedHorizontally = wantX != x || wantZ != z;
        // True only when a downward move was cut short; an upward move stopped by a ceiling sets
        // it false.
        this.onGround = wantY != y && wantY < 0.0D;
        // Looking 0.2 below the feet finds the block stood on: posY 64.0 looks at block 63.
        LocalPos pos = new LocalPos(this.posX, this.posY - 0.2D, this.posZ);
        Block block = this.worldObj.getState(pos).getBlock();
        this.updateFallState(y, this.onGround, block, pos);

        if (wantX != x) {
            this.motionX = 0.0D;
        }
        if (wantZ != z) {
            this.motionZ = 0.0D;
        }
        // Also true when a ceiling stops an upward move, since only the clipping of y is checked.
        if (wantY != y) {
            block.onLandMove(this.worldObj, this);
        }

        if (this.canTriggerWalking() && !edge && this.vehicle == null) {
            double dx = this.posX - startX, dz = this.posZ - startZ;
            if (this.onGround) {
                block.onCollideMove(this.worldObj, pos, this);
            }
            // A step sound about every 1.7 blocks walked.
            this.walked += ExtMath.sqrtd(dx * dx + dz * dz) * 0.6F;
            if (this.walked > this.nextStep && block != BlockMap.air) {
                // At most one sound per move. A move that lifts walked from 0.5 to 3.2 plays once
                // and sets the next threshold to 4.
                this.nextStep = (int)this.walked + 1;
                this.playStepSound(pos, block);
            }
        }

        this.doBlockCollisions();

        // Server: a touching fire lights the entity after fireResistance ticks, unless it is wet;
        // getting wet puts it out.
        if (!this.worldObj.client) {
            boolean wet = this.isWet();
            // The box is shrunk by 0.001, so a fire that only touches a face from outside does not
            // count.
            if (((AWorldServer)this.worldObj).isFlammableWithin(this.box.expand(-0.001D, -0.001D, -0.001D))) {
                if (!this.isImmuneToFire() && Vars.damageFire) {
                    this.attackEntityFrom(DamageSource.inFire, 1);
                }
                // A wet entity never counts towards lighting, because the increment is skipped
                // when it is wet. With fireResistance 1 the counter waits at -1. The first
                // touching tick raises it to 0 and sets 160 ticks of burning. An entity that is
                // already burning gains one tick for each tick it touches the fire.
                if (!wet && ++this.fire == 0) {
                    this.setFire(8);
                }
            } else if (this.fire <= 0) {
                this.fire = -this.fireResistance;
            }
            if (wet && this.fire > 0) {
                this.playSound(SoundMap.FIZZ, 0.7F);
                this.fire = -this.fireResistance;
            }
        }
    }

    private boolean isOverEdge(double x, double z) {
        // An edge means nothing would collide with the box moved one block straight down.
        return this.worldObj.getCollidingBoundingBoxes(this, this.box.offset(x, -1.0D, z)).isEmpty();
    }

    private static double shorten(double move) {
        // Moves within 0.05 of zero become 0; others lose 0.05 towards zero. 0.12 becomes 0.07,
        // then 0.02, then 0.
        return move < 0.05D && move >= -0.05D ? 0.0D : move - Math.signum(move) * 0.05D;
    }

    private void resetPositionToBox() {
        this.posX = (this.box.minX + this.box.maxX) / 2.0D;
        this.posY = this.box.minY;
        this.posZ = (this.box.minZ + this.box.maxZ) / 2.0D;
    }

    /**
     * Lets every block inside the box act on the entity.
     */
    protected void doBlockCollisions() {
        // The 0.001 inset leaves out blocks that the box only touches on a face.
        int x2 = ExtMath.floord(this.box.maxX - 0.001D), y2 = ExtMath.floord(this.box.maxY - 0.001D), z2 = ExtMath.floord(this.box.maxZ - 0.001D);
        for (int x = ExtMath.floord(this.box.minX + 0.001D); x <= x2; ++x) {
            for (int y = ExtMath.floord(this.box.minY + 0.001D); y <= y2; ++y) {
                for (int z = ExtMath.floord(this.box.minZ + 0.001D); z <= z2; ++z) {
                    LocalPos pos = new LocalPos(x, y, z);
                    State state = this.worldObj.getState(pos);
                    state.getBlock().onCollideUpdate(this);
                    // onCollideUpdate runs on both sides; onCollide runs only on the server, where
                    // the world can be cast.
                    if (!this.worldObj.client) {
                        state.getBlock().onCollide((AWorldServer)this.worldObj, pos, state, this);
                    }
                }
            }
        }
    }

    /**
     * On landing the block below gets the fall (which calls fall), otherwise a downward move adds
     * to fallDistance.
     */
    protected void updateFallState(double y, boolean onGround, Block block, LocalPos pos) {
        if (onGround) {
            if (this.fallDistance > 0.0F) {
                block.onLandUpdate(this.worldObj, pos, this, this.fallDistance);
                this.fallDistance = 0.0F;
            }
        } else if (y < 0.0D) {
            // y is negative here, so the fall grows by the distance moved. Upward moves never
            // lower it.
            this.fallDistance -= (float)y;
        }
    }

    /**
     * A plain entity takes no damage itself; the fall is passed on to its rider.
     */
    public void fall(float distance, float damageMultiplier) {
        if (this.passenger != null) {
            this.passenger.fall(distance, damageMultiplier);
        }
    }

    protected boolean canTriggerWalking() {
        return true;
    }

    public boolean isSneaking() {
        return false;
    }

    /**
     * Nudges the entity towards the nearest side of the full block at the position that is free.
     */
    protected boolean pushOutOfBlocks(double x, double y, double z) {
        LocalPos pos = new LocalPos(x, y, z);
        if (!this.worldObj.getState(pos).getBlock().isCube()) {
            return false;
        }
        double[] dist = {x - pos.getX(), pos.getX() + 1 - x, z - pos.getZ(), pos.getZ() + 1 - z, pos.getY() + 1 - y};
        LocalPos[] sides = {pos.west(), pos.east(), pos.north(), pos.south(), pos.up()};
        int best = -1;
        for (int n = 0; n < sides.length; n++) {
            // Ties keep the earlier side, in the order west, east, north, south, up; down is never
            // chosen. At x 10.3, west is 0.3 away and east 0.7.
            if (!this.worldObj.getState(sides[n]).getBlock().isCube() && (best < 0 || dist[n] < dist[best])) {
                best = n;
            }
        }
        float speed = this.rand.floatv() * 0.2F + 0.1F;
        // best stays -1 when every side is a full block. Then nothing is pushed and false is
        // returned.
        switch (best) {
            case 0 -> this.motionX = -speed;
            case 1 -> this.motionX = speed;
            case 2 -> this.motionZ = -speed;
            case 3 -> this.motionZ = speed;
            case 4 -> this.motionY = speed;
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether an eye corner is in an opaque block; the same eight points as the overlay that the
     * renderer draws then.
     */
    public boolean isEntityInsideOpaqueBlock() {
        if (this.noClip) {
            return false;
        }
        for (int i = 0; i < 8; ++i) {
            // The corners lie at 0.4 of the width either side across, and 0.05 above and below the
            // eyes. Width 0.6 gives 0.24 either side.
            double x = this.posX + ((i & 1) - 0.5F) * this.width * 0.8F;
            double y = this.posY + ((i >> 1 & 1) - 0.5F) * 0.1F + this.getEyeHeight();
            double z = this.posZ + ((i >> 2 & 1) - 0.5F) * this.width * 0.8F;
            if (this.worldObj.getState(new LocalPos(x, y, z)).getBlock().isOpaque()) {
                return true;
            }
        }
        return false;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean canBePushed() {
        return false;
    }

    /**
     * Overlapping entities push each other apart, harder the closer they are; not a vehicle and
     * its rider.
     */
    public void applyEntityCollision(Entity entity) {
        if (entity.passenger == this || entity.vehicle == this || entity.noClip || this.noClip) {
            return;
        }
        double dx = entity.posX - this.posX, dz = entity.posZ - this.posZ;
        // This is the larger of the two axis gaps, not the true distance. Entities closer than
        // 0.01 on both axes are not pushed, which also keeps the division finite.
        double dist = Math.max(Math.abs(dx), Math.abs(dz));
        if (dist >= 0.01D) {
            dist = Math.sqrt(dist);
            // For d under 1 the resulting speed along the main axis is 0.05 times the root of d;
            // from d 1 on it stays 0.05. Example: dx 0.25 gives push 0.1 and a velocity of 0.025.
            double push = Math.min(1.0D, 1.0D / dist) * 0.05D / dist;
            dx *= push;
            dz *= push;
            // An entity that carries a rider is not pushed.
            if (this.passenger == null) {
                this.addVelocity(-dx, 0.0D, -dz);
            }
            if (entity.passenger == null) {
                entity.addVelocity(dx, 0.0D, dz);
            }
        }
    }

    public void onCollideWithPlayer(Living player) {
    }

    // Riding

    public boolean isRiding() {
        return this.vehicle != null;
    }

    /**
     * Rides the entity, or with null gets off onto the vehicle's top. An entity cannot ride
     * anything that rides it.
     */
    public void mountEntity(Entity entity) {
        if (entity == null) {
            if (this.vehicle != null) {
                // The entity is placed on top of the vehicle's box before the link is cut.
                this.setLocationAndAngles(this.vehicle.posX, this.vehicle.box.minY + this.vehicle.height, this.vehicle.posZ, this.rotYaw, this.rotPitch);
                this.vehicle.passenger = null;
            }
            this.vehicle = null;
            return;
        }
        // Walks down the target's chain of vehicles. Riding itself, or anything seated below
        // itself, would make a loop.
        for (Entity below = entity; below != null; below = below.vehicle) {
            if (below == this) {
                return;
            }
        }
        if (this.vehicle != null) {
            this.vehicle.passenger = null;
        }
        this.vehicle = entity;
        entity.passenger = this;
    }

    /**
     * The tick while riding: the entity updates without own motion and then sits on the vehicle,
     * three quarters up its height.
     */
    public void updateRidden() {
        // Motion is cleared first so that onUpdate does not move the rider on its own; the
        // position is then set to the seat.
        this.motionX = this.motionY = this.motionZ = 0.0D;
        this.onUpdate();
        // doBaseTick clears the vehicle once the vehicle is dead, so it may be null here.
        if (this.vehicle != null) {
            this.setPosition(this.vehicle.posX, this.vehicle.posY + this.vehicle.height * 0.75D + this.getYOffset(), this.vehicle.posZ);
        }
    }

    // Fire and liquids

    public boolean hasFire() {
        return this.fire > 0;
    }

    public boolean isBurning() {
        return this.hasFire();
    }

    /**
     * Burns for at least the given seconds.
     */
    public void setFire(int seconds) {
        // Only ever raises the time: setFire(3) while 160 ticks are left changes nothing.
        if (this.fire < seconds * 20) {
            this.fire = seconds * 20;
        }
    }

    public void setOnFireFromObject(int seconds) {
        if (!this.isImmuneToFire()) {
            this.setFire(seconds);
        }
    }

    public void extinguish() {
        this.fire = 0;
    }

    public boolean isImmuneToFire() {
        return false;
    }

    public boolean isPushedByWater() {
        return true;
    }

    public boolean isInLiquid() {
        return this.inLiquid;
    }

    /**
     * Updates the in-liquid flag from the box less 0.4 at top and bottom; in a liquid the current
     * pushes the entity, and its fall and fire end.
     */
    public boolean handleWaterMovement() {
        // The box loses 0.401 at top and bottom, so for height 1.8 only the part from 0.401 to
        // 1.399 above the feet is tested.
        if (this.hasLiquid(this.box.expand(-0.001D, -0.401D, -0.001D), false)) {
            if (!this.inLiquid) {
                this.onEnterLiquid();
            }
            this.fallDistance = 0.0F;
            this.inLiquid = true;
            this.extinguish();
        } else {
            this.inLiquid = false;
        }
        return this.inLiquid;
    }

    public boolean isInMolten() {
        return this.hasLiquid(this.box.expand(-0.1D, -0.4D, -0.1D), true);
    }

    /**
     * Whether a hot or a cold liquid block is in the box; for cold ones the flow of those blocks
     * is added to the motion.
     */
    private boolean hasLiquid(BoundingBox box, boolean hot) {
        boolean found = false;
        Vec3 flow = new Vec3(0.0D, 0.0D, 0.0D);
        // Block ranges run from the floor of min to the ceil of max, exclusive. minX 0.2 and maxX
        // 0.8 check only x = 0.
        int x2 = ExtMath.ceild(box.maxX), y2 = ExtMath.ceild(box.maxY), z2 = ExtMath.ceild(box.maxZ);
        for (int x = ExtMath.floord(box.minX); x < x2; ++x) {
            for (int y = ExtMath.floord(box.minY); y < y2; ++y) {
                for (int z = ExtMath.floord(box.minZ); z < z2; ++z) {
                    LocalPos pos = new LocalPos(x, y, z);
                    Block block = this.worldObj.getState(pos).getBlock();
                    if (hot ? block.getMaterial().isHotLiquid() : block.getMaterial().isColdLiquid()) {
                        found = true;
                        flow = block.getAcceleration(this.worldObj, pos, this, flow);
                    }
                }
            }
        }
        if (found && !hot && this.isPushedByWater()) {
            // The summed flow is normalised, so the push is 0.014 per tick however many blocks
            // flow.
            flow = flow.normalize();
            this.motionX += flow.x * 0.014D;
            this.motionY += flow.y * 0.014D;
            this.motionZ += flow.z * 0.014D;
        }
        return found;
    }

    public boolean isInsideOfLiquid() {
        return this.worldObj.getState(new LocalPos(this.posX, this.posY + this.getEyeHeight(), this.posZ)).getBlock().getMaterial().isColdLiquid();
    }

    /**
     * In a liquid, or in the rain: it rains and nothing above stops it.
     */
    public boolean isWet() {
        if (this.inLiquid) {
            return true;
        }
        LocalPos pos = new LocalPos(this.posX, this.posY + this.height, this.posZ);
        Weather weather = this.worldObj.dimension.getWeather();
        // isBlockLoaded is checked first, so getChunk is only asked for loaded positions. The
        // point tested is the top of the box.
        return weather.hasDownfall() && weather.canRain() && this.worldObj.isBlockLoaded(pos)
                && this.worldObj.getChunk(pos).getPrecipitation(pos).getY() <= pos.getY();
    }

    /**
     * Whether the box moved by the amounts would be free of blocks and liquids, e.g. for a
     * swimmer climbing out at a wall.
     */
    protected boolean isOffsetPositionInLiquid(double x, double y, double z) {
        BoundingBox moved = this.box.offset(x, y, z);
        return this.worldObj.getCollidingBoundingBoxes(this, moved).isEmpty() && !this.worldObj.isAnyLiquid(moved);
    }

    /**
     * Splash louder the faster the entity falls in.
     */
    protected void onEnterLiquid() {
        // Vertical speed counts fully; horizontal speed counts at 0.2 of its square. Falling at
        // 1.0 gives volume 0.2.
        float volume = Math.min(1.0F, ExtMath.sqrtd(this.motionX * this.motionX * 0.2D + this.motionY * this.motionY + this.motionZ * this.motionZ * 0.2D) * 0.2F);
        this.playSound(SoundMap.SPLASH, volume);
        double y = ExtMath.floord(this.box.minY) + 1.0D;
        // 1 + width * 20 splashes, so width 0.6 gives 13.
        for (int n = 0; n < 1.0F + this.width * 20.0F; ++n) {
            this.worldObj.clientParticle(ParticleType.SPLASH, this.posX + (this.rand.floatv() * 2.0F - 1.0F) * this.width, y,
                    this.posZ + (this.rand.floatv() * 2.0F - 1.0F) * this.width);
        }
    }

    // Sounds and effects

    /**
     * The server sends the sound to the players nearby.
     */
    public void playSound(String name, float volume) {
        this.worldObj.sendSound(name, this.posX, this.posY, this.posZ, volume);
    }

    /**
     * Liquids make no step sound; glass sounds like stone when walked on.
     */
    protected void playStepSound(LocalPos pos, Block block) {
        if (!block.getMaterial().isLiquid()) {
            this.playSound(block.getSound().equals(SoundMap.GLASS) ? SoundMap.STONE : block.getSound(), 0.15F);
        }
    }

    public void spawnRunningParticles() {
    }

    public void performHurtAnimation() {
    }

    // Damage and interaction

    /**
     * A plain entity ignores damage.
     */
    public boolean attackEntityFrom(DamageSource source, int amount) {
        return false;
    }

    public boolean canAttackWithItem() {
        return true;
    }

    public boolean hitByEntity(Entity entity) {
        return false;
    }

    public void interactFirst(Living player, ItemControl control) {
    }

    public boolean isImmuneToExplosions() {
        return false;
    }

    public void onStruckByLightning(Lightning bolt) {
        this.attackEntityFrom(DamageSource.causeLightningDamage(bolt.summoner), bolt.damage);
        this.setFire(8);
    }

    /**
     * After a hit on target: the thorns of the target and the weapon enchantments of the
     * attacker.
     */
    protected void applyEnchantments(Living attacker, Entity target) {
        if (attacker != null) {
            if (target instanceof Living living) {
                EnchantmentHelper.applyThornEnchantments(living, attacker);
            }
            EnchantmentHelper.applySlowingEnchantments(attacker, target);
        }
    }

    public Drop dropItem(Item item, int size) {
        return this.entityDropItem(new ItemStack(item, size), 0.0F);
    }

    /**
     * Server: drops the stack the given height above the entity.
     */
    public Drop entityDropItem(ItemStack stack, float offset) {
        if (this.worldObj.client || stack.isEmpty()) {
            return null;
        }
        Drop drop = new Drop(this.worldObj, this.posX, this.posY + offset, this.posZ, stack);
        drop.setDefaultPickupDelay();
        this.worldObj.spawnEntityInWorld(drop);
        return drop;
    }

    // Tags

    /**
     * Writes the common state, then the vehicle under "Riding" if it can be saved, then the
     * subclass data.
     */
    public void writeTags(TagObject tag) {
        tag.setDouble("PosX", this.posX);
        tag.setDouble("PosY", this.posY);
        tag.setDouble("PosZ", this.posZ);
        tag.setDouble("MotionX", this.motionX);
        tag.setDouble("MotionY", this.motionY);
        tag.setDouble("MotionZ", this.motionZ);
        tag.setFloat("Yaw", this.rotYaw);
        tag.setFloat("Pitch", this.rotPitch);
        tag.setFloat("FallDistance", this.fallDistance);
        // Saved as it is, including a negative unlit counter.
        tag.setInt("Fire", this.fire);
        tag.setBool("OnGround", this.onGround);
        TagObject mount = new TagObject();
        // The vehicle writes itself, including its own vehicle, so a stack of riders nests under
        // "Riding".
        if (this.vehicle != null && this.vehicle.writeMount(mount)) {
            tag.setObject("Riding", mount);
        }
        this.writeEntity(tag);
    }

    /**
     * Reads what writeTags wrote, except the vehicle.
     */
    public void readTags(TagObject tag) {
        this.lastTickPosX = this.prevX = this.posX = tag.getDouble("PosX");
        this.lastTickPosY = this.prevY = this.posY = tag.getDouble("PosY");
        this.lastTickPosZ = this.prevZ = this.posZ = tag.getDouble("PosZ");
        this.motionX = tag.getDouble("MotionX");
        this.motionY = tag.getDouble("MotionY");
        this.motionZ = tag.getDouble("MotionZ");
        this.prevYaw = this.rotYaw = tag.getFloat("Yaw");
        this.prevPitch = this.rotPitch = tag.getFloat("Pitch");
        this.fallDistance = tag.getFloat("FallDistance");
        this.fire = tag.getInt("Fire");
        this.onGround = tag.getBool("OnGround");
        // setPosition rebuilds the box from width and height. A subclass that returns false keeps
        // the old box.
        if (this.shouldSetPosAfterLoading()) {
            this.setPosition(this.posX, this.posY, this.posZ);
        }
        // Wraps the read angles into the range between -360 and 360; the previous angles keep the
        // raw values.
        this.setRotation(this.rotYaw, this.rotPitch);
        this.readEntity(tag);
    }

    protected boolean shouldSetPosAfterLoading() {
        return true;
    }

    /**
     * Writes the entity with its type name as a vehicle of another one; false if dead.
     */
    public boolean writeMount(TagObject tag) {
        if (this.dead) {
            return false;
        }
        tag.setString("id", Objects.getName(this.getClass()));
        this.writeTags(tag);
        return true;
    }

    /**
     * Writes the entity with its type name for saving its chunk; false for a dead, ridden or
     * unregistered one, which is left out.
     */
    public boolean writeOptional(TagObject tag) {
        String name = Objects.getName(this.getClass());
        // A ridden entity is saved through its rider's "Riding" tag instead, so it is not written
        // twice.
        if (this.dead || this.passenger != null || name == null) {
            return false;
        }
        tag.setString("id", name);
        this.writeTags(tag);
        return true;
    }
}
