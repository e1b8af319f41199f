/*
 * Enumerates connection phases, each with two packet-class tables addressed by the server and
 * client registration methods. Each constant's initializer block registers classes in order, so a
 * packet's id is its position in its table. The static block then checks that no class appears in
 * two phases and that each can be built through its public no-argument constructor, failing class
 * initialization with an Error otherwise. PacketDecoder maps ids to new instances through
 * getPacket, PacketEncoder maps instances to ids through getId, and getType maps an instance back
 * to its phase.
 */
package common.network;

import common.packet.CPacketAction;
import common.packet.CPacketCheat;
import common.packet.CPacketClick;
import common.packet.CPacketComplete;
import common.packet.CPacketForm;
import common.packet.CPacketInput;
import common.packet.CPacketInteract;
import common.packet.CPacketKeepAlive;
import common.packet.CPacketMessage;
import common.packet.CPacketPart;
import common.packet.CPacketPlayer;
import common.packet.CPacketPlayerLook;
import common.packet.CPacketPlayerPosLook;
import common.packet.CPacketPlayerPosition;
import common.packet.CPacketSign;
import common.packet.HPacketHandshake;
import common.packet.LPacketAcknowledge;
import common.packet.LPacketChallenge;
import common.packet.LPacketPassword;
import common.packet.LPacketPubkey;
import common.packet.LPacketResponse;
import common.packet.LPacketStartEncrypt;
import common.packet.RPacketChallenge;
import common.packet.RPacketDisconnect;
import common.packet.RPacketEnableCompression;
import common.packet.RPacketLoginSuccess;
import common.packet.RPacketRegistry;
import common.packet.RPacketRequestEncrypt;
import common.packet.RPacketResponse;
import common.packet.RPacketServerConfig;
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
import common.packet.SPacketEntityLook;
import common.packet.SPacketEntityLookMove;
import common.packet.SPacketEntityMetadata;
import common.packet.SPacketEntityRelMove;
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
import common.util.BaseEnum;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public enum Protocol implements BaseEnum<Protocol> {
	/**
	 * The constant body's initializer runs after Protocol's own constructor, so the four table
	 * fields already exist when it registers packets.
	 */
	HANDSHAKE {
		{
			this.client(HPacketHandshake.class);
		}
	},
	LOGIN {
		{
			this.server(RPacketDisconnect.class);
			this.server(RPacketRequestEncrypt.class);
			this.server(RPacketResponse.class);
			this.server(RPacketChallenge.class);
			this.server(RPacketServerConfig.class);
			this.server(RPacketLoginSuccess.class);
			this.server(RPacketEnableCompression.class);
			this.server(RPacketRegistry.class);
			this.client(LPacketStartEncrypt.class);
			this.client(LPacketPassword.class);
			this.client(LPacketChallenge.class);
			this.client(LPacketPubkey.class);
			this.client(LPacketResponse.class);
			this.client(LPacketAcknowledge.class);
		}
	},
	PLAY {
		{
			this.server(SPacketKeepAlive.class);
			this.server(SPacketJoinGame.class);
			this.server(SPacketMessage.class);
			this.server(SPacketTimeUpdate.class);
			this.server(SPacketEntityEquipment.class);
			this.server(SPacketUpdateHealth.class);
			this.server(SPacketRespawn.class);
			this.server(SPacketPlayerPosLook.class);
			this.server(SPacketHeldItemChange.class);
			this.server(SPacketAnimation.class);
			this.server(SPacketSpawnPlayer.class);
			this.server(SPacketCollectItem.class);
			this.server(SPacketSpawnObject.class);
			this.server(SPacketSpawnMob.class);
			this.server(SPacketEntityVelocity.class);
			this.server(SPacketDestroyEntities.class);
			this.server(SPacketEntity.class);
			this.server(SPacketEntityRelMove.class);
			this.server(SPacketEntityLook.class);
			this.server(SPacketEntityLookMove.class);
			this.server(SPacketEntityTeleport.class);
			this.server(SPacketEntityHeadLook.class);
			this.server(SPacketEntityStatus.class);
			this.server(SPacketEntityAttach.class);
			this.server(SPacketEntityMetadata.class);
			this.server(SPacketEntityEffect.class);
			this.server(SPacketRemoveEntityEffect.class);
			this.server(SPacketSetExperience.class);
			this.server(SPacketChunkData.class);
			this.server(SPacketMultiBlockChange.class);
			this.server(SPacketBlockChange.class);
			this.server(SPacketMapChunkBulk.class);
			this.server(SPacketExplosion.class);
			this.server(SPacketDestroyBlock.class);
			this.server(SPacketSoundEffect.class);
			this.server(SPacketParticles.class);
			this.server(SPacketChangeGameState.class);
			this.server(SPacketSpawnGlobalEntity.class);
			this.server(SPacketOpenWindow.class);
			this.server(SPacketCloseWindow.class);
			this.server(SPacketSetSlot.class);
			this.server(SPacketWindowItems.class);
			this.server(SPacketWindowProperty.class);
			this.server(SPacketWindowString.class);
			this.server(SPacketConfirmTransaction.class);
			this.server(SPacketUpdateSign.class);
			this.server(SPacketUpdateDisplay.class);
			this.server(SPacketSignEditorOpen.class);
			this.server(SPacketPlayerListItem.class);
			this.server(SPacketPlayerAbilities.class);
			this.server(SPacketTabComplete.class);
			this.server(SPacketDisconnect.class);
			this.server(SPacketCamera.class);
			this.server(SPacketDimensionName.class);
			this.server(SPacketCharacterList.class);
			this.server(SPacketServerTick.class);
			this.server(SPacketDisplayForm.class);
			this.server(SPacketServerConfig.class);
			this.server(SPacketCelestials.class);
			this.server(SPacketDimensions.class);
			this.server(SPacketUpdatePipe.class);
			this.server(SPacketPlayMidi.class);
			this.server(SPacketUseCooldown.class);
			this.client(CPacketKeepAlive.class);
			this.client(CPacketMessage.class);
			this.client(CPacketAction.class);
			this.client(CPacketPlayer.class);
			this.client(CPacketPlayerPosition.class);
			this.client(CPacketPlayerLook.class);
			this.client(CPacketPlayerPosLook.class);
			this.client(CPacketInteract.class);
			this.client(CPacketInput.class);
			this.client(CPacketClick.class);
			this.client(CPacketCheat.class);
			this.client(CPacketComplete.class);
			this.client(CPacketPart.class);
			this.client(CPacketSign.class);
			this.client(CPacketForm.class);
		}
	};

	/**
	 * Class to phase, filled only by the static block and read by getType.
	 */
	private static final Map<Class<? extends Packet>, Protocol> STATES = new HashMap<>();
	/**
	 * Id to class for server-side registrations; ids run from 0 without gaps.
	 */
	private final Map<Integer, Class<? extends Packet>> server = new HashMap<>();
	/**
	 * Reverse of the server table so getId avoids a scan.
	 */
	private final Map<Class<? extends Packet>, Integer> serverInv = new IdentityHashMap<>();
	private final Map<Integer, Class<? extends Packet>> client = new HashMap<>();
	private final Map<Class<? extends Packet>, Integer> clientInv = new IdentityHashMap<>();

	static {
		// Static initialization runs after every constant exists, so all tables are complete here.
		for (Protocol protocol : Protocol.values()) {
			for (Map<Integer, Class<? extends Packet>> map : new Map[] { protocol.server, protocol.client }) {
				for (Class<? extends Packet> clazz : map.values()) {
					// A class already seen in the same phase passes, so one class may sit in both
					// tables of a phase; a class found in a different phase throws.
					if (!STATES.containsKey(clazz) || STATES.get(clazz) == protocol) {
						try {
							// One instance is built only to prove the reflective construction that
							// getPacket uses per received packet works, so a broken class fails at
							// startup instead of on first receipt.
							clazz.getConstructor().newInstance();
						} catch (Throwable e) {
							throw new Error("Paket " + clazz + " kann nicht instanziert werden!");
						}
						STATES.put(clazz, protocol);
					} else {
						throw new Error("Paket " + clazz + " ist bereits zu ID " + STATES.get(clazz)
								+ " zugewiesen - kann nicht auf " + protocol + " neu zuweisen");
					}
				}
			}
		}
	}

	/**
	 * The new id is the table's current size, giving ids in call order. In LOGIN,
	 * RPacketDisconnect gets 0 and RPacketRegistry 7, so reordering or inserting a call shifts
	 * every later id on both ends. Registering a class already in the table throws.
	 */
	protected void server(Class<? extends Packet> clazz) {
		if (this.server.containsValue(clazz))
			throw new IllegalArgumentException("S-Paket " + clazz + " ist bereits bekannt unter ID "
					+ this.serverInv.get(clazz));
		int id = this.server.size();
		this.server.put(id, clazz);
		this.serverInv.put(clazz, id);
	}

	/**
	 * Same numbering as the server table, kept separately: in LOGIN, LPacketStartEncrypt is 0 and
	 * LPacketAcknowledge 5.
	 */
	protected void client(Class<? extends Packet> clazz) {
		if (this.client.containsValue(clazz))
			throw new IllegalArgumentException("C-Paket " + clazz + " ist bereits bekannt unter ID "
					+ this.clientInv.get(clazz));
		int id = this.client.size();
		this.client.put(id, clazz);
		this.clientInv.put(clazz, id);
	}

	/**
	 * Looks up the exact runtime class, so a subclass of a registered class, or any class
	 * registered only in the other table, gives null.
	 */
	public Integer getId(boolean client, Packet packet) {
		return (client ? this.clientInv : this.serverInv).get(packet.getClass());
	}

	/**
	 * Returns a new instance on every call, or null for an id with no class; reflection errors are
	 * passed up to the caller.
	 */
	public Packet getPacket(boolean client, int id) throws InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class<? extends Packet> packetClass = (client ? this.client : this.server).get(id);
		return packetClass == null ? null : packetClass.getConstructor().newInstance();
	}

	/**
	 * Null for a packet class registered in no phase.
	 */
	public static Protocol getType(Packet packet) {
		return STATES.get(packet.getClass());
	}
}
