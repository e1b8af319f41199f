/*
 * Runs the whole game client as the single CLIENT instance. main hands a directory to run, which
 * turns annotated fields, binds and volumes into console variables, loads client.cfg and
 * servers.cfg, opens the window and then calls start, loop and shutdown in that order. Each frame
 * of loop turns elapsed time into fixed 50 ms ticks, reads binds, runs up to ten ticks (scheduled
 * tasks, packets, world, pointing), renders world, HUD, open screen and overlays, dispatches
 * window events and sleeps to the frame limit. Other threads reach this state only through the
 * tasks and lines queues, which tick and drainLog empty on the main thread. connect opens a Netty
 * channel whose NetConnection is polled each tick, and unload drops it together with the world and
 * all registries and resources the server sent.
 */
package client;

import client.audio.AudioInterface;
import client.audio.SoundManager;
import client.audio.Volume;
import client.gui.Gui;
import client.gui.GuiConnect;
import client.gui.GuiConsole;
import client.gui.GuiInfo;
import client.gui.GuiLoading;
import client.gui.GuiMenu;
import client.gui.GuiServer;
import client.gui.Style;
import client.gui.character.GuiChar;
import client.gui.character.GuiCharacters;
import client.gui.element.Textbox;
import client.gui.ingame.GuiContainer;
import client.gui.ingame.GuiGameOver;
import client.gui.ingame.GuiRename;
import client.gui.options.GuiDisplay;
import client.gui.options.GuiOptions;
import client.init.DimensionMapping;
import client.init.Renders;
import client.input.Bind;
import client.input.Button;
import client.input.KeyEvent;
import client.input.Keysym;
import client.input.Wheel;
import client.network.ClientLoginHandler;
import client.network.ClientPlayer;
import client.renderer.DrawBuf;
import client.renderer.Drawing;
import client.renderer.EffectRenderer;
import client.renderer.ModelManager;
import client.renderer.RenderManager;
import client.renderer.Renderer;
import client.renderer.Shader;
import client.renderer.TextureManager;
import client.renderer.data.TextureMap;
import client.renderer.item.ItemRenderer;
import client.renderer.item.RenderItem;
import client.util.Matrix;
import client.util.Message;
import client.util.MipmapType;
import client.util.PerfSection;
import client.vars.BaseVar;
import client.vars.BoolVar;
import client.vars.CVar;
import client.vars.CVarCategory;
import client.vars.ColorVar;
import client.vars.EnumVar;
import client.vars.FloatVar;
import client.vars.IntVar;
import client.vars.StringVar;
import client.vars.Variable;
import client.window.Draw;
import client.world.ChunkClient;
import client.world.WorldClient;

import common.block.Block;
import common.dimension.Dimension;
import common.effect.StatusEffect;
import common.entity.Entity;
import common.entity.living.Living;
import common.entity.living.PlayerCharacter;
import common.init.ArmorMap;
import common.init.BlockMap;
import common.init.Color;
import common.init.CraftMap;
import common.init.ItemMap;
import common.init.Objects;
import common.init.PartMap;
import common.init.RaceMap;
import common.init.SoundMap;
import common.init.Textures;
import common.item.Item;
import common.item.ItemCategory;
import common.item.ItemControl;
import common.item.ItemStack;
import common.log.Log;
import common.log.LogLevel;
import common.model.Model;
import common.network.EncryptUtil;
import common.network.IThreadListener;
import common.network.NetConnection;
import common.network.PacketDecoder;
import common.network.PacketEncoder;
import common.network.PacketPrepender;
import common.network.PacketSplitter;
import common.network.Protocol;
import common.packet.CPacketAction;
import common.packet.CPacketInteract;
import common.packet.CPacketMessage;
import common.packet.HPacketHandshake;
import common.packet.RPacketRegistry;
import common.sound.Instrument;
import common.util.CharValidator;
import common.util.ExtMath;
import common.util.Pair;
import common.util.Vec3;
import common.vars.Var;
import common.vars.Vars;
import common.world.GlobalPos;
import common.world.HitPosition;
import common.world.State;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.imageio.ImageIO;

/**
 * The game client: the window with its main loop, the screens, the console and its variables,
 * the settings and the server list, the connection to a server and the world it sends.
 * Everything runs on the thread of the main loop; other threads hand work over through
 * schedule.
 */
public class Client implements IThreadListener {
	/** Muss vor jeder Gui existieren, da diese es beim Erstellen übernehmen */
	public static final Client CLIENT = new Client();

	/**
	 * Prefix of the window title; show appends the open screen's title, the dimension name or a
	 * fallback.
	 */
	private static final String TITLE = "TCR Client";
	/** Version des Protokolls im Handshake */
	private static final int PROTOCOL = 1;
	/**
	 * Lower bound of the window size, passed with MIN_HEIGHT to Draw.initWindow in start.
	 */
	private static final int MIN_WIDTH = 800;
	private static final int MIN_HEIGHT = 600;
	/** Samples pro Block der Tonausgabe */
	private static final int AUDIO_BLOCK = 1024;
	/** Reichweite beim Zielen auf Blöcke */
	private static final double REACH = 5.0;

	/**
	 * Set by a CLOSED window event or by an interrupt during the frame sleep; the loop ends at the
	 * next check, and run's finally block then calls shutdown.
	 */
	public boolean interrupted;
	/**
	 * Framebuffer size divided by the GUI scale, the extent of GUI coordinates; 1920 by 1080
	 * pixels at scale 2 gives 960 by 540.
	 */
	public int fbX;
	public int fbY;
	/**
	 * Cursor position in GUI units, divided by the scale in the same way as fbX and fbY.
	 */
	public int mouseX;
	public int mouseY;
	/**
	 * Display mode read once in start; full uses its size and refresh rate for fullscreen.
	 */
	public Draw.DisplayMode vidMode;
	/**
	 * The shown screen, or null while the world takes the input; input, event, loop and
	 * updatePlayerMoveState all branch on it.
	 */
	public Gui open;
	public WorldClient world;
	public Living player;
	/**
	 * Recomputed every tick with a world: the nearest block or collidable entity within REACH of
	 * the eye, or null.
	 */
	public HitPosition pointed;
	public Renderer renderer;
	public EffectRenderer effectRenderer;
	/**
	 * Movement fields filled by updatePlayerMoveState from the movement binds.
	 */
	public boolean jump;
	public boolean sprint;
	public boolean sneak;
	public float moveForward;
	public float moveStrafe;
	public String dimensionName;
	/**
	 * Passed to each new WorldClient in loadWorld and cleared by unload.
	 */
	public boolean debugWorld;
	public boolean charEditor;
	public boolean editingChar;
	/**
	 * -1 means no character is selected; unload resets it to that.
	 */
	public int selectedCharacter = -1;
	public String characterDesc;
	public GlobalPos characterDim;
	/**
	 * 0 is first person, the only view with a crosshair; the PERSPECTIVE bind cycles it through 0,
	 * 1 and 2.
	 */
	public int thirdPersonView;
	/**
	 * Category whose hotbar slots the HUD bar shows; null hides the bar and is set by deselect,
	 * respawn and unload.
	 */
	public ItemCategory itemSelection;
	/**
	 * Indexed by category ordinal: the hotbar slot last chosen in each category, so selectItem can
	 * return to it.
	 */
	public final int[] lastSelection = new int[ItemCategory.values().length];
	public final Map<String, Integer> playerList = new HashMap<>();
	public final List<PlayerCharacter> characterList = new ArrayList<>();
	/** Größe des Arrays der Lichter im Shader */
	public int lightMaximum = 64;

	@Variable(name = "win_fullscreen", category = CVarCategory.WINDOW, display = "Vollbild")
	public boolean fullscreen;
	/**
	 * 0 turns on vsync through SyncFunction, a positive value caps the frame rate by sleeping at
	 * the end of each frame in loop, and -1 does neither.
	 */
	@Variable(name = "win_sync", category = CVarCategory.WINDOW, min = -1.0F, max = 360.0F, display = "Max. Bildrate", unit = "FPS", callback = SyncFunction.class)
	public int sync;
	@Variable(name = "chunk_view_distance", category = CVarCategory.RENDER, min = 2.0F, max = 32.0F, display = "Sichtweite", unit = "Chunks")
	public int renderDistance = 8;
	@Variable(name = "draw_fov", category = CVarCategory.RENDER, min = 1.0F, max = 179.0F, display = "Sichtfeld (FOV)", unit = "°")
	public float fov = 70.0F;
	@Variable(name = "gui_theme", category = CVarCategory.GUI, display = "Design")
	public Style style = Style.DEFAULT;
	@Variable(name = "gui_dclick_delay", category = CVarCategory.INPUT, min = 150.0F, max = 1000.0F, display = "Doppelklick bei", unit = "ms")
	public int dclickDelay = 250;
	@Variable(name = "gui_scroll_lines", category = CVarCategory.GUI, min = 1.0F, max = 10.0F, display = "Scrollbreite", unit = "Zeilen")
	public int scrollLines = 3;
	@Variable(name = "con_autoclose", category = CVarCategory.CONSOLE, display = "Schließen")
	public boolean conAutoclose = true;
	@Variable(name = "draw_player_firstperson", category = CVarCategory.RENDER, display = "Körper in 1. Person")
	public boolean showPlayerFirstPerson;
	@Variable(name = "snd_midi_voices", category = CVarCategory.SOUND, min = 1.0F, max = 256.0F, display = "MIDI-Stimmen")
	public int midiVoices = 64;
	@Variable(name = "snd_midi_debug", category = CVarCategory.SOUND, display = "MIDI-Debug")
	public boolean midiDebug;
	@Variable(name = "developer_mode", category = CVarCategory.SYSTEM, display = "Entwicklermodus")
	public boolean developerMode;
	@Variable(name = "item_cheat", category = CVarCategory.SYSTEM, display = "Gegenstände schummeln")
	public boolean itemCheat;

	@Variable(name = "phy_sensitivity", category = CVarCategory.INPUT, min = 0.01F, max = 10.0F, display = "Mausempfindlichkeit", precision = 2)
	private float sensitivity = 1.0F;
	@Variable(name = "gui_scale", category = CVarCategory.GUI, min = 1.0F, max = 4.0F, display = "Skalierung", unit = "x", callback = ScaleFunction.class)
	private int scale = 1;
	@Variable(name = "overlay_enabled", category = CVarCategory.GUI, display = "Nachrichten-Overlay")
	private boolean overlay = true;
	/**
	 * Alpha of the black boxes behind overlay text, shifted into the top byte: 128 gives
	 * 0x80000000.
	 */
	@Variable(name = "overlay_opacity", category = CVarCategory.GUI, min = 0.0F, max = 255.0F, display = "Deckkraft Hintergrund")
	private int overlayOpacity = 128;
	@Variable(name = "overlay_fadeout", category = CVarCategory.GUI, min = 1.0F, max = 60.0F, display = "Dauer bis Ausblenden", unit = "s")
	private int overlayFadeout = 8;
	@Variable(name = "chat_permanent", category = CVarCategory.GUI, display = "Chat immer anzeigen")
	private boolean chatPermanent;
	@Variable(name = "console_size", category = CVarCategory.GUI, min = 0.0F, max = 128.0F, display = "Länge Konsole", unit = "Zeilen")
	private int consoleSize = 32;
	@Variable(name = "chat_size", category = CVarCategory.GUI, min = 0.0F, max = 128.0F, display = "Länge Chat", unit = "Zeilen")
	private int chatSize = 32;
	@Variable(name = "feed_size", category = CVarCategory.GUI, min = 0.0F, max = 128.0F, display = "Länge Feed", unit = "Zeilen")
	private int feedSize = 8;
	@Variable(name = "hotbar_size", category = CVarCategory.GUI, min = 0.0F, max = 16.0F, display = "Länge Hotbar", unit = "Zeilen")
	private int hotbarSize = 2;
	@Variable(name = "crosshair_simple", category = CVarCategory.GUI, display = "Einfaches Fadenkreuz")
	private boolean crosshairSimple;
	@Variable(name = "crosshair_size", category = CVarCategory.GUI, min = 0.0F, max = 32.0F, display = "Größe Fadenkreuz")
	private int crosshairSize = 8;
	@Variable(name = "hud_margin", category = CVarCategory.GUI, min = 0.0F, max = 64.0F, display = "Abstand HUD")
	private int hudMargin = 4;
	@Variable(name = "chunk_light_range", category = CVarCategory.RENDER, min = 0.0F, max = 15.0F, display = "Reichweite Licht", unit = "Blöcke")
	private int lightRange = 8;
	@Variable(name = "chunk_light_updates", category = CVarCategory.RENDER, min = 1.0F, max = 1024.0F, display = "Lichtupdates pro Frame")
	private int lightUpdates = 64;
	@Variable(name = "chunk_build_time", category = CVarCategory.RENDER, min = 1.0F, max = 100.0F, display = "Zeit für Chunks", unit = "ms")
	private int buildTime = 8;
	@Variable(name = "draw_empty_chunks", category = CVarCategory.RENDER, display = "Leere Chunks zeigen")
	private boolean emptyChunks;
	@Variable(name = "draw_thirdperson_distance", category = CVarCategory.RENDER, min = 1.0F, max = 20.0F, display = "Abstand 3. Person", unit = "Blöcke", precision = 1)
	private float thirdPersonDistance = 4.0F;
	@Variable(name = "draw_walking", category = CVarCategory.RENDER, display = "Laufbewegung")
	private boolean walking = true;
	@Variable(name = "draw_downfall_range", category = CVarCategory.RENDER, min = 0.0F, max = 15.0F, display = "Reichweite Niederschlag", unit = "Blöcke")
	private int downfallRange = 10;
	@Variable(name = "draw_rain_particle_range", category = CVarCategory.RENDER, min = 0.0F, max = 25.0F, display = "Reichweite Regenpartikel", unit = "Blöcke")
	private int rainParticleRange = 10;
	@Variable(name = "draw_void_particles", category = CVarCategory.RENDER, display = "Partikel in der Leere")
	private boolean voidParticles = true;
	@Variable(name = "draw_void_fog", category = CVarCategory.RENDER, display = "Nebel in der Leere")
	private boolean voidFog = true;
	@Variable(name = "draw_specular", category = CVarCategory.RENDER, display = "Glanzlichter")
	private boolean specular = true;
	@Variable(name = "draw_postprocessing", category = CVarCategory.RENDER, display = "Nachbearbeitung")
	private boolean postprocessing;
	@Variable(name = "draw_tex_filter", category = CVarCategory.RENDER, display = "Texturfilter")
	private boolean texFilter;
	@Variable(name = "draw_tex_mipmaps", category = CVarCategory.RENDER, display = "Mipmaps")
	private MipmapType texMipmaps = MipmapType.NONE;
	@Variable(name = "draw_tex_anisotropic", category = CVarCategory.RENDER, min = 1.0F, max = 16.0F, display = "Anisotrope Filterung", precision = 0)
	private float texAniso = 1.0F;
	@Variable(name = "con_timestamps", category = CVarCategory.CONSOLE, display = "Zeiten")
	private boolean conTimestamps;
	@Variable(name = "con_loglevel", category = CVarCategory.CONSOLE, display = "Ausgabe")
	private LogLevel logLevel = LogLevel.INFO;
	@Variable(name = "win_pos_x", category = CVarCategory.WINDOW, display = "Fenster X")
	private int winX = Integer.MIN_VALUE;
	@Variable(name = "win_pos_y", category = CVarCategory.WINDOW, display = "Fenster Y")
	private int winY = Integer.MIN_VALUE;
	@Variable(name = "win_width", category = CVarCategory.WINDOW, min = 1.0F, max = 65536.0F, display = "Fensterbreite")
	private int winWidth = 1280;
	@Variable(name = "win_height", category = CVarCategory.WINDOW, min = 1.0F, max = 65536.0F, display = "Fensterhöhe")
	private int winHeight = 800;

	/**
	 * Sorted by name, so getVars and client.cfg list variables alphabetically; holds the annotated
	 * fields, every bind and every volume.
	 */
	private final Map<String, CVar> vars = new TreeMap<>();
	/**
	 * Static fields of Vars marked with Var, keyed by their name, which setSyncedVar writes.
	 */
	private final Map<String, Field> synced = new HashMap<>();
	/**
	 * Filled by schedule from any thread; tick runs and empties it first, on the main thread.
	 */
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	/**
	 * Log lines from any thread through the sink set in run; only drainLog moves them into the
	 * console buffer.
	 */
	private final Queue<String> lines = new ConcurrentLinkedQueue<>();
	/**
	 * Overlay lists, oldest first, each trimmed to its size setting by addMessage and emptied by
	 * unload.
	 */
	private final List<Message> consoleMsgs = new ArrayList<>();
	private final List<Message> chatMsgs = new ArrayList<>();
	private final List<Message> feedMsgs = new ArrayList<>();
	private final List<Message> hotbarMsgs = new ArrayList<>();
	private Thread mainThread;
	private File dir;
	/**
	 * Set when settings or the server list changed; save runs only in shutdown and only while this
	 * is set.
	 */
	private boolean dirty;
	/**
	 * Whole console text, lines joined by newlines and kept near 32768 characters by drainLog.
	 */
	private String buffer = "";
	private TextureMap textureMap;
	private ModelManager modelManager;
	private RenderItem renderItem;
	private ItemRenderer itemRenderer;
	/**
	 * Postprocessing framebuffer sized with the window; handed to the renderer only while
	 * postprocessing is on.
	 */
	private Draw.Framebuffer post;
	private SoundManager soundManager;
	private AudioInterface audio;
	/**
	 * Created by the first connect and reused by later ones; shut down in shutdown.
	 */
	private EventLoopGroup group;
	/**
	 * Channel of the current connection, kept from the start of the connect so unload can close it
	 * even before the connection is established.
	 */
	private Channel channel;
	private NetConnection connection;
	private ClientPlayer handler;
	/**
	 * Entity the camera follows; loadWorld and setDimensionAndSpawnPlayer point it at the local
	 * player.
	 */
	private Entity viewEntity;
	/**
	 * Framebuffer size in pixels; when either is 0 the loop sleeps a fixed 50 ms per frame.
	 */
	private int fbWidth;
	private int fbHeight;
	private double cursorX;
	private double cursorY;
	/**
	 * Nanosecond time at the start of the last frame; passedTime is the gap in microseconds.
	 */
	private long frameTime;
	private long passedTime;
	/**
	 * Microseconds accumulated and not yet consumed by ticks, always below 50000 after each frame;
	 * tickFraction is that remainder as a share of one tick.
	 */
	private long tickTime;
	private float tickFraction;
	private boolean perfOverlay;
	private boolean showInfo;
	private boolean shortInfo;
	/**
	 * Requested by the SCREENSHOT bind and consumed after the GUI is drawn but before the swap, so
	 * the image holds the whole frame.
	 */
	private boolean screenshot;
	/**
	 * Death state of the previous tick, so the game over screen opens once on the change from
	 * alive to dead.
	 */
	private boolean wasDead;
	/**
	 * Ticks during which the SECONDARY control is ignored, counted down once per tick with a
	 * world.
	 */
	private int useCooldown;
	/**
	 * Server timing texts shown in the performance overlay.
	 */
	private String ticked = "";
	private String localTime = "";
	private int lastTick;

	/**
	 * Callback of win_sync: vsync is on exactly when the value is 0.
	 */
	private static class SyncFunction implements IntVar.IntFunction {
		public void apply(IntVar var, int value) {
			Draw.setVSync(value == 0);
		}
	}

	/**
	 * Callback of gui_scale: resizes to the unchanged framebuffer so the GUI units and the open
	 * screen are recomputed for the new scale.
	 */
	private static class ScaleFunction implements IntVar.IntFunction {
		public void apply(IntVar var, int value) {
			CLIENT.resize(CLIENT.fbWidth, CLIENT.fbHeight);
		}
	}

	/**
	 * Only CLIENT is ever created.
	 */
	private Client() {
	}

	public static void main(String[] args) {
		// The client directory is the first argument, else the client.dir system property, else
		// the working directory.
		CLIENT.run(args.length > 0 ? args[0] : System.getProperty("client.dir", "."));
	}

	// Start und Hauptschleife

	private void run(String path) {
		// Recorded so isMainThread can tell the loop thread from network and other threads.
		this.mainThread = Thread.currentThread();
		this.dir = new File(path);
		// Every log line, from any thread, is queued here and only reaches the console when
		// drainLog runs on the main thread.
		Log.setSink((level, line) -> this.lines.add(line));
		// Registration has to precede loadConfig, since a config line only applies when a variable
		// of its name already exists.
		this.register(this);
		this.register(Style.CUSTOM);
		this.register(GuiServer.INSTANCE);
		// Binds and volumes are variables themselves and are added under their own names.
		for (Bind bind : Bind.VALUES) {
			this.vars.put(bind.getCVarName(), bind);
		}
		for (Volume volume : Volume.VALUES) {
			this.vars.put(volume.getCVarName(), volume);
		}
		for (Field field : Vars.class.getDeclaredFields()) {
			Var var = field.getAnnotation(Var.class);
			if (var != null)
				this.synced.put(var.name(), field);
		}
		// The config is read before the window exists so the stored window position, size,
		// fullscreen and sync apply in start.
		this.loadConfig();
		this.loadServers();
		Log.setLevel(this.logLevel);

		// Returns an error text or null; on failure the window is destroyed and start, loop and
		// shutdown never run.
		String error = Draw.createWindow(TITLE, false, msg -> Log.SYSTEM.error(msg));
		if (error != null) {
			Log.SYSTEM.error(error);
			Draw.destroyWindow();
			return;
		}
		// shutdown runs even if start or the loop throws.
		try {
			this.start();
			this.loop();
		}
		finally {
			this.shutdown();
		}
	}

	private void start() {
		Shader.loadShaders();
		// Made before the textures: it binds past Draw's texture cache, and loading them sets the cache right again
		this.post = Draw.createFramebuffer(false);
		TextureManager.init();
		this.textureMap = new TextureMap();
		this.modelManager = new ModelManager();
		this.renderItem = new RenderItem(this.modelManager);
		this.itemRenderer = new ItemRenderer(this);
		this.effectRenderer = new EffectRenderer();
		this.renderer = new Renderer(this, this.modelManager);
		Objects.register();
		Renders.registerRenderers(RenderManager.RENDERS, RenderManager.MODELS, this.renderItem);
		SoundManager.init();
		// If opening the device fails, the interface is closed and rebuilt with the last argument
		// true, the muted mode, so sound calls still have an interface.
		this.audio = new AudioInterface(AUDIO_BLOCK, 0, false);
		if (!this.audio.start()) {
			// Ohne Audiogerät läuft der Ton im abgeschalteten Modus
			this.audio.end();
			this.audio = new AudioInterface(AUDIO_BLOCK, 0, true);
			Log.SOUND.warn("Kein Audiogerät verfügbar, Ton ist abgeschaltet");
		}
		// Volumes are applied only once the audio interface exists.
		for (Volume volume : Volume.VALUES) {
			volume.apply();
		}
		this.soundManager = new SoundManager(this);
		this.vidMode = Draw.getDisplayMode();
		// Passes the stored position even when it is still Integer.MIN_VALUE, together with the
		// stored size and the minimum size.
		Draw.initWindow(this.winX, this.winY, this.winWidth, this.winHeight, MIN_WIDTH, MIN_HEIGHT);
		Draw.setVSync(this.sync == 0);
		if (this.fullscreen)
			this.full(true);
		Bind.setWindowActive(true);
		// Taken right before the first frame so the first passedTime does not include the startup
		// time.
		this.frameTime = System.nanoTime();
		this.show(GuiMenu.INSTANCE);
	}

	private void loop() {
		while (!this.interrupted) {
			PerfSection.TIMING.enter();
			// Worked example: with 30000 µs left over and a 45000 µs frame, tickTime becomes
			// 75000, giving one tick, 25000 µs carried over and a tickFraction of 0.5.
			long now = System.nanoTime();
			this.passedTime = (now - this.frameTime) / 1000L;
			this.frameTime = now;
			this.tickTime += this.passedTime;
			int ticks = (int)(this.tickTime / 50000L);
			this.tickTime -= (long)ticks * 50000L;
			this.tickFraction = (float)this.tickTime / 50000.0F;

			PerfSection.INPUT.enter();
			// Binds are refreshed before input so isPressed reflects the events of the previous
			// frame.
			Bind.enableInput();
			Bind.updateBinds();
			this.input();

			PerfSection.TICK.enter();
			// At most ten ticks run per frame; since tickTime was already reduced by all of them,
			// ticks beyond ten after a long stall are dropped, not run later.
			for (int n = 0; n < Math.min(ticks, 10); n++) {
				this.tick();
			}

			PerfSection.UPDATE.enter();
			this.drainLog();
			// The listener follows the player at the interpolated position between ticks.
			if (this.player != null)
				this.soundManager.setListener(this.player, this.tickFraction);

			PerfSection.RENDER.enter();
			Draw.viewport(0, 0, this.fbWidth, this.fbHeight);
			Draw.clear(0.0F, 0.0F, 0.0F, 1.0F);
			// Settings are copied into the renderer each frame, so console changes need no
			// callback.
			this.renderer.buildTime = this.buildTime;
			this.renderer.lightRange = this.lightRange;
			this.renderer.thirdPersonDistance = this.thirdPersonDistance;
			this.renderer.post = this.postprocessing ? this.post : null;
			this.renderer.voidFog = this.voidFog;
			this.renderer.downfallRange = this.downfallRange;
			this.renderer.rainParticleRange = this.rainParticleRange;
			this.renderer.voidParticles = this.voidParticles;
			this.renderer.lightUpdates = this.lightUpdates;
			this.renderer.walking = this.walking;
			this.renderer.specular = this.specular;
			this.renderer.emptyChunks = this.emptyChunks;
			// Zoom quarters the field of view only for renderWorld while no screen is open and
			// ZOOM is held, 70 becoming 17.5, and restores it afterwards so the stored setting
			// never changes.
			float fov = this.fov;
			if (this.open == null && Bind.ZOOM.isDown())
				this.fov = fov / 4.0F;
			this.renderer.renderWorld(this.tickFraction);
			this.fov = fov;

			PerfSection.GUI.enter();
			// Orthographic projection in GUI units with the origin at the top left and y growing
			// downward.
			DrawBuf.setProjection(Matrix.ortho(0.0F, (float)this.fbWidth / (float)this.scale, (float)this.fbHeight / (float)this.scale, 0.0F, -1000.0F, 1000.0F));
			DrawBuf.setView(new Matrix());
			DrawBuf.identity();
			Draw.disableDepth();
			// The HUD needs both world and player and is not drawn in the character editor.
			if (this.world != null && this.player != null && !this.charEditor)
				this.renderHud();
			if (this.open != null) {
				this.open.update();
				this.open.render();
			}
			// Overlay messages are drawn only with a world and no open screen.
			if (this.overlay && this.open == null && this.world != null)
				this.renderMessages();
			if (this.perfOverlay)
				this.renderPerf();

			PerfSection.REST.enter();
			// Taken before the swap, while the back buffer still holds the finished frame.
			if (this.screenshot) {
				this.screenshot = false;
				this.screenshot();
			}

			PerfSection.SWAP.enter();
			Draw.swapBuffers();

			PerfSection.EVENTS.enter();
			// Events are handled after the swap, so their effects appear in the next frame.
			for (Draw.WindowEvent event : Draw.poll()) {
				this.event(event);
			}

			PerfSection.WAIT.enter();
			// The wait counts from this frame's start: at sync 60 the budget is 16666666 ns and
			// the rest after rendering is slept; sync 0 or -1 gives no wait.
			long wait = this.fbWidth == 0 || this.fbHeight == 0 ? 50000000L : this.sync > 0 ? now + 1000000000L / (long)this.sync - System.nanoTime() : 0L;
			if (wait > 0L) {
				try {
					// The nanosecond wait is split into milliseconds and the remaining nanoseconds
					// that Thread.sleep takes.
					Thread.sleep(wait / 1000000L, (int)(wait % 1000000L));
				}
				catch (InterruptedException e) {
					this.interrupted = true;
				}
			}
			PerfSection.swap();
		}
	}

	private void shutdown() {
		// unload without the menu, since the window is about to close.
		if (this.connection != null)
			this.unload(false);
		if (this.dirty)
			this.save();
		if (this.audio != null)
			this.audio.end();
		// The framebuffer is deleted before the shaders and the window go.
		if (this.post != null)
			Draw.deleteFramebuffer(this.post);
		Shader.unloadShaders();
		Draw.destroyWindow();
		if (this.group != null)
			this.group.shutdownGracefully();
		// Resets the sink so later log lines are no longer queued for a console that is gone.
		Log.setSink(null);
	}

	private void tick() {
		// Scheduled tasks run first in each tick; a RuntimeException is logged so the remaining
		// tasks and the loop go on.
		for (Runnable task; (task = this.tasks.poll()) != null;) {
			try {
				task.run();
			}
			catch (RuntimeException e) {
				Log.SYSTEM.error(e, "Fehler bei der Ausführung einer Aufgabe");
			}
		}
		if (this.connection != null) {
			if (this.connection.isChannelOpen())
				this.connection.processReceivedPackets();
			else
				this.connection.checkDisconnected();
		}
		if (this.world != null) {
			this.world.tick();
			if (this.useCooldown > 0)
				this.useCooldown--;
			// Ray from the player's eye along the look vector for REACH blocks.
			Vec3 eye = new Vec3(this.player.posX, this.player.posY + (double)this.player.getEyeHeight(), this.player.posZ), look = this.player.getLookVec();
			Vec3 end = eye.add(look.x * REACH, look.y * REACH, look.z * REACH);
			this.pointed = this.world.rayTraceBlocks(eye, end);
			// An entity before the block is pointed at instead
			double closest = this.pointed != null ? eye.distanceSq(this.pointed.vec) : REACH * REACH;
			// Candidates are the other entities in the player's box stretched along the look by
			// REACH and grown by one block; each collidable one whose box the ray enters nearer
			// than the best so far replaces pointed.
			for (Entity entity : this.world.getEntitiesWithinAABBExcludingEntity(this.player, this.player.getEntityBoundingBox().addCoord(look.x * REACH, look.y * REACH, look.z * REACH).expand(1.0, 1.0, 1.0))) {
				HitPosition hit = entity.canBeCollidedWith() ? entity.getEntityBoundingBox().calculateIntercept(eye, end) : null;
				if (hit != null && eye.distanceSq(hit.vec) < closest) {
					closest = eye.distanceSq(hit.vec);
					this.pointed = new HitPosition(entity, hit.vec);
				}
			}
			// The game over screen opens only when health drops to 0 or below after a tick with
			// the player alive, and never in the character editor.
			boolean dead = this.player.getHealth() <= 0;
			if (dead && !this.wasDead && !this.charEditor)
				this.show(GuiGameOver.INSTANCE);
			this.wasDead = dead;
		}
		// The open screen gets one update per tick, separate from the per-frame update in loop.
		if (this.open != null)
			this.open.updateScreen();
		this.soundManager.update();
		// The renderers and the texture map update only while a world exists.
		if (this.world != null) {
			this.effectRenderer.update();
			this.renderer.update();
			this.itemRenderer.update();
			this.textureMap.update(this.texMipmaps, this.texFilter, this.texAniso);
		}
	}

	// Fenster und Eingabe

	private void event(Draw.WindowEvent event) {
		// While a bind waits for its new input, wheel, button and key events assign that bind
		// instead of reaching the screen, and characters are dropped.
		int p1 = event.param1(), p2 = event.param2();
		boolean waiting = Bind.getWaiting() != null;
		switch (event.action()) {
		case RESIZE:
			// The framebuffer always follows; the stored window size changes only when windowed
			// and both sides are positive.
			this.resize(p1, p2);
			if (!this.fullscreen && p1 > 0 && p2 > 0) {
				this.winWidth = p1;
				this.winHeight = p2;
			}
			break;
		case POSITION:
			// Position is stored only while windowed, so going back from fullscreen restores the
			// last window place.
			if (!this.fullscreen) {
				this.winX = p1;
				this.winY = p2;
			}
			break;
		case CURSOR:
			if (this.open == null && this.player != null) {
				// Mouse look: at sensitivity 1 a 20-pixel move turns 3 degrees; the previous
				// angles move by the same amount so interpolation does not spread the turn over
				// the tick.
				float f = this.sensitivity * 0.15F;
				float yaw = (float)((double)p1 - this.cursorX) * f, pitch = (float)((double)p2 - this.cursorY) * f;
				this.player.rotYaw += yaw;
				this.player.prevYaw += yaw;
				// Pitch is clamped to plus or minus 90, and prevPitch moves only by the change
				// that was really applied.
				float clamped = ExtMath.clampf(this.player.rotPitch + pitch, -90.0F, 90.0F);
				this.player.prevPitch += clamped - this.player.rotPitch;
				this.player.rotPitch = clamped;
			}
			// The raw cursor is stored on every event so the next delta is relative to it, even
			// while a screen is open.
			this.cursorX = p1;
			this.cursorY = p2;
			this.mouseX = p1 / this.scale;
			this.mouseY = p2 / this.scale;
			if (this.open != null)
				this.open.drag(this.mouseX, this.mouseY);
			break;
		case SCROLL:
			// Vertical scrolling wins over horizontal; no movement on either axis gives null and
			// is ignored.
			Wheel wheel = p2 > 0 ? Wheel.SCROLL_UP : p2 < 0 ? Wheel.SCROLL_DOWN : p1 > 0 ? Wheel.SCROLL_RIGHT : p1 < 0 ? Wheel.SCROLL_LEFT : null;
			if (wheel != null)
				wheel.setUsed();
			if (waiting && wheel != null)
				Bind.setBind(wheel, false);
			else if (!waiting && this.open != null)
				this.open.scroll(p1, p2, this.mouseX, this.mouseY, this.ctrl(), this.shift());
			break;
		case BUTTON:
			// Unknown button codes are ignored; known ones record their press state before
			// anything else.
			Button button = Button.getForCode(p1);
			if (button == null)
				break;
			button.setDown(p2 == Draw.EVENT_PRESS);
			if (waiting)
				Bind.setBind(button, p2 != Draw.EVENT_PRESS);
			else if (this.open != null && p2 == Draw.EVENT_PRESS)
				this.open.mouse(button, this.mouseX, this.mouseY, this.ctrl(), this.shift());
			else if (this.open != null)
				this.open.mouserel(button, this.mouseX, this.mouseY);
			break;
		case KEY:
			// Unknown key codes or event types are ignored.
			Keysym key = Keysym.getForCode(p1);
			KeyEvent type = KeyEvent.getForCode(p2);
			if (key == null || type == null)
				break;
			if (waiting)
				Bind.setBind(key, type == KeyEvent.RELEASE);
			else if (this.open != null && type != KeyEvent.RELEASE)
				this.open.key(key, this.ctrl(), this.shift());
			else if (this.open == null && type == KeyEvent.PRESS && this.world != null && Bind.CHEAT.isDown())
				this.cheat(key);
			break;
		case CHARACTER:
			// Code points above 0xFFFF do not fit a char and are dropped.
			if (!waiting && this.open != null && p1 <= 0xFFFF)
				this.open.character((char)p1);
			break;
		case CLOSED:
			this.interrupted = true;
			break;
		case FOCUS:
			// A nonzero parameter means the window has focus.
			Bind.setWindowActive(p1 != 0);
			break;
		}
	}

	/**
	 * The GUI works in pixels divided by the scale, the viewport always spans the framebuffer.
	 */
	private void resize(int width, int height) {
		// Example: 1921 by 1081 pixels at scale 2 gives GUI units of 960 by 540.
		this.fbWidth = width;
		this.fbHeight = height;
		this.fbX = width / this.scale;
		this.fbY = height / this.scale;
		if (this.post != null) {
			Draw.resizeFramebuffer(this.post, width, height);
			// The depth texture stays bound past Draw's texture cache, which has to know it
			Draw.bindTexture(this.post.depth());
		}
		// The open screen is laid out again for the new size.
		if (this.open != null)
			this.open.init();
	}

	/**
	 * The binds of one frame; those of the game only act while a world is shown and nothing is
	 * typed into a text field.
	 */
	private void input() {
		// The console bind closes the console when it is open and otherwise opens it over whatever
		// is shown.
		if (Bind.CONSOLE.isPressed())
			this.show(this.open instanceof GuiConsole ? null : GuiConsole.INSTANCE.setFull(true));
		// Menu bind: without a screen it opens the menu; on the menu over a world it goes back to
		// the world or, in the editor, to the character screen; while connected without a world it
		// disconnects; on other screens it shows the menu without a world, in the editor or on
		// game over, and closes otherwise.
		if (Bind.MENU.isPressed()) {
			if (this.open == null)
				this.show(GuiMenu.INSTANCE);
			else if (this.open == GuiMenu.INSTANCE && this.world != null)
				this.show(this.charEditor ? GuiChar.INSTANCE : null);
			else if (this.connection != null && this.world == null)
				this.unload(true);
			else if (this.open != GuiMenu.INSTANCE)
				this.show(this.world == null || this.charEditor || this.open instanceof GuiGameOver ? GuiMenu.INSTANCE : null);
		}
		if (Bind.SCREENSHOT.isPressed())
			this.screenshot = true;
		if (Bind.FULLSCREEN.isPressed())
			this.full(!this.fullscreen);
		if (Bind.SHOW.isPressed())
			this.perfOverlay = !this.perfOverlay;
		// The binds below need a world and a player and are ignored while a text box of the open
		// screen is selected.
		if (this.world == null || this.player == null || this.open != null && this.open.selected instanceof Textbox)
			return;
		// With a screen open only closing the inventory, dropping and renaming reach it.
		if (this.open != null) {
			if (Bind.INVENTORY.isPressed() && this.open instanceof GuiContainer)
				this.show(null);
			if (Bind.DISPOSE.isPressed())
				this.open.dropItem();
			if (Bind.RENAME.isPressed())
				this.open.renameItem();
			return;
		}
		// The else-if chain opens at most one screen per frame.
		if (Bind.COMMAND.isPressed())
			this.show(GuiConsole.INSTANCE.setFull(false));
		else if (Bind.INVENTORY.isPressed() && !this.charEditor)
			this.show(new GuiContainer(this.player));
		else if (Bind.CHARACTER.isPressed() && !this.charEditor)
			this.show(GuiCharacters.INSTANCE);
		if (Bind.PERSPECTIVE.isPressed())
			this.thirdPersonView = (this.thirdPersonView + 1) % 3;
		if (Bind.INFO.isPressed())
			this.showInfo = !this.showInfo;
		if (Bind.INFOMODE.isPressed())
			this.shortInfo = !this.shortInfo;
		if (Bind.DISPOSE.isPressed())
			this.player.dropOneItem(this.ctrl());
		// Indexed by category ordinal, so the binds must stay in the order of ItemCategory's
		// constants.
		Bind[] select = {Bind.SELECT_USEABLE, Bind.SELECT_TOOL, Bind.SELECT_WEAPON, Bind.SELECT_THROWABLE, Bind.SELECT_CONSUMABLE, Bind.SELECT_PLACEABLE};
		for (ItemCategory category : ItemCategory.values()) {
			if (select[category.ordinal()].isPressed())
				this.selectItem(category);
		}
		// NEXT wins when both are pressed in the same frame.
		if (Bind.SELECT_NEXT.isPressed() || Bind.SELECT_PREV.isPressed())
			this.selectCategory(Bind.SELECT_NEXT.isPressed() ? 1 : -1);
		// Slot -1 with no category deselects and hides the bar.
		if (Bind.DESELECT.isPressed())
			this.setItemSlot(null, -1);
		// Indexed by ItemControl ordinal; a control acts only when connected, and SECONDARY also
		// waits for useCooldown to reach 0.
		Bind[] controls = {Bind.PRIMARY, Bind.SECONDARY, Bind.TERTIARY, Bind.QUARTERNARY};
		for (ItemControl control : ItemControl.values()) {
			if (controls[control.ordinal()].isPressed() && this.handler != null && (control != ItemControl.SECONDARY || this.useCooldown <= 0))
				this.interact(control);
		}
	}

	/**
	 * Cheat and debug actions while the cheat key is held; the server decides whether they are
	 * allowed.
	 */
	private void cheat(Keysym key) {
		// Maps the held key to a server action; any other key gives null.
		CPacketAction.Action action = key == Keysym.G ? CPacketAction.Action.GOD : key == Keysym.K ? CPacketAction.Action.NOCLIP : key == Keysym.V ? CPacketAction.Action.SPEED
			: key == Keysym.H ? CPacketAction.Action.HEAL : key == Keysym.U ? CPacketAction.Action.REPAIR : key == Keysym.P ? CPacketAction.Action.PERF
			: key == Keysym.L ? CPacketAction.Action.MAGNET : key == Keysym.T ? CPacketAction.Action.WARP_MODE : key == Keysym.B ? CPacketAction.Action.START_PROFILING
			: key == Keysym.J ? CPacketAction.Action.STOP_PROFILING : null;
		// Without a connection a mapped key does nothing; only I, which has no action, toggles
		// item cheating locally.
		if (action != null && this.handler != null)
			this.handler.addToSendQueue(new CPacketAction(action));
		else if (key == Keysym.I)
			this.itemCheat = !this.itemCheat;
	}

	private List<Integer> getSlots(ItemCategory category) {
		// Collects, in ascending order, hotbar slots below both the inventory length and the
		// hotbar size whose item is of the category.
		List<Integer> slots = new ArrayList<>();
		ItemStack[] items = this.player.getInventory();
		for (int n = 0; n < items.length && n < this.player.getHotbarSize(); n++) {
			if (items[n] != null && items[n].getItem().getCategory() == category)
				slots.add(n);
		}
		return slots;
	}

	/**
	 * The key of a category selects the item last used in it, or the next one if the category is
	 * already selected.
	 */
	private void selectItem(ItemCategory category) {
		List<Integer> slots = this.getSlots(category);
		// A category without items leaves the selection unchanged.
		if (slots.isEmpty())
			return;
		int pos = slots.indexOf(this.player.getSelectedIndex());
		int last = slots.indexOf(this.lastSelection[category.ordinal()]);
		// With slots 1, 4 and 6 and slot 4 held in an already selected category, the next entry,
		// slot 6, is chosen, wrapping to slot 1 after 6; otherwise the last chosen slot if still
		// present, else the first.
		this.setItemSlot(category, slots.get(category == this.itemSelection && pos >= 0 ? (pos + 1) % slots.size() : last >= 0 ? last : 0));
	}

	private void selectCategory(int dir) {
		ItemCategory[] categories = ItemCategory.values();
		// Without a selection, forward starts at -1 so category 0 is tried first, and backward
		// starts at 0 so floorMod reaches the last one.
		int start = this.itemSelection == null ? (dir > 0 ? -1 : 0) : this.itemSelection.ordinal();
		// Every category is tried once, the current one last at n equal to the count.
		for (int n = 1; n <= categories.length; n++) {
			ItemCategory category = categories[Math.floorMod(start + n * dir, categories.length)];
			if (!this.getSlots(category).isEmpty()) {
				// Clearing the selection makes selectItem pick the category's last used slot
				// instead of stepping within it.
				this.itemSelection = null;
				this.selectItem(category);
				return;
			}
		}
	}

	private void setItemSlot(ItemCategory category, int slot) {
		this.itemSelection = category;
		// lastSelection changes only for a real category, so deselecting keeps each category's
		// memory.
		if (category != null)
			this.lastSelection[category.ordinal()] = slot;
		this.player.setSelectedIndex(slot);
		// The server learns the slot only while connected; the local index is set regardless.
		if (this.handler != null)
			this.handler.addToSendQueue(new CPacketAction(CPacketAction.Action.SET_ITEMSLOT, slot));
	}

	private void interact(ItemControl control) {
		ItemStack stack = this.player.getHeldItem();
		// The swing shows locally whatever is hit.
		this.player.swingItem();
		if (control == ItemControl.SECONDARY && stack != null)
			this.itemRenderer.resetProgress();
		HitPosition hit = this.pointed;
		// Block hits send the block, the side and the hit point relative to the block's corner: x
		// 10.25 on block 10 sends 0.25.
		if (hit != null && hit.type == HitPosition.ObjectType.BLOCK)
			this.handler.addToSendQueue(new CPacketInteract(control, stack, hit.block, hit.side, (float)(hit.vec.x - (double)hit.block.getX()), (float)(hit.vec.y - (double)hit.block.getY()), (float)(hit.vec.z - (double)hit.block.getZ())));
		else if (hit != null && hit.type == HitPosition.ObjectType.ENTITY)
			this.handler.addToSendQueue(new CPacketInteract(control, stack, hit.entity.getId()));
		else
			this.handler.addToSendQueue(new CPacketInteract(control, stack));
	}

	public boolean ctrl() {
		// Either control key counts.
		return Keysym.LEFT_CONTROL.read() || Keysym.RIGHT_CONTROL.read();
	}

	public boolean shift() {
		return Keysym.LEFT_SHIFT.read() || Keysym.RIGHT_SHIFT.read();
	}

	public void updatePlayerMoveState() {
		// With a screen open every movement value is zero and every flag false.
		boolean input = this.open == null;
		// Opposite keys held together cancel to 0, giving -1, 0 or 1.
		this.moveForward = input ? (Bind.FORWARD.isDown() ? 1.0F : 0.0F) - (Bind.BACKWARD.isDown() ? 1.0F : 0.0F) : 0.0F;
		this.moveStrafe = input ? (Bind.LEFT.isDown() ? 1.0F : 0.0F) - (Bind.RIGHT.isDown() ? 1.0F : 0.0F) : 0.0F;
		this.jump = input && Bind.UP.isDown();
		this.sneak = input && Bind.DOWN.isDown();
		this.sprint = input && Bind.FAST.isDown();
		// Sneaking scales both axes to 0.3 of their value.
		if (this.sneak) {
			this.moveForward *= 0.3F;
			this.moveStrafe *= 0.3F;
		}
	}

	/**
	 * The rectangle is in GUI units with the origin at the bottom.
	 */
	public void scissor(int x, int y, int w, int h) {
		// Converts to pixels and flips y: at height 1081 and scale 2, fbY is 540 and the leftover
		// pixel row is added to the offset.
		Draw.beginScissor(x * this.scale, y * this.scale + this.fbHeight - this.fbY * this.scale, w * this.scale, h * this.scale);
	}

	public void full(boolean full) {
		// Uses the mode read in start, else asks Draw; without any mode the window stays windowed.
		Draw.DisplayMode mode = this.vidMode != null ? this.vidMode : Draw.getDisplayMode();
		this.fullscreen = full && mode != null;
		if (this.fullscreen)
			Draw.setFullscreen(mode.width(), mode.height(), mode.refresh());
		else
			Draw.setWindowed(this.winX == Integer.MIN_VALUE ? 0 : this.winX, this.winY == Integer.MIN_VALUE ? 0 : this.winY, this.winWidth, this.winHeight);
		// Marked dirty so the fullscreen flag is saved on exit.
		this.setDirty();
	}

	/** In Mikrosekunden */
	public long getPassedTime() {
		return this.passedTime;
	}

	public float getTickFraction() {
		return this.tickFraction;
	}

	public boolean canRenderGui() {
		return this.open == null;
	}

	// Anzeige der Gui und des HUD

	/**
	 * The previous screen is closed first, and the new one is built even if it is already open, so
	 * showing the open screen rebuilds it. Without a world, null shows the main menu.
	 */
	public void show(Gui gui) {
		if (gui == null && this.world == null)
			gui = GuiMenu.INSTANCE;
		// The server learns that its window closed, but not while the rename form stands in front of it.
		if (this.open instanceof GuiContainer container && !(gui instanceof GuiRename) && this.handler != null)
			this.handler.addToSendQueue(new CPacketAction(CPacketAction.Action.CLOSE_CONTAINER, container.inventorySlots.windowId));
		// The variables' own controls do not mark the settings as changed: closing their screens does.
		if (this.open instanceof GuiOptions || this.open instanceof GuiDisplay || this.open instanceof GuiConsole)
			this.setDirty();
		if (this.open != null)
			this.open.onGuiClosed();
		this.open = gui;
		Bind.disableMouse();
		// The cursor is grabbed only while no screen is shown.
		Draw.grabCursor(gui == null);
		Draw.setTitle(TITLE + " - " + (gui != null ? gui.getTitle() : this.dimensionName != null ? this.dimensionName : "Welt"));
		if (gui != null)
			gui.init();
	}

	private void renderHud() {
		int m = this.hudMargin;
		// Crosshair only without a screen and in first person; the simple form is two lines of
		// 2s+1 pixels, 17 at size 8.
		if (this.open == null && this.thirdPersonView == 0 && this.crosshairSize > 0) {
			int s = this.crosshairSize, x = this.fbX / 2, y = this.fbY / 2;
			if (this.crosshairSimple) {
				Drawing.drawRect(x - s, y, s * 2 + 1, 1, 0xFFFFFFFF);
				Drawing.drawRect(x, y - s, 1, s * 2 + 1, 0xFFFFFFFF);
			}
			else {
				Drawing.drawTexturedRect(0xFFFFFFFF, Textures.crosshair, s * 2, s * 2, x - s, y - s, 0, 0, s * 2, s * 2);
			}
		}
		int health = this.player.getHealth(), max = this.player.getMaxHealth();
		// Health as current over maximum at the bottom left, coloured by Living.getHealthColor.
		Drawing.drawText(Living.getHealthColor(health, max) + "" + health + Color.GRAY + " / " + max + " HP", Gui.FONT, m, this.fbY - m - Gui.FONT.getHeight(), 0xFFFFFFFF);
		if (this.itemSelection != null) {
			List<Integer> slots = this.getSlots(this.itemSelection);
			// Each slot is 36 units wide, so the bar starts at the centre minus half the total:
			// three slots at fbX 960 span 426 to 534.
			int x = this.fbX / 2 - slots.size() * 18, y = this.fbY - m - 36;
			for (int slot : slots) {
				// The held slot gets a light box, the others a dark translucent one.
				Drawing.drawRect(x, y, 36, 36, slot == this.player.getSelectedIndex() ? 0xC0FFFFFF : 0x80000000);
				this.renderItem.renderInGui(this.player.getInventory()[slot], x + 2, y + 2);
				x += 36;
			}
			Drawing.drawTextCentered(this.itemSelection.getDisplay(), Gui.FONT, this.fbX / 2, y - 2, 0xFFFFFFFF);
		}
		// The info box sits below the crosshair, offset by its size and the margin.
		String info = this.showInfo ? this.getPointedInfo() : null;
		if (info != null)
			Drawing.drawTextboxCentered(info, Gui.FONT, this.fbX / 2, this.fbY / 2 + this.crosshairSize + m, this.overlayOpacity << 24);
		int y = this.fbY - m;
		// Effects stack upward from the bottom right, one line plus 2 units each.
		for (StatusEffect effect : this.player.getEffects()) {
			y -= Gui.FONT.getHeight() + 2;
			Drawing.drawTextboxRight(effect.getEffectName() + " " + Color.GRAY + effect.getDurationString(), Gui.FONT, this.fbX - m, y, this.overlayOpacity << 24);
		}
		Draw.disableDepth();
	}

	/**
	 * The name of the block or entity the crosshair points at with its info below; a living shows
	 * its short stats instead in the other info mode.
	 */
	String getPointedInfo() {
		HitPosition hit = this.pointed;
		if (hit != null && hit.type == HitPosition.ObjectType.BLOCK) {
			// Block name from the world's current state at the hit position, with its info line
			// when it has one.
			Block block = this.world.getState(hit.block).getBlock();
			return block.getDisplay() + (block.getInfo() != null ? "\n" + block.getInfo() : "");
		}
		if (hit == null || hit.type != HitPosition.ObjectType.ENTITY)
			return null;
		// The short info mode shows a living's stats in place of its regular info.
		String info = this.shortInfo && hit.entity instanceof Living living ? living.formatStats() : hit.entity.getInfo(this.player);
		return hit.entity.getName() + (info != null ? "\n" + info : "");
	}

	/**
	 * Console lines at the top left, the feed at the top right, the chat at the bottom left and
	 * the hotbar messages above the items; each list shows its newest entries until they fade.
	 */
	private void renderMessages() {
		long now = System.currentTimeMillis();
		int m = this.hudMargin, h = Gui.FONT.getHeight();
		// Console and feed start at the top margin and go downward; chat and hotbar start higher
		// up and go upward by a negative step.
		this.drawMessages(this.consoleMsgs, -1, m, h, false, now);
		this.drawMessages(this.feedMsgs, 1, m, h, false, now);
		// Chat ignores the fadeout when chat_permanent is set.
		this.drawMessages(this.chatMsgs, -1, this.fbY - m - h * 3, -h, this.chatPermanent, now);
		this.drawMessages(this.hotbarMsgs, 0, this.fbY - m - 36 - h * 3, -h, false, now);
	}

	/**
	 * The newest message first, going on by step; align is -1 for left, 0 for centred and 1 for
	 * right.
	 */
	private void drawMessages(List<Message> list, int align, int y, int step, boolean permanent, long now) {
		// Goes newest to oldest; faded messages are skipped without using a line.
		for (int n = list.size() - 1; n >= 0; n--) {
			Message msg = list.get(n);
			// Fadeout is in seconds: 8 allows 8000 ms of age.
			if (!permanent && now - msg.time() > (long)this.overlayFadeout * 1000L)
				continue;
			int w = Drawing.getWidth(msg.message(), Gui.FONT);
			// Left and right alignment keep the HUD margin; centred uses the free width halved.
			int px = align < 0 ? this.hudMargin : align > 0 ? this.fbX - this.hudMargin - w : (this.fbX - w) / 2;
			// The background box extends 2 units on each side of the text.
			Drawing.drawRect(px - 2, y, w + 4, Gui.FONT.getHeight(), this.overlayOpacity << 24);
			Drawing.drawText(msg.message(), Gui.FONT, px, y, 0xFFFFFFFF);
			y += step;
		}
	}

	private void renderPerf() {
		StringBuilder sb = new StringBuilder();
		long total = PerfSection.getTotal(true);
		// The total frame time is in microseconds: 16667 gives about 60 FPS, and 0 shows 0.
		sb.append(String.format("%.1f FPS", total > 0L ? 1000000.0 / (double)total : 0.0));
		for (PerfSection section : PerfSection.values()) {
			sb.append(String.format("\n%s: %d µs", section.getDisplay(), section.getLast()));
		}
		if (this.world != null)
			sb.append("\nServer: " + this.ticked + ", " + this.lastTick + " ms\n" + this.localTime + "\nPartikel: " + this.effectRenderer.getParticleCount());
		Drawing.drawText(sb.toString(), Gui.FONT, this.fbX / 2 - 80, this.hudMargin, 0xFFFFFFFF);
	}

	/**
	 * Saves the frame before it is swapped into the screenshots directory.
	 */
	private void screenshot() {
		// Rows are padded to a multiple of 4 bytes: width 1001 gives 3003 bytes, padded to 3004.
		int stride = this.fbWidth * 3 + 3 & ~3;
		ByteBuffer data = Draw.readPixels(this.fbWidth, this.fbHeight, stride);
		BufferedImage img = new BufferedImage(this.fbWidth, this.fbHeight, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < this.fbHeight; y++) {
			for (int x = 0; x < this.fbWidth; x++) {
				// Rows are read bottom first, so y is flipped; each pixel is taken as three bytes
				// combined into RGB.
				int off = (this.fbHeight - 1 - y) * stride + x * 3;
				img.setRGB(x, y, (data.get(off) & 255) << 16 | (data.get(off + 1) & 255) << 8 | data.get(off + 2) & 255);
			}
		}
		// Named by local time to the second inside a screenshots folder of the client directory.
		File file = new File(new File(this.dir, "screenshots"), "screenshot_" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(System.currentTimeMillis()) + ".png");
		try {
			// The folder is created on the first screenshot.
			file.getParentFile().mkdirs();
			ImageIO.write(img, "png", file);
			this.logLine("Bildschirmfoto gespeichert als " + file.getName());
		}
		catch (IOException e) {
			Log.IO.error(e, "Konnte Bildschirmfoto nicht speichern");
		}
	}

	// Konsole und Variablen

	/**
	 * Lines from "#name value" set a variable, "#name" shows it, "/command" goes to the server as
	 * a command and any other text as a chat message.
	 */
	public void exec(String line) {
		if (line.startsWith("#")) {
			// Split once, so a value may contain spaces.
			String[] argv = line.substring(1).split(" ", 2);
			CVar cv = this.getVar(argv[0]);
			if (cv == null)
				this.logLine(Color.RED + "Variable nicht gefunden: " + argv[0]);
			else if (argv.length == 1)
				this.logLine(cv.getType() + Color.RESET + " " + cv.getCVarName() + " = " + cv.format() + Color.GRAY + " [" + cv.getDefault() + (cv.getValues() != null ? ", " + cv.getValues() : "") + "]");
			else if (cv.parse(argv[1])) {
				this.setDirty();
				this.logLine(cv.getCVarName() + " = " + cv.format());
			}
			else
				this.logLine(Color.RED + "Ungültiger Wert für " + cv.getCVarName() + ": " + argv[1] + (cv.getValues() != null ? " [" + cv.getValues() + "]" : ""));
		}
		else if (this.handler != null)
			this.handler.addToSendQueue(line.startsWith("/") ? new CPacketMessage(CPacketMessage.Type.COMMAND, line.substring(1)) : new CPacketMessage(CPacketMessage.Type.CHAT, line));
		else
			this.logLine(Color.RED + "Nicht mit einem Server verbunden");
	}

	public String getBuffer() {
		return this.buffer;
	}

	public void reset() {
		// Clears only the console text; queued lines and overlay lists stay.
		this.buffer = "";
	}

	private void logLine(String line) {
		// Drained at once so the line follows earlier queued lines and appears before the next
		// frame.
		this.lines.add(line);
		this.drainLog();
	}

	/**
	 * Moves the lines from every thread into the console buffer, which is cut near 32768
	 * characters at a line end.
	 */
	private void drainLog() {
		boolean changed = false;
		for (String line; (line = this.lines.poll()) != null; changed = true) {
			String msg = (this.conTimestamps ? Color.GRAY + new SimpleDateFormat("[HH:mm:ss] ").format(System.currentTimeMillis()) : "") + Color.RESET + line;
			// When the next line would pass 32768 characters, everything up to the first newline
			// at or after max(1024, line length + 2) is dropped, so at least 1024 characters go;
			// without such a newline the buffer is emptied.
			if (this.buffer.length() + msg.length() + 2 > 32768) {
				int nl = this.buffer.indexOf('\n', Math.max(1024, msg.length() + 2));
				this.buffer = nl >= 0 ? this.buffer.substring(nl + 1) : "";
			}
			// The first line gets no leading newline.
			this.buffer = this.buffer.isEmpty() ? msg : this.buffer + "\n" + msg;
		}
		Log.setLevel(this.logLevel);
		// The console screen is refreshed only when lines arrived and it is the shown screen.
		if (changed && this.open == GuiConsole.INSTANCE)
			GuiConsole.INSTANCE.setLog(this.buffer);
	}

	private void addMessage(List<Message> list, int size, String msg) {
		// New messages get the current time for fading; oldest ones are removed past the size, and
		// size 0 keeps nothing.
		list.add(new Message(msg, System.currentTimeMillis()));
		while (list.size() > size) {
			list.remove(0);
		}
	}

	public void logConsole(String msg) {
		// Console and chat messages also go into the console buffer; feed and hotbar messages only
		// reach the overlay.
		this.logLine(msg);
		this.addMessage(this.consoleMsgs, this.consoleSize, msg);
	}

	public void logChat(String msg) {
		this.logLine(msg);
		this.addMessage(this.chatMsgs, this.chatSize, msg);
	}

	public void logFeed(String msg) {
		this.addMessage(this.feedMsgs, this.feedSize, msg);
	}

	public void logHotbar(String msg) {
		this.addMessage(this.hotbarMsgs, this.hotbarSize, msg);
	}

	public CVar getVar(String name) {
		return this.vars.get(name);
	}

	public Iterable<String> getVars() {
		return this.vars.keySet();
	}

	public void setDirty() {
		this.dirty = true;
	}

	/**
	 * Builds a variable for each field of the object marked with Variable; its current value
	 * becomes the default.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void register(Object obj) {
		for (Field field : obj.getClass().getDeclaredFields()) {
			Variable v = field.getAnnotation(Variable.class);
			if (v == null)
				continue;
			// Needed because many annotated fields are private.
			field.setAccessible(true);
			// The default callback class means no callback.
			Object cb = v.callback() == BaseVar.VarFunction.class ? null : create(v.callback());
			Class<?> type = field.getType();
			CVar cv;
			// Type picks the variable: boolean, int with a colour type (alpha when ALPHA), plain
			// int with min and max cut to int, float, String with max as length and an optional
			// validator, and any other type as an enum.
			if (type == boolean.class)
				cv = new BoolVar(v.name(), v.display(), field, obj, v.category(), (BoolVar.BoolFunction)cb);
			else if (type == int.class && v.type() != Variable.IntType.INT)
				cv = new ColorVar(v.name(), v.display(), field, obj, v.category(), v.type() == Variable.IntType.ALPHA, (IntVar.IntFunction)cb);
			else if (type == int.class)
				cv = new IntVar(v.name(), v.display(), field, obj, v.category(), (int)v.min(), (int)v.max(), (IntVar.IntFunction)cb, v.unit(), v.precision());
			else if (type == float.class)
				cv = new FloatVar(v.name(), v.display(), field, obj, v.category(), v.min(), v.max(), (FloatVar.FloatFunction)cb, v.unit(), v.precision());
			else if (type == String.class)
				cv = new StringVar(v.name(), v.display(), field, obj, v.category(), (int)v.max(), (StringVar.StringFunction)cb, v.validator() == CharValidator.class ? null : create(v.validator()), true);
			else
				cv = new EnumVar(v.name(), v.display(), field, obj, v.category(), (EnumVar.EnumFunction)cb, v.switched());
			// A later registration under the same name replaces the earlier one.
			this.vars.put(v.name(), cv);
		}
	}

	private static <T> T create(Class<T> clazz) {
		try {
			// Uses the no-argument constructor even when private, as for the nested callback
			// classes; a failure becomes a RuntimeException.
			java.lang.reflect.Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Values of the server's rules of the game; unknown names and wrong types are ignored.
	 */
	public void setSyncedVar(String name, Object value) {
		Field field = this.synced.get(name);
		if (field == null)
			return;
		try {
			// Written with a null target, as the Vars fields are static.
			field.set(null, value);
		}
		catch (IllegalArgumentException | IllegalAccessException e) {
			Log.NETWORK.warn("Ungültiger Wert für Variable %s: %s", name, value);
		}
	}

	// Einstellungen und Serverliste

	/**
	 * client.cfg holds one line "name=value" per variable that differs from its default, in the
	 * form that the variable parses.
	 */
	private void loadConfig() {
		File file = new File(this.dir, "client.cfg");
		if (!file.exists())
			return;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				// Split at the first '=', so values may contain '='; lines without it, with an
				// unknown name or an unparsable value are logged and skipped while the rest still
				// load.
				int pos = line.indexOf('=');
				CVar cv = pos < 0 ? null : this.getVar(line.substring(0, pos));
				if (cv == null || !cv.parse(line.substring(pos + 1)))
					Log.IO.warn("Ungültige Zeile in %s: %s", file, line);
			}
		}
		catch (IOException e) {
			Log.IO.error(e, "Konnte Einstellungen nicht laden");
		}
	}

	/**
	 * servers.cfg holds one line per server with the fields separated by tabs: name, address,
	 * port, user, password, access, time of the last connection, encryption required, the public
	 * and private key of the key pair and the public key of the server, keys as hex of their
	 * encoded form or empty.
	 */
	private void loadServers() {
		File file = new File(this.dir, "servers.cfg");
		if (!file.exists())
			return;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				// Limit -1 keeps trailing empty fields, which the empty key fields at the end need
				// to reach the count of 11.
				String[] f = line.split("\t", -1);
				if (f.length != 11) {
					Log.IO.warn("Ungültige Zeile in %s: %s", file, line);
					continue;
				}
				// A key pair is built only when its public key is present, with the private key
				// from the next field.
				KeyPair keys = f[8].isEmpty() ? null : new KeyPair(EncryptUtil.decodePublicKey(EncryptUtil.fromHexString(f[8])), EncryptUtil.decodePrivateKey(EncryptUtil.fromHexString(f[9])));
				PublicKey server = f[10].isEmpty() ? null : EncryptUtil.decodePublicKey(EncryptUtil.fromHexString(f[10]));
				GuiConnect.INSTANCE.addEntry(f[0], f[1], Integer.parseInt(f[2]), f[3], f[4], f[5], keys, Long.parseLong(f[6]), server, Boolean.parseBoolean(f[7]));
			}
		}
		catch (IOException | NumberFormatException e) {
			// A malformed number ends loading at that line; entries added before it stay.
			Log.IO.error(e, "Konnte Serverliste nicht laden");
		}
	}

	private void save() {
		StringBuilder sb = new StringBuilder();
		for (CVar cv : this.vars.values()) {
			// Only values that differ from their default are written.
			if (!cv.format().equals(cv.getDefault()))
				sb.append(cv.getCVarName()).append('=').append(cv.format()).append('\n');
		}
		StringBuilder servers = new StringBuilder();
		for (GuiConnect.ServerInfo server : GuiConnect.INSTANCE.getEntries()) {
			KeyPair keys = server.getKeypair();
			// The same eleven fields in the same order that loadServers reads.
			servers.append(String.join("\t", server.getName(), server.getAddress(), "" + server.getPort(), server.getUser(), server.getPassword(), server.getAccess(),
				"" + server.getLastConnected(), "" + server.requiresEncryption(), keys == null ? "" : EncryptUtil.getHexString(keys.getPublic().getEncoded()),
				keys == null ? "" : EncryptUtil.getHexString(keys.getPrivate().getEncoded()), server.getServerKey() == null ? "" : EncryptUtil.getHexString(server.getServerKey().getEncoded()))).append('\n');
		}
		try {
			this.dir.mkdirs();
			Files.writeString(new File(this.dir, "client.cfg").toPath(), sb, StandardCharsets.UTF_8);
			Files.writeString(new File(this.dir, "servers.cfg").toPath(), servers, StandardCharsets.UTF_8);
			// Cleared only after both files were written.
			this.dirty = false;
		}
		catch (IOException e) {
			Log.IO.error(e, "Konnte Einstellungen nicht speichern");
		}
	}

	// Verbindung

	public void schedule(Runnable task) {
		// Any thread may call this; the task runs at the start of the next tick on the main
		// thread.
		this.tasks.add(task);
	}

	public boolean isMainThread() {
		return Thread.currentThread() == this.mainThread;
	}

	/**
	 * Connects with the pipeline that NetConnection expects; the handshake waits in its queue
	 * until the channel is open, and the state switches to LOGIN once it was written.
	 */
	public void connect(GuiConnect.ServerInfo server) {
		// An existing connection is dropped first, without showing the menu.
		if (this.connection != null)
			this.unload(false);
		this.displayConnecting(server);
		NetConnection conn = new NetConnection();
		conn.setNetHandler(new ClientLoginHandler(conn, this, server));
		// The state switches to LOGIN in the write listener, right after the handshake went out.
		conn.sendPacket(new HPacketHandshake(PROTOCOL), future -> conn.setConnectionState(Protocol.LOGIN));
		this.connection = conn;
		// Built on first use; the 0 leaves the thread count to Netty, and the true makes its
		// threads daemons.
		if (this.group == null)
			this.group = new NioEventLoopGroup(0, new DefaultThreadFactory("Netzwerk-Client", true));
		ChannelFuture future = new Bootstrap().group(this.group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).handler(new ChannelInitializer<Channel>() {
			protected void initChannel(Channel channel) {
				// Inbound data passes the 30-second read timeout, the splitter and the decoder;
				// outbound packets pass the encoder and then the prepender, since Netty runs
				// outbound handlers from the tail back.
				channel.pipeline().addLast("timeout", new ReadTimeoutHandler(30)).addLast("splitter", new PacketSplitter()).addLast("decoder", new PacketDecoder(false))
					.addLast("prepender", new PacketPrepender()).addLast("encoder", new PacketEncoder(true)).addLast("packet_handler", conn);
			}
		}).connect(server.getAddress(), server.getPort());
		this.channel = future.channel();
		// The listener runs on a Netty thread, so failure handling is scheduled onto the main
		// thread.
		future.addListener(result -> {
			if (!result.isSuccess())
				this.schedule(() -> {
					// Only the connection this attempt made is torn down, not one started after
					// it.
					if (this.connection == conn) {
						this.unload(false);
						this.show(new GuiInfo("Verbindung fehlgeschlagen", "Konnte keine Verbindung zu " + server.getAddress() + ":" + server.getPort() + " herstellen:\n" + result.cause().getMessage()));
					}
				});
		});
	}

	public void displayConnecting(GuiConnect.ServerInfo server) {
		this.show(new GuiLoading("Verbinde mit " + server.getAddress() + ":" + server.getPort() + " ..."));
	}

	public void disconnected(String reason) {
		this.unload(false);
		this.show(new GuiInfo("Verbindung getrennt", reason));
	}

	/**
	 * Leaves the server: closes the connection and drops the world and everything the server sent.
	 * With menu set the main menu is shown afterwards.
	 */
	public void unload(boolean menu) {
		if (this.channel != null)
			this.channel.close();
		if (this.handler != null)
			this.handler.cleanup();
		this.channel = null;
		this.connection = null;
		this.handler = null;
		this.world = null;
		this.player = null;
		this.viewEntity = null;
		this.pointed = null;
		this.effectRenderer.setWorld(null);
		this.soundManager.unload();
		this.audio.alMidi(null);
		// Textures, sounds, registries and dimension mappings all came from the server and are
		// dropped with it.
		this.unloadServerTextures();
		this.clearRegistry();
		DimensionMapping.clear();
		this.playerList.clear();
		this.characterList.clear();
		this.selectedCharacter = -1;
		this.characterDesc = null;
		this.characterDim = null;
		// Editor, editing and debug flags are cleared together.
		this.charEditor = this.editingChar = this.debugWorld = false;
		this.dimensionName = null;
		this.itemSelection = null;
		this.thirdPersonView = 0;
		this.consoleMsgs.clear();
		this.chatMsgs.clear();
		this.feedMsgs.clear();
		this.hotbarMsgs.clear();
		// Without the menu flag the caller shows its own screen, as disconnected and the failed
		// connect do.
		if (menu)
			this.show(GuiMenu.INSTANCE);
	}

	public ClientPlayer getNetHandler() {
		return this.handler;
	}

	public void setHandler(ClientPlayer handler) {
		this.handler = handler;
	}

	public void loadServerTextures(RPacketRegistry.TextureInfo[] textures, Map<State, Model> stateModels, Map<Item, Model> itemModels, List<Pair<String, byte[]>> sounds, Instrument[][] banks) {
		// Server textures load first, the block atlas is built from them, and the models are set
		// up against that atlas.
		TextureManager.loadServerTextures(textures);
		TextureManager.loadTexture(TextureMap.BLOCKS, this.textureMap);
		this.modelManager.setup(this.textureMap, stateModels, itemModels);
		SoundManager.loadSounds(sounds, banks);
	}

	public void unloadServerTextures() {
		// Releases the same resources loadServerTextures set up.
		TextureManager.unloadServerTextures();
		this.modelManager.clear();
		SoundManager.unloadSounds();
	}

	public void clearRegistry() {
		BlockMap.clear();
		ItemMap.clear();
		PartMap.clear();
		RaceMap.clear();
		ArmorMap.clear();
		CraftMap.clear();
		SoundMap.clear();
	}

	// Welt und Spieler

	public WorldClient loadWorld(Dimension dim, int type) {
		// Sounds of the previous world stop before the new world replaces it.
		this.soundManager.stopSounds();
		this.world = new WorldClient(this, dim, this.debugWorld);
		this.effectRenderer.setWorld(this.world);
		// Cleared so setDimensionAndSpawnPlayer makes the new player the camera.
		this.viewEntity = null;
		this.setDimensionAndSpawnPlayer(type);
		return this.world;
	}

	/**
	 * A new local player of the species takes the id and place of the old one.
	 */
	public void setDimensionAndSpawnPlayer(int type) {
		Living old = this.player;
		if (old != null)
			this.world.removeEntity(old);
		this.player = new Living(this.world, RaceMap.byId(type));
		this.player.setClientPlayer(this.handler);
		if (old != null) {
			this.player.setId(old.getId());
			this.player.setLocationAndAngles(old.posX, old.posY, old.posZ, old.rotYaw, old.rotPitch);
		}
		// The camera moves to the new player only when it had none or followed the old player, so
		// following another entity persists.
		if (this.viewEntity == null || this.viewEntity == old)
			this.viewEntity = this.player;
		this.world.spawnEntityInWorld(this.player);
		// Pointing, the item bar and the death state start fresh for the new player.
		this.pointed = null;
		this.itemSelection = null;
		this.wasDead = false;
	}

	public void addEntityToWorld(int id, Entity entity) {
		this.world.addEntityToWorld(id, entity);
	}

	public Entity removeEntityFromWorld(int id) {
		return this.world.removeEntityFromWorld(id);
	}

	public void doPreChunk(int x, int z, boolean load) {
		this.world.doPreChunk(x, z, load);
		// On unload the whole column is marked for redraw: chunk 3 covers blocks 48 to 63, across
		// y -4096 to 4096.
		if (!load)
			this.markBlockRangeForRenderUpdate(x << 4, -4096, z << 4, (x << 4) + 15, 4096, (z << 4) + 15);
	}

	public ChunkClient getChunk(int x, int z) {
		return this.world.getChunk(x, z);
	}

	public void markBlockRangeForRenderUpdate(int x1, int y1, int z1, int x2, int y2, int z2) {
		this.renderer.markBlockRangeForRenderUpdate(x1, y1, z1, x2, y2, z2);
	}

	public void markReload() {
		this.renderer.reload();
	}

	public Entity getRenderViewEntity() {
		return this.viewEntity;
	}

	public void setRenderViewEntity(Entity entity) {
		this.viewEntity = entity;
	}

	public void setLocalTime(String time) {
		this.localTime = time;
	}

	public String getLocalTime() {
		return this.localTime;
	}

	public void setTicked(String info) {
		this.ticked = info;
	}

	public void setLastTick(int time) {
		this.lastTick = time;
	}

	public void setExterminated(boolean exterminated) {
		// Forwards to the dimension of the current world.
		this.world.dimension.setExterminated(exterminated);
	}

	public void setUseCooldown(int cooldown) {
		this.useCooldown = cooldown;
	}

	// Ton und Darstellung

	public SoundManager getSoundManager() {
		return this.soundManager;
	}

	public AudioInterface getAudioInterface() {
		return this.audio;
	}

	public RenderItem getRenderItem() {
		return this.renderItem;
	}

	public ItemRenderer getItemRenderer() {
		return this.itemRenderer;
	}

	public TextureMap getTextureMapBlocks() {
		return this.textureMap;
	}
}
