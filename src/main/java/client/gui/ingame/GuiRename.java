/*
 * GuiRename is a screen for renaming the item in a given inventory slot. It is pre-filled with the
 * stack's custom name, with colour codes removed. Submitting by button or by the field's send
 * action queues an ITEM CPacketMessage with the new text and slot. It then returns to the screen
 * it was opened from.
 */
package client.gui.ingame;

import client.gui.Gui;
import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.network.ClientPlayer;

import common.init.Color;
import common.item.ItemStack;
import common.packet.CPacketMessage;

public class GuiRename extends Gui implements FieldCallback, ButtonCallback {
    private final String itemName;
    /**
     * Holds the current custom name without colour codes, or an empty string if the stack has
     * none.
     */
    private final String origName;
    private final int slot;
    private final Gui previous;

    private Field lines;
    private ActButton button;



    public GuiRename(final int slot, final ItemStack stack, final Gui prev) {
        this.itemName = stack.getItem().getDisplay();
        this.origName = stack.hasDisplayName() ? Color.stripCodes(stack.getDisplayName()) : "";
        this.slot = slot;
        this.previous = prev;
    }



    @Override
    public void init(final int width, final int height) {
        this.add(new Label(0, -140, 0, 0, "Benenne " + this.itemName + " um"));

        // The field holds at most 50 characters and reports its actions back to this screen.
        this.lines = this.add(new Field(0, 0, 0, 0, 50, this, this.origName));

        this.add(new NavButton(0, 40, 159, 0, this.previous, "Abbrechen"));
        this.button = this.add(new ActButton(161, 40, 159, 0, this, "Umbenennen"));

        this.shift();
    }



    @Override
    public void use(final Field elem, final FieldAction value) {
        if (value == FieldAction.SEND) {
            // A send action from the field, such as confirming the entry, behaves exactly like
            // pressing the rename button.
            this.use(this.button, PressType.PRIMARY);
        }
    }



    @Override
    public void use(final ActButton elem, final PressType action) {
        final ClientPlayer nethandler = this.gm.getNetHandler();
        if (nethandler != null) {
            // The text is sent as typed, even when empty or unchanged.
            nethandler.addToSendQueue(new CPacketMessage(CPacketMessage.Type.ITEM, this.lines.getText(), this.slot));
        }
        // Runs even without a net handler, so the screen always returns to the previous one.
        this.gm.show(this.previous);
    }



    @Override
    public String getTitle() {
        return "Gegenstand umbenennen";
    }
}
