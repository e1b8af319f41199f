/*
 * A text field that draws one asterisk per stored character in place of the text and refuses
 * copying.
 */
package client.gui.element;

public class PasswordField extends Field {

	public PasswordField(int x, int y, int w, int h, int cap, FieldCallback callback, String text) {
		super(x, y, w, h, cap, callback, text);
	}

	@Override
	protected String getDrawnText() {
		StringBuilder sb = new StringBuilder();
		for (int z = 0, n = this.text.length(); z < n; ++z) {
			sb.append('*');
		}
		return sb.toString();
	}

	@Override
	protected boolean canCopy() {
		return false;
	}

}
