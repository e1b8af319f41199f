package server;

import common.dimension.Dimension;
import common.dimension.Space;
import common.effect.StatusEffect;
import common.entity.DataWatcher;
import common.entity.Entity;
import common.entity.item.Boat;
import common.entity.living.Alignment;
import common.entity.living.Living;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.entity.living.PlayerCharacter;
import common.init.BlockMap;
import common.init.DimensionMap;
import common.init.Equipment;
import common.init.Objects;
import common.init.PartMap;
import common.init.PortalType;
import common.inventory.Container;
import common.item.ItemControl;
import common.item.ItemStack;
import common.log.Log;
import common.network.IPlayer;
import common.network.NetConnection;
import common.network.Packet;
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
import common.packet.CPacketSign;
import common.packet.SPacketBlockChange;
import common.packet.SPacketChangeGameState;
import common.packet.SPacketCharacterList;
import common.packet.SPacketChunkData;
import common.packet.SPacketDestroyEntities;
import common.packet.SPacketDimensions;
import common.packet.SPacketDisconnect;
import common.packet.SPacketDisplayForm;
import common.packet.SPacketEntityLook;
import common.packet.SPacketEntityMetadata;
import common.packet.SPacketEntityRelMove;
import common.packet.SPacketEntityStatus;
import common.packet.SPacketEntityTeleport;
import common.packet.SPacketHeldItemChange;
import common.packet.SPacketJoinGame;
import common.packet.SPacketKeepAlive;
import common.packet.SPacketMessage;
import common.packet.SPacketOpenWindow;
import common.packet.SPacketPlayMidi;
import common.packet.SPacketPlayerListItem;
import common.packet.SPacketPlayerPosLook;
import common.packet.SPacketRespawn;
import common.packet.SPacketSetSlot;
import common.packet.SPacketSignEditorOpen;
import common.packet.SPacketSoundEffect;
import common.packet.SPacketSpawnMob;
import common.packet.SPacketSpawnObject;
import common.packet.SPacketTabComplete;
import common.packet.SPacketTimeUpdate;
import common.packet.SPacketUpdateHealth;
import common.packet.SPacketWindowItems;
import common.util.ExtMath;
import common.util.Triplet;
import common.world.GlobalPos;
import common.world.LocalPos;
import common.world.State;
import common.world.Weather;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The stand-in's side of PLAY for one player: the character list and the editor, entering the world, chat
 * and the console commands. Commands are chat lines starting with "/" (or messages of type COMMAND):
 * hilfe, truhe (a chest window with items), schild (sign editor), formular (a form), klang (the registry's
 * sound), musik (a MIDI piece), sterben (health 0, the game-over screen; respawn follows the client's
 * request), spieler &lt;name&gt; (a player list entry), trennen [grund] (disconnect with a reason), wesen (a
 * living and a boat beside the player, moved for three seconds, then removed), wetter &lt;name&gt; (a weather
 * by its name in common.world.Weather, with its strength, darkness, fog and temperature). Tab completion
 * offers the command names, then the known player names.
 * <p>
 * The IPlayer members the stand-in does not need (its callers are the real server's entities) do nothing.
 */
final class Play implements IPlayer {
	private static final int ENTITY_ID = 1;
	private static final int LIVING_ID = 2;
	private static final int OBJECT_ID = 3;
	private static final String[] COMMANDS = {"hilfe", "truhe", "schild", "formular", "klang", "musik", "sterben", "spieler", "trennen", "wesen", "wetter"};
	private static final String WEATHERS = String.join(", ", Arrays.stream(Weather.values()).map(Weather::getName).toList());

	private final StandInServer server;
	private final NetConnection conn;
	private final String user;
	private final List<PlayerCharacter> chars;
	private final List<Map<PartSlot, PartInfo>> looks;
	private final Map<PartSlot, PartInfo> parts = new HashMap<>();
	/** The chunk columns the client has, as x << 32 | z. */
	private final Set<Long> columns = new HashSet<>();
	private final List<String> players = new ArrayList<>();
	private final Map<Integer, ItemStack> inventory = new HashMap<>();
	private ItemStack[] chest;
	private int window;
	private int windows;
	private int ticks;
	private int selected = -1;
	private int species;
	/** The ticks left of /wesen's moves. */
	private int creatures;
	private double creatureX;
	private double creatureY;
	private double creatureZ;
	private boolean editor = true;
	private boolean editing;
	private String name;
	private String info;
	private Alignment align = Alignment.NEUTRAL;
	private int originDim = StandInServer.WORLD_ID;
	private int originX;
	private int originZ;
	private double posX = ChunkWriter.SPAWN_X;
	private double posY = ChunkWriter.SPAWN_Y;
	private double posZ = ChunkWriter.SPAWN_Z;

	Play(StandInServer server, NetConnection conn, String user) {
		this.server = server;
		this.conn = conn;
		this.user = user;
		this.chars = server == null ? null : server.getCharacters(user);
		this.looks = server == null ? null : server.getParts(user);
		this.name = user;
		this.players.add(user);
	}

	private static List<Entry<Integer, PlayerCharacter>> entry(int index, PlayerCharacter ch) {
		List<Entry<Integer, PlayerCharacter>> list = new ArrayList<>();
		list.add(new SimpleImmutableEntry<>(index, ch));
		return list;
	}

	private void message(String text, SPacketMessage.Type type) {
		this.conn.sendPacket(new SPacketMessage(text, type));
	}

	/**
	 * Dimensions, the stored characters, the player list entry, and the editor for a new character.
	 */
	void start() {
		this.conn.sendPacket(new SPacketDimensions(StandInServer.WORLD_ID, StandInServer.WORLD_NAME, this.server.world));
		List<Entry<Integer, PlayerCharacter>> list = new ArrayList<>();
		for(int z = 0; z < this.chars.size(); ++z)
			list.add(new SimpleImmutableEntry<>(z, this.chars.get(z)));
		this.conn.sendPacket(new SPacketCharacterList(list, -1));
		this.conn.sendPacket(new SPacketPlayerListItem(false, this));
		this.conn.sendPacket(new SPacketJoinGame(ENTITY_ID, Space.INSTANCE, System.currentTimeMillis(), "space", this.species, true, false));
		this.setPlayerLocation(0.5, 4000.0625, 0.5, 0.0F, 0.0F);
		this.message("Willkommen auf dem Stand-in-Server, " + this.user + "! Befehle: /hilfe", SPacketMessage.Type.CONSOLE);
	}

	private void startEditor(boolean edit) {
		this.editor = true;
		this.editing = edit;
		this.conn.sendPacket(new SPacketRespawn(Space.INSTANCE, System.currentTimeMillis(), "space", this.species, true, edit));
		this.conn.sendPacket(this.entityData());
		this.columns.clear();
		this.setPlayerLocation(0.5, 4000.0625, 0.5, 0.0F, 0.0F);
	}

	/**
	 * The character's name and parts in the player's entity data (DataWatcher index 1 and 6), the parts as Living
	 * writes them: each part's id, its colours, then its position on each movable axis.
	 */
	private SPacketEntityMetadata entityData() {
		List<Integer> data = new ArrayList<>();
		for(PartInfo info : this.parts.values()) {
			data.add(PartMap.getId(info.part));
			for(int z = 0; z < info.part.colors; ++z)
				data.add(info.colors[z]);
			if(info.part.moveableX)
				data.add(info.xPos);
			if(info.part.moveableY)
				data.add(info.yPos);
			if(info.part.moveableZ)
				data.add(info.zPos);
		}
		return new SPacketEntityMetadata(ENTITY_ID, List.of(new DataWatcher.WatchableObject(3, 1, this.name),
			new DataWatcher.WatchableObject(4, 6, data.stream().mapToInt(Integer::intValue).toArray())));
	}

	/**
	 * Sends the chunk columns within ChunkWriter.RADIUS of the player's that the client lacks, and unloads
	 * those further off.
	 */
	private void sendChunks() {
		int x = ExtMath.floord(this.posX) >> 4;
		int z = ExtMath.floord(this.posZ) >> 4;
		for(Iterator<Long> iter = this.columns.iterator(); iter.hasNext();) {
			long column = iter.next();
			if(Math.abs((int)(column >> 32) - x) > ChunkWriter.RADIUS || Math.abs((int)column - z) > ChunkWriter.RADIUS) {
				iter.remove();
				this.conn.sendPacket(new SPacketChunkData((int)(column >> 32), (int)column, true, new int[0], new byte[0]));
			}
		}
		int size = 2 * ChunkWriter.RADIUS + 1;
		int[] xs = new int[size * size];
		int[] zs = new int[size * size];
		int n = 0;
		for(int dx = -ChunkWriter.RADIUS; dx <= ChunkWriter.RADIUS; ++dx) {
			for(int dz = -ChunkWriter.RADIUS; dz <= ChunkWriter.RADIUS; ++dz) {
				if(this.columns.add((long)(x + dx) << 32 | (z + dz) & 0xFFFFFFFFL)) {
					xs[n] = x + dx;
					zs[n++] = z + dz;
				}
			}
		}
		if(n > 0)
			this.conn.sendPacket(ChunkWriter.columns(Arrays.copyOf(xs, n), Arrays.copyOf(zs, n), this.server.blocks, this.editor));
	}

	/**
	 * Leaves the editor for the world with the given character: the new selection, the respawn in the world as
	 * its species with its parts, its position, the ground around it, the time and a few items in the inventory.
	 */
	private void enterWorld(int index, List<Entry<Integer, PlayerCharacter>> changes) {
		this.editor = this.editing = false;
		this.selected = index;
		PlayerCharacter ch = this.chars.get(index);
		this.name = ch.name();
		this.species = Arrays.asList(RegistryWriter.SPECIES).indexOf(ch.type());
		this.parts.clear();
		this.parts.putAll(this.looks.get(index));
		this.conn.sendPacket(new SPacketCharacterList(changes, index));
		this.conn.sendPacket(new SPacketRespawn(this.server.world, System.currentTimeMillis() - StandInServer.START, StandInServer.WORLD_NAME, this.species, false, false));
		this.conn.sendPacket(this.entityData());
		this.columns.clear();
		this.setPlayerLocation(ch.pos().getX() + 0.5, ch.pos().getY(), ch.pos().getZ() + 0.5, 0.0F, 0.0F);
		this.conn.sendPacket(this.time());
		this.fill();
		this.addHotbar("Willkommen in der Testwelt, %s", ch.name());
	}

	/**
	 * The same few stacks in the first inventory slots, every time the player (re)appears.
	 */
	private void fill() {
		this.window = 0;
		this.inventory.clear();
		this.inventory.put(Equipment.ARMOR_SLOTS, new ItemStack(RegistryWriter.STONE, 64));
		this.inventory.put(Equipment.ARMOR_SLOTS + 1, new ItemStack(RegistryWriter.DIRT, 32));
		this.inventory.put(Equipment.ARMOR_SLOTS + 2, new ItemStack(RegistryWriter.WOOL, 16));
		this.inventory.put(Equipment.ARMOR_SLOTS + 3, new ItemStack(RegistryWriter.STICK, 1));
		for(Entry<Integer, ItemStack> slot : this.inventory.entrySet())
			this.conn.sendPacket(new SPacketSetSlot(0, slot.getKey(), slot.getValue().copy()));
		this.conn.sendPacket(new SPacketHeldItemChange(0));
	}

	/**
	 * Stores where the character played last, while it is in the world; returns that change for the list.
	 */
	private List<Entry<Integer, PlayerCharacter>> savePos() {
		if(this.editor || this.selected < 0)
			return new ArrayList<>();
		PlayerCharacter ch = this.chars.get(this.selected);
		this.chars.set(this.selected, new PlayerCharacter(ch.name(), ch.info(), ch.align(),
			new GlobalPos(new LocalPos(this.posX, this.posY, this.posZ), this.server.world), ch.type(), ch.level(), ch.origin()));
		return entry(this.selected, this.chars.get(this.selected));
	}

	private SPacketTimeUpdate time() {
		long now = System.currentTimeMillis() - StandInServer.START;
		long minutes = (now % StandInServer.ROTATION) * 24L * 60L / StandInServer.ROTATION;
		return new SPacketTimeUpdate(now % StandInServer.ORBIT, now % StandInServer.ROTATION,
			String.format("%02d:%02d", minutes / 60L, minutes % 60L), "Stand-in-Server");
	}

	/**
	 * Keep-alive every 10 seconds, the time every second and /wesen's moves.
	 */
	@Override
	public void update() {
		++this.ticks;
		if(this.ticks % 200 == 0)
			this.conn.sendPacket(new SPacketKeepAlive(this.ticks));
		if(this.ticks % 20 == 0 && !this.editor)
			this.conn.sendPacket(this.time());
		if(this.creatures > 0)
			this.moveCreatures(--this.creatures);
	}

	/**
	 * One tick of /wesen's three seconds: the living and the boat move off by relative moves, the living turns
	 * round, both are teleported back, the living gets a new name in its entity data and shows hearts (status
	 * 12), then both are removed.
	 */
	private void moveCreatures(int left) {
		if(left > 30) {
			this.conn.sendPacket(new SPacketEntityRelMove(LIVING_ID, (byte)4, (byte)0, (byte)0, true));
			this.conn.sendPacket(new SPacketEntityRelMove(OBJECT_ID, (byte)0, (byte)0, (byte)4, true));
		}
		else if(left == 30) {
			this.conn.sendPacket(new SPacketEntityLook(LIVING_ID, (byte)-128, (byte)0, true));
		}
		else if(left == 20) {
			this.conn.sendPacket(new SPacketEntityTeleport(LIVING_ID, this.creatureX, this.creatureY, this.creatureZ, 0.0F, 0.0F, true));
			this.conn.sendPacket(new SPacketEntityTeleport(OBJECT_ID, this.creatureX, this.creatureY, this.creatureZ + 2.0, 0.0F, 0.0F, true));
			this.conn.sendPacket(new SPacketEntityMetadata(LIVING_ID, List.of(new DataWatcher.WatchableObject(3, 1, "Wesen"))));
		}
		else if(left == 10) {
			this.conn.sendPacket(new SPacketEntityStatus(LIVING_ID, (byte)12));
		}
		else if(left == 0) {
			this.conn.sendPacket(new SPacketDestroyEntities(LIVING_ID, OBJECT_ID));
		}
	}

	@Override
	public void onDisconnect(String reason) {
		this.savePos();
		Log.NETWORK.info("%s hat den Server verlassen: %s", this.user, reason);
	}

	@Override
	public void processAction(CPacketAction packet) {
		int arg = packet.getAuxData();
		boolean valid = arg >= 0 && arg < this.chars.size();
		switch(packet.getAction()) {
		case CREATE_CHARACTER:
			if(!this.editor) {
				this.savePos();
				this.name = this.user;
				this.info = null;
				this.align = Alignment.NEUTRAL;
				this.originDim = StandInServer.WORLD_ID;
				this.originX = this.originZ = 0;
				this.species = 0;
				this.parts.clear();
				this.startEditor(false);
			}
			break;
		case EDIT_CHARACTER:
			if(!this.editor && arg == this.selected) {
				this.savePos();
				PlayerCharacter ch = this.chars.get(arg);
				this.name = ch.name();
				this.info = ch.info();
				this.align = ch.align();
				this.originDim = DimensionMap.getId(ch.origin().getDimension());
				this.originX = ch.origin().getX();
				this.originZ = ch.origin().getZ();
				this.startEditor(true);
				this.conn.sendPacket(new SPacketCharacterList(entry(-1, ch), -1));
			}
			break;
		case COPY_CHARACTER:
			if(!this.editor && valid) {
				this.chars.add(this.chars.get(arg));
				this.looks.add(this.looks.get(arg));
				this.conn.sendPacket(new SPacketCharacterList(entry(this.chars.size() - 1, this.chars.get(arg)), this.selected));
			}
			break;
		case DELETE_CHARACTER:
			if(!this.editor && valid && arg != this.selected) {
				this.chars.remove(arg);
				this.looks.remove(arg);
				if(arg < this.selected)
					--this.selected;
				this.conn.sendPacket(new SPacketCharacterList(entry(arg, null), this.selected));
			}
			break;
		case SELECT_CHARACTER:
		case CANCEL_EDITOR:
			if(valid && this.editor == (packet.getAction() == CPacketAction.Action.CANCEL_EDITOR)) {
				this.enterWorld(arg, this.savePos());
			}
			break;
		case CLOSE_EDITOR:
			if(this.editor) {
				GlobalPos origin = new GlobalPos(this.originX, 0, this.originZ, DimensionMap.getDimension(this.originDim));
				int index = this.editing ? this.selected : this.chars.size();
				GlobalPos pos = this.editing ? this.chars.get(index).pos()
					: new GlobalPos(new LocalPos(ChunkWriter.SPAWN_X, ChunkWriter.SPAWN_Y, ChunkWriter.SPAWN_Z), this.server.world);
				PlayerCharacter ch = new PlayerCharacter(this.name, this.info, this.align, pos, RegistryWriter.SPECIES[this.species], 1, origin);
				if(this.editing) {
					this.chars.set(index, ch);
					this.looks.set(index, new HashMap<>(this.parts));
				}
				else {
					this.chars.add(ch);
					this.looks.add(new HashMap<>(this.parts));
				}
				this.enterWorld(index, entry(index, ch));
			}
			break;
		case SET_SPECIES:
			if(this.editor) {
				this.species = arg;
				this.conn.sendPacket(new SPacketRespawn(null, 0L, null, arg, true, this.editing));
				this.conn.sendPacket(this.entityData());
			}
			break;
		case SET_ALIGN:
			this.align = Alignment.values()[arg];
			break;
		case SET_ORIGIN_DIM:
			this.originDim = arg;
			break;
		case SET_ORIGIN_X:
			this.originX = arg;
			break;
		case SET_ORIGIN_Z:
			this.originZ = arg;
			break;
		case PERFORM_RESPAWN:
			if(!this.editor && this.selected >= 0) {
				this.conn.sendPacket(new SPacketRespawn(null, 0L, null, this.species, false, false));
				this.conn.sendPacket(this.entityData());
				this.setPlayerLocation(ChunkWriter.SPAWN_X, ChunkWriter.SPAWN_Y, ChunkWriter.SPAWN_Z, 0.0F, 0.0F);
				this.fill();
			}
			break;
		case CLOSE_CONTAINER:
			this.window = 0;
			break;
		default:
			break;
		}
	}

	@Override
	public void processMessage(CPacketMessage packet) {
		String msg = packet.getMessage();
		switch(packet.getType()) {
		case DISPLAY:
			this.name = msg;
			this.conn.sendPacket(this.entityData());
			break;
		case INFO:
			this.info = msg.isEmpty() ? null : msg;
			break;
		case ITEM:
			ItemStack stack = this.window != 0 ? (packet.getArg() >= 0 && packet.getArg() < this.chest.length ? this.chest[packet.getArg()] : null)
				: this.inventory.get(packet.getArg());
			if(stack != null) {
				stack.setStackDisplayName(msg);
				this.conn.sendPacket(new SPacketSetSlot(this.window, packet.getArg(), stack.copy()));
			}
			break;
		case COMMAND:
			this.command(msg.startsWith("/") ? msg.substring(1) : msg);
			break;
		case CHAT:
			if(msg.startsWith("/"))
				this.command(msg.substring(1));
			else
				this.message("<" + (this.selected >= 0 ? this.chars.get(this.selected).name() : this.user) + "> " + msg, SPacketMessage.Type.CHAT);
			break;
		}
	}

	private void command(String line) {
		String[] args = line.trim().split(" +", 2);
		switch(args[0]) {
		case "hilfe":
			this.message("Befehle: /" + String.join(", /", COMMANDS), SPacketMessage.Type.CONSOLE);
			this.message("Wetter: /wetter <" + WEATHERS + ">", SPacketMessage.Type.CONSOLE);
			break;
		case "truhe":
			this.window = this.windows = this.windows % 100 + 1;
			this.chest = new ItemStack[27];
			this.chest[0] = new ItemStack(RegistryWriter.STONE, 64);
			this.chest[1] = new ItemStack(RegistryWriter.DIRT, 10);
			this.chest[4] = new ItemStack(RegistryWriter.WOOL, 5);
			this.chest[13] = new ItemStack(RegistryWriter.STICK, 1);
			List<ItemStack> list = new ArrayList<>();
			for(ItemStack stack : this.chest)
				list.add(stack == null ? null : stack.copy());
			this.conn.sendPacket(new SPacketOpenWindow(this.window, "Truhe", 0, this.chest.length, -1));
			this.conn.sendPacket(new SPacketWindowItems(this.window, list));
			break;
		case "schild":
			this.conn.sendPacket(new SPacketSignEditorOpen(new LocalPos(this.posX, this.posY + 1.0, this.posZ)));
			break;
		case "formular":
			@SuppressWarnings("unchecked")
			Triplet<String, Object, Integer>[] form = new Triplet[] {new Triplet<>("Name", "", 0x0001_0020),
				new Triplet<>("Einverstanden", Boolean.TRUE, 0), new Triplet<>("Farbe", new String[] {"Rot", "Grün", "Blau"}, 1)};
			this.conn.sendPacket(new SPacketDisplayForm(1, "Testformular", form));
			break;
		case "klang":
			this.playSound(RegistryWriter.SOUND, 1.0F);
			break;
		case "musik":
			this.conn.sendPacket(new SPacketPlayMidi("Tonleiter", 96, false, 0, false, false, false, 2, 0, new int[] {9}, new byte[][] {midi()}, false));
			break;
		case "sterben":
			this.conn.sendPacket(new SPacketUpdateHealth(0));
			break;
		case "spieler":
			if(args.length > 1 && IPlayer.isValidUser(args[1]) && args[1].length() <= MAX_USER_LENGTH) {
				this.players.add(args[1]);
				this.conn.sendPacket(new SPacketPlayerListItem(false, new Play(null, null, args[1])));
			}
			else
				this.message("Benutzung: /spieler <name>", SPacketMessage.Type.CONSOLE);
			break;
		case "wesen":
			this.creatures = 60;
			this.creatureX = this.posX + 2.0;
			this.creatureY = this.posY;
			this.creatureZ = this.posZ;
			this.conn.sendPacket(new SPacketSpawnMob(LIVING_ID, 0, this.creatureX, this.creatureY, this.creatureZ, 0.0F, 0.0F, 0.0F, 0.0, 0.0, 0.0, null));
			this.conn.sendPacket(new SPacketSpawnObject(OBJECT_ID, Objects.getId(Boat.class), this.creatureX, this.creatureY, this.creatureZ + 2.0, 0.0F, 0.0F, 0, 0.0, 0.0, 0.0));
			break;
		case "trennen":
			String reason = args.length > 1 ? args[1] : "Vom Server getrennt";
			this.conn.sendPacket(new SPacketDisconnect(reason), f -> this.conn.closeChannel(reason));
			break;
		case "wetter":
			Weather weather = args.length > 1 ? Weather.getByName(args[1]) : null;
			if(weather == null) {
				this.message("Benutzung: /wetter <" + WEATHERS + ">", SPacketMessage.Type.CONSOLE);
				break;
			}
			// At once what a server fades in: the downfall at full strength, the darkness of a dark weather, the
			// weather's fog, and the world's temperature moved by the weather's, in Kelvin
			this.conn.sendPacket(new SPacketChangeGameState(SPacketChangeGameState.Action.SET_WEATHER, weather.ordinal()));
			this.conn.sendPacket(new SPacketChangeGameState(SPacketChangeGameState.Action.RAIN_STRENGTH, weather.hasDownfall() ? 1.0F : 0.0F));
			this.conn.sendPacket(new SPacketChangeGameState(SPacketChangeGameState.Action.DARKNESS, weather.isDark() ? 1.0F : 0.0F));
			this.conn.sendPacket(new SPacketChangeGameState(SPacketChangeGameState.Action.FOG_STRENGTH, weather.getFogIntensity()));
			this.conn.sendPacket(new SPacketChangeGameState(SPacketChangeGameState.Action.TEMPERATURE, this.server.world.getTemperature() + weather.getTemperature()));
			this.message("Wetter: " + weather.getDisplay(), SPacketMessage.Type.CONSOLE);
			break;
		default:
			this.message("Unbekannter Befehl: /" + args[0] + " (siehe /hilfe)", SPacketMessage.Type.CONSOLE);
			break;
		}
	}

	/**
	 * One track: a rising scale on channel 0, an eighth note each at 96 ticks per quarter.
	 */
	private static byte[] midi() {
		byte[] notes = {60, 62, 64, 65, 67, 69, 71, 72};
		byte[] data = new byte[3 + notes.length * 8 + 4];
		data[1] = (byte)0xC0;
		int pos = 3;
		for(byte note : notes) {
			data[pos + 1] = (byte)0x90;
			data[pos + 2] = note;
			data[pos + 3] = 100;
			data[pos + 4] = 48;
			data[pos + 5] = (byte)0x80;
			data[pos + 6] = note;
			pos += 8;
		}
		data[pos + 1] = (byte)0xFF;
		data[pos + 2] = 0x2F;
		return data;
	}

	@Override
	public void processComplete(CPacketComplete packet) {
		String[] argv = packet.getMessage().split(" ", -1);
		String last = argv[argv.length - 1];
		List<String> list = new ArrayList<>();
		for(String candidate : argv.length == 1 ? Arrays.asList(COMMANDS) : this.players) {
			if(candidate.regionMatches(true, 0, last, 0, last.length()))
				list.add(candidate);
		}
		this.conn.sendPacket(new SPacketTabComplete(list.toArray(new String[list.size()])));
	}

	@Override
	public void processPlayer(CPacketPlayer packet) {
		if(packet.isMoving() && packet.getPositionY() != -9.9999999E7) {
			this.posX = packet.getPositionX();
			this.posY = packet.getPositionY();
			this.posZ = packet.getPositionZ();
			this.sendChunks();
		}
	}

	@Override
	public void processSign(CPacketSign packet) {
		LocalPos pos = packet.getPosition();
		this.message("Schild bei " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + ": " + String.join(" | ", packet.getLines()), SPacketMessage.Type.CONSOLE);
	}

	@Override
	public void processForm(CPacketForm packet) {
		this.message("Formular #" + packet.getId() + (packet.getData() == null ? " abgebrochen" : ": " + Arrays.toString(packet.getData())), SPacketMessage.Type.CONSOLE);
	}

	/**
	 * Places the requested item in the slot (-1: the first free inventory slot); dropping (-100) is ignored.
	 */
	@Override
	public void processCheat(CPacketCheat packet) {
		int slot = packet.getSlot();
		if(slot == -1) {
			for(slot = Equipment.ARMOR_SLOTS; this.inventory.containsKey(slot); ++slot) {
			}
		}
		if(slot >= 0 && packet.getItem() != null) {
			ItemStack stack = new ItemStack(packet.getItem(), packet.isStacked() ? 100 : 1);
			if(this.window != 0 && slot < this.chest.length)
				this.chest[slot] = stack;
			else if(this.window == 0)
				this.inventory.put(slot, stack);
			this.conn.sendPacket(new SPacketSetSlot(this.window, slot, stack.copy()));
		}
	}

	@Override
	public void processKeepAlive(CPacketKeepAlive packet) {
	}

	/**
	 * The primary action on a block removes it, the secondary with a block's item in hand places that block on
	 * the side pointed at; the change is kept for the chunks sent later.
	 */
	@Override
	public void processInteract(CPacketInteract packet) {
		LocalPos pos = packet.getPosition();
		ItemStack stack = packet.getStack();
		if(pos != null && packet.getAction() == ItemControl.PRIMARY)
			this.setBlock(pos, BlockMap.air.getState());
		else if(pos != null && packet.getAction() == ItemControl.SECONDARY && stack != null && stack.getItem().getBlock() != null)
			this.setBlock(pos.offset(packet.getSide()), stack.getItem().getBlock().getState());
	}

	private void setBlock(LocalPos pos, State state) {
		this.server.blocks.put(pos, state);
		this.conn.sendPacket(new SPacketBlockChange(pos, state));
	}

	@Override
	public void processInput(CPacketInput packet) {
	}

	/**
	 * Clicks are not checked; they only tell which window is open.
	 */
	@Override
	public void processClick(CPacketClick packet) {
		if(packet.getWindowId() == 0 || packet.getWindowId() == this.windows)
			this.window = packet.getWindowId();
	}

	/**
	 * The editor's part for a slot (none clears it), sent back in the player's entity data.
	 */
	@Override
	public void processPart(CPacketPart packet) {
		if(this.editor) {
			if(packet.getPart() == null)
				this.parts.remove(packet.getSlot());
			else
				this.parts.put(packet.getSlot(), packet.getPart());
			this.conn.sendPacket(this.entityData());
		}
	}

	@Override
	public String getUser() {
		return this.user;
	}

	@Override
	public int getLatency() {
		return 0;
	}

	@Override
	public boolean isInEditor() {
		return this.editor;
	}

	@Override
	public boolean isEditingCharacter() {
		return this.editing;
	}

	@Override
	public boolean isAdmin() {
		return true;
	}

	@Override
	public Living getPresentEntity() {
		return null;
	}

	@Override
	public void sendPacket(Packet packet) {
		this.conn.sendPacket(packet);
	}

	@Override
	public void addFeed(String text) {
		this.message(text, SPacketMessage.Type.FEED);
	}

	@Override
	public void addHotbar(String text) {
		this.message(text, SPacketMessage.Type.HOTBAR);
	}

	@Override
	public void addHotbar(String message, Object... format) {
		this.addHotbar(String.format(message, format));
	}

	@Override
	public void setPlayerLocation(double x, double y, double z, float yaw, float pitch) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
		this.conn.sendPacket(new SPacketPlayerPosLook(x, y, z, yaw, pitch, EnumSet.noneOf(SPacketPlayerPosLook.RelativeFlags.class)));
		this.sendChunks();
	}

	@Override
	public void playSound(String sound, float distance) {
		this.conn.sendPacket(new SPacketSoundEffect(sound, this.posX, this.posY, this.posZ, distance));
	}

	@Override
	public void onEntityDeath() {
	}

	@Override
	public void addToPlayerScore(Living entity) {
	}

	@Override
	public void setPlayerHealthUpdated() {
	}

	@Override
	public void removeEntity(Entity entity) {
	}

	@Override
	public void sendPlayerAbilities() {
	}

	@Override
	public void sendThrowMessage(ItemStack stack) {
	}

	@Override
	public void resetLastExperience() {
	}

	@Override
	public void travelToDimension(Dimension dimension, LocalPos reference, float yaw, float pitch, PortalType type) {
	}

	@Override
	public void teleport(double x, double y, double z, float yaw, float pitch, Dimension dimension) {
	}

	@Override
	public void onItemPickup(Entity entity, int amount) {
	}

	@Override
	public void mountEntity(Entity entity) {
	}

	@Override
	public void show(Object dialog) {
	}

	@Override
	public void onNewEffect(StatusEffect id) {
	}

	@Override
	public void onChangedEffect(StatusEffect id, boolean particles) {
	}

	@Override
	public void onFinishedEffect(StatusEffect id) {
	}

	@Override
	public void setPositionAndUpdate(double x, double y, double z) {
	}

	@Override
	public void onCriticalHit(Entity entity) {
	}

	@Override
	public void updateEffectMeta() {
	}

	@Override
	public void updateEntity() {
	}

	@Override
	public void setSelection(boolean setTo, LocalPos offset) {
	}

	@Override
	public void setSelectMode() {
	}

	@Override
	public List getLoadedChunkList() {
		return new ArrayList<>();
	}

	@Override
	public double getManagedX() {
		return this.posX;
	}

	@Override
	public double getManagedZ() {
		return this.posZ;
	}

	@Override
	public void setManagedPos(double x, double z) {
	}

	@Override
	public void sendContainer(Container container, List<ItemStack> items) {
	}

	@Override
	public void sendSlot(Container container, int slot, ItemStack stack) {
	}

	@Override
	public void sendProperty(Container container, int index, int value) {
	}

	@Override
	public void sendProperty(Container container, int index, String value) {
	}
}
