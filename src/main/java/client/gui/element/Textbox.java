/*
 * Base for text inputs, editable or not, holding the text, a capacity limit, an optional character
 * filter and a selection made of sel_start, sel_end and an anchor sel_drag. Key and mouse handlers
 * move the selection, and typing, paste, cut and delete go through insertText, which replaces the
 * selection and then calls updateText and gui_text_update_cur. Subclasses supply the layout:
 * mapping clicks to offsets, cursor coordinates, scroll clamping and moving between lines. A
 * selection value of -1 means unfocused; focus, unfocus, middle click and Tab are reported through
 * the TextCallback with a FieldAction.
 */
package client.gui.element;

import client.gui.Gui;
import client.input.Button;
import client.input.Keysym;
import client.renderer.Drawing;
import client.window.Draw;

import common.init.Encoding;
import common.log.Log;
import common.util.CharValidator;

public abstract class Textbox extends Element {

	protected final TextCallback func;
	protected final CharValidator validator;

	/**
	 * Maximum text length: insertText rejects an insertion that would exceed it, while setText
	 * truncates.
	 */
	protected final int capacity;

	protected final boolean editable;

	/**
	 * Time accumulated and consumed by updateScroll.
	 */
	protected long tmr_scroll;
	/**
	 * Time of the last left click, used to detect a double click; cleared on deselect.
	 */
	protected long tmr_leftmb;

	/**
	 * Selection bounds in characters, kept with sel_start <= sel_end; equal values are a plain
	 * cursor and -1 means not focused.
	 */
	protected int sel_start = -1;
	protected int sel_end = -1;
	/**
	 * Anchor that stays fixed while dragging or shift-clicking; the selection spans from it to the
	 * pointer.
	 */
	protected int sel_drag = -1;

	protected Textbox(int x, int y, int w, int h, int cap, boolean editable, TextCallback callback, CharValidator validator) {
		super(x, y, w, h, null);

		this.func = callback;
		this.validator = validator;

		this.capacity = cap;

		this.editable = editable;
	}

	@Override
	public boolean canHover() {
		return false;
	}

	@Override
	public abstract void updateText();

	@Override
	protected int getMarginX() {
		return 4;
	}

	public void setText(String str) {
		if (this.validator != null) {
			str = this.validator.filter(str);
		}
		// The text is filtered, then cut to capacity, so a 12-character string with capacity 10
		// keeps its first 10.
		this.text = str.length() > this.capacity ? str.substring(0, this.capacity) : str;

		updateText();

		// Set cursor into end of text
		int length = this.text.length();
		// Putting the cursor at the end also makes sel_start non-negative, which insertText
		// requires.
		this.sel_drag = length;
		this.sel_end = length;
		this.sel_start = length;
		gui_text_update_cur(this.sel_start, true);
	}

	protected abstract void onReturn(boolean shift);

	protected abstract void onSelection(boolean up);

	protected boolean canCopy() {
		return true;
	}

	@Override
	public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
		if (btn == Button.MOUSE_LEFT) {
			// A second left click within gm.dclickDelay of the last one calls onDoubleClick; a
			// shift-click always extends the selection instead.
			if (!shift && (System.currentTimeMillis() - this.tmr_leftmb <= this.gm.dclickDelay)) {
				onDoubleClick();
			} else {
				gui_text_select(x, y, shift);
			}
			// The time is recorded for single and double clicks alike, so a third quick click also
			// counts as a double click.
			this.tmr_leftmb = System.currentTimeMillis();
		} else if (btn == Button.MOUSE_MIDDLE) {
			if (this.func != null) {
				this.func.use(this, FieldAction.FUNCTION);
			}
		}
	}

	@Override
	public void drag(int x, int y) {
		// Dragging extends the selection from the anchor set by the first click.
		gui_text_select(x, y, true);
	}

	@Override
	public abstract void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift);

	@Override
	public abstract void update();

	@Override
	public void character(char code) {
		if (this.editable) {
			// Each typed character goes through insertText, so it replaces any selected range.
			insertText(Character.toString(code));
		}
	}

	@Override
	public void key(Keysym key, boolean ctrl, boolean shift) {
		// Ctrl+A: select all
		if (ctrl && key == Keysym.A) {
			this.sel_drag = 0;
			this.sel_start = 0;
			this.sel_end = this.text.length();
		}
		// Ctrl+C / Ctrl+X, copy selection
		else if (ctrl && (key == Keysym.C || (this.editable && key == Keysym.X))) {
			if (canCopy() && this.sel_start >= 0 && this.sel_start != this.sel_end) {
				// Copies sel_end - sel_start characters from sel_start, passed through
				// Encoding.decode.
				Draw.setClipboard(Encoding.decode(this.text, this.sel_start, this.sel_end - this.sel_start));
				if (key == Keysym.X) {
					// Cut removes the range by inserting an empty string over it.
					insertText("");
				}
			}
		}
		// Ctrl+V: paste clipboard
		else if (this.editable && ctrl && key == Keysym.V) {
			insertText(Draw.getClipboard());
		}
		// Return
		else if (this.editable && !ctrl && key == Keysym.RETURN) {
			onReturn(shift);
		}
		// Backspace/Delete
		else if (this.editable && !ctrl && (key == Keysym.BACKSPACE || key == Keysym.DELETE)) {
			// When a range is selected, both keys just delete it.
			if (this.sel_start != this.sel_end) {
				// Delete selection, if any
				insertText("");
			} else if (key == Keysym.DELETE && this.sel_start >= 0) {
				// Delete next character
				if (this.sel_end < this.text.length()) {
					// Grows the selection one character to the right and replaces it with nothing.
					++this.sel_end;
					insertText("");
				} else {
					// At the end of the text there is nothing to delete, so the selection only
					// collapses.
					this.sel_end = this.sel_start;
				}
			} else if (key == Keysym.BACKSPACE && this.sel_start > 0) {
				// Delete previous character
				--this.sel_start;
				// The selection is widened one character to the left and then replaced with
				// nothing, so the cursor ends one character left.
				insertText("");
			}
		}
		// Move up / down
		else if (!ctrl && (key == Keysym.DOWN || key == Keysym.UP)) {
			// Move up or down by one line
			onSelection(key == Keysym.UP);
		}
		// Arrow keys (move cursor)
		else if (!ctrl && (key == Keysym.RIGHT || key == Keysym.LEFT)) {
			// Move to end / start of selection
			if (key == Keysym.RIGHT && this.sel_start != this.sel_end) {
				// Right with a range selected collapses to its end, and the step below then
				// advances one more character, so the cursor lands one past the range.
				this.sel_start = this.sel_end;
				this.sel_drag = this.sel_start;
			} else if (key == Keysym.LEFT && this.sel_start != this.sel_end) {
				// Left likewise collapses to the start, and the step below moves the cursor one
				// before it.
				this.sel_end = this.sel_start;
				this.sel_drag = this.sel_end;
			}
			if (key == Keysym.RIGHT && this.sel_start >= 0) {
				// Move cursor right
				if (this.sel_end < this.text.length()) {
					this.sel_end++;
					this.sel_drag = this.sel_end;
					this.sel_start = this.sel_end;
				} else {
					this.sel_start = this.sel_end;
					this.sel_drag = this.sel_start;
				}
				// Passes the new cursor offset to the subclass through gui_text_update_cur.
				gui_text_update_cur(this.sel_end, true);
			} else if (key == Keysym.LEFT && this.sel_start >= 0) {
				// Move cursor left
				if (this.sel_start > 0) {
					this.sel_start--;
				}
				this.sel_end = this.sel_start;
				this.sel_drag = this.sel_end;
				gui_text_update_cur(this.sel_end, true);
			}
		}
		// Tab
		else if (!ctrl && key == Keysym.TAB) {
			if (this.func != null) {
				this.func.use(this, shift ? FieldAction.BACKWARD : FieldAction.FORWARD);
			}
		}
	}

	@Override
	public void select() {
		// Focus listener
		if (this.func != null) {
			this.func.use(this, FieldAction.FOCUS);
		}
	}

	@Override
	public void deselect() {
		// Clear selection, then notify unfocus listener
		this.sel_drag = -1;
		this.sel_end = -1;
		this.sel_start = -1;
		// Clearing the click time keeps the first click after focus returns from counting as a
		// double click.
		this.tmr_leftmb = 0;
		if (this.func != null) {
			this.func.use(this, FieldAction.UNFOCUS);
		}
	}

	protected int updateScroll(int value) {
		if (value != 0) {
			// Turns accumulated time times the scroll amount into whole steps. With tmr_scroll
			// 500000 and value 1, n = (int)(0.5 * 4) = 2; since 2000000 exceeds 500000, the
			// counter resets to 0 before gm.getPassedTime() is added.
			int n = (int)(this.tmr_scroll / 1000000F * 4.0F * value);
			if (n * 1000000L <= this.tmr_scroll) {
				this.tmr_scroll -= n * 1000000L;
			} else {
				this.tmr_scroll = 0L;
			}
			this.tmr_scroll += this.gm.getPassedTime();
			return n;
		}
		// A zero amount returns 0 and leaves the timer untouched.
		return 0;
	}

	protected void gui_text_update_cur(int offset, boolean shift) {
		// x1 and y1 are the inner top-left corner; x2 and y2 are the inner width and height after
		// margins.
		int x1 = this.pos_x + this.margin_x1;
		int y1 = this.pos_y + this.margin_y1;
		int x2 = this.size_x - (this.margin_x1 + this.margin_x2);
		int y2 = this.size_y - (this.margin_y1 + this.margin_y2);

		// Scroll is clamped before updateCursor sees the new offset.
		gui_text_clamp_scroll();

		updateCursor(offset, shift, x1, y1, x2, y2);
	}

	public void insertText(String str) {
		// Does nothing for null input or while unfocused (sel_start -1).
		if (str == null || this.sel_start == -1) return;

		// Encode string
		str = Encoding.encode(str, hasNewline());

		// Filter string
		if (this.validator != null) {
			str = this.validator.filter(str);
		}

		// Check capacity
		if (str.length() + this.text.length() - (this.sel_end - this.sel_start) <= this.capacity) {
			// Insert text
			this.text = this.text.substring(0, this.sel_start) + str + this.text.substring(this.sel_end);
			// The cursor lands right after the inserted text.
			this.sel_start += str.length();
			this.sel_end = this.sel_start;
			this.sel_drag = this.sel_start;
		} else {
			return;
		}

		// Set cursor position
		updateText();
		gui_text_update_cur(this.sel_end, true);
	}

	private void gui_text_select(int x, int y, boolean drag) {
		int x1 = this.pos_x + this.margin_x1;
		int y1 = this.pos_y + this.margin_y1;
		int x2 = this.size_x - (this.margin_x1 + this.margin_x2);
		int y2 = this.size_y - (this.margin_y1 + this.margin_y2);

		// The subclass maps the pixel position to a character offset.
		int offset = onCursorOffset(x, y, x1, y1, x2, y2);

		if (!drag) {
			this.sel_end = offset;
			this.sel_start = offset;
			this.sel_drag = offset;
		} else if (drag && this.sel_drag >= 0 && offset >= this.sel_drag) {
			this.sel_start = this.sel_drag;
			this.sel_end = offset;
		} else if (drag && this.sel_drag >= 0 && offset < this.sel_drag) {
			this.sel_start = offset;
			this.sel_end = this.sel_drag;
		}
	}

	// === | FONT RENDERING | ===

	@Override
	protected void drawBackground() {
		if (this.enabled) {
			// Enabled textbox colors
			Drawing.drawGradientBorder(
					this.pos_x, this.pos_y, this.size_x, this.size_y,
					this.gm.style.field_top, this.gm.style.field_btm,
					0xFF000000,
					this.gm.style.brdr_top, this.gm.style.brdr_btm
			);
		} else {
			// Disabled textbox colors
			Drawing.drawGradientBorder(
					this.pos_x, this.pos_y, this.size_x, this.size_y,
					Drawing.mulColor(this.gm.style.field_top, 0.5F), Drawing.mulColor(this.gm.style.field_btm, 0.5F),
					0xFF000000,
					Drawing.mulColor(this.gm.style.brdr_top, 0.5F), Drawing.mulColor(this.gm.style.brdr_btm, 0.5F)
			);
		}
	}

	/**
	 * Tells Encoding.encode in insertText whether newlines are kept.
	 */
	protected abstract boolean hasNewline();

	protected abstract int getCursorX(int x1, int x2);

	protected abstract int getCursorY(int y1, int y2);

	@Override
	public void drawOverlay() {
		// Text cursor
		if (this.editable && this.sel_start >= 0 && this.sel_end == this.sel_start && Log.ftime() % 1F < 0.5F) {
			int x1 = this.pos_x + this.margin_x1;
			int y1 = this.pos_y + this.margin_y1;
			int x2 = this.size_x - (this.margin_x1 + this.margin_x2);
			int y2 = this.size_y - (this.margin_y1 + this.margin_y2);
			// Scissor y is measured from the bottom as gm.fbY - (y1 + y2); negative coordinates
			// and sizes are raised to 0.
			this.gm.scissor(x1 < 0 ? 0 : x1, (this.gm.fbY - (y1 + y2)) < 0 ? 0 : (this.gm.fbY - (y1 + y2)), x2 < 0 ? 0 : x2, y2 < 0 ? 0 : y2);
			// The cursor is one pixel wide, one font line tall and white.
			Drawing.drawRect(getCursorX(x1, x2), getCursorY(y1, y2), 1, Gui.FONT.getHeight(), 0xFFFFFFFF);
			Draw.endScissor();
		}
	}

	@Override
	protected abstract void drawForeground(int x1, int y1, int x2, int y2);

	// === | UTILITY | ===

	protected abstract void gui_text_clamp_scroll();

	protected abstract void updateCursor(int offset, boolean shift, int x1, int y1, int x2, int y2);

	/**
	 * Maps a click to a character offset within the inner area, measured as in
	 * gui_text_update_cur.
	 */
	protected abstract int onCursorOffset(int x, int y, int x1, int y1, int x2, int y2);

	/**
	 * The default double click selects the whole text, with the anchor at 0.
	 */
	protected void onDoubleClick() {
		// Highlight text
		int length = this.text.length();
		this.sel_drag = 0;
		this.sel_start = 0;
		this.sel_end = length;
	}

}
