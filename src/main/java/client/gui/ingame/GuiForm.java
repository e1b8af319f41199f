/*
 * GuiForm builds a form from (name, value, param) triplets and sends the entered values back under
 * the form id. Boolean entries become Toggles, String[] entries become Switches, and all other
 * entries become text fields with a label. Toggle and Switch callbacks write into outputData as
 * the user changes them. Fields are copied in only when Senden is pressed, after a minimum-length
 * check. Closing without sending sends a CPacketForm with null data instead.
 */
package client.gui.ingame;

import client.gui.Gui;
import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.Element;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.gui.element.PasswordField;
import client.gui.element.PressType;
import client.gui.element.Switch;
import client.gui.element.SwitchCallback;
import client.gui.element.Toggle;
import client.gui.element.ToggleCallback;
import client.network.ClientPlayer;

import common.init.Color;
import common.packet.CPacketForm;
import common.util.ExtMath;
import common.util.Triplet;

public class GuiForm extends Gui implements ButtonCallback {
    private final int id;
    private final String title;
    private final Element[] inputs;
    private final Label[] labels;
    /**
     * Each triplet holds the name, the value, and an Integer parameter. The parameter is the
     * choice index for String[] entries and packed length limits for fields.
     */
    private final Triplet<String, Object, Integer>[] inputData;
    /**
     * Holds one result per entry, indexed like inputData: a Boolean for toggles, an Integer choice
     * index for switches, and the text for fields.
     */
    private final Object[] outputData;

    /**
     * Set once the form is submitted, so that onGuiClosed does not also send the cancel packet.
     */
    private boolean sent;



    @SuppressWarnings("hiding")
    public GuiForm(final int id, final String title, final Triplet<String, Object, Integer>[] data) {
        this.id = id;
        this.title = title;
        this.inputs = new Element[data.length];
        this.labels = new Label[data.length];
        this.inputData = data;
        this.outputData = new Object[data.length];
        for (int z = 0; z < data.length; ++z) {
            final Object obj = data[z].second();
            // A switch starts with its raw third value as the chosen index. This value is not
            // clamped here, unlike the value init uses.
            this.outputData[z] = obj instanceof String[] ? data[z].third() : obj;
        }
    }



    @Override
    public void init(final int width, final int height) {
        this.add(new Label(0, -100, 0, 0, this.title));

        for (int z = 0; z < this.inputs.length; ++z) {
            // Copied into a final local so the anonymous callbacks can capture the entry's slot.
            final int index = z;
            final String name = this.inputData[z].first();
            final Object obj = this.inputData[z].second();
            final int param = this.inputData[z].third().intValue();

            if (obj instanceof Boolean) {
                final boolean bool = ((Boolean) obj).booleanValue();
                // The default and the initial value are both the given Boolean, so a Ctrl-click
                // returns the toggle to what the server sent.
                this.inputs[z] = this.add(new Toggle(0, 50 * z, 0, 0, bool, bool, new ToggleCallback() {
                    @Override
                    public void use(final Toggle elem, final boolean value) {
                        GuiForm.this.outputData[index] = Boolean.valueOf(value);
                    }
                }, name));

            } else if (obj instanceof String[]) {
                final String[] strs = (String[]) obj;
                // An out-of-range index is clamped into the array. For example, param 5 with three
                // strings gives n = 2.
                final int n = ExtMath.clampi(param, 0, strs.length - 1);
                this.inputs[z] = this.add(new Switch<>(0, 50 * z, 0, 0, strs, strs[n], strs[n], new SwitchCallback<String>() {
                    @Override
                    public void use(final Switch<String> elem, final String value) {
                        for (int z = 0; z < strs.length; ++z) {
                            // The chosen value is matched by reference against strs, so the stored
                            // index is the position of that exact array element.
                            if (value == strs[z]) {
                                GuiForm.this.outputData[index] = Integer.valueOf(z);
                                break;
                            }
                        }
                    }
                }, name));

            } else {
                // Field labels are kept in labels so validation can mark them red, and focusing
                // the field restores the plain name.
                this.labels[z] = this.add(new Label(0, 50 * z, 0, name, true));
                final FieldCallback callback = new FieldCallback() {
                    @Override
                    public void use(final Field elem, final FieldAction value) {
                        if (value == FieldAction.FOCUS) {
                            GuiForm.this.labels[index].setText(name);
                        }
                    }
                };

                // top bit selects a password field, low 16 bits hold the maximum length
                this.inputs[z] = this.add((param & 0x8000_0000) != 0 ? //
                        new PasswordField(0, 50 * z, 0, 0,
                                Math.min(param & 0xFFFF, 1024), callback, (String) obj)
                            : new Field(0, 50 * z, 0, 0,
                                    Math.min(param & 0xFFFF, 1024), callback, (String) obj));
            }
        }

        // Both buttons sit one row below the last input. The null target means Abbrechen leads to
        // no screen.
        this.add(new NavButton(0, 50 * (this.inputs.length + 1), 159, 0, null, "Abbrechen"));

        this.add(new ActButton(161, 50 * (this.inputs.length + 1), 159, 0, this, "Senden"));

        this.shift();
    }



    @Override
    public void use(final ActButton elem, final PressType action) {
        for (int z = 0; z < this.inputs.length; ++z) {
            if (this.inputs[z] instanceof Field) {
                // Bits 16 to 30 hold the minimum length. For example, 0x8005_0010 masks to
                // 0x0005_0010, and shifting by 16 gives 5.
                final int min = (this.inputData[z].third().intValue() & 0x7F_FF_FF_FF) >> 16;

                final String text = this.inputs[z].getText();
                if (text.length() < min) {
                    // The prefix check keeps repeated failed submits from stacking red codes on
                    // the label.
                    if (!this.labels[z].getText().startsWith("" + Color.RED)) {
                        this.labels[z].setText(Color.RED + this.labels[z].getText());
                    }
                    // Submission stops at the first field that is too short, so nothing is sent
                    // and the screen stays open.
                    return;
                }
                this.outputData[z] = text;
            }
        }

        // Set before closing so that the close handler does not also send the cancel packet.
        this.sent = true;
        final ClientPlayer nethandler = this.gm.getNetHandler();
        if (nethandler != null) {
            nethandler.addToSendQueue(new CPacketForm(this.id, this.outputData));
        }
        this.gm.show(null);
    }



    @Override
    public String getTitle() {
        return this.title;
    }



    @Override
    public void onGuiClosed() {
        // If the form was not submitted, a CPacketForm with null data reports the cancellation to
        // the server.
        if (!this.sent) {
            final ClientPlayer nethandler = this.gm.getNetHandler();
            if (nethandler != null) {
                nethandler.addToSendQueue(new CPacketForm(this.id, null));
            }
        }
    }
}
