/*
 * Combines two roles behind one handler type: local movement input (forward and strafe values;
 * jump, sprint and sneak flags), sound and particle hooks and an outbound addToSendQueue, plus one
 * handle method per S-packet type. The handle methods are reached from NetConnection.channelRead0,
 * which runs on the Netty event loop, so work that touches game state can be moved to the main
 * thread with NetHandler.checkThread. A disconnect can arrive two ways: as an SPacketDisconnect
 * through handleDisconnect, or as NetHandler.onDisconnect once the channel closes.
 */
package common.network;

import common.entity.Entity;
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
import common.sound.Sound;

/**
 * Extending NetHandler means an implementation also supplies onDisconnect and may override the
 * default no-op update, which NetConnection.processReceivedPackets calls on each run.
 */
public interface IClientPlayer extends NetHandler {
	void playSound(Sound sound);

	boolean isRenderViewEntity(Entity entity);

	void updatePlayerMoveState();

	void spawnCritParticles(Entity hitted);

	boolean isJumping();

	boolean isSprinting();

	boolean isSneaking();

	/**
	 * getMoveForward and getMoveStrafe return floats, and setMoveForward and setMoveStrafe below
	 * take floats; this interface fixes no range for either value.
	 */
	float getMoveForward();

	float getMoveStrafe();

	void setMoveForward(float moveForward);

	void setMoveStrafe(float moveStrafe);

	/**
	 * Takes a raw Packet, so a packet of any handler type compiles here and its type parameter is
	 * not checked at compile time.
	 */
	void addToSendQueue(Packet packetIn);

	/**
	 * Each handle method below takes exactly one S-packet type and returns nothing, so any result
	 * can only show up as a side effect or as a packet sent through addToSendQueue.
	 */
	void handleJoinGame(SPacketJoinGame packetIn);

	void handleSpawnObject(SPacketSpawnObject packetIn);

	void handleSpawnGlobalEntity(SPacketSpawnGlobalEntity packetIn);

	void handleEntityVelocity(SPacketEntityVelocity packetIn);

	void handleEntityMetadata(SPacketEntityMetadata packetIn);

	void handleSpawnPlayer(SPacketSpawnPlayer packetIn);

	void handleEntityTeleport(SPacketEntityTeleport packetIn);

	void handleHeldItemChange(SPacketHeldItemChange packetIn);

	void handleEntityMovement(SPacketEntity packetIn);

	void handleEntityHeadLook(SPacketEntityHeadLook packetIn);

	void handleDestroyEntities(SPacketDestroyEntities packetIn);

	void handlePlayerPosLook(SPacketPlayerPosLook packetIn);

	void handleMultiBlockChange(SPacketMultiBlockChange packetIn);

	void handleChunkData(SPacketChunkData packetIn);

	void handleBlockChange(SPacketBlockChange packetIn);

	/**
	 * Handles a disconnect that arrives as a packet; when the channel closes instead,
	 * NetConnection.checkDisconnected calls NetHandler.onDisconnect, and it does so at most once
	 * per connection.
	 */
	void handleDisconnect(SPacketDisconnect packetIn);

	void handleCollectItem(SPacketCollectItem packetIn);

	void handleMessage(SPacketMessage packetIn);

	void handleAnimation(SPacketAnimation packetIn);

	void handleSpawnMob(SPacketSpawnMob packetIn);

	void handleTimeUpdate(SPacketTimeUpdate packetIn);

	void handleServerTick(SPacketServerTick packetIn);

	void handleEntityAttach(SPacketEntityAttach packetIn);

	void handleEntityStatus(SPacketEntityStatus packetIn);

	void handleUpdateHealth(SPacketUpdateHealth packetIn);

	void handleSetExperience(SPacketSetExperience packetIn);

	void handleRespawn(SPacketRespawn packetIn);

	void handleExplosion(SPacketExplosion packetIn);

	void handleOpenWindow(SPacketOpenWindow packetIn);

	void handleSetSlot(SPacketSetSlot packetIn);

	void handleConfirmTransaction(SPacketConfirmTransaction packetIn);

	void handleWindowItems(SPacketWindowItems packetIn);

	void handleSignEditorOpen(SPacketSignEditorOpen packetIn);

	void handleUpdateSign(SPacketUpdateSign packetIn);

	void handleUpdateDisplay(SPacketUpdateDisplay packetIn);

	void handleWindowProperty(SPacketWindowProperty packetIn);

	void handleWindowString(SPacketWindowString packetIn);

	void handleEntityEquipment(SPacketEntityEquipment packetIn);

	void handleCloseWindow(SPacketCloseWindow packetIn);

	void handleMapChunkBulk(SPacketMapChunkBulk packetIn);

	void handleChangeGameState(SPacketChangeGameState packetIn);

	void handleDestroyBlock(SPacketDestroyBlock packetIn);

	void handleEntityEffect(SPacketEntityEffect packetIn);

	void handleCamera(SPacketCamera packetIn);

	void handleRemoveEntityEffect(SPacketRemoveEntityEffect packetIn);

	void handlePlayerListItem(SPacketPlayerListItem packetIn);

	void handleCharacterList(SPacketCharacterList packetIn);

	void handleKeepAlive(SPacketKeepAlive packetIn);

	void handlePlayerAbilities(SPacketPlayerAbilities packetIn);

	void handleTabComplete(SPacketTabComplete packetIn);

	void handleSoundEffect(SPacketSoundEffect packetIn);

	void handleParticles(SPacketParticles packetIn);

	void handleDimName(SPacketDimensionName packetIn);

	void handleForm(SPacketDisplayForm packetIn);

	void handleServerConfig(SPacketServerConfig packetIn);

	void handleCelestials(SPacketCelestials packetIn);

	void handleDimensions(SPacketDimensions pt);

	void handleUpdatePipe(SPacketUpdatePipe pt);

	void handlePlayMidi(SPacketPlayMidi pt);

	void handleUseCooldown(SPacketUseCooldown packetIn);

}
