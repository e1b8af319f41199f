/*
 * Receives the switch and its newly chosen element after a user change.
 */
package client.gui.element;

public interface SwitchCallback<T> {

	void use(Switch<T> elem, T value);

}
