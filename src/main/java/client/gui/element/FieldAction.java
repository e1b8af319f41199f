/*
 * Kinds of events a Field passes to its callback.
 */
package client.gui.element;

import common.util.BaseEnum;

public enum FieldAction implements BaseEnum<FieldAction> {
    
    FOCUS, UNFOCUS, PREVIOUS, NEXT, FUNCTION, SEND, LINE, FORWARD, BACKWARD
    
}
