/*
 * Drives the client side of the login handshake as a state machine, rejecting any packet that
 * arrives in the wrong state by closing the channel. On the encrypted path, the server's long-term
 * key is checked or confirmed by the user, and ephemeral keys are exchanged. The server must then
 * sign a random token; after that the state is ENCRYPTED. If the server sends its config first
 * instead, the connection stays unencrypted, after a downgrade confirmation when a key was stored
 * before. The config decides between pubkey and password authentication, and login success
 * switches the connection to PLAY with a ClientPlayer handler.
 */
package client.network;

import client.Client;
import client.gui.GuiConfirm;
import client.gui.GuiConnect;
import client.init.RegistryDeserializer;
import client.util.StringUtil;

import common.log.Log;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;
import common.network.EncryptUtil;
import common.network.IClientLoginHandler;
import common.network.NetConnection;
import common.network.NetHandler;
import common.network.Protocol;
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
import common.util.BaseEnum;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ClientLoginHandler implements IClientLoginHandler
{
	/**
	 * Zustand des Logins
	 */
	private static enum LoginState implements BaseEnum<LoginState>
	{
		/**
		 * Intended progression: HANDSHAKE, CHALLENGE, ENCRYPTED, then PROVING for pubkey login or
		 * straight to AUTHENTICATING, then DONE. CONFIRMING marks a pending user dialog, during
		 * which every state check rejects packets.
		 */
		HANDSHAKE, CONFIRMING, CHALLENGE, ENCRYPTED, PROVING, AUTHENTICATING, DONE;
	}

	/**
	 * Statischer Zufallszahlengenerator für Tokens
	 */
	private static final SecureRandom TOKEN_RNG = new SecureRandom();

	/**
	 * Instanz des Spiels
	 */
	private final Client gm;

	/**
	 * Instanz der Verbindung
	 */
	private final NetConnection connection;

	/**
	 * Informationen über den Server
	 */
	private final GuiConnect.ServerInfo server;

	/**
	 * Ephemerer Schlüssel
	 */
	private final KeyPair tempKeys;

	/**
	 * Zustand des Logins
	 */
	private LoginState state = LoginState.HANDSHAKE;

	/**
	 * Authentifizierungs-Token
	 */
	private byte[] token;

	/**
	 * Erzeugt einen neuen Handler für den Login
	 * 
	 * @param conn Verbindung
	 * @param cl Spiel
	 * @param server Server
	 */
	public ClientLoginHandler(final NetConnection conn, final Client cl, final GuiConnect.ServerInfo server)
	{
		this.connection = conn;
		this.gm = cl;
		this.server = server;
		// A fresh Diffie-Hellman pair is made per handler; its public half is sent in
		// startEncryption and its private half feeds the key agreement.
		this.tempKeys = EncryptUtil.createDHKeypair();
	}

	@Override
	public void onDisconnect(final String reason)
	{
		gm.disconnected(reason);
	}

	@Override
	public void handleDisconnect(final RPacketDisconnect packet)
	{
		connection.closeChannel(packet.getReason());
	}

	@Override
	public void handleEncrypt(final RPacketRequestEncrypt packet)
	{
		// An encryption request is valid only as the first handshake step.
		if(state != LoginState.HANDSHAKE)
		{
			connection.closeChannel("Unerwartetes Verschlüsselungs-Paket");
			return;
		}
		// Both first packets (this one and the server config) switch the connection to the LOGIN
		// protocol, because either can open the login.
		connection.setConnectionState(Protocol.LOGIN);
		PublicKey pubkey = packet.getKey();
		PublicKey tempKey = packet.getTempKey();

		// No stored key means first contact, so the user must accept the key. CONFIRMING blocks
		// all other packets until the dialog answers.
		if(server.getServerKey() == null)
		{
			state = LoginState.CONFIRMING;
			gm.schedule(new Runnable()
			{
				@Override
				public void run()
				{
					gm.show(new GuiConfirm(new GuiConfirm.Callback()
					{
						@Override
						public void confirm(final boolean confirmed)
						{
							if(confirmed)
							{
								// The key is persisted through editServer before encryption
								// starts, so later connections compare against it.
								server.setServerKey(pubkey);
								GuiConnect.INSTANCE.editServer(server);
								gm.displayConnecting(server);
								startEncryption(tempKey);
							}
							else
							{
								connection.closeChannel("Verbindung wurde abgebrochen");
							}
						}
					}, "Die Identität des Servers ist unbekannt",
							"Es wurde noch nie mit diesem Server verbunden.\n" + "Soll die Verbindung wirklich fortgesetzt werden?\n\n"
									+ "Die Pubkey-ID des Servers lautet:\n" + "Ed25519 " + EncryptUtil.getXorSha512Hash(pubkey.getEncoded()) + "\n\n"
									+ "Der öffentliche Schlüssel des Servers lautet:\n"
									+ StringUtil.breakString(Base64.getEncoder().encodeToString(pubkey.getEncoded()), 64),
							"Verbindung herstellen", "Abbrechen und trennen"));
				}
			});
			return;
		}
		// A stored key that differs aborts the login, and the message names both IDs. The only way
		// forward is resetting the identity in the server settings.
		if(!server.getServerKey().equals(pubkey))
		{
			connection.closeChannel("Die Identität des Servers hat sich geändert\n\n"
					+ "Der Server hat einen anderen öffentlichen Schlüssel als vorher bekannt war,\n"
					+ "dies kann bedeuten dass der Inhaber jetzt einen anderen Schlüssel verwendet\n"
					+ "oder sich ein anderer Server als dieser ausgibt (\"Man-in-the-middle-attack\").\n\n"
					+ "Die Pubkey-ID des Servers lautet: Ed25519 "
					+ EncryptUtil.getXorSha512Hash(pubkey.getEncoded()) + "\n\n" + "Der öffentliche Schlüssel des Servers lautet:\n"
					+ StringUtil.breakString(Base64.getEncoder().encodeToString(pubkey.getEncoded()), 64) + "\n\n"
					+ "Die vertrauenswürdige Pubkey-ID lautet: Ed25519 "
					+ EncryptUtil.getXorSha512Hash(server.getServerKey().getEncoded()) + "\n\n"
					+ "Falls der Server trotzdem vertrauenswürdig wirkt, kann die Server-Identifizierung\n"
					+ "in den Einstellungen von '" + server.getName() + "' zurückgesetzt werden.");
			return;
		}
		startEncryption(tempKey);
	}

	/**
	 * Startet die Verschlüsselung und sendet das Challenge-Token
	 * 
	 * @param serverKey Ephemerer Schlüssel des Servers
	 */
	private void startEncryption(final PublicKey serverKey)
	{
		// The state becomes CHALLENGE before the send, so handleResponse accepts the server's
		// proof as soon as it arrives.
		state = LoginState.CHALLENGE;
		// Encryption is switched on only in the completion listener, after LPacketStartEncrypt has
		// been written. That packet therefore goes out unencrypted, and the server can read the
		// public key it needs for the same agreement.
		connection.sendPacket(new LPacketStartEncrypt(tempKeys.getPublic()), new GenericFutureListener<Future<? super Void>>()
		{
			@Override
			public void operationComplete(final Future<? super Void> u)
			throws Exception
			{
				connection.startEncryption(EncryptUtil.makeKeyAgreement(tempKeys.getPrivate(), serverKey));
				// The 32 random bytes are kept in token, because handleResponse verifies the
				// server's answer against them.
				token = new byte[32];
				TOKEN_RNG.nextBytes(token);
				connection.sendPacket(new LPacketChallenge(token));
			}
		});
	}

	@Override
	public void handleResponse(final RPacketResponse packet)
	{
		if(state != LoginState.CHALLENGE)
		{
			connection.closeChannel("Unerwartetes Beweis-Paket");
			return;
		}
		// The proof is checked against the stored long-term server key, so this step ties the
		// encrypted channel to the server identity accepted above.
		if(!packet.verifyToken(server.getServerKey(), token))
		{
			connection.closeChannel("Fehlerhaftes Beweis-Token");
			return;
		}
		state = LoginState.ENCRYPTED;
	}

	@Override
	public void handleConfig(final RPacketServerConfig packet)
	{
		// Reaching this branch in HANDSHAKE means the server skipped encryption entirely.
		if(state == LoginState.HANDSHAKE)
		{
			connection.setConnectionState(Protocol.LOGIN);
			if(server.requiresEncryption())
			{
				connection.closeChannel("Der Server unterstützt keine verschlüsselte Verbindung, dies ist\n"
						+ "in den Servereinstellungen von '" + server.getName() + "' als erforderlich\n"
						+ "eingestellt, stelle keine ungesicherte Verbindung her.");
				return;
			}
			// A stored key shows this server talked encrypted before, so continuing unencrypted
			// needs explicit consent.
			if(server.getServerKey() != null)
			{
				state = LoginState.CONFIRMING;
				gm.schedule(new Runnable()
				{
					@Override
					public void run()
					{
						gm.show(new GuiConfirm(new GuiConfirm.Callback()
						{
							@Override
							public void confirm(final boolean confirmed)
							{
								if(confirmed)
								{
									// Clearing the key and returning to HANDSHAKE lets the same
									// packet run through handleConfig again. With no key, the
									// second pass skips this dialog and goes on to authentication.
									server.setServerKey(null);
									GuiConnect.INSTANCE.editServer(server);
									gm.displayConnecting(server);
									state = LoginState.HANDSHAKE;
									handleConfig(packet);
								}
								else
								{
									connection.closeChannel("Verbindung wurde abgebrochen");
								}
							}
						}, "Der Server hat die Verschlüsselung deaktiviert",
								"Es wurde bereits verschlüsselt mit diesem Server kommuniziert.\n\n"
										+ "Soll die Verbindung wirklich fortgesetzt werden?\n\n"
										+ "Die Pubkey-Authentifizierung wird nicht verfügbar sein\n"
										+ "und die Server-ID wird ignoriert und zurückgesetzt.",
								"Unverschlüsselt verbinden", "Abbrechen und trennen"));
					}
				});
				return;
			}
		}
		else if(state != LoginState.ENCRYPTED)
		{
			connection.closeChannel("Unerwartetes Konfigurations-Paket");
			return;
		}

		// Applies on both paths: a server that wants an access password is refused when none is
		// configured.
		if(packet.hasAccessPassword() && server.getAccess().isEmpty())
		{
			connection.closeChannel("Der Server verlangt ein Zugangs-Passwort zur Authentifizierung");
			return;
		}

		boolean auth = packet.isAuthenticating();

		boolean passwordAuth = packet.canUsePassword();
		// Pubkey login is offered only over an encrypted channel; the unencrypted path arrives
		// here still in HANDSHAKE.
		boolean pubkeyAuth = packet.canUsePubkey() && state == LoginState.ENCRYPTED;

		// The login fails when authentication is required and no method is usable. Password counts
		// only if offered and non-empty, and pubkey only if offered and a keypair exists. Example:
		// the server offers only a password while the config holds only a keypair.
		if(auth && ((!passwordAuth || server.getPassword().isEmpty()) && (!pubkeyAuth || server.getKeypair() == null)))
		{
			connection.closeChannel("Der Server unterstützt keine der vorhandenen\n" + "Authentifizierungsmethoden\n\n" + "Unterstützt vom Server: "
					+ (passwordAuth || pubkeyAuth ? (passwordAuth ? "Passwort" : "") + (passwordAuth && pubkeyAuth ? " und " : "")
							+ (pubkeyAuth ? "Pubkey" : "") : "Keine")
					+ "\n\n"
					+ "Vorhanden in Konfiguration für '" + server.getName() + "': "
					+ (!server.getPassword().isEmpty() || server.getKeypair() != null
							? (!server.getPassword().isEmpty() ? "Passwort" : "")
									+ (!server.getPassword().isEmpty() && server.getKeypair() != null ? " und " : "")
									+ (server.getKeypair() != null ? "Pubkey" : "")
							: "Keine"));
			return;
		}

		// When both methods are possible, pubkey is preferred over the password.
		if(auth && pubkeyAuth && server.getKeypair() != null)
		{
			state = LoginState.PROVING;
			connection.sendPacket(new LPacketPubkey(server.getUser(), server.getAccess(), server.getKeypair().getPublic()));
		}
		else
		{
			state = LoginState.AUTHENTICATING;
			// Without authentication the user and access password are still sent, with an empty
			// string as password.
			connection.sendPacket(new LPacketPassword(server.getUser(), server.getAccess(), auth ? server.getPassword() : ""));
		}
	}

	@Override
	public void handleChallenge(final RPacketChallenge packet)
	{
		if(state != LoginState.PROVING)
		{
			connection.closeChannel("Unerwartetes Anforderungs-Paket");
			return;
		}
		state = LoginState.AUTHENTICATING;
		// Answers the server's challenge by signing its token with the configured private key.
		connection.sendPacket(new LPacketResponse(server.getKeypair().getPrivate(), packet.getToken()));
	}

	@Override
	public void handleLoginSuccess(final RPacketLoginSuccess packet)
	{
		if(state != LoginState.AUTHENTICATING)
		{
			connection.closeChannel("Unerwartetes Bestätigungs-Paket");
			return;
		}
		state = LoginState.DONE;
		// The protocol is switched before the play handler is installed, so the packets that
		// follow are decoded as PLAY.
		connection.setConnectionState(Protocol.PLAY);
		connection.setNetHandler(new ClientPlayer(gm, connection));
	}

	@Override
	public void handleEnableCompression(final RPacketEnableCompression packet)
	{
		// Accepted in any login state, since compression is independent of the handshake progress.
		connection.setCompressionTreshold(packet.getValue());
	}

	@Override
	public void handleRegistry(final RPacketRegistry packet)
	{
		NetHandler.checkThread(packet, this, gm);
		try
		{
			Log.IO.info("Komprimierte Registry-Größe: %d Bytes", packet.getPayload().length);
			// The declared uncompressed size bounds the inflation and is checked for an exact
			// match afterwards.
			int size = packet.getUncompressedSize();
			if(size < 0)
				throw new DataFormatException("Ungültige Registry-Größe: " + size);
			Inflater inflater = new Inflater();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try
			{
				inflater.setInput(packet.getPayload());
				byte[] buffer = new byte[8192];
				while(!inflater.finished())
				{
					int len = inflater.inflate(buffer);
					// A stream that stops producing output while wanting more input or a
					// dictionary is truncated; the loop stops, and the size check below rejects
					// it.
					if(len == 0 && (inflater.needsInput() || inflater.needsDictionary()))
						break;
					// Checked before writing, so output beyond the declared size is never
					// buffered. Example: with size 10000, chunks of 8192 and 1808 pass, and any
					// further non-empty chunk throws.
					if(out.size() + len > size)
						throw new DataFormatException("Registry ist größer als angegeben");
					out.write(buffer, 0, len);
				}
			}
			finally
			{
				// Frees the Inflater's native resources even when inflation throws.
				inflater.end();
			}
			if(out.size() != size)
				throw new DataFormatException("Registry ist kleiner als angegeben");
			byte[] payload = out.toByteArray();
			Log.IO.info("Unkomprimierte Registry-Größe: %d Bytes", payload.length);
			RegistryDeserializer.deserialize(payload, gm);
		}
		catch(Throwable t)
		{
			// Any failure, including in deserialization, closes the connection and discards server
			// textures and registry data. Without this, state from a partly applied registry could
			// remain.
			Log.NETWORK.error(t, "Ungültige Registry");
			connection.closeChannel("Ungültige Registry empfangen");
			gm.unloadServerTextures();
			gm.clearRegistry();
			return;
		}
		// The acknowledgement is sent only after the registry was fully decoded and applied.
		connection.sendPacket(new LPacketAcknowledge());
	}
}
