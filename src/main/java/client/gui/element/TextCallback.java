package client.gui.element;

/**
 * Called when text field is focused, unfocused, middle clicked, or pressed tab
 * @param <T> The expected element type
 */
interface TextCallback<T extends Textbox> {

	/**
	 * Receives the element and which action happened.
	 */
	void use(T elem, FieldAction action);

}
