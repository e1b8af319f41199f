/*
 * The three press kinds passed to button callbacks.
 */
package client.gui.element;

import common.util.BaseEnum;

public enum PressType implements BaseEnum<PressType> {

	PRIMARY, SECONDARY, TERTIARY;

}
