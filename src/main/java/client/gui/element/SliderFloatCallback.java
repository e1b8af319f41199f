/*
 * Receives the slider and its new value as a float, the stored thousandths divided by 1000.
 */
package client.gui.element;

public interface SliderFloatCallback {

	void use(Slider elem, float value);

}
