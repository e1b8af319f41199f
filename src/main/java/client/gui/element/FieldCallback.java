/*
 * Narrows TextCallback to Field, receiving the field and its action.
 */
package client.gui.element;

public interface FieldCallback extends TextCallback<Field> {
    
    @Override
    public void use(Field field, FieldAction action);
    
}
