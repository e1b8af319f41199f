/*
 * Callback told a Toggle's new value after a click changes it.
 */
package client.gui.element;

public interface ToggleCallback {
    void use(Toggle elem, boolean value);
}
