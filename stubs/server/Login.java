package server;

import common.log.Log;
import common.network.EncryptUtil;
import common.network.IHandshakeHandler;
import common.network.ILoginHandler;
import common.network.IPlayer;
import common.network.NetConnection;
import common.network.Protocol;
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
import common.packet.RPacketRequestEncrypt;
import common.packet.RPacketResponse;
import common.packet.RPacketServerConfig;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * The stand-in's side of the handshake and the login, in the order the client's login handler requires:
 * identity and ephemeral key, encryption, proof of identity, configuration, password or public-key login,
 * compression, registry, and login success only after the registry was acknowledged. Any packet out of this
 * order, and any failed check, ends the connection with a reason.
 */
final class Login implements IHandshakeHandler, ILoginHandler {
	private static enum Step {
		HANDSHAKE, ENCRYPT, CHALLENGE, AUTH, PROVING, REGISTRY, DONE;
	}

	private static final SecureRandom RNG = new SecureRandom();
	private static final int COMPRESSION = 256;

	private final StandInServer server;
	private final NetConnection conn;
	private final Channel channel;
	private final KeyPair temp = EncryptUtil.createDHKeypair();
	private Step step = Step.HANDSHAKE;
	private String user;
	private PublicKey key;
	private byte[] token;

	Login(StandInServer server, NetConnection conn, Channel channel) {
		this.server = server;
		this.conn = conn;
		this.channel = channel;
	}

	private boolean expect(Step step) {
		if(this.step == step)
			return true;
		this.refuse("Unerwartetes Paket bei der Anmeldung");
		return false;
	}

	private void refuse(String reason) {
		Log.NETWORK.info("Anmeldung von %s abgelehnt: %s", this.conn.getCutAddress(), reason);
		this.step = Step.DONE;
		this.conn.sendPacket(new RPacketDisconnect(reason), f -> this.conn.closeChannel(reason));
	}

	private boolean checkUser(String user) {
		if(!user.isEmpty() && IPlayer.isValidUser(user))
			return true;
		this.refuse("Ungültiger Nutzername '" + user + "'");
		return false;
	}

	@Override
	public void onDisconnect(String reason) {
		Log.NETWORK.info("%s getrennt (Anmeldung): %s", this.conn.getCutAddress(), reason);
	}

	@Override
	public void processHandshake(HPacketHandshake packet) {
		if(!this.expect(Step.HANDSHAKE))
			return;
		this.conn.setConnectionState(Protocol.LOGIN);
		this.step = Step.ENCRYPT;
		this.conn.sendPacket(new RPacketRequestEncrypt(this.server.identity.getPublic(), this.temp.getPublic()));
	}

	/**
	 * Starts decrypting at once. Encrypted bytes that came in the same read as this clear packet are still in
	 * the splitter; they are taken out and fed through the new decryption on the next turn of the event loop,
	 * with reading paused until then.
	 */
	@Override
	public void processEncryption(LPacketStartEncrypt packet) {
		if(!this.expect(Step.ENCRYPT))
			return;
		this.step = Step.CHALLENGE;
		this.conn.disableAutoRead();
		this.conn.startEncryption(EncryptUtil.makeKeyAgreement(this.temp.getPrivate(), packet.getKey()));
		ByteBuf rest = ((StandInServer.Splitter)this.channel.pipeline().get("splitter")).drain();
		this.channel.eventLoop().execute(() -> {
			if(rest.isReadable())
				this.channel.pipeline().fireChannelRead(rest);
			else
				rest.release();
			this.channel.config().setAutoRead(true);
		});
	}

	@Override
	public void processChallenge(LPacketChallenge packet) {
		if(!this.expect(Step.CHALLENGE))
			return;
		this.step = Step.AUTH;
		this.conn.sendPacket(new RPacketResponse(this.server.identity.getPrivate(), packet.getToken()));
		this.conn.sendPacket(new RPacketServerConfig(false, true, true, !this.server.keys.isEmpty()));
	}

	@Override
	public void processPassword(LPacketPassword packet) {
		if(!this.expect(Step.AUTH) || !this.checkUser(packet.getUser()))
			return;
		if(!packet.getPassword().equals(this.server.password)) {
			this.refuse("Falsches Passwort für '" + packet.getUser() + "'");
			return;
		}
		this.finish(packet.getUser());
	}

	@Override
	public void processPubkey(LPacketPubkey packet) {
		if(!this.expect(Step.AUTH) || !this.checkUser(packet.getUser()))
			return;
		if(!this.server.keys.contains(packet.getKey())) {
			this.refuse("Der öffentliche Schlüssel von '" + packet.getUser() + "' ist auf diesem Server nicht zugelassen");
			return;
		}
		this.step = Step.PROVING;
		this.user = packet.getUser();
		this.key = packet.getKey();
		this.token = new byte[32];
		RNG.nextBytes(this.token);
		this.conn.sendPacket(new RPacketChallenge(this.token));
	}

	@Override
	public void processResponse(LPacketResponse packet) {
		if(!this.expect(Step.PROVING))
			return;
		if(!packet.verifyToken(this.key, this.token)) {
			this.refuse("Fehlerhaftes Beweis-Token");
			return;
		}
		this.finish(this.user);
	}

	/**
	 * The compression packet itself goes out uncompressed: it has passed the encoder when sendPacket returns on
	 * the event loop, and only then is compression added to the pipeline.
	 */
	private void finish(String user) {
		Log.NETWORK.info("%s hat sich als %s angemeldet", this.conn.getCutAddress(), user);
		this.step = Step.REGISTRY;
		this.user = user;
		this.conn.sendPacket(new RPacketEnableCompression(COMPRESSION));
		this.conn.setCompressionTreshold(COMPRESSION);
		this.conn.sendPacket(RegistryWriter.packet());
	}

	@Override
	public void processAcknowledge(LPacketAcknowledge packet) {
		if(!this.expect(Step.REGISTRY))
			return;
		this.step = Step.DONE;
		this.conn.sendPacket(new RPacketLoginSuccess());
		this.conn.setConnectionState(Protocol.PLAY);
		Play play = new Play(this.server, this.conn, this.user);
		this.conn.setNetHandler(play);
		play.start();
	}
}
