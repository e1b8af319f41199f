/*
 * Client-side network handler that turns each server packet into changes on the Client instance
 * and its loaded World, and that passes the client's input state and outgoing packets through the
 * NetConnection. Every handler except the disconnect and keep-alive ones first passes its packet
 * to NetHandler.checkThread, adding the world as an argument when it touches world state. The
 * world field is set by handleJoinGame and by handleRespawn when a dimension is given, and cleared
 * by cleanup. Positions arrive in fixed point of 1/32 block, angles as 1/256 of a turn and speeds
 * scaled by 8000, and are converted here. The loaded flag links position packets to dimension
 * loading: the first position after construction or a dimension change seeds the player's previous
 * position and requests a reload.
 */
package client.network;

import client.Client;
import client.audio.MidiDecoder;
import client.audio.SoundManager;
import client.gui.GuiConsole;
import client.gui.character.GuiChar;
import client.gui.character.GuiCharacters;
import client.gui.ingame.GuiContainer;
import client.gui.ingame.GuiForm;
import client.gui.ingame.GuiSign;
import client.init.DimensionMapping;
import client.tileentity.ClientDisplay;
import client.tileentity.ClientItemPipe;
import client.tileentity.ClientSign;
import client.tileentity.TileEntityClient;
import client.world.ChunkClient;

import common.dimension.DimType;
import common.dimension.Dimension;
import common.dimension.Space;
import common.effect.StatusEffect;
import common.entity.DataWatcher;
import common.entity.Entity;
import common.entity.IObjectData;
import common.entity.effect.Camera;
import common.entity.effect.Lightning;
import common.entity.item.Boat;
import common.entity.item.Experience;
import common.entity.living.Living;
import common.entity.living.PlayerCharacter;
import common.entity.projectile.Projectile;
import common.init.Equipment;
import common.init.ItemMap;
import common.init.Objects;
import common.init.ParticleType;
import common.init.RaceMap;
import common.init.SoundMap;
import common.inventory.Container;
import common.item.ItemStack;
import common.log.Log;
import common.network.IClientPlayer;
import common.network.NetConnection;
import common.network.NetHandler;
import common.network.Packet;
import common.packet.CPacketAction;
import common.packet.CPacketKeepAlive;
import common.packet.CPacketPlayerPosLook;
import common.packet.SPacketAnimation;
import common.packet.SPacketBlockChange;
import common.packet.SPacketCamera;
import common.packet.SPacketCelestials;
import common.packet.SPacketChangeGameState;
import common.packet.SPacketCharacterList;
import common.packet.SPacketChunkData;
import common.packet.SPacketCloseWindow;
import common.packet.SPacketCollectItem;
import common.packet.SPacketConfirmTransaction;
import common.packet.SPacketDestroyBlock;
import common.packet.SPacketDestroyEntities;
import common.packet.SPacketDimensionName;
import common.packet.SPacketDimensions;
import common.packet.SPacketDisconnect;
import common.packet.SPacketDisplayForm;
import common.packet.SPacketEntity;
import common.packet.SPacketEntityAttach;
import common.packet.SPacketEntityEffect;
import common.packet.SPacketEntityEquipment;
import common.packet.SPacketEntityHeadLook;
import common.packet.SPacketEntityMetadata;
import common.packet.SPacketEntityStatus;
import common.packet.SPacketEntityTeleport;
import common.packet.SPacketEntityVelocity;
import common.packet.SPacketExplosion;
import common.packet.SPacketHeldItemChange;
import common.packet.SPacketJoinGame;
import common.packet.SPacketKeepAlive;
import common.packet.SPacketMapChunkBulk;
import common.packet.SPacketMessage;
import common.packet.SPacketMultiBlockChange;
import common.packet.SPacketOpenWindow;
import common.packet.SPacketParticles;
import common.packet.SPacketPlayMidi;
import common.packet.SPacketPlayerAbilities;
import common.packet.SPacketPlayerListItem;
import common.packet.SPacketPlayerPosLook;
import common.packet.SPacketRemoveEntityEffect;
import common.packet.SPacketRespawn;
import common.packet.SPacketServerConfig;
import common.packet.SPacketServerTick;
import common.packet.SPacketSetExperience;
import common.packet.SPacketSetSlot;
import common.packet.SPacketSignEditorOpen;
import common.packet.SPacketSoundEffect;
import common.packet.SPacketSpawnGlobalEntity;
import common.packet.SPacketSpawnMob;
import common.packet.SPacketSpawnObject;
import common.packet.SPacketSpawnPlayer;
import common.packet.SPacketTabComplete;
import common.packet.SPacketTimeUpdate;
import common.packet.SPacketUpdateDisplay;
import common.packet.SPacketUpdateHealth;
import common.packet.SPacketUpdatePipe;
import common.packet.SPacketUpdateSign;
import common.packet.SPacketUseCooldown;
import common.packet.SPacketWindowItems;
import common.packet.SPacketWindowProperty;
import common.packet.SPacketWindowString;
import common.rng.Random;
import common.sound.Instrument;
import common.sound.PositionedSound;
import common.sound.Sound;
import common.util.Pair;
import common.world.LocalPos;
import common.world.State;
import common.world.Weather;
import common.world.World;

import java.util.List;
import java.util.Map;

public class ClientPlayer implements IClientPlayer {
	/**
	 * Owning client; input flags, GUI, sound, effects and entity bookkeeping are all read from or
	 * written to it.
	 */
	protected final Client gm;

	/**
	 * Connection for every outgoing packet, used both through addToSendQueue and directly in
	 * handlePlayerPosLook.
	 */
	private final NetConnection connection;

	/**
	 * Current client world; null until handleJoinGame runs and again after cleanup.
	 */
	private World world;
	/**
	 * False after construction and after a respawn into a new dimension; handlePlayerPosLook uses
	 * it to seed the previous position once and request a reload.
	 */
	private boolean loaded;

	/**
	 * Own random source, used only for the explosion and sound scatter in handleCelestials.
	 */
	private final Random rand = new Random();

	public ClientPlayer(Client gm, NetConnection connection) {
		this.gm = gm;
		this.connection = connection;
	}

	/**
	 * The movement accessors below read and write the input state stored on the client, so the
	 * player entity and the client share one set of values.
	 */
	@Override
	public final boolean isJumping() {
		return gm.jump;
	}

	@Override
	public final boolean isSprinting() {
		return gm.sprint;
	}

	@Override
	public final boolean isSneaking() {
		return gm.sneak;
	}

	@Override
	public final float getMoveForward() {
		return gm.moveForward;
	}

	@Override
	public final float getMoveStrafe() {
		return gm.moveStrafe;
	}

	@Override
	public final void setMoveForward(float value) {
		gm.moveForward = value;
	}

	@Override
	public final void setMoveStrafe(float value) {
		gm.moveStrafe = value;
	}

	@Override
	public final boolean isRenderViewEntity(Entity entity) {
		// Identity comparison: true only when this exact entity object is the client's current
		// view entity.
		if (gm.getRenderViewEntity() == entity) return true;
		return false;
	}

	@Override
	public final void updatePlayerMoveState() {
		gm.updatePlayerMoveState();
	}

	public final NetConnection getConnection() {
		return connection;
	}

	@Override
	public void playSound(Sound sound) {
		gm.getSoundManager().playSound(sound);
	}

	@Override
	public void spawnCritParticles(Entity entityIn) {
		gm.effectRenderer.spawnCritParticles(entityIn);
	}

	@Override
	public void onDisconnect(String reason) {
		gm.disconnected(reason);
	}

	@Override
	public void addToSendQueue(Packet packet) {
		// Sends straight through the connection; this class keeps no queue of its own.
		connection.sendPacket(packet);
	}

	public void cleanup() {
		// Drops the world reference; handlers that use the world field see null until a join
		// packet sets it again.
		world = null;
	}

	@Override
	public void handleServerConfig(SPacketServerConfig packet) {
		NetHandler.checkThread(packet, this, gm);

		// Each name/value pair is handed to gm.setSyncedVar in packet order.
		for (Pair<String, Object> pair : packet.getValues()) {
			gm.setSyncedVar(pair.first(), pair.second());
		}
	}

	@Override
	public void handleJoinGame(SPacketJoinGame packetIn) {
		NetHandler.checkThread(packetIn, this, gm);
		gm.dimensionName = packetIn.getDimName();
		gm.charEditor = packetIn.isInEditor();
		gm.editingChar = packetIn.isEditingChar();
		// The handler is registered and the debug flag derived before the world loads; gm.player
		// receives the server's entity id only after loadWorld, and the character editor GUI is
		// shown when the server says the player is in it.
		gm.setHandler(this);
		// Only the dimension named exactly "debug" marks a debug world; putting the literal first
		// keeps the comparison from failing on a null name.
		gm.debugWorld = "debug".equals(gm.dimensionName);
		world = gm.loadWorld(packetIn.getDimension(), packetIn.getEntityType());
		gm.player.setId(packetIn.getEntityId());
		gm.show(gm.charEditor ? GuiChar.INSTANCE : null);
	}

	/**
	 * Erzeugt Objekt mit gegebener ID, Koordinaten und Daten
	 */
	private Entity createEntityByID(int entityID, World worldIn, double x, double y, double z, int data) {
		Class<? extends Entity> clazz = Objects.byId(entityID);

		if (clazz == null) {
			Log.TICK.warn("Ignoriere Objekt mit ID " + entityID);
			return null;
		}

		try {
			// Classes implementing IObjectData get the extra int data argument through a
			// five-parameter constructor, all others the four-parameter one. Any reflection
			// failure, such as a missing constructor, is logged and yields null, so callers must
			// handle null.
			if (IObjectData.class.isAssignableFrom(clazz)) {
				return clazz.getConstructor(World.class, double.class, double.class, double.class, int.class)
						.newInstance(worldIn, x, y, z, data);
			} else {
				return clazz.getConstructor(World.class, double.class, double.class, double.class)
						.newInstance(worldIn, x, y, z);
			}
		} catch (Exception e) {
			Log.TICK.error(e, "Konnte Objekt nicht erstellen");
			return null;
		}
	}

	@Override
	public void handleSpawnObject(SPacketSpawnObject packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		// Coordinates come in 1/32-block fixed point: an encoded x of 320 becomes 10.0.
		double x = packetIn.getX() / 32.0D;
		double y = packetIn.getY() / 32.0D;
		double z = packetIn.getZ() / 32.0D;
		Entity entity = createEntityByID(packetIn.getType(), world, x, y, z, packetIn.getData());

		// An entity that is already dead right after construction is discarded like an unknown
		// type.
		if ((entity != null) && (entity.dead)) entity = null;

		if (entity != null) {
			// The raw encoded coordinates are kept as the server position, which later relative
			// moves add to.
			entity.serverPosX = packetIn.getX();
			entity.serverPosY = packetIn.getY();
			entity.serverPosZ = packetIn.getZ();
			// Angles are bytes of 1/256 turn: 64 becomes 64 * 360 / 256 = 90 degrees.
			entity.rotPitch = packetIn.getPitch() * 360 / 256.0F;
			entity.rotYaw = packetIn.getYaw() * 360 / 256.0F;
			entity.setId(packetIn.getEntityID());
			gm.addEntityToWorld(packetIn.getEntityID(), entity);

			// Projectiles take the speed as acceleration rather than velocity; other entities take
			// it only when they report a spawn velocity. Speeds are scaled by 8000, so 4000 gives
			// 0.5.
			if (entity instanceof Projectile projectile) {
				projectile.setAcceleration(packetIn.getSpeedX() / 8000.0, packetIn.getSpeedY() / 8000.0,
						packetIn.getSpeedZ() / 8000.0);
			} else if (entity.hasSpawnVelocity()) {
				entity.setVelocity(packetIn.getSpeedX() / 8000.0, packetIn.getSpeedY() / 8000.0,
						packetIn.getSpeedZ() / 8000.0);
			}
		}
	}

	@Override
	public void handleSpawnGlobalEntity(SPacketSpawnGlobalEntity packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		double x = packetIn.getEncodedX() / 32.0D;
		double y = packetIn.getEncodedY() / 32.0D;
		double z = packetIn.getEncodedZ() / 32.0D;
		Entity entity = null;

		// Type 1 is the only global entity built here; any other type is ignored without a log
		// entry.
		if (packetIn.getType() == 1) entity = new Lightning(world, x, y, z, packetIn.getData(), 0, false, null);

		if (entity != null) {
			entity.serverPosX = packetIn.getEncodedX();
			entity.serverPosY = packetIn.getEncodedY();
			entity.serverPosZ = packetIn.getEncodedZ();
			entity.rotYaw = 0.0F;
			entity.rotPitch = 0.0F;
			entity.setId(packetIn.getEntityId());
			// Global entities go to the world's effects list rather than through
			// gm.addEntityToWorld, and their rotation is set to zero.
			world.effects.add(entity);
		}
	}

	@Override
	public void handleEntityVelocity(SPacketEntityVelocity packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		// Unknown ids are ignored, which covers velocity packets for entities no longer present.
		Entity entity = world.getEntityByID(packetIn.getEntityID());

		if (entity != null) {
			entity.setVelocity(packetIn.getMotionX() / 8000.0, packetIn.getMotionY() / 8000.0,
					packetIn.getMotionZ() / 8000.0);
		}

	}

	@Override
	public void handleEntityMetadata(SPacketEntityMetadata packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityId());

		// A packet without metadata is ignored; when the update concerns the local player while
		// the character GUI is open, that GUI checks whether it must reopen.
		if ((entity != null) && (packetIn.getMetadata() != null)) {
			entity.getDataWatcher().updateWatchedObjectsFromList(packetIn.getMetadata());
			if (entity == gm.player && gm.open instanceof GuiChar gui) {
				gui.checkReopen();
			}
		}
	}

	@Override
	public void handleSpawnPlayer(SPacketSpawnPlayer packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		double x = packetIn.getX() / 32.0D;
		double y = packetIn.getY() / 32.0D;
		double z = packetIn.getZ() / 32.0D;
		float yaw = packetIn.getYaw();
		float pitch = packetIn.getPitch();
		Living player = new Living(gm.world, RaceMap.byId(packetIn.getEntityType()));
		player.setOtherPlayer();
		player.prevX = player.lastTickPosX = player.serverPosX = packetIn.getX();
		player.prevY = player.lastTickPosY = player.serverPosY = packetIn.getY();
		player.prevZ = player.lastTickPosZ = player.serverPosZ = packetIn.getZ();
		player.headYaw = yaw;
		player.yawOffset = yaw;
		int i = packetIn.getCurrentItemID();

		// An item id of 0 means empty hands; any other id becomes a new stack built from that
		// item.
		if (i == 0) {
			player.clearHeldItem();
		} else {
			player.setHeldItem(new ItemStack(ItemMap.byId(i)));
		}

		player.setPositionAndRotation(x, y, z, yaw, pitch);
		// Metadata is applied after the entity has been registered under the packet's id.
		gm.addEntityToWorld(packetIn.getEntityID(), player);
		List<DataWatcher.WatchableObject> list = packetIn.getData();

		if (list != null) {
			player.getDataWatcher().updateWatchedObjectsFromList(list);
		}
	}

	@Override
	public void handleEntityTeleport(SPacketEntityTeleport packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityId());

		if (entity != null) {
			// Teleports replace the server position with absolute encoded values, unlike
			// handleEntityMovement which adds deltas.
			entity.serverPosX = packetIn.getX();
			entity.serverPosY = packetIn.getY();
			entity.serverPosZ = packetIn.getZ();
			double x = entity.serverPosX / 32.0D;
			double y = entity.serverPosY / 32.0D;
			double z = entity.serverPosZ / 32.0D;
			float yaw = packetIn.getYaw() * 360 / 256.0F;
			float pitch = packetIn.getPitch() * 360 / 256.0F;

			// Differences below one fixed-point step on every axis (1/32 horizontally, 1/64
			// vertically) keep the current client position and only update rotation; a client at x
			// 10.01 against a server x of 10.0, with y and z equally close, stays at 10.01.
			if ((Math.abs(entity.posX - x) < 0.03125D) && (Math.abs(entity.posY - y) < 0.015625D)
					&& (Math.abs(entity.posZ - z) < 0.03125D)) {
				entity.setClientPosition(entity.posX, entity.posY, entity.posZ, yaw, pitch, true);
			} else {
				entity.setClientPosition(x, y, z, yaw, pitch, true);
			}

			entity.onGround = packetIn.getOnGround();
		}
	}

	@Override
	public void handleHeldItemChange(SPacketHeldItemChange packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// Index -1 is accepted and means no selection; indices below -1 or at or beyond the hotbar
		// size are ignored.
		if ((packetIn.getHeldItemHotbarIndex() >= -1) && (packetIn.getHeldItemHotbarIndex() < gm.player.getHotbarSize())) {
			gm.player.setSelectedIndex(packetIn.getHeldItemHotbarIndex());

			// With a categorized held item, that category becomes the active selection and records
			// this slot as its last used index; otherwise the selection is cleared and the index
			// forced to -1.
			if (gm.player.getHeldItem() != null && gm.player.getHeldItem().getItem().getCategory() != null) {
				gm.itemSelection = gm.player.getHeldItem().getItem().getCategory();
				gm.lastSelection[gm.itemSelection.ordinal()] = gm.player.getSelectedIndex();
			} else {
				gm.itemSelection = null;
				gm.player.setSelectedIndex(-1);
			}
		}
	}

	@Override
	public void handleEntityMovement(SPacketEntity packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		// The packet resolves its own entity from the world and may give null, which skips the
		// update.
		Entity entity = packetIn.getEntity(world);

		if (entity != null) {
			// The packet values are deltas in 1/32 block added to the stored server position: a
			// server x of 320 plus a delta of 16 gives 336, or 10.5 blocks.
			entity.serverPosX += packetIn.getPosX();
			entity.serverPosY += packetIn.getPosY();
			entity.serverPosZ += packetIn.getPosZ();
			double x = entity.serverPosX / 32.0D;
			double y = entity.serverPosY / 32.0D;
			double z = entity.serverPosZ / 32.0D;
			// Packets without rotations keep the entity's current yaw and pitch.
			float yaw = packetIn.hasRotations() ? (packetIn.getYaw() * 360 / 256.0F) : entity.rotYaw;
			float pitch = packetIn.hasRotations() ? (packetIn.getPitch() * 360 / 256.0F) : entity.rotPitch;
			entity.setClientPosition(x, y, z, yaw, pitch, false);
			entity.onGround = packetIn.getOnGround();
		}
	}

	@Override
	public void handleEntityHeadLook(SPacketEntityHeadLook packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = packetIn.getEntity(world);

		if (entity != null) {
			float yaw = packetIn.getYaw() * 360 / 256.0F;
			entity.setRotationYawHead(yaw);
		}
	}

	@Override
	public void handleDestroyEntities(SPacketDestroyEntities packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// Each id is removed through the client rather than the world directly, in packet order.
		for (int i = 0; i < packetIn.getEntityIDs().length; ++i) {
			gm.removeEntityFromWorld(packetIn.getEntityIDs()[i]);
		}
	}

	@Override
	public void handlePlayerPosLook(SPacketPlayerPosLook packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Living player = gm.player;
		double x = packetIn.getX();
		double y = packetIn.getY();
		double z = packetIn.getZ();
		float yaw = packetIn.getYaw();
		float pitch = packetIn.getPitch();

		// Each axis flagged relative adds the player's current value; an absolute axis also zeroes
		// the motion on that axis, so a relative move keeps momentum while an absolute one stops
		// it.
		if (packetIn.getFlags().contains(SPacketPlayerPosLook.RelativeFlags.X)) {
			x += player.posX;
		} else {
			player.motionX = 0.0D;
		}

		if (packetIn.getFlags().contains(SPacketPlayerPosLook.RelativeFlags.Y)) {
			y += player.posY;
		} else {
			player.motionY = 0.0D;
		}

		if (packetIn.getFlags().contains(SPacketPlayerPosLook.RelativeFlags.Z)) {
			z += player.posZ;
		} else {
			player.motionZ = 0.0D;
		}

		// X_ROT adjusts pitch and Y_ROT adjusts yaw; rotation flags never touch motion.
		if (packetIn.getFlags().contains(SPacketPlayerPosLook.RelativeFlags.X_ROT)) {
			pitch += player.rotPitch;
		}

		if (packetIn.getFlags().contains(SPacketPlayerPosLook.RelativeFlags.Y_ROT)) {
			yaw += player.rotYaw;
		}

		player.setPositionAndRotation(x, y, z, yaw, pitch);

		// The resulting position is echoed back only while the player itself is the view entity,
		// using the bounding box bottom as y; while a camera is active nothing is sent.
		if (gm.getRenderViewEntity() == player) {
			connection.sendPacket(new CPacketPlayerPosLook(player.posX, player.getEntityBoundingBox().minY,
					player.posZ, player.rotYaw, player.rotPitch, false));
		}

		// On the first position after construction or a dimension change, the previous position is
		// set equal to the new one, then the client is marked for reload; later packets skip this
		// until loaded is reset.
		if (!loaded) {
			gm.player.prevX = gm.player.posX;
			gm.player.prevY = gm.player.posY;
			gm.player.prevZ = gm.player.posZ;
			loaded = true;
			gm.markReload();
		}
	}

	@Override
	public void handleMultiBlockChange(SPacketMultiBlockChange packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		for (SPacketMultiBlockChange.BlockUpdateData update : packetIn.getChangedBlocks()) {
			// Each entry's raw position is combined with the chunk coordinates into a world
			// position by the packet class.
			world.setState(
					SPacketMultiBlockChange.getPos(packetIn.getChunkPosX(), packetIn.getChunkPosZ(), update.getRawPos()),
					update.getBlockState());
		}
	}

	@Override
	public void handleChunkData(SPacketChunkData packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// A full chunk with no extend data only gets doPreChunk with false and no data is written;
		// other full chunks are prepared with true before their data is set. Partial updates skip
		// preparation and write into the chunk already present.
		if (packetIn.isFull()) {
			if (packetIn.getExtractedExtend().length == 0) {
				gm.doPreChunk(packetIn.getChunkX(), packetIn.getChunkZ(), false);
				return;
			}

			gm.doPreChunk(packetIn.getChunkX(), packetIn.getChunkZ(), true);
		}

		ChunkClient chunk = gm.getChunk(packetIn.getChunkX(), packetIn.getChunkZ());
		chunk.setData(packetIn.getExtractedDataBytes(), packetIn.getExtractedExtend(), packetIn.isFull());
		// The whole column is marked for re-rendering: chunk x 3 covers block x 48 to 63, and y
		// spans -4096 to 4096.
		gm.markBlockRangeForRenderUpdate(packetIn.getChunkX() << 4, -4096, packetIn.getChunkZ() << 4,
				(packetIn.getChunkX() << 4) + 15, 4096, (packetIn.getChunkZ() << 4) + 15);
	}

	@Override
	public void handleBlockChange(SPacketBlockChange packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		world.setState(packetIn.getBlockPosition(), packetIn.getBlockState());
	}

	@Override
	public void handleDisconnect(SPacketDisconnect packetIn) {
		// Runs without checkThread and closes the channel with the server's message.
		connection.closeChannel(packetIn.getMessage());
	}

	@Override
	public void handleCollectItem(SPacketCollectItem packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getCollectedItemEntityID());
		Living living = (Living) world.getEntityByID(packetIn.getEntityID());

		if (living == null) {
			living = gm.player;
		}

		if (entity != null) {
			// Experience orbs play the orb sound and all other collected entities the pop sound,
			// both at volume 0.2, before the entity is removed; an unknown collected id does
			// nothing.
			if (entity instanceof Experience) {
				world.playSoundAtEntity(entity, SoundMap.ORB, 0.2F);
			} else {
				world.playSoundAtEntity(entity, SoundMap.POP, 0.2F);
			}

			gm.removeEntityFromWorld(packetIn.getCollectedItemEntityID());
		}
	}

	@Override
	public void handleMessage(SPacketMessage packetIn) {
		NetHandler.checkThread(packetIn, this, gm);

		// Each message type goes to its own client log; any other type is dropped.
		switch (packetIn.getType()) {
		case CONSOLE:
			gm.logConsole(packetIn.getMessage());
			break;
		case CHAT:
			gm.logChat(packetIn.getMessage());
			break;
		case FEED:
			gm.logFeed(packetIn.getMessage());
			break;
		case HOTBAR:
			gm.logHotbar(packetIn.getMessage());
			break;
		default:
			break;
		}
	}

	@Override
	public void handleAnimation(SPacketAnimation packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityID());

		if (entity != null) {
			// Animation 0 swings the item, 1 plays the hurt animation and 4 spawns critical-hit
			// particles; other values do nothing.
			if (packetIn.getAnimationType() == 0) {
				((Living) entity).swingItem();
			} else if (packetIn.getAnimationType() == 1) {
				entity.performHurtAnimation();
			} else if (packetIn.getAnimationType() == 4) {
				gm.effectRenderer.spawnCritParticles(entity);
			}
		}
	}

	@Override
	public void handleSpawnMob(SPacketSpawnMob packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		double x = packetIn.getX() / 32.0D;
		double y = packetIn.getY() / 32.0D;
		double z = packetIn.getZ() / 32.0D;
		float yaw = packetIn.getYaw() * 360 / 256.0F;
		float pitch = packetIn.getPitch() * 360 / 256.0F;
		Living living = new Living(gm.world, RaceMap.byId(packetIn.getEntityType()));
		living.serverPosX = packetIn.getX();
		living.serverPosY = packetIn.getY();
		living.serverPosZ = packetIn.getZ();
		// Head yaw is converted like yaw and also used as body yaw; velocity is scaled by 8000, so
		// -8000 becomes -1.0.
		living.yawOffset = living.headYaw = packetIn.getHeadYaw() * 360 / 256.0F;
		living.setId(packetIn.getEntityID());
		living.setPositionAndRotation(x, y, z, yaw, pitch);
		living.motionX = packetIn.getVelocityX() / 8000.0F;
		living.motionY = packetIn.getVelocityY() / 8000.0F;
		living.motionZ = packetIn.getVelocityZ() / 8000.0F;
		gm.addEntityToWorld(packetIn.getEntityID(), living);
		List<DataWatcher.WatchableObject> list = packetIn.getMetadata();

		if (list != null) {
			living.getDataWatcher().updateWatchedObjectsFromList(list);
		}
	}

	@Override
	public void handleTimeUpdate(SPacketTimeUpdate packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		// Orbit and rotation are applied only when the current dimension has them; the server info
		// and local time are always taken.
		if (gm.world.dimension.hasOrbit()) gm.world.setOrbit(packetIn.getOrbit());
		if (gm.world.dimension.hasRotation()) gm.world.setRotation(packetIn.getRotation());
		gm.setTicked(packetIn.getServerinfo());
		gm.setLocalTime(packetIn.getLocalTime());
	}

	@Override
	public void handleServerTick(SPacketServerTick packet) {
		NetHandler.checkThread(packet, this, gm);
		gm.setLastTick(packet.getTime());
	}

	@Override
	public void handleEntityAttach(SPacketEntityAttach packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityId());
		Entity vehicle = world.getEntityByID(packetIn.getVehicleEntityId());

		// Leash value 0 means riding and 1 means leashing; other values change nothing.
		if (packetIn.getLeash() == 0) {
			// When the local player is the rider the boat is marked occupied, for any other rider
			// it is marked empty; the local player object is used even if the world lookup missed
			// it.
			if (packetIn.getEntityId() == gm.player.getId()) {
				entity = gm.player;

				if (vehicle instanceof Boat boat) {
					boat.setIsBoatEmpty(false);
				}
			} else if (vehicle instanceof Boat boat) {
				boat.setIsBoatEmpty(true);
			}

			// A rider unknown to the world ends the update; the vehicle may be null and is passed
			// to mountEntity as it is.
			if (entity == null) {
				return;
			}

			entity.mountEntity(vehicle);
		} else if (packetIn.getLeash() == 1 && entity instanceof Living living) {
			// A missing holder clears the leash instead of setting it.
			if (vehicle != null) {
				living.setLeashedTo(vehicle, false);
			} else {
				living.clearLeashed(false, false);
			}
		}
	}

	@Override
	public void handleEntityStatus(SPacketEntityStatus packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = packetIn.getEntity(world);

		if (entity != null) {
			entity.handleStatusUpdate(packetIn.getOpCode());
		}
	}

	@Override
	public void handleUpdateHealth(SPacketUpdateHealth packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		gm.player.setPlayerSPHealth(packetIn.getHealth());
	}

	@Override
	public void handleSetExperience(SPacketSetExperience packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		gm.player.setXPStats(packetIn.getProgress(), packetIn.getTotalExperience(), packetIn.getLevel());
	}

	@Override
	public void handleRespawn(SPacketRespawn packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		gm.charEditor = packetIn.isInEditor();
		gm.editingChar = packetIn.isEditingChar();
		// A null dimension means no world change: only the editor flags are updated and the player
		// is respawned in the current world; otherwise loaded is reset so the next position packet
		// seeds the new world.
		Dimension dim = packetIn.getDimension();

		if (dim != null) {
			gm.dimensionName = packetIn.getDimName();
			loaded = false;
			gm.debugWorld = "debug".equals(gm.dimensionName);
			world = gm.loadWorld(dim, packetIn.getEntityType());
		}

		gm.setDimensionAndSpawnPlayer(packetIn.getEntityType());
		gm.show(gm.charEditor ? GuiChar.INSTANCE : null);
	}

	@Override
	public void handleExplosion(SPacketExplosion packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// Large explosions show one huge particle at the centre, small ones a large particle with
		// argument 100.
		if (packetIn.isLarge()) {
			gm.world.clientParticle(ParticleType.EXPLOSION_HUGE, packetIn.getX(), packetIn.getY(), packetIn.getZ());
		} else {
			gm.world.clientParticle(ParticleType.EXPLOSION_LARGE, packetIn.getX(), packetIn.getY(), packetIn.getZ(), 100);
		}

		if (packetIn.getBlocks() != null) {
			for (LocalPos blockpos : packetIn.getBlocks()) {
				// For each affected block a random point inside it gets smoke, and a normal
				// explosion particle sits halfway between that point and the centre: block x 10
				// with offset 0.5 and centre x 4 gives (10.5 + 4) / 2 = 7.25.
				double d0 = blockpos.getX() + gm.world.rand.floatv();
				double d1 = blockpos.getY() + gm.world.rand.floatv();
				double d2 = blockpos.getZ() + gm.world.rand.floatv();
				gm.world.clientParticle(ParticleType.EXPLOSION_NORMAL, (d0 + packetIn.getX() * 1.0D) / 2.0D,
						(d1 + packetIn.getY() * 1.0D) / 2.0D, (d2 + packetIn.getZ() * 1.0D) / 2.0D);
				gm.world.clientParticle(ParticleType.SMOKE, d0, d1, d2);
			}
		}
	}

	@Override
	public void handleOpenWindow(SPacketOpenWindow packet) {
		NetHandler.checkThread(packet, this, gm, world);
		gm.show(new GuiContainer(gm.player, packet.getTitle(), packet.getTier(), packet.getSlotCount(), packet.getInputs()));
		// The window id is written to gm.player.openContainer after the GUI is shown, so later
		// slot, item and property packets carrying that id are matched against it.
		gm.player.openContainer.windowId = packet.getWindowId();
	}

	@Override
	public void handleSetSlot(SPacketSetSlot packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Living player = gm.player;

		// Window -1 sets the item on the cursor; window 0 with a slot inside armor plus inventory
		// goes to the player's own container; any other window must match the open container's id.
		// The open container GUI is refreshed after either container write.
		if (packetIn.getWindowId() == -1) {
			player.setMouseItem(packetIn.getStack());
		} else if (packetIn.getWindowId() == 0 && packetIn.getSlot() >= 0 && packetIn.getSlot() < Equipment.ARMOR_SLOTS + Equipment.INVENTORY_SLOTS) {
			player.inventoryContainer.putStackInSlot(packetIn.getSlot(), packetIn.getStack());
			if (gm.open instanceof GuiContainer container) {
				container.refreshList();
			}
		} else if (packetIn.getWindowId() == player.openContainer.windowId) {
			player.openContainer.putStackInSlot(packetIn.getSlot(), packetIn.getStack());
			if (gm.open instanceof GuiContainer container) {
				container.refreshList();
			}
		}
	}

	@Override
	public void handleConfirmTransaction(SPacketConfirmTransaction packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Container container = null;
		Living player = gm.player;

		// Only the player inventory (window 0) or the open window are considered; a non-matching
		// transaction on either is answered with a confirmation action.
		if (packetIn.getWindowId() == 0) {
			container = player.inventoryContainer;
		} else if (packetIn.getWindowId() == player.openContainer.windowId) {
			container = player.openContainer;
		}

		if ((container != null) && (!packetIn.isMatching())) {
			// The window id sits in the low bits and the action number, cut to 16 bits, is shifted
			// left by 8: window 5 with action 300 gives 5 | 76800 = 76805.
			addToSendQueue(new CPacketAction(CPacketAction.Action.CONFIRM_TRANSACTION,
					packetIn.getWindowId() | (packetIn.getActionNumber() & 0xFFFF) << 8));
		}
	}

	@Override
	public void handleWindowItems(SPacketWindowItems packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Living player = gm.player;

		// Bulk item lists use the same window matching as single slots; lists for other windows
		// are ignored.
		if (packetIn.getWindowId() == 0) {
			player.inventoryContainer.putStacksInSlots(packetIn.getItemStacks());
		} else if (packetIn.getWindowId() == player.openContainer.windowId) {
			player.openContainer.putStacksInSlots(packetIn.getItemStacks());
		}
	}

	@Override
	public void handleSignEditorOpen(SPacketSignEditorOpen packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		TileEntityClient tileEntity = (TileEntityClient) world.getTileEntity(packetIn.getSignPosition());

		// Without a sign at that position a detached sign is created with this world and the
		// position, giving the editor a text array; this handler does not add it to the world.
		if (!(tileEntity instanceof ClientSign)) {
			tileEntity = new ClientSign(false);
			tileEntity.setWorld(world);
			tileEntity.setPos(packetIn.getSignPosition());
		}

		gm.show(new GuiSign(packetIn.getSignPosition(), ((ClientSign) tileEntity).text));
	}

	@Override
	public void handleForm(SPacketDisplayForm packet) {
		NetHandler.checkThread(packet, this, gm, world);
		gm.show(new GuiForm(packet.getId(), packet.getTitle(), packet.getData()));
	}

	@Override
	public void handleUpdateSign(SPacketUpdateSign packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		if (gm.world.isBlockLoaded(packetIn.getPos())) {
			TileEntityClient tileEntity = (TileEntityClient) gm.world.getTileEntity(packetIn.getPos());

			if (tileEntity instanceof ClientSign tileentitysign) {
				// Exactly four lines are copied into the sign's existing text array, then the sign
				// is marked dirty; unloaded positions and other tile entities are ignored.
				System.arraycopy(packetIn.getLines(), 0, tileentitysign.text, 0, 4);
				tileentitysign.markDirty();
			}
		}
	}

	@Override
	public void handleUpdateDisplay(SPacketUpdateDisplay packet) {
		NetHandler.checkThread(packet, this, gm, world);

		if (gm.world.isBlockLoaded(packet.getPos())) {
			TileEntityClient tileEntity = (TileEntityClient) gm.world.getTileEntity(packet.getPos());

			// Pixels are copied only when the packet holds exactly as many as the display; the
			// update time is stamped in milliseconds.
			if (tileEntity instanceof ClientDisplay display && display.data.length == packet.getPixels().length) {
				System.arraycopy(packet.getPixels(), 0, display.data, 0, display.data.length);
				display.lastUpdated = System.currentTimeMillis();
				display.markDirty();
			}
		}
	}

	@Override
	public void handleUpdatePipe(SPacketUpdatePipe packet) {
		NetHandler.checkThread(packet, this, gm, world);

		if (gm.world.isBlockLoaded(packet.getPos())) {
			TileEntityClient te = (TileEntityClient) gm.world.getTileEntity(packet.getPos());

			// Only the displayed item of a loaded pipe is replaced.
			if (te instanceof ClientItemPipe pipe) {
				pipe.display = packet.getItem();
			}
		}
	}

	@Override
	public void handleWindowProperty(SPacketWindowProperty packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Living player = gm.player;

		// Updates apply only to the currently open container with a matching window id.
		if ((player.openContainer != null) && (player.openContainer.windowId == packetIn.getWindowId())) {
			player.openContainer.updateProgressBar(packetIn.getVarIndex(), packetIn.getVarValue());
		}
	}

	@Override
	public void handleWindowString(SPacketWindowString packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Living player = gm.player;

		if ((player.openContainer != null) && (player.openContainer.windowId == packetIn.getWindowId())) {
			// String values go through the same updateProgressBar call as numeric properties.
			player.openContainer.updateProgressBar(packetIn.getVarIndex(), packetIn.getVarValue());
		}
	}

	@Override
	public void handleEntityEquipment(SPacketEntityEquipment packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityID());

		if (entity instanceof Living npc) {
			// Slot 0 is the held item; slot n from 1 upward maps to Equipment.ARMOR[n - 1].
			if (packetIn.getEquipmentSlot() == 0) {
				npc.setHeldItem(packetIn.getItemStack());
			} else {
				npc.setArmor(Equipment.ARMOR[packetIn.getEquipmentSlot() - 1], packetIn.getItemStack());
			}
		}
	}

	@Override
	public void handleCloseWindow(SPacketCloseWindow packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		// Closing any window clears the shown GUI, whatever screen was open.
		gm.show(null);
	}

	@Override
	public void handleMapChunkBulk(SPacketMapChunkBulk packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// Each bulk chunk is handled like a full chunk with data: prepared with true, filled, then
		// its column marked for rendering, in packet order.
		for (int i = 0; i < packetIn.getChunkCount(); ++i) {
			int chunkX = packetIn.getChunkX(i);
			int chunkZ = packetIn.getChunkZ(i);
			gm.doPreChunk(chunkX, chunkZ, true);
			ChunkClient chunk = gm.getChunk(chunkX, chunkZ);
			chunk.setData(packetIn.getChunkBytes(i), packetIn.getChunkExtend(i), true);
			gm.markBlockRangeForRenderUpdate(chunkX << 4, -4096, chunkZ << 4, (chunkX << 4) + 15, 4096,
					(chunkZ << 4) + 15);
		}
	}

	@Override
	public void handleChangeGameState(SPacketChangeGameState packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		switch (packetIn.getAction()) {
		case SET_WEATHER -> {
			int id = packetIn.getInt();
			// Weather ids outside the enum fall back to CLEAR, so an id of 99 still yields a valid
			// weather.
			world.setWeather(id >= 0 && id < Weather.values().length ? Weather.values()[id] : Weather.CLEAR);
		}
		case RAIN_STRENGTH -> world.setRainStrength(packetIn.getFloat(true));
		case DARKNESS -> world.setDarkness(packetIn.getFloat(true));
		case FOG_STRENGTH -> world.setFogStrength(packetIn.getFloat(true));
		case TEMPERATURE -> world.setTemperature(packetIn.getFloat(false));
		default -> {
		}
		}
	}

	@Override
	public void handleDestroyBlock(SPacketDestroyBlock packet) {
		NetHandler.checkThread(packet, this, gm, world);
		LocalPos pos = packet.getPosition();
		State state = packet.getState();

		// A null state produces no break effect.
		if (state != null) {
			gm.effectRenderer.destroyBlock(pos, state);
		}
	}

	@Override
	public void handleEntityEffect(SPacketEntityEffect packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityId());

		if (entity instanceof Living living) {
			// The effect is rebuilt from the packet fields, with its remaining time set apart from
			// its duration, before being added.
			StatusEffect effect = new StatusEffect(packetIn.getEffect(), packetIn.getDuration(), packetIn.getAmplifier()).setRemaining(packetIn.getRemaining());
			living.addEffect(effect);
		}
	}

	@Override
	public void handleCamera(SPacketCamera packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Camera camera = packetIn.getEntity(world);
		// A null camera switches the view back to the local player.
		gm.setRenderViewEntity(camera == null ? gm.player : camera);
	}

	@Override
	public void handleRemoveEntityEffect(SPacketRemoveEntityEffect packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Entity entity = world.getEntityByID(packetIn.getEntityId());

		if (entity instanceof Living living) {
			living.removeEffectClient(packetIn.getEffect());
		}
	}

	@Override
	public void handlePlayerListItem(SPacketPlayerListItem packetIn) {
		NetHandler.checkThread(packetIn, this, gm);

		for (Map.Entry<String, Integer> data : packetIn.getEntries()) {
			// A negative value removes the named player from the list; zero or more inserts or
			// replaces the entry.
			if (data.getValue() < 0) {
				gm.playerList.remove(data.getKey());
			} else {
				gm.playerList.put(data.getKey(), data.getValue());
			}
		}
	}

	@Override
	public void handleCharacterList(SPacketCharacterList packet) {
		NetHandler.checkThread(packet, this, gm);

		// In the editor, a packet with no selection and a single entry keyed -1 carries only the
		// draft character's description and origin, not a list change; it updates the editor
		// fields and returns early. Every other packet clears these two values.
		if (gm.charEditor && packet.getSelected() < 0 && packet.getEntries().size() == 1 && packet.getEntries().iterator().next().getKey() == -1) {
			PlayerCharacter ch = packet.getEntries().iterator().next().getValue();
			gm.characterDesc = ch.info();
			gm.characterDim = ch.origin();
			if (gm.open instanceof GuiChar guiChar) {
				guiChar.updateFields();
			}

			return;
		} else {
			gm.characterDesc = null;
			gm.characterDim = null;
		}

		for (Map.Entry<Integer, PlayerCharacter> data : packet.getEntries()) {
			// Entries are applied in order: a null character removes that index, an index inside
			// the list replaces, and any other index inserts at that position, so a removal shifts
			// the indices of later entries.
			if (data.getValue() == null) {
				gm.characterList.remove((int) data.getKey());
			} else if (data.getKey() < gm.characterList.size()) {
				gm.characterList.set(data.getKey(), data.getValue());
			} else {
				gm.characterList.add(data.getKey(), data.getValue());
			}
		}

		gm.selectedCharacter = packet.getSelected();

		// A selection of 0 or more while editing ends the editor and closes its GUI; an open
		// character list is shown again to refresh it; otherwise an open editor is told characters
		// are available.
		if (gm.charEditor && gm.selectedCharacter >= 0) {
			gm.charEditor = false;
			gm.editingChar = false;
			gm.show(null);
		} else if (gm.open instanceof GuiCharacters) {
			gm.show(gm.open);
		} else {
			if (gm.open instanceof GuiChar guiChar) {
				guiChar.setCharsAvailable();
			}
		}
	}

	@Override
	public void handleKeepAlive(SPacketKeepAlive packetIn) {
		// Answered at once with the same value and without checkThread.
		addToSendQueue(new CPacketKeepAlive(packetIn.getValue()));
	}

	@Override
	public void handlePlayerAbilities(SPacketPlayerAbilities packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		Living player = gm.player;
		player.flying = packetIn.isFlying();
		player.noclip = packetIn.isNoclip();
	}

	@Override
	public void handleTabComplete(SPacketTabComplete packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);
		// Completions are dropped unless the console GUI is open.
		if (gm.open instanceof GuiConsole guiConsole) guiConsole.onAutocompleteResponse(packetIn.getMatches());
	}

	@Override
	public void handleSoundEffect(SPacketSoundEffect packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// A stop packet halts all sounds and plays nothing; otherwise a non-null sound is played
		// at the given position with the packet volume.
		if (packetIn.isStop()) {
			gm.getSoundManager().stopSounds();
			return;
		}

		if (packetIn.getSound() != null) gm.getSoundManager().playSound(new PositionedSound(packetIn.getSound(),
				packetIn.getVolume(), (float) packetIn.getX(), (float) packetIn.getY(), (float) packetIn.getZ()));
	}

	@Override
	public void handleParticles(SPacketParticles packetIn) {
		NetHandler.checkThread(packetIn, this, gm, world);

		// Any failure while creating the particle, errors included, is logged with the particle
		// type and does not propagate out of the handler.
		try {
			world.clientParticle(packetIn.getParticleType(), packetIn.getXCoordinate(), packetIn.getYCoordinate(),
					packetIn.getZCoordinate(), packetIn.getParticleArg());
		} catch (Throwable e) {
			Log.RENDER.warn("Konnte Partikel-Effekt " + packetIn.getParticleType() + " nicht erzeugen");
		}
	}

	@Override
	public void handleDimName(SPacketDimensionName packet) {
		NetHandler.checkThread(packet, this, gm, world);
		// The mapped dimension gets the new names, and the loaded world's dimension gets them too
		// when the current dimension name maps to this same entry.
		Dimension dim = DimensionMapping.getDimension(packet.getId());

		if (dim != null) {
			dim.setDisplay(packet.getCustomName());
			dim.setBaseNames(packet.getFullName());
			
			if (DimensionMapping.getDimension(gm.dimensionName) == dim) {
				world.dimension.setDisplay(packet.getCustomName());
				world.dimension.setBaseNames(packet.getFullName());
			}
		}
	}

	@Override
	public void handleCelestials(SPacketCelestials packet) {
		NetHandler.checkThread(packet, this, gm, world);

		// The blast effect plays only when the loaded dimension is not yet exterminated and the
		// packet says it is, and is checked before gm.setExterminated; it centres on the player at
		// sea level plus 4, scattering 1000 huge and 1000 normal explosion particles with a
		// Gaussian spread of 128 horizontally and 2 vertically, plus 30 explosion sounds at volume
		// 30 within about 128 blocks.
		if (!world.dimension.isExterminated() && packet.getExterminated() && gm.player != null) {
			double x = gm.player.posX;
			double y = world.dimension.getSeaLevel() + 4.0;
			double z = gm.player.posZ;

			for (int n = 0; n < 1000; n++) {
				gm.effectRenderer.spawnParticle(gm.getRenderViewEntity(), ParticleType.EXPLOSION_HUGE,
						x + rand.gaussian() * 128.0, y + rand.gaussian() * 2.0, z + rand.gaussian() * 128.0, 0);
			}

			for (int n = 0; n < 1000; n++) {
				gm.effectRenderer.spawnParticle(gm.getRenderViewEntity(), ParticleType.EXPLOSION_NORMAL,
						x + rand.gaussian() * 128.0, y + rand.gaussian() * 2.0, z + rand.gaussian() * 128.0, 100);
			}

			for (int n = 0; n < 30; n++) {
				gm.getSoundManager().playSound(new PositionedSound(SoundMap.EXPLODE, 30.0F, (float) (x + rand.range(-128, 128)),
						(float) (y + rand.range(-4, 4)), (float) (z + rand.range(-128, 128))));
			}
		}

		gm.setExterminated(packet.getExterminated());

		// Sun and moon colours are applied only on planets and moons.
		if (world.dimension.getType() == DimType.PLANET || world.dimension.getType() == DimType.MOON) {
			world.dimension.setSunColor(packet.getSunColor());
			world.dimension.setMoonColors(packet.getMoonColors());
		}
	}

	@Override
	public void handleDimensions(SPacketDimensions packet) {
		NetHandler.checkThread(packet, this, gm);

		for (SPacketDimensions.DimData data : packet.getDimensions()) {
			// A null name removes the id; a null type yields the shared Space instance, which then
			// receives display name, base names and size like a newly created dimension.
			if (data.name() == null) {
				DimensionMapping.remove(data.id());
			} else {
				Dimension dim = data.type() == null ? Space.INSTANCE : Dimension.create(data.type());
				dim.setDisplay(data.display());
				dim.setBaseNames(data.full());
				dim.setSize(data.size());
				DimensionMapping.put(data.name(), data.id(), dim);
			}
		}
	}

	@Override
	public void handlePlayMidi(SPacketPlayMidi packet) {
		NetHandler.checkThread(packet, this, gm);

		// A MIDI decoder is handed to the audio interface only when tracks are present and the
		// bank id resolves; in every other case alMidi receives null.
		if (packet.getTracks() != null) {
			Instrument[] bank = SoundManager.getBank(packet.getBank());

			if (bank != null) {
				MidiDecoder midi = new MidiDecoder(packet, gm.midiVoices, bank);
				midi.setDebug(gm.midiDebug);
				gm.getAudioInterface().alMidi(midi);
				return;
			}
		}

		gm.getAudioInterface().alMidi(null);
	}

	@Override
	public void handleUseCooldown(SPacketUseCooldown packet) {
		NetHandler.checkThread(packet, this, gm, world);
		gm.setUseCooldown(packet.getCooldown());
	}
}
