/*
 * GuiSign edits the lines of the sign at a given position, with one 50-character field per line it
 * was given. It shows the position and current dimension above the fields. Closing the screen,
 * whether by the Fertig button or by a field's send action, copies every field's text back and
 * queues a CPacketSign. Nothing distinguishes closing with edits from closing without them.
 */
package client.gui.ingame;

import client.gui.Gui;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.network.ClientPlayer;

import common.packet.CPacketSign;
import common.world.LocalPos;

public class GuiSign extends Gui implements FieldCallback {
    private final LocalPos position;
    private final Field[] lines;
    /**
     * A copy of the given lines, so filling it on close leaves the caller's array untouched.
     */
    private final String[] tempLines;



    public GuiSign(final LocalPos sign, final String[] lines) {
        this.position = sign;
        this.lines = new Field[lines.length];
        this.tempLines = new String[lines.length];
        System.arraycopy(lines, 0, this.tempLines, 0, lines.length);
    }



    @Override
    public void init(final int width, final int height) {
        this.add(new Label(0, -140, 0, 0, "Bearbeite Schild"));
        this.add(new Label(0, -80, 0, 0, String.format("%d, %d, %d", Integer.valueOf(this.position.getX()), //
                Integer.valueOf(this.position.getY()), Integer.valueOf(this.position.getZ()))));
        // Shows a placeholder when no world is loaded.
        this.add(new Label(0, -50, 0, 0, this.gm.world == null ? "<?>" : this.gm.world.dimension.getDisplay()));
        for (int z = 0; z < this.lines.length; ++z) {
            // Null lines are shown as empty fields.
            this.lines[z] = this.add(new Field(0, 40 * z, 0, 0, 50, this, this.tempLines[z] == null ? "" : this.tempLines[z]));
        }
        this.add(new NavButton(0, 40 * (this.lines.length + 1), 0, 0, null, "Fertig"));

        this.shift();
    }



    @Override
    public void use(final Field elem, final FieldAction value) {
        if (value == FieldAction.SEND) {
            this.gm.show(null);
        }
    }



    @Override
    public String getTitle() {
        return "Schild bearbeiten";
    }



    @Override
    public void onGuiClosed() {
        final ClientPlayer nethandler = this.gm.getNetHandler();
        // Without a net handler, the edits are dropped and tempLines keeps the original text.
        if (nethandler == null) {
            return;
        }

        for (int z = 0; z < this.lines.length; ++z) {
            this.tempLines[z] = this.lines[z].getText();
        }
        // Sent on every close, so an unchanged sign is also sent back with its current text.
        nethandler.addToSendQueue(new CPacketSign(this.position, this.tempLines));
    }
}
