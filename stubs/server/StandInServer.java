package server;

import common.dimension.Dimension;
import common.dimension.Planet;
import common.dimension.Space;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.entity.living.PlayerCharacter;
import common.init.BlockMap;
import common.init.DimensionMap;
import common.init.Objects;
import common.log.Log;
import common.network.EncryptUtil;
import common.network.NetConnection;
import common.network.PacketDecoder;
import common.network.PacketEncoder;
import common.network.PacketPrepender;
import common.network.PacketSplitter;
import common.world.LocalPos;
import common.world.State;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game's server. The real server is a separate host that is not rebuilt here; this plain
 * stand-in only lets the client's own code run each of its jobs against a real connection on this machine.
 * <p>
 * Start: {@code java -cp <classes of src/main/java and stubs, netty> server.StandInServer <port> [settings file]}.
 * It listens on 127.0.0.1:&lt;port&gt; only. It must run in its own JVM: it fills the static registries of
 * common.init (BlockMap, ItemMap, PartMap, SoundMap, DimensionMap, Objects, Textures) with its own content.
 * <p>
 * Settings come from a small file (java.util.Properties, default "standin.properties" in the working
 * directory; created with the defaults when it is missing):
 * <ul>
 * <li>{@code passwort}: the password accepted for any user name (default "standin123");</li>
 * <li>{@code pubkey.<anything>}: an accepted public key, in the form the client copies to the clipboard
 * ("tcr-ed25519 &lt;Base64&gt; &lt;check&gt; [name]"); pubkey login is offered only when at least one is set;</li>
 * <li>{@code id.privat} / {@code id.oeffentlich}: the server's Ed25519 identity (Base64), written at the first
 * start and kept, so that saved server entries keep matching.</li>
 * </ul>
 * What it does: handshake, encrypted login (challenge, password or public-key login, refusals with a reason),
 * compression, one small registry (RegistryWriter), then PLAY: dimensions, the character list kept in memory
 * and the editor's packets with the species and parts chosen, the chunks of ground around the player
 * (ChunkWriter) with the blocks broken and placed, time, keep-alives, chat echo and the console commands listed
 * in Play.
 * What it does not do: simulate a world (entities only as a command moves them, no physics, no check of block
 * actions, clicks, crafting or cheats), save anything but its settings, check the protocol version, or offer an
 * unencrypted login.
 */
public final class StandInServer {
	static final int WORLD_ID = 1;
	static final String WORLD_NAME = "testwelt";
	static final long ORBIT = 24000000L;
	static final long ROTATION = 1200000L;
	/** The origin of the world's clock: it is 08:00 of the first day when the server starts, so a visit sees daylight. */
	static final long START = System.currentTimeMillis() - ROTATION / 3L;

	final String password;
	final Set<PublicKey> keys = new HashSet<>();
	final KeyPair identity;
	final Dimension world;
	/** The characters of each user, kept while the server runs. */
	private final Map<String, List<PlayerCharacter>> characters = new HashMap<>();
	/** The parts of these characters, in the same order. */
	private final Map<String, List<Map<PartSlot, PartInfo>>> parts = new HashMap<>();
	/** The blocks broken or placed since the start, for the chunks sent later. */
	final Map<LocalPos, State> blocks = new ConcurrentHashMap<>();

	/** Registers the server's dimension in the shared lookup, which SPacketCharacterList writes ids from. */
	private static final class Dimensions extends DimensionMap {
		static void put(String name, int id, Dimension dim) {
			NAME_MAP.put(name, dim);
			NAMES.put(dim, name);
			ID_MAP.put(id, dim);
			IDS.put(dim, id);
			DIMENSIONS.add(dim);
		}
	}

	/**
	 * The splitter of the server's pipeline. When encryption starts, bytes of the next (encrypted) packet may
	 * already wait in its buffer behind the clear packet that started it; drain hands them out, so the login
	 * can feed them through the new decryption again.
	 */
	static final class Splitter extends PacketSplitter {
		ByteBuf drain() {
			ByteBuf in = this.internalBuffer();
			return in.readBytes(in.readableBytes());
		}
	}

	private StandInServer(File file) throws Exception {
		Properties props = new Properties();
		if(file.exists()) {
			try(Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
				props.load(in);
			}
		}
		this.password = props.getProperty("passwort", "standin123");
		for(String name : props.stringPropertyNames()) {
			if(name.startsWith("pubkey"))
				this.keys.add(EncryptUtil.parseArmoredPubkey(props.getProperty(name)).first());
		}
		if(props.getProperty("id.privat") == null) {
			KeyPair pair = EncryptUtil.createKeypair();
			props.setProperty("passwort", this.password);
			props.setProperty("id.privat", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
			props.setProperty("id.oeffentlich", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
			try(Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
				props.store(out, "Einstellungen des Stand-in-Servers");
			}
		}
		this.identity = new KeyPair(EncryptUtil.decodePublicKey(Base64.getDecoder().decode(props.getProperty("id.oeffentlich"))),
			EncryptUtil.decodePrivateKey(Base64.getDecoder().decode(props.getProperty("id.privat"))));

		RegistryWriter.init();
		ChunkWriter.init();
		Objects.register();
		Space.INSTANCE.setDisplay("Weltraum");
		this.world = new Planet(1000, ORBIT, ROTATION, 1.0F, 290.0F, BlockMap.byName("stone").getState(), BlockMap.air.getState(), 0);
		this.world.setDisplay("Testwelt");
		// A sun whose star stands (no alpha bits), two moons and deep stars; the planet has its clouds already
		this.world.setSunColor(0xFFFFFF);
		this.world.setMoonColors(new int[] {0xFFFFFF, 0xC0A0FF});
		this.world.setDeepStarBrightness(0.5F);
		Dimensions.put(WORLD_NAME, WORLD_ID, this.world);
	}

	synchronized List<PlayerCharacter> getCharacters(String user) {
		return this.characters.computeIfAbsent(user, u -> new ArrayList<>());
	}

	synchronized List<Map<PartSlot, PartInfo>> getParts(String user) {
		return this.parts.computeIfAbsent(user, u -> new ArrayList<>());
	}

	/**
	 * Builds the pipeline of one connection, as the client builds its own but with the directions swapped, and
	 * runs its packets and the handler's update 20 times a second on the channel's event loop.
	 */
	private void setup(Channel channel) {
		NetConnection conn = new NetConnection();
		channel.pipeline().addLast("timeout", new ReadTimeoutHandler(30)).addLast("splitter", new Splitter())
			.addLast("decoder", new PacketDecoder(true)).addLast("prepender", new PacketPrepender())
			.addLast("encoder", new PacketEncoder(false)).addLast("packet_handler", conn);
		conn.setNetHandler(new Login(this, conn, channel));
		ScheduledFuture<?> tick = channel.eventLoop().scheduleAtFixedRate(conn::processReceivedPackets, 50L, 50L, TimeUnit.MILLISECONDS);
		channel.closeFuture().addListener(f -> channel.eventLoop().execute(() -> {
			tick.cancel(false);
			conn.checkDisconnected();
		}));
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "standin.properties"));
		EventLoopGroup group = new NioEventLoopGroup();
		try {
			Channel channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
				.childOption(ChannelOption.TCP_NODELAY, true).childHandler(new ChannelInitializer<Channel>() {
					@Override
					protected void initChannel(Channel channel) {
						server.setup(channel);
					}
				}).bind("127.0.0.1", port).sync().channel();
			Log.NETWORK.info("Stand-in-Server läuft auf 127.0.0.1:%d", port);
			channel.closeFuture().sync();
		} finally {
			group.shutdownGracefully();
		}
	}
}
