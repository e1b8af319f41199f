/*
 * Receives the slider and its new raw integer value after a user change.
 */
package client.gui.element;

public interface SliderCallback {

	void use(Slider elem, int value);

}
