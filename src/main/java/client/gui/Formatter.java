/*
 * Contract for turning a GUI element into its display text.
 */
package client.gui;

import client.gui.element.Element;

public interface Formatter<T extends Element> {
    String use(T elem);
}
