/*
 * Server list screen, kept as a single shared instance. On each init it sorts its ServerInfo
 * entries so that the most recently connected come first, and it lays out buttons that act on the
 * selected entry. The add, edit and copy buttons open a GuiServer editor. applyServer() appends an
 * entry only when no row is selected, so add and copy, which clear the selection, create new rows,
 * while edit changes the existing object in place. setDirty() marks the list as changed after
 * edits, removals and closing.
 */
package client.gui;

import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.GuiList;
import client.gui.element.ListEntry;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.renderer.Drawing;

import common.init.Color;
import common.network.EncryptUtil;

import java.security.KeyPair;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GuiConnect extends GuiList<GuiConnect.ServerInfo> implements ButtonCallback {
	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static final GuiConnect INSTANCE = new GuiConnect();
	/**
	 * Name given to ad-hoc entries; isNameTaken() reserves it so no saved server can use it.
	 */
	private static final String DIRECT_NAME = "<Direktverbindung>";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	private ActButton deleteButton;
	private ActButton selectButton;
	private ActButton copyButton;
	private ActButton editButton;
	private ActButton createButton;

	private GuiConnect() {
	}

	public void init(int fbX, int fbY) {
		super.init(fbX, fbY);
		this.setDimensions(0, fbX, fbY, 28, fbY - 24 - 4);
		// Re-sorted on every init through ServerInfo.compareTo.
		Collections.sort(this.elements);

		this.selectButton = this.add(new ActButton(fbX / 2 - 379, fbY - 26, 150, 0, this, "Verbinden"));
		this.createButton = this.add(new ActButton(fbX - 202, 2, 200, 0, this, "Server hinzufügen ..."));
		this.deleteButton = this.add(new ActButton(fbX / 2 - 75, fbY - 26, 150, 0, this, "Löschen"));
		this.editButton = this.add(new ActButton(fbX / 2 + 77, fbY - 26, 150, 0, this, "Bearbeiten"));
		this.copyButton = this.add(new ActButton(fbX / 2 - 227, fbY - 26, 150, 0, this, "Kopieren"));
		this.add(new NavButton(fbX / 2 + 229, fbY - 26, 150, 0, GuiMenu.INSTANCE, "Abbrechen"));
		// These four stay disabled until an entry's select() enables them.
		this.selectButton.enabled = false;
		this.deleteButton.enabled = false;
		this.editButton.enabled = false;
		this.copyButton.enabled = false;
	}

	public void onGuiClosed() {
		this.gm.setDirty();
	}

	/**
	 * A new entry is appended only when nothing is selected; an edited entry is already in the
	 * list and has been changed in place.
	 */
	public void applyServer(GuiConnect.ServerInfo server) {
		if (this.selectedElement < 0) this.elements.add(server);
		this.gm.setDirty();
		this.gm.show(this);
	}

	/**
	 * The selected row is skipped so that an entry being edited may keep its own name; the
	 * direct-connection name always counts as taken.
	 */
	public boolean isNameTaken(String name) {
		for (int z = 0; z < this.elements.size(); z++) {
			if (this.selectedElement != z && this.elements.get(z).getName().equals(name)) return true;
		}
		return GuiConnect.DIRECT_NAME.equals(name);
	}

	public class ServerInfo implements Comparable<ServerInfo>, ListEntry {
		private final boolean direct;
		private String name;
		private String address;
		private int port;
		private String user;
		private String password;
		private String access;
		private KeyPair keypair;
		private String keyDigest;
		private PublicKey serverKey;
		private String serverDigest;
		private boolean enforceEncryption;
		private long lastConnected;

		/**
		 * Direct entries carry no keypair or server key; lastConnected -1 means never connected.
		 */
		public ServerInfo(String address, int port, String user, String password, String access) {
			this.direct = true;
			this.name = GuiConnect.DIRECT_NAME;
			this.address = address;
			this.port = port;
			this.user = user;
			this.password = password;
			this.access = access;
			this.lastConnected = -1;
		}

		/**
		 * Key digests are computed from the encoded keys here, and setData() and setServerKey()
		 * recompute them so that they match the stored keys.
		 */
		public ServerInfo(String name, String address, int port, String user, String password, String access, KeyPair keypair, long lastConnected, PublicKey serverKey, boolean enforceEnc) {
			this.direct = false;
			this.name = name;
			this.address = address;
			this.port = port;
			this.user = user;
			this.password = password;
			this.access = access;
			this.keypair = keypair;
			this.lastConnected = lastConnected;
			this.serverKey = serverKey;
			this.enforceEncryption = enforceEnc;
			if (this.keypair != null) this.keyDigest = EncryptUtil.getXorSha512Hash(this.keypair.getPublic().getEncoded());
			if (this.serverKey != null) this.serverDigest = EncryptUtil.getXorSha512Hash(this.serverKey.getEncoded());
		}

		public boolean isDirect() {
			return this.direct;
		}

		public String getName() {
			return this.name;
		}

		public String getAddress() {
			return this.address;
		}

		public int getPort() {
			return this.port;
		}

		public String getUser() {
			return this.user;
		}

		public String getPassword() {
			return this.password;
		}

		public String getAccess() {
			return this.access;
		}

		public KeyPair getKeypair() {
			return this.keypair;
		}

		public PublicKey getServerKey() {
			return this.serverKey;
		}

		public boolean requiresEncryption() {
			return this.enforceEncryption;
		}

		public long getLastConnected() {
			return this.lastConnected;
		}

		public void setData(String name, String address, int port, String user, String password, String access, KeyPair keypair, PublicKey serverKey, boolean encryptReq) {
			this.name = name;
			this.address = address;
			this.port = port;
			this.user = user;
			this.password = password;
			this.access = access;
			this.keypair = keypair;
			this.serverKey = serverKey;
			this.enforceEncryption = encryptReq;
			this.keyDigest = this.keypair != null ? EncryptUtil.getXorSha512Hash(this.keypair.getPublic().getEncoded()) : null;
			this.serverDigest = this.serverKey != null ? EncryptUtil.getXorSha512Hash(this.serverKey.getEncoded()) : null;
		}

		public void setLastConnected() {
			this.lastConnected = System.currentTimeMillis();
		}

		public void setServerKey(PublicKey key) {
			this.serverKey = key;
			this.serverDigest = this.serverKey != null ? EncryptUtil.getXorSha512Hash(this.serverKey.getEncoded()) : null;
		}

		/**
		 * Orders entries by descending lastConnected, then by name. For example, an entry at 2000
		 * against one at 1000 gives -1 and sorts first, and never-connected entries (-1) sort
		 * last.
		 */
		public int compareTo(ServerInfo comp) {
			return this.lastConnected < comp.lastConnected ? 1 : (this.lastConnected > comp.lastConnected ? -1 : this.name.compareTo(comp.name));
		}

		/**
		 * Selecting any row enables the four entry buttons; a double-click acts like pressing
		 * Connect.
		 */
		public void select(boolean isDoubleClick, int x, int y) {
			GuiConnect.this.selectButton.enabled = true;
			GuiConnect.this.deleteButton.enabled = true;
			GuiConnect.this.editButton.enabled = true;
			GuiConnect.this.copyButton.enabled = true;

			if (isDoubleClick) {
				GuiConnect.this.use(GuiConnect.this.selectButton, PressType.PRIMARY);
			}
		}

		/**
		 * Draws three rows: name and user, address and port, and last connection time, with
		 * authentication details and the server ID right-aligned. password and access must be
		 * non-null, because isEmpty() is called on both.
		 */
		public void draw(int x, int y, int width, int height, int mouseXIn, int mouseYIn, boolean hover) {
			Drawing.drawText(this.name + Color.GRAY + " - \uf000" + this.user, Gui.FONT, x + 2, y, -1);
			if (this.keypair != null || !this.password.isEmpty()) {
				Drawing.drawTextRight((this.keypair != null ? "Pubkey " + this.keyDigest : "") + (this.keypair != null && !this.password.isEmpty() ? " + " : "") + (!this.password.isEmpty() ? "Passwort" : ""), Gui.FONT, x + width - 2, y, -1);
			}
			Drawing.drawText(this.address + Color.GRAY + " Port \uf000" + this.port + (this.enforceEncryption ? Color.GRAY + ", nur verschlüsselt" : ""), Gui.FONT, x + 2, y + height - Gui.FONT.getHeight() * 2, 0xffb0b0b0);
			if (!this.access.isEmpty()) {
				// The "+ " prefix appears only when the upper row already showed a key or a
				// password.
				Drawing.drawTextRight((this.keypair == null && this.password.isEmpty() ? "" : "+ ") + "Server-Passwort", Gui.FONT, x + width - 2, y + height - Gui.FONT.getHeight() * 2, 0xffb0b0b0);
			}
			Drawing.drawText("Zuletzt verbunden: " + (this.lastConnected == -1 ? "nie" : GuiConnect.DATE_FORMAT.format(new Date(this.lastConnected))), Gui.FONT, x + 2, y + height - Gui.FONT.getHeight(), 0xffb0b0b0);
			if (this.serverDigest != null) {
				Drawing.drawTextRight("Server-ID: " + this.serverDigest, Gui.FONT, x + width - 2, y + height - Gui.FONT.getHeight(), 0xffb0b0b0);
			}
		}
	}

	public void addEntry(String name, String address, int port, String user, String password, String access, KeyPair keypair, long lastConnected, PublicKey serverKey, boolean enforceEnc) {
		this.elements.add(new GuiConnect.ServerInfo(name, address, port, user, password, access, keypair, lastConnected, serverKey, enforceEnc));
	}

	/**
	 * Returns the live backing list, so changes made through it affect the screen directly.
	 */
	public List<GuiConnect.ServerInfo> getEntries() {
		return this.elements;
	}

	/**
	 * Only saved entries mark the list dirty; direct entries are not part of it.
	 */
	public void editServer(ServerInfo server) {
		if (!server.isDirect()) {
			this.gm.setDirty();
		}
	}

	/**
	 * A direct connection is made without adding anything to the list.
	 */
	public void connect(String address, int port, String user, String pass, String access) {
		this.gm.connect(new ServerInfo(address, port, user, pass, access));
	}

	public String getTitle() {
		return "Server auswählen";
	}

	public int getSlotHeight() {
		return 56;
	}

	/**
	 * Dispatches on the identity of the pressed button; every branch except create needs a
	 * selected entry.
	 */
	public void use(ActButton button, PressType mode) {
		if (button == this.deleteButton) {
			if (this.selectedElement >= 0) {
				this.elements.remove(this.selectedElement);
				this.gm.show(this);
			}
		} else if (button == this.selectButton) {
			ServerInfo server = getSelected();
			if (server != null) {
				// The entry is stamped before connecting, so the next sort puts it at the top.
				server.setLastConnected();
				this.gm.connect(server);
			}
		} else if (button == this.createButton) {
			// Clearing the selection makes applyServer() append the result; the blank template
			// uses -1 for the port and for the last connection time.
			this.setSelected(-1);
			this.gm.show(new GuiServer(new ServerInfo("", "", -1, "", "", "", null, -1, null, false)));
		} else if (button == this.editButton) {
			ServerInfo server = getSelected();
			if (server != null) {
				this.gm.show(new GuiServer(server));
			}

		} else if (button == this.copyButton) {
			ServerInfo server = getSelected();
			if (server != null) {
				this.setSelected(-1);
				// A copy keeps the credentials, keypair and encryption flag, but starts as never
				// connected and without a stored server key.
				this.gm.show(new GuiServer(new ServerInfo(server.name, server.address, server.port, server.user, server.password, server.access, server.keypair, -1, null, server.enforceEncryption)));
			}
		}
	}
}
