/*
 * Receives the pressed button and which kind of press it was.
 */
package client.gui.element;

public interface ButtonCallback {
	void use(ActButton ctx, PressType type);
}
