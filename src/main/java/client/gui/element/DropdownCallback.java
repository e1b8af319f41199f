/*
 * Receives the dropdown and its value after a change.
 */
package client.gui.element;

public interface DropdownCallback<T> {
	void use(Dropdown<T> ctx, T value);
}
