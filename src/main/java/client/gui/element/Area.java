/*
 * A multi-line text box that wraps text with Drawing, keeps the wrapped height to bound vertical
 * scrolling, and stores the cursor's pixel coordinates itself. Wheel scrolling, arrow-key line
 * jumps and dragging past the top or bottom edge all move text_y, which stays between minus the
 * overflow and zero. A drag outside the box stores a scroll speed in scrollPos that update keeps
 * applying until mouserel clears it.
 */
package client.gui.element;

import client.gui.Gui;
import client.renderer.Drawing;

import common.util.CharValidator;
import common.util.ExtMath;

public class Area extends Textbox {
	private int textHeight;
	private int scrollPos;
	private int cursorX, cursorY;

	/**
	 * The formatter is null, so text changes only through setText and editing; the five-argument
	 * public constructor builds a read-only area with an Integer.MAX_VALUE cap.
	 */
	private Area(int x, int y, int w, int h, int cap, boolean editable, CharValidator validator, String text) {
		super(x, y, w, h, cap, editable, null, validator);
		this.setText(text);
	}
	public Area(int x, int y, int w, int h, int cap, CharValidator validator, String text) {
		this(x, y, w, h, cap, true, validator, text);
	}
	public Area(int x, int y, int w, int h, int cap, String text) {
		this(x, y, w, h, cap, true, null, text);
	}
	public Area(int x, int y, int w, int h, String text) {
		this(x, y, w, h, Integer.MAX_VALUE, false, null, text);
	}

	@Override
	public void updateText() {
		// Wraps the text to the inner width with unbounded height and keeps the ypos of the result
		// as textHeight for the scroll limits.
		this.textHeight = Drawing.txt_size(this.pos_x + this.margin_x1, this.pos_y + this.margin_y1,
				this.pos_x + this.margin_x1, this.pos_y + this.margin_y1,
				this.pos_x + (this.size_x - (this.margin_x1 + this.margin_x2)), Integer.MAX_VALUE, this.text, Gui.FONT
			).ypos;
	}

	@Override
	public void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift) {
		if(scr_y != 0) {
			int limit = Gui.FONT.getHeight() + this.textHeight - (this.size_y - (this.margin_y1 + this.margin_y2));
			limit = ExtMath.clampi(limit, 0, Integer.MAX_VALUE);
			int prev = this.text_y;
			// One step is a single pixel with ctrl or one font line otherwise, times the
			// configured scroll lines, times ten with shift; negative scr_y lowers text_y.
			this.text_y += (scr_y < 0 ? -1 : 1) * (ctrl ? 1 : Gui.FONT.getHeight()) * this.gm.scrollLines * (shift ? 10 : 1);
			this.text_y = ExtMath.clampi(this.text_y, -limit, 0);
			// The cursor is kept in screen pixels, so it moves by the same delta as the text while
			// a selection exists.
			if(this.sel_start >= 0) this.cursorY += this.text_y - prev;
		}
	}
	@Override
	public void mouserel() {
		this.scrollPos = 0;
	}
	@Override
	public void onReturn(boolean shift) {
		this.insertText("\n");
	}
	@Override
	public void onSelection(boolean up) {
		if(!up && this.sel_start != this.sel_end) {
			this.sel_start = this.sel_drag = this.sel_end;
		} else if(up && this.sel_start != this.sel_end) {
			this.sel_end = this.sel_drag = this.sel_start;
		}
		if(!up && this.sel_start >= 0) {
			if(this.sel_end < this.text.length()) {
				// Down jumps just past the next newline at or after the end, or to the end of the
				// text; at the end it collapses onto sel_start.
				int nl = this.text.indexOf('\n', this.sel_end);
				this.sel_end = nl >= 0 ? nl + 1 : this.text.length();
				this.sel_start = this.sel_drag = this.sel_end;
			} else {
				this.sel_end = this.sel_drag = this.sel_start;
			}
			this.gui_text_update_cur(this.sel_end, true);
		} else if(up && this.sel_start >= 0) {
			if(this.sel_start > 0) {
				// Up moves back to the previous newline before the cursor, or to the start
				// of the text.
				int nl = this.text.lastIndexOf('\n', this.sel_start - 1);
				this.sel_start = nl >= 0 ? nl : 0;
			}
			this.sel_end = this.sel_drag = this.sel_start;
			this.gui_text_update_cur(this.sel_end, true);
		}
	}

	@Override
	public void update() {
		// Keeps scrolling while a drag rests outside the box, using the speed onCursorOffset
		// stored.
		if(this.scrollPos != 0) {
			int n = this.updateScroll(this.scrollPos);
			this.text_y += n;
			if(n != 0) this.gui_text_clamp_scroll();
		}
	}

	@Override
	public void shift(int shift_x, int shift_y) {
		super.shift(shift_x, shift_y);
		this.cursorX += shift_x;
		this.cursorY += shift_y;
	}

	@Override
	protected void gui_text_clamp_scroll() {
		int limit = Gui.FONT.getHeight() + this.textHeight - (this.size_y - (this.margin_y1 + this.margin_y2));
		limit = ExtMath.clampi(limit, 0, Integer.MAX_VALUE);
		this.text_y = ExtMath.clampi(this.text_y, -limit, 0);
	}
	@Override
	protected void updateCursor(int offset, boolean shift, int x1, int y1, int x2, int y2) {
		Drawing.Vec2i coord = Drawing.txt_coord(offset, x1, y1 + this.text_y,
				x1 + this.text_x, y1 + this.text_y, this.pos_x + x2, Integer.MAX_VALUE, this.text, Gui.FONT);
		this.cursorX = coord.xpos;
		this.cursorY = coord.ypos;
		// With shift the view scrolls just enough to show the whole cursor line inside the inner
		// box, then gui_text_update_cur is called again with false.
		if(shift) {
			if(this.cursorY < y1) {
				this.text_y += y1 - this.cursorY;
			} else if(this.cursorY + Gui.FONT.getHeight() >= y1 + y2) {
				this.text_y -= (this.cursorY + Gui.FONT.getHeight() - (y1 + y2));
			}
			this.gui_text_update_cur(offset, false);
		}
	}
	@Override
	protected int onCursorOffset(int x, int y, int x1, int y1, int x2, int y2) {
		Drawing.Offset off = Drawing.txt_offset(x, y, x1, y1 + this.text_y,
				x1 + this.text_x, y1 + this.text_y, this.pos_x + x2, Integer.MAX_VALUE, this.text, Gui.FONT);
		if(off != null) {
			this.cursorX = off.xpos;
			this.cursorY = off.ypos;
		}

		// A point that maps to no character yields offset 0; a point above the box stores a
		// positive scrollPos equal to the distance, below it a negative one.
		int offset = off == null ? 0 : off.offset;
		if(y < y1) {
			this.scrollPos = y1 - y;
		} else if(y >= y1 + y2) {
			this.scrollPos = -(y - (y1 + y2));
		}
		return offset;
	}

	@Override
	protected void drawForeground(int x1, int y1, int x2, int y2) {
		Drawing.txt_draw(x1, y1 + this.text_y, x1 + this.text_x, y1 + this.text_y, this.pos_x + x2, Integer.MAX_VALUE,
				this.enabled ? this.gm.style.text_field : Drawing.mulColor(this.gm.style.text_field, 0.5F), this.text, Gui.FONT);
		if(this.sel_start >= 0 && this.sel_end != this.sel_start) {
			Drawing.txt_overlay(this.sel_start, this.sel_end, x1, y1 + this.text_y,
					x1 + this.text_x, y1 + this.text_y, this.pos_x + x2, Integer.MAX_VALUE,
					this.enabled ? 0x808080FF : 0x80404040, this.text, Gui.FONT
				);
		}
	}

	@Override
	protected boolean hasNewline() {
		return true;
	}
	@Override
	protected int getCursorX(int x1, int x2) {
		return this.cursorX;
	}
	@Override
	protected int getCursorY(int y1, int y2) {
		return this.cursorY;
	}
}
