/*
 * Simulates an arrow projectile. The constructors place and aim the arrow, and setThrowableHeading
 * turns a direction into normalized, jittered and scaled motion. Each tick, onUpdate either counts
 * time while the arrow is stuck in a block, or traces the flight segment against blocks and
 * entities, then deals damage, bounces off or sticks, and finally applies drag and gravity. The
 * critical and burning states share one watched byte in data slot 16. The stuck state is saved to
 * and read from tags, and a stuck arrow can be picked up or knocked loose as an item.
 */
package common.entity.projectile;

import common.block.Block;
import common.enchantment.EnchantmentHelper;
import common.entity.DamageSource;
import common.entity.Entity;
import common.entity.EntityType;
import common.entity.IObjectData;
import common.entity.living.Living;
import common.init.BlockMap;
import common.init.ParticleType;
import common.init.SoundMap;
import common.item.ItemControl;
import common.item.ItemStack;
import common.tags.TagObject;
import common.temp.Items;
import common.util.ExtMath;
import common.util.Vec3;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.HitPosition;
import common.world.LocalPos;
import common.world.State;
import common.world.World;

import java.util.List;

public class Arrow extends Entity implements IProjectile, IObjectData {

	/**
	 * Coordinates of the block the arrow last stuck in. Before any hit they stay -1, yet onUpdate
	 * still reads the state at that position every tick.
	 */
	private int xTile = -1;
    private int yTile = -1;
    private int zTile = -1;
    
    /**
     * Block state captured when the arrow stuck. onUpdate compares it by identity each tick, and
     * if the block there changes, the arrow comes loose.
     */
    private State inTile;
    private boolean inGround;
    /**
     * When true, a secondary interaction does nothing and no arrow item is given.
     */
    public boolean noPickup;
    /**
     * Set to 7 when the arrow sticks and lowered by one each tick. Pickup and knocking loose only
     * work once it reaches zero.
     */
    public int arrowShake;
    
    /**
     * Used as the damage source owner, skipped for collisions during the first 5 ticks of flight,
     * and sent as spawn packet data.
     */
    public Entity shootingEntity;
    /**
     * Once this reaches 1200 ticks while stuck in an unchanged block, the arrow removes itself.
     */
    private int ticksInGround;
    private int ticksInAir;
    /**
     * Multiplier on speed. Hit damage is ceil(speed * damage).
     */
    private double damage = 2.0D;
    /**
     * Used only when above zero; scales the horizontal knockback on a living target.
     */
    private int knockbackStrength;

    public Arrow(World worldIn) {
        super(worldIn);
        renderDistWeight = 10.0D;
        setSize(0.5F, 0.5F);
    }

    public Arrow(World worldIn, double x, double y, double z) {
        super(worldIn);
        renderDistWeight = 10.0D;
        setSize(0.5F, 0.5F);
        setPosition(x, y, z);
    }

    /**
     * The data value is an entity id, matching getPacketData. It becomes the shooter only if it
     * resolves to a Living entity.
     */
    public Arrow(World worldIn, double x, double y, double z, int data) {
        this(worldIn, x, y, z);
        Entity entity = worldIn.getEntityByID(data);
        if(entity instanceof Living) {
            this.shootingEntity = entity;
        }
    }

    /**
     * Starts 0.1 below the shooter's eyes and aims at one third of the target's height above its
     * feet. It steps one block horizontally toward the target and raises the aim by 20% of the
     * horizontal distance to counter gravity: a target 10 blocks away is aimed 2 blocks higher. If
     * the target is almost straight above or below (horizontal distance under 1e-7), no aim or
     * motion is set.
     */
    public Arrow(World worldIn, Living shooter, Living target, float velocity, float innacuracy) {
        super(worldIn);
        this.renderDistWeight = 10.0D;
        this.shootingEntity = shooter;
        this.posY = shooter.posY + shooter.getEyeHeight() - 0.10000000149011612D;
        double dx = target.posX - shooter.posX;
        double dy = target.getEntityBoundingBox().minY + (double) (target.height / 3.0F) - this.posY;
        double dz = target.posZ - shooter.posZ;
        double horizDist = (double) ExtMath.sqrtd(dx * dx + dz * dz);

        if(horizDist >= 1.0E-7D) {
            float yaw = (float) (ExtMath.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
            float pitch = (float) (-(ExtMath.atan2(dy, horizDist) * 180.0D / Math.PI));
            double nx = dx / horizDist;
            double nz = dz / horizDist;
            this.setLocationAndAngles(shooter.posX + nx, this.posY, shooter.posZ + nz, yaw, pitch);
            float offset = (float) (horizDist * 0.20000000298023224D);
            this.setThrowableHeading(dx, dy + (double) offset, dz, velocity, innacuracy);
        }
    }

    /**
     * Fires along the shooter's facing from eye height, at 1.5 times the given velocity with an
     * inaccuracy of 1.
     */
    public Arrow(World world, Living shooter, float velocity) {
        super(world);
        this.renderDistWeight = 10.0D;
        this.shootingEntity = shooter;
        this.setSize(0.5F, 0.5F);
        this.setLocationAndAngles(shooter.posX, shooter.posY + (double) shooter.getEyeHeight(), shooter.posZ, shooter.rotYaw, shooter.rotPitch);
        // Moves the spawn point 0.16 sideways, perpendicular to the facing direction, and 0.1
        // downward.
        this.posX -= (double) (ExtMath.cos(this.rotYaw / 180.0F * (float) Math.PI) * 0.16F);
        this.posY -= 0.10000000149011612D;
        this.posZ -= (double) (ExtMath.sin(this.rotYaw / 180.0F * (float) Math.PI) * 0.16F);
        this.setPosition(this.posX, this.posY, this.posZ);
        // Unit vector from yaw and pitch, (-sin yaw * cos pitch, -sin pitch, cos yaw * cos pitch).
        // For example, yaw 0 and pitch 0 give (0, 0, 1).
        this.motionX = (double) (-ExtMath.sin(this.rotYaw / 180.0F * (float) Math.PI) * ExtMath.cos(this.rotPitch / 180.0F * (float) Math.PI));
        this.motionZ = (double) (ExtMath.cos(this.rotYaw / 180.0F * (float) Math.PI) * ExtMath.cos(this.rotPitch / 180.0F * (float) Math.PI));
        this.motionY = (double) (-ExtMath.sin(this.rotPitch / 180.0F * (float) Math.PI));
        this.setThrowableHeading(this.motionX, this.motionY, this.motionZ, velocity * 1.5F, 1.0F);
    }

    /**
     * Flag byte in slot 16: bit value 1 marks a critical arrow, bit value 2 marks burning.
     */
    protected void entityInit() {
        this.dataWatcher.addObject(16, Byte.valueOf((byte) 0));
    }

    /**
     * Points the projectile in the x, y, z direction with the given velocity and random inaccuracy.
     */
    public void setThrowableHeading(double x, double y, double z, float velocity, float inaccuracy) {
        float length = ExtMath.sqrtd(x * x + y * y + z * z);
        x /= (double) length;
        y /= (double) length;
        z /= (double) length;
        // Each normalized component gets gaussian noise with a random sign, scaled by 0.0075 *
        // inaccuracy. Scaling by velocity only happens afterwards, so the final speed stays close
        // to velocity.
        x += this.rand.gaussian() * (double) (this.rand.chance() ? -1 : 1) * 0.007499999832361937D * (double) inaccuracy;
        y += this.rand.gaussian() * (double) (this.rand.chance() ? -1 : 1) * 0.007499999832361937D * (double) inaccuracy;
        z += this.rand.gaussian() * (double) (this.rand.chance() ? -1 : 1) * 0.007499999832361937D * (double) inaccuracy;
        x *= (double) velocity;
        y *= (double) velocity;
        z *= (double) velocity;
        this.motionX = x;
        this.motionY = y;
        this.motionZ = z;
        float horizLength = ExtMath.sqrtd(x * x + z * z);
        // Both current and previous angles are set, so the first rendered frame does not blend
        // from an old orientation. This also resets the ground timer.
        this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(x, z) * 180.0D / Math.PI);
        this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(y, (double) horizLength) * 180.0D / Math.PI);
        this.ticksInGround = 0;
    }

    /**
     * Sets the position and rotation.
     */
    public void setClientPosition(double x, double y, double z, float yaw, float pitch, boolean teleport) {
      	// Position and angles are applied directly, whatever the teleport argument says.
      	this.setPosition(x, y, z);
      	this.setRotation(yaw, pitch);
    }

    /**
     * Sets the velocity to the args. Args: x, y, z
     */
    public void setVelocity(double x, double y, double z) {
        this.motionX = x;
        this.motionY = y;
        this.motionZ = z;

        // Angles are derived from the new velocity only while both previous angles are exactly
        // zero, which means the arrow has never been oriented.
        if(this.prevPitch == 0.0F && this.prevYaw == 0.0F) {
            float horizLength = ExtMath.sqrtd(x * x + z * z);
            this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(x, z) * 180.0D / Math.PI);
            this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(y, (double) horizLength) * 180.0D / Math.PI);
            this.prevPitch = this.rotPitch;
            this.prevYaw = this.rotYaw;
            this.setLocationAndAngles(this.posX, this.posY, this.posZ, this.rotYaw, this.rotPitch);
            this.ticksInGround = 0;
        }
    }

    /**
     * Called to update the entity's position/logic.
     */
    public void onUpdate() {
        super.onUpdate();

        // Burning is mirrored from hasFire only on the server. Clients read it through the watched
        // flag byte.
        if(!this.worldObj.client) {
            this.setBurning(this.hasFire());
        }

        if(this.prevPitch == 0.0F && this.prevYaw == 0.0F) {
            float horizLength = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
            this.prevYaw = this.rotYaw = (float) (ExtMath.atan2(this.motionX, this.motionZ) * 180.0D / Math.PI);
            this.prevPitch = this.rotPitch = (float) (ExtMath.atan2(this.motionY, (double) horizLength) * 180.0D / Math.PI);
        }

        // Each tick the recorded block is re-checked. If its collision box contains the arrow's
        // position, the arrow counts as stuck.
        LocalPos tilePos = new LocalPos(this.xTile, this.yTile, this.zTile);
        State state = this.worldObj.getState(tilePos);
        Block block = state.getBlock();

        if(block != BlockMap.air) {
            block.setBounds(this.worldObj, tilePos);
            BoundingBox tileBox = block.getCollision(this.worldObj, tilePos, state);

            if(tileBox != null && tileBox.isVecInside(new Vec3(this.posX, this.posY, this.posZ))) {
                this.inGround = true;
            }
        }

        if(this.arrowShake > 0) {
            --this.arrowShake;
        }

        // If the block state is still the same identity, the arrow stays stuck and ages. Otherwise
        // it falls loose, each motion component is multiplied by 0.2 times a random float, and
        // both timers restart.
        if(this.inGround) {
            if(state == this.inTile) {
                ++this.ticksInGround;

                if(this.ticksInGround >= 1200) {
                    this.setDead();
                }
            } else {
                this.inGround = false;
                this.motionX *= (double) (this.rand.floatv() * 0.2F);
                this.motionY *= (double) (this.rand.floatv() * 0.2F);
                this.motionZ *= (double) (this.rand.floatv() * 0.2F);
                this.ticksInGround = 0;
                this.ticksInAir = 0;
            }
        } else {
            // The block ray trace runs from the current position to position plus motion. If a
            // block is hit, the segment ends at that hit point, so entities behind the block are
            // never considered.
            ++this.ticksInAir;
            Vec3 startVec = new Vec3(this.posX, this.posY, this.posZ);
            Vec3 endVec = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);
            HitPosition hit = this.worldObj.rayTraceBlocks(startVec, endVec, false, true, false);
            startVec = new Vec3(this.posX, this.posY, this.posZ);
            endVec = new Vec3(this.posX + this.motionX, this.posY + this.motionY, this.posZ + this.motionZ);

            if(hit != null) {
                endVec = new Vec3(hit.vec.x, hit.vec.y, hit.vec.z);
            }

            Entity hitEntity = null;
            // The search box is the arrow's box stretched by its motion and grown by 1. Each
            // candidate's box is grown by 0.3 and tested against the segment, and the nearest
            // intercept by squared distance wins. A closestDist of 0 means nothing has been found
            // yet, so an intercept exactly at the start can be replaced by a later one.
            List<Entity> nearby = this.worldObj.getEntitiesWithinAABBExcludingEntity(this, this.getEntityBoundingBox().addCoord(this.motionX, this.motionY, this.motionZ).expand(1.0D, 1.0D, 1.0D));
            double closestDist = 0.0D;

            for(int i = 0; i < nearby.size(); ++i) {
                Entity candidate = nearby.get(i);

                // The shooter cannot be hit until the arrow has flown 5 ticks, which keeps it from
                // striking whoever just fired it.
                if(candidate.canBeCollidedWith() && (candidate != this.shootingEntity || this.ticksInAir >= 5)) {
                    float margin = 0.3F;
                    BoundingBox bb = candidate.getEntityBoundingBox().expand(margin, margin, margin);
                    HitPosition intercept = bb.calculateIntercept(startVec, endVec);

                    if(intercept != null) {
                        double dist = startVec.distanceSq(intercept.vec);

                        if(dist < closestDist || closestDist == 0.0D) {
                            hitEntity = candidate;
                            closestDist = dist;
                        }
                    }
                }
            }

            // An entity hit overrides the block hit, because only entities in front of the block
            // hit point were tested.
            if(hitEntity != null) {
                hit = new HitPosition(hitEntity);
            }

            if(hit != null) {
                if(hit.entity != null) {
                    // For example, speed 3.0 with damage 2.0 gives 6. A critical arrow then adds a
                    // random bonus bounded by 6/2 + 2 = 5.
                    float speed = ExtMath.sqrtd(this.motionX * this.motionX + this.motionY * this.motionY + this.motionZ * this.motionZ);
                    int damageAmount = ExtMath.ceild((double) speed * this.damage);

                    if(this.getIsCritical()) {
                        damageAmount += this.rand.zrange(damageAmount / 2 + 2);
                    }

                    DamageSource source;

                    // Without a shooter, the arrow itself is named as the attacker.
                    if(this.shootingEntity == null) {
                        source = DamageSource.causeShotDamage(this, this);
                    } else {
                        source = DamageSource.causeShotDamage(this, this.shootingEntity);
                    }

                    // Fire is applied before the damage attempt, so the target burns even if it
                    // refuses the damage.
                    if(this.isBurning()) {
                        hit.entity.setFire(5);
                    }

                    // On the server with Vars.damageArrow off, or when the target refuses the
                    // damage, the arrow bounces. Its velocity is reversed and cut to 10%, it turns
                    // 180 degrees, and ticksInAir goes back to 0, which also restores the 5-tick
                    // shooter immunity.
                    if((!this.worldObj.client && !Vars.damageArrow) || !hit.entity.attackEntityFrom(source, damageAmount)) {
                        this.motionX *= -0.10000000149011612D;
                        this.motionY *= -0.10000000149011612D;
                        this.motionZ *= -0.10000000149011612D;
                        this.rotYaw += 180.0F;
                        this.prevYaw += 180.0F;
                        this.ticksInAir = 0;
                    } else {
                        if(hit.entity instanceof Living) {
                            Living living = (Living) hit.entity;

                            if(!this.worldObj.client) {
                                // The stuck-arrow count on the target is changed only on the
                                // server.
                                living.setArrowCountInEntity(living.getArrowCountInEntity() + 1);
                            }

                            if(this.knockbackStrength > 0) {
                                float horizSpeed = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);

                                if(horizSpeed > 0.0F) {
                                    // Pushes along the horizontal flight direction with strength *
                                    // 0.6, plus 0.1 upward. Strength 1 gives a horizontal push of
                                    // 0.6.
                                    hit.entity.addKnockback(this.motionX * (double) this.knockbackStrength * 0.6000000238418579D / (double) horizSpeed, 0.1D, this.motionZ * (double) this.knockbackStrength * 0.6000000238418579D / (double) horizSpeed);
                                }
                            }

                            // Both enchantment hooks run only when the shooter is Living; thorns
                            // go from target to shooter, slowing from shooter to target.
                            if(this.shootingEntity instanceof Living) {
                                EnchantmentHelper.applyThornEnchantments(living, this.shootingEntity);
                                EnchantmentHelper.applySlowingEnchantments((Living) this.shootingEntity, living);
                            }
                        }

                        this.playSound(SoundMap.BOWHIT, 1.0F);
                        this.setDead();
                    }
                } else {
                    // Records the block and its state, then sets motion to the remaining step up
                    // to the hit point. The position is pulled back 0.05 along that step, so after
                    // the move below the arrow rests 0.05 short of the surface.
                    LocalPos hitPos = hit.block;
                    this.xTile = hitPos.getX();
                    this.yTile = hitPos.getY();
                    this.zTile = hitPos.getZ();
                    State hitState = this.worldObj.getState(hitPos);
                    this.inTile = hitState;
                    this.motionX = (double) ((float) (hit.vec.x - this.posX));
                    this.motionY = (double) ((float) (hit.vec.y - this.posY));
                    this.motionZ = (double) ((float) (hit.vec.z - this.posZ));
                    float len = ExtMath.sqrtd(this.motionX * this.motionX + this.motionY * this.motionY + this.motionZ * this.motionZ);
                    this.posX -= this.motionX / (double) len * 0.05000000074505806D;
                    this.posY -= this.motionY / (double) len * 0.05000000074505806D;
                    this.posZ -= this.motionZ / (double) len * 0.05000000074505806D;
                    this.playSound(SoundMap.BOWHIT, 1.0F);
                    this.inGround = true;
                    // The arrow shakes for 7 ticks and loses its critical flag once it sticks.
                    this.arrowShake = 7;
                    this.setIsCritical(false);
                    // Every side runs the block's onCollideUpdate. Only the server runs onCollide,
                    // where the world is cast to AWorldServer.
                    if (inTile.getBlock() != BlockMap.air)
                    {
                    	inTile.getBlock().onCollideUpdate(this);
                    	if (!worldObj.client)
                    		inTile.getBlock().onCollide((AWorldServer) worldObj, hitPos, hitState, this);
                    }
                }
            }

            // Critical particles appear at 0, 1/4, 1/2 and 3/4 of this tick's motion.
            if(this.getIsCritical()) {
                for(int i = 0; i < 4; ++i) {
                    this.worldObj.clientParticle(ParticleType.CRIT, this.posX + this.motionX * (double) i / 4.0D, this.posY + this.motionY * (double) i / 4.0D, this.posZ + this.motionZ * (double) i / 4.0D);
                }
            }

            this.posX += this.motionX;
            this.posY += this.motionY;
            this.posZ += this.motionZ;
            float horizDist = ExtMath.sqrtd(this.motionX * this.motionX + this.motionZ * this.motionZ);
            this.rotYaw = (float) (ExtMath.atan2(this.motionX, this.motionZ) * 180.0D / Math.PI);

            // The previous pitch and yaw are shifted by 360 degrees until they lie within 180
            // degrees of the new angles, so the blend takes the short way. For example, a previous
            // yaw of 170 and a new yaw of -170 become -190 and -170, and blending gives -186.
            for(this.rotPitch = (float) (ExtMath.atan2(this.motionY, (double) horizDist) * 180.0D / Math.PI); this.rotPitch - this.prevPitch < -180.0F; this.prevPitch -= 360.0F) {
                ;
            }

            while(this.rotPitch - this.prevPitch >= 180.0F) {
                this.prevPitch += 360.0F;
            }

            while(this.rotYaw - this.prevYaw < -180.0F) {
                this.prevYaw -= 360.0F;
            }

            while(this.rotYaw - this.prevYaw >= 180.0F) {
                this.prevYaw += 360.0F;
            }

            // Each tick the orientation turns only 20% of the way toward the motion direction.
            this.rotPitch = this.prevPitch + (this.rotPitch - this.prevPitch) * 0.2F;
            this.rotYaw = this.prevYaw + (this.rotYaw - this.prevYaw) * 0.2F;
            // Drag is 0.99 in air and 0.6 in liquid, and gravity is subtracted after drag. For
            // example, a motionY of 1.0 in air becomes 0.94.
            float drag = 0.99F;
            float gravity = 0.05F;

            if(this.isInLiquid()) {
                for(int j = 0; j < 4; ++j) {
                    float splashOffset = 0.25F;
                    this.worldObj.clientParticle(ParticleType.SPLASH, this.posX - this.motionX * (double) splashOffset, this.posY - this.motionY * (double) splashOffset, this.posZ - this.motionZ * (double) splashOffset);
                }

                drag = 0.6F;
            }

            if(this.isWet()) {
                this.extinguish();
            }

            this.motionX *= (double) drag;
            this.motionY *= (double) drag;
            this.motionZ *= (double) drag;
            this.motionY -= (double) gravity;
            // The position is committed before block collisions are processed for this tick.
            this.setPosition(this.posX, this.posY, this.posZ);
            this.doBlockCollisions();
        }
    }

    /**
     * Writes the arrow data to the tag.
     */
    public void writeEntity(TagObject tagCompound) {
        // Tile coordinates, ground ticks and shake are stored in narrow types, so they only
        // survive the round trip within short or byte range.
        tagCompound.setShort("xTile", (short) this.xTile);
        tagCompound.setShort("yTile", (short) this.yTile);
        tagCompound.setShort("zTile", (short) this.zTile);
        tagCompound.setShort("life", (short) this.ticksInGround);
        
        if(this.inTile != null) {
            tagCompound.setString("inTile", BlockMap.getName(this.inTile));
        }
        
        tagCompound.setByte("shake", (byte) this.arrowShake);
        tagCompound.setBool("inGround", this.inGround);
        tagCompound.setBool("noPickup", this.noPickup);
        tagCompound.setDouble("damage", this.damage);
    }

    /**
     * Reads the arrow data from the tag.
     */
    public void readEntity(TagObject tagCompund) {
        this.xTile = tagCompund.getShort("xTile");
        this.yTile = tagCompund.getShort("yTile");
        this.zTile = tagCompund.getShort("zTile");
        this.ticksInGround = tagCompund.getShort("life");
        // An unknown block name reads back as null instead of failing.
        if(tagCompund.hasString("inTile")) {
            this.inTile = BlockMap.byName(tagCompund.getString("inTile"), null);
        } else {
            this.inTile = null;
        }

        // The mask undoes byte sign extension, so a stored shake stays in the range 0 to 255.
        this.arrowShake = tagCompund.getByte("shake") & 255;
        this.inGround = tagCompund.getBool("inGround");
        this.damage = tagCompund.getDouble("damage");
        this.noPickup = tagCompund.getBool("noPickup");
    }

    /**
     * Picks the arrow up on secondary interaction while it is stuck in the ground.
     */
    public void interactFirst(Living player, ItemControl action) {
    	// Only a secondary interaction on a stuck, settled arrow can pick it up. If the inventory
    	// refuses the item, the arrow stays in place.
    	if (action == ItemControl.SECONDARY)
    	{
	        if(this.inGround && this.arrowShake <= 0) {
	            boolean canPickUp = !this.noPickup;
	
	            if(!this.noPickup && !player.addItemStackToInventory(new ItemStack(Items.arrow, 1))) {
	                canPickUp = false;
	            }
	
	            if(canPickUp) {
	                this.playSound(SoundMap.POP, 0.2F);
	                player.onItemPickup(this, 1);
	                this.setDead();
	            }
	        }
        }
    	else 
    		super.interactFirst(player, action);
    }

    protected boolean canTriggerWalking() {
        return false;
    }

    public void setDamage(double damageIn) {
        this.damage = damageIn;
    }

    public double getDamage() {
        return this.damage;
    }

    public void setKnockbackStrength(int knockbackStrengthIn) {
        this.knockbackStrength = knockbackStrengthIn;
    }

    /**
     * Drops the arrow as an item when a grounded arrow is hit.
     */
    public boolean attackEntityFrom(DamageSource source, int amount) {
        // Only on the server, and only for a live, stuck and settled arrow, does a hit drop an
        // arrow item and remove the arrow. This ignores noPickup. The method reports true in every
        // case.
        if(!this.worldObj.client && !this.dead && this.inGround && this.arrowShake <= 0) {
        	entityDropItem(new ItemStack(Items.arrow), 0.0f);
            this.setDead();
        }

        return true;
    }

    public float getEyeHeight() {
        return 0.0F;
    }

    /**
     * -2 has every bit set except bit value 1, so the AND clears only the critical flag. -3 in
     * setBurning does the same for bit value 2.
     */
    public void setIsCritical(boolean critical) {
        byte flags = this.dataWatcher.getWatchableObjectByte(16);
        if(critical) {
            this.dataWatcher.updateObject(16, Byte.valueOf((byte) (flags | 1)));
        } else {
            this.dataWatcher.updateObject(16, Byte.valueOf((byte) (flags & -2)));
        }
    }
    
    public void setBurning(boolean burning) {
        byte flags = this.dataWatcher.getWatchableObjectByte(16);
        if(burning) {
            this.dataWatcher.updateObject(16, Byte.valueOf((byte) (flags | 2)));
        } else {
            this.dataWatcher.updateObject(16, Byte.valueOf((byte) (flags & -3)));
        }
    }

    public boolean getIsCritical() {
        byte flags = this.dataWatcher.getWatchableObjectByte(16);
        return (flags & 1) != 0;
    }

    public boolean isBurning() {
        byte flags = this.dataWatcher.getWatchableObjectByte(16);
        return (flags & 2) != 0;
    }
    
    public int getTrackingRange() {
        return 64;
    }

    public int getUpdateFrequency() {
        return 20;
    }

    public boolean isSendingVeloUpdates() {
        return false;
    }

    /**
     * return the object data to be used during spawning.
     */
    public int getPacketData() {
        // Sends the shooter's id, or the arrow's own id if there is no shooter. The data
        // constructor keeps that id only if it resolves to a Living entity.
        return this.shootingEntity != null ? this.shootingEntity.getId() : this.getId();
    }

    public boolean hasSpawnVelocity() {
        return true;
    }
    
    @Override
    public boolean canBePointed() {
    	// The arrow can be targeted only while it is stuck.
    	return this.inGround;
    }

    @Override
	public EntityType getType() {
		return EntityType.PROJECTILE;
	}

	@Override
	public String getName() {
		return "Pfeil";
	}

}
