/*
 * A form for server connection data with two modes, chosen by the constructor argument. Without an
 * entry it is the quick-connect screen, prefilled from the last-used values kept in console
 * variables. With an entry it edits that list entry and also offers its name, a login key pair,
 * the stored server key and an encryption toggle. init builds the fields and loads them, the key
 * buttons change the key state and its labels in place, and connect checks the inputs in order
 * before either connecting directly or writing everything back to the entry.
 */
package client.gui;

import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.gui.element.PasswordField;
import client.gui.element.PressType;
import client.gui.element.Toggle;
import client.renderer.Drawing;
import client.vars.CVarCategory;
import client.vars.Variable;
import client.window.Draw;

import common.init.Color;
import common.network.EncryptUtil;
import common.network.IPlayer;

import java.security.KeyPair;
import java.security.PublicKey;

public class GuiServer extends Gui implements FieldCallback
{
    /**
     * Quick-connect instance; it has no entry, so the entry-only widgets and key fields stay unset
     * on it.
     */
    public static final GuiServer INSTANCE = new GuiServer(null);

    /**
     * The entry being edited, or null in quick-connect mode; every entry-only widget is created
     * and used only when this is non-null.
     */
    private final GuiConnect.ServerInfo server;

    private Field nameBox;
    private Field addrBox;
    private Field portBox;
    private Field userBox;
    private PasswordField passBox;
    private PasswordField accBox;

    private Label nameLabel;
    private Label addrLabel;
    private Label portLabel;
    private Label rangeLabel;
    private Label userLabel;
    private Label passLabel;
    private Label accLabel;

    private Label keyLabel;
    private Label idLabel;
    private Toggle encToggle;

    private ActButton keyButton;
    private ActButton resetButton;
    private ActButton copyKeyButton;
    private ActButton copyIdButton;

    /**
     * Working copies of the keys and the digests shown for them; the buttons change them, and only
     * connect writes them to the entry.
     */
    private KeyPair keypair;
    private String keyDigest;
    private PublicKey serverKey;
    private String serverDigest;

    public GuiServer(GuiConnect.ServerInfo server) { this.server = server; }

    /**
     * Last values of the quick-connect form, kept as console variables and replaced only by a
     * quick-connect attempt that passes every check.
     */
    @Variable(name = "srv_last_address", category = CVarCategory.SYSTEM, max = 128.0F, display = "Letzte Server-Adresse")
    private String lastAddr = "";

    /**
     * A port of -1 stands for none yet, which init shows as an empty field.
     */
    @Variable(name = "srv_last_port", category = CVarCategory.SYSTEM, min = 1024.0F, max = 32767.0F, display = "Letzter Server-Port")
    private int lastPort = -1;

    @Variable(name = "srv_last_user", category = CVarCategory.SYSTEM, max = 16.0F, display = "Letzter Server-Nutzer", validator = IPlayer.UserValidator.class)
    private String lastUser = "";

    @Variable(name = "srv_last_password", category = CVarCategory.SYSTEM, max = 64.0F, display = "Letztes Server-Passwort")
    private String lastPass = "";

    @Variable(name = "srv_last_access", category = CVarCategory.SYSTEM, max = 64.0F, display = "Letzter Server-Zugang")
    private String lastAcc = "";

    public void init(int width, int height)
    {
        int y = 0;

        // init reloads the keys and all texts from the entry each time it runs, so any unsaved
        // changes to them are discarded.
        if (server != null)
        {
            this.keypair = server.getKeypair();
            this.keyDigest = this.keypair == null ? null
                : EncryptUtil.getXorSha512Hash(this.keypair.getPublic().getEncoded());
            this.serverKey = server.getServerKey();
            this.serverDigest = this.serverKey == null ? null
                : EncryptUtil.getXorSha512Hash(this.serverKey.getEncoded());

            this.nameBox = this.add(new Field(0, y, 400, 0, 128, this, server.getName()));
            this.nameLabel = this.add(new Label(0, y, 410, "Name in der Liste", true));
            y += 42;
        }

        // Each field starts from the entry or, in quick-connect mode, from the last used value.
        this.addrBox = this.add(new Field(0, y, 400, 0, 128, this, server == null ? this.lastAddr : server.getAddress()));
        this.addrLabel = this.add(new Label(0, y, 410, "Adresse / Hostname", true));
        int port = server == null ? this.lastPort : server.getPort();
        // The port field holds up to 5 characters; a negative stored port is shown as empty.
        this.portBox = this.add(new Field(404, y, 76, 0, 5, this, port < 0 ? "" : (port + "")));
        this.portLabel = this.add(new Label(404, y, 76, "Port", true));
        final String label = "[1024..32767]";
        // The range hint is right-aligned to end at x 480, the right edge of the port field.
        final int shift = Drawing.getWidth(label, Gui.FONT);
        this.rangeLabel = this.add(new Label(480 - shift, y + 24, shift, 0, label, true));
        y += 42;

        // The username is limited to 16 characters and checked with IPlayer.VALID_USER.
        this.userBox = this.add(new Field(0, y, 220, 0, 16, this, IPlayer.VALID_USER, server == null ? this.lastUser : server.getUser()));
        this.userLabel = this.add(new Label(0, y, 220, "Benutzername", true));

        if (server != null)
        {
            y += 42;
            this.keyButton = this.add(new ActButton(0, y, 391, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    // Without a key pair a new one is made at once; with one, removal goes through
                    // a confirmation dialog.
                    if (keypair == null)
                    {
                        keypair = EncryptUtil.createKeypair();
                        keyDigest = EncryptUtil.getXorSha512Hash(keypair.getPublic().getEncoded());
                        keyLabel.setText("Anmelde-Pubkey: Ed25519 " + keyDigest);
                        keyButton.setText("Schlüsselpaar entfernen");
                        // While a key pair exists, the first password is labelled as a replacement
                        // password.
                        passLabel.setText("Ersatz-Passwort (mind. 8 Zeichen)");
                        copyKeyButton.enabled = true;
                    }
                    else
                    {
                        // init reloads every field and both keys from the entry. The current edits
                        // and key state are therefore captured here, before the dialog, and
                        // written back in its callback after this screen is shown again.
                        String name = nameBox.getText();
                        String addr = addrBox.getText();
                        String port = portBox.getText();
                        String user = userBox.getText();
                        String pass = passBox.getText();
                        String acc = accBox.getText();
                        boolean reqEnc = encToggle.getValue();
                        KeyPair keys = keypair;
                        PublicKey key = serverKey;
                        String digest = keyDigest;
                        String sdigest = serverDigest;

                        gm.show(new GuiConfirm(new GuiConfirm.Callback()
                        {
                            public void confirm(boolean confirmed)
                            {
                                gm.show(GuiServer.this);
                                nameBox.setText(name);
                                addrBox.setText(addr);
                                portBox.setText(port);
                                userBox.setText(user);
                                passBox.setText(pass);
                                accBox.setText(acc);
                                encToggle.setValue(reqEnc);

                                // The server key, its label and its buttons are restored whatever
                                // the answer; only the key pair depends on it.
                                serverKey = key;
                                serverDigest = sdigest;
                                idLabel.setText("Server-Pubkey: " + (key != null ? "Ed25519 " + serverDigest : "nicht vorhanden"));
                                resetButton.enabled = key != null;
                                copyIdButton.enabled = key != null;

                                // Copying the login key stays possible only if the pair was kept.
                                copyKeyButton.enabled = !confirmed;

                                if (confirmed)
                                {
                                    keypair = null;
                                    keyDigest = null;
                                    keyLabel.setText("Anmelde-Pubkey: nicht vorhanden");
                                    keyButton.setText("Neues Schlüsselpaar generieren");
                                    passLabel.setText("Anmelde-Passwort (mind. 8 Zeichen)");
                                }
                                else
                                {
                                    keypair = keys;
                                    keyDigest = digest;
                                    keyLabel.setText("Anmelde-Pubkey: Ed25519 " + keyDigest);
                                    keyButton.setText("Schlüsselpaar entfernen");
                                    passLabel.setText("Ersatz-Passwort (mind. 8 Zeichen)");
                                }
                            }
                        }, "Schlüsselpaar wirklich entfernen?", "Wenn das Schlüsselpaar gelöscht wird, ist es nicht mehr möglich, sich damit\n"
                                                              + "auf dem Server zu identifizieren und sich anzumelden.\n"
                                                              + "Damit könnte der Zugriff auf den Server unmöglich werden.", "Schlüsselpaar löschen", "Abbrechen"));
                    }
                }
            }, keypair == null ? "Neues Schlüsselpaar generieren" : "Schlüsselpaar entfernen"));
            this.copyKeyButton = this.add(new ActButton(395, y, 85, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    // Copies the armored public key, labelled with the username currently in the
                    // form.
                    if (keypair != null)
                        Draw.setClipboard(EncryptUtil.getArmoredPubkey(keypair.getPublic(), userBox.getText()));
                }
            }, "Kopieren"));
            this.copyKeyButton.enabled = this.keypair != null;
            this.keyLabel = this.add(new Label(0, y, 480, "Anmelde-Pubkey: " + (keypair != null ? "Ed25519 " + keyDigest : "nicht vorhanden"), true));
        }

        y += 42;
        // The first password label follows the key state, naming a replacement password while a
        // key pair exists.
        this.passBox = this.add(new PasswordField(0, y, 480, 0, 64, this, server == null ? this.lastPass : server.getPassword()));
        this.passLabel = this.add(new Label(0, y, 480, (this.keypair == null ? "Anmelde" : "Ersatz") + "-Passwort (mind. 8 Zeichen)", true));
        y += 42;
        this.accBox = this.add(new PasswordField(0, y, 480, 0, 64, this, server == null ? this.lastAcc : server.getAccess()));
        this.accLabel = this.add(new Label(0, y, 480, "Server-Passwort (mind. 8 Zeichen)", true));

        if (server != null)
        {
            y += 34;
            // The toggle starts from the entry's encryption requirement; connect stores its value
            // back.
            this.encToggle = this.add(new Toggle(0, y, 480, 0, false, server.requiresEncryption(), null, "Nur Verschlüsselte Verbindung akzeptieren"));
            y += 42;
            this.resetButton = this.add(new ActButton(0, y, 391, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    // Clears only the working copy; the entry keeps its server key until connect
                    // writes this state back.
                    if (serverKey != null)
                    {
                        serverKey = null;
                        serverDigest = null;
                        idLabel.setText("Server-Pubkey: nicht vorhanden");
                        resetButton.enabled = false;
                        copyIdButton.enabled = false;
                    }
                }
            }, "Server-Identifizierung / Pubkey zurücksetzen"));
            this.resetButton.enabled = this.serverKey != null;
            this.copyIdButton = this.add(new ActButton(395, y, 85, 0, new ButtonCallback()
            {
                public void use(ActButton elem, PressType action)
                {
                    // Copies the server key, labelled with the name currently in the name field.
                    if (serverKey != null)
                        Draw.setClipboard(EncryptUtil.getArmoredPubkey(serverKey, nameBox.getText()));
                }
            }, "Kopieren"));
            this.copyIdButton.enabled = this.serverKey != null;
            this.idLabel = this.add(new Label(0, y, 480, "Server-Pubkey: " + (serverKey != null ? "Ed25519 " + serverDigest : "nicht vorhanden"), true));
        }

        y += 34;
        // The button label depends on the mode: connect for quick connect, add for an entry with
        // an empty name, apply otherwise.
        this.add(new ActButton(241, y, 239, 0, new ButtonCallback()
        {
            public void use(ActButton elem, PressType action)
            {
                connect();
            }
        }, server == null ? "Verbinden" : server.getName().isEmpty() ? "Hinzufügen" : "Übernehmen"));
        // Back leads to the server list when editing an entry and to the main menu otherwise.
        this.add(new NavButton(0, y, 239, 0, this.server != null ? GuiConnect.INSTANCE : GuiMenu.INSTANCE, "Zurück"));

        this.shift();
    }

    public String getTitle()
    {
        // An entry with an empty name counts as new, matching the confirm button's label.
        return this.server == null ? "Mit Server verbinden" : this.server.getName().isEmpty() ? "Server hinzufügen" : "Server bearbeiten";
    }

    private void connect()
    {
        // Does nothing while a world is loaded.
        if (gm.world != null) return;

        String name = null;
        // Checks run in form order and stop at the first failure, which is shown by marking that
        // field's label red; focusing the field again restores the label.
        if (this.server != null)
        {
            name = this.nameBox.getText();
            if (name.isEmpty())
            {
                this.nameLabel.setText(Color.RED + "Name in der Liste");
                return;
            }
            // A name that GuiConnect reports as taken is rejected with a note in the label.
            if (GuiConnect.INSTANCE.isNameTaken(name))
            {
                this.nameLabel.setText("Name in der Liste - " + Color.RED + "Bereits vorhanden");
                return;
            }
        }

        String addr = this.addrBox.getText();
        if (addr.isEmpty())
        {
            this.addrLabel.setText(Color.RED + "Adresse / Hostname");
            return;
        }

        int port = -1;
        // An empty port marks the port label. Text that does not parse as an int marks the whole
        // range. An int outside 1024 to 32767 marks only the bound it breaks: 80 marks 1024 and
        // 40000 marks 32767.
        if (this.portBox.getText().isEmpty())
        {
            this.portLabel.setText(Color.RED + "Port");
            return;
        }
        try
        {
            port = Integer.parseInt(this.portBox.getText());
        }
        catch (NumberFormatException e)
        {
            this.rangeLabel.setText("[" + Color.RED + "1024..32767\uf000]");
            return;
        }
        if (port < 1024 || port > 32767)
        {
            this.rangeLabel.setText("[" + (port < 1024 ? Color.RED + "1024\uf000..32767" : "1024.." + Color.RED + "32767\uf000") + "]");
            return;
        }

        String user = this.userBox.getText();
        if (user.isEmpty())
        {
            this.userLabel.setText(Color.RED + "Benutzername");
            return;
        }

        String pass = this.passBox.getText();
        // Both passwords may be empty; otherwise they need at least 8 characters, so "abc" fails
        // and an empty field passes.
        if (!pass.isEmpty() && pass.length() < 8)
        {
            this.passLabel.setText((this.keypair == null ? "Anmelde" : "Ersatz") + "-Passwort (" + Color.RED + "mind. 8 Zeichen\uf000)");
            return;
        }

        String acc = this.accBox.getText();
        if (!acc.isEmpty() && acc.length() < 8)
        {
            this.accLabel.setText("Zugang (" + Color.RED + "mind. 8 Zeichen\uf000)");
            return;
        }

        // Quick connect remembers the checked values, marks the settings as changed and connects.
        // Editing writes all values, both keys and the toggle into the entry and passes it to
        // GuiConnect.applyServer.
        if (this.server == null)
        {
            this.lastAddr = addr;
            this.lastPort = port;
            this.lastUser = user;
            this.lastPass = pass;
            this.lastAcc = acc;
            gm.setDirty();
            GuiConnect.INSTANCE.connect(addr, port, user, pass, acc);
        }
        else
        {
            this.server.setData(name, addr, port, user, pass, acc, this.keypair, this.serverKey, this.encToggle.getValue());
            GuiConnect.INSTANCE.applyServer(this.server);
        }
    }

    public void use(Field elem, FieldAction value)
    {
        // Pressing send in any field deselects it and submits the form.
        if (value == FieldAction.SEND)
        {
            elem.setDeselected();
            connect();
        }
        else if (value == FieldAction.FOCUS)
        {
            // Focusing a field resets its label to the plain text, removing any red marking from a
            // failed check; for the port field this also resets the range hint.
            if (elem == this.addrBox)
            {
                this.addrLabel.setText("Adresse / Hostname");
            }
            else if (elem == this.portBox)
            {
                this.portLabel.setText("Port");
                this.rangeLabel.setText("[1024..32767]");
            }
            else if (elem == this.userBox)
            {
                this.userLabel.setText("Benutzername");
            }
            else if (elem == this.passBox)
            {
                this.passLabel.setText((this.keypair == null ? "Anmelde" : "Ersatz") + "-Passwort (mind. 8 Zeichen)");
            }
            else if (elem == this.accBox)
            {
                this.accLabel.setText("Server-Passwort (mind. 8 Zeichen)");
            }
            else if (this.server != null && elem == this.nameBox)
            {
                this.nameLabel.setText("Name in der Liste");
            }
        }
    }
}
