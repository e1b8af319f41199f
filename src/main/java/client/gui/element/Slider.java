/*
 * An integer slider whose handle position maps pixel offsets to values in [min, max] and back,
 * reports user changes to a callback and rebuilds its label through a formatter. The float
 * constructors store values as thousandths, so 0.25 is held as 250 and divided by 1000 at the
 * callback and the float getter. Each change path sets value, clamps it, then recomputes position
 * from it so the handle snaps to a value it can hold. Scroll, click and drag fire the callback
 * only when the value actually changed.
 */
package client.gui.element;

import client.gui.Formatter;
import client.gui.Gui;
import client.input.Button;
import client.renderer.Drawing;

import common.util.ExtMath;

public class Slider extends Element {

	private static final int SLIDER_WIDTH = 8;

	private final SliderCallback func;
	private final int precision;

	/**
	 * Handle width in pixels, scaled from SLIDER_WIDTH by the element height relative to
	 * Gui.BASE_HEIGHT.
	 */
	private final int handle;

	private int min;
	private int max;
	private int def;
	private int value;

	/**
	 * Handle center as a pixel offset from pos_x.
	 */
	private int position;

	public Slider(int x, int y, int w, int h, int prec, int min, int max, int def, int init, SliderCallback callback, Formatter<Slider> formatter) {
		super(x, y, w, h, formatter);
		this.func = callback;
		this.precision = prec;
		// The * and / bind tighter than &, so the scaled width is then rounded down to even and
		// handle / 2 splits it exactly; when size_y equals Gui.BASE_HEIGHT the handle is 8 pixels.
		this.handle = size_y * SLIDER_WIDTH / Gui.BASE_HEIGHT & ~1;
		this.min = min;
		this.max = max;
		this.def = def;
		this.value = init;
		this.position = gui_slider_pixel();
		formatText();
	}

	public Slider(int x, int y, int w, int h, int prec, int min, int max, int def, int init, SliderCallback callback, String text) {
		this(x, y, w, h, prec, min, max, def, init, callback, new Formatter<Slider>() {
			public String use(Slider elem) { return String.format("%s: %d", text, elem.value); }
		});
	}

	public Slider(int x, int y, int w, int h, int prec, int min, int max, int def, int init, SliderCallback callback, String text, String unit) {
		this(x, y, w, h, prec, min, max, def, init, callback, new Formatter<Slider>() {
			// With an empty unit the two-placeholder format is used, and String.format ignores the
			// extra unit argument.
			private final String format = unit.isEmpty() ? "%s: %d" : "%s: %d %s";
			public String use(Slider elem) { return String.format(this.format, text, elem.value, unit); }
		});
	}

	public Slider(int x, int y, int w, int h, int prec, float min, float max, float def, float init, SliderFloatCallback callback, Formatter<Slider> formatter) {
		// Every bound is multiplied by 1000 and truncated, so fractions below a thousandth are
		// lost; the wrapper callback divides by 1000 again.
		this(x, y, w, h, prec, (int)(min * 1000), (int)(max * 1000), (int)(def * 1000), (int)(init * 1000), new SliderCallback() {
			@Override
			public void use(Slider elem, int value) {
				callback.use(elem, value / 1000F);
			}
		}, formatter);
	}

	public Slider(int x, int y, int w, int h, int prec, float min, float max, float def, float init, SliderFloatCallback callback, String text, String unit) {
		// A negative prec is stored as 0 in the precision field, but the formatter below still
		// sees the original sign.
		this(x, y, w, h, prec < 0 ? 0 : prec, min, max, def, init, callback, new Formatter<Slider>() {
			private final String format = "%s: " + (prec <= 0 ? "%d" : "%." + prec + "f") + (unit.isEmpty() ? "" : " %s");
			public String use(Slider elem) {
				if (prec > 0) {
					return String.format(this.format, text, elem.value / 1000F, unit);
				} else {
					// With prec < 0 the value is shown in hundredths as an integer, so a stored
					// 250 (0.25) prints as 25; with prec 0 the whole part is printed, so 250 /
					// 1000 gives 0.
					return String.format(this.format, text, prec < 0 ? (int)(elem.value / 10F) : elem.value / 1000, unit);
				}
			}
		});
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		// Clamping def and value keeps both inside the new range, so a later reset and the handle
		// stay in bounds.
		this.def = ExtMath.clampi(this.def, this.min, this.max);
		this.value = ExtMath.clampi(this.value, this.min, this.max);
		this.position = gui_slider_pixel();
		formatText();
	}

	public void setFloatRange(float min, float max) {
		setRange((int)(min * 1000), (int)(max * 1000));
	}

	@Override
	public void scroll(int scr_x, int scr_y, int x, int y, boolean ctrl, boolean shift) {
		// Scroll wheel
		if (scr_y != 0) {
			int prev = this.value;

			// The step depends on the modifiers and the precision. Without ctrl it is 1 for
			// precision 0, 100 for precision 1 and 10 for precision 2 or more; with ctrl it is 10
			// for precision 0 and 1 otherwise. Shift multiplies it by 5 for precision 0 and by 50
			// otherwise. Example: precision 1 with shift scrolls by 100 * 50 = 5000, which is 5.0
			// on a float slider.
			this.value += (scr_y < 0 ? -1 : 1) * (
					ctrl ?
							(this.precision != 0 ? 1 :
									10) :
							(this.precision >= 2 ? 10 :
									this.precision != 0 ? 100 :
											1)
			) * (shift ?
					(this.precision != 0 ? 50 :
							5) :
					1
			);

			// Clamp value to min/max
			this.value = ExtMath.clampi(this.value, this.min, this.max);
			this.position = gui_slider_pixel();

			// Scrolling against a bound leaves the value unchanged, so no callback fires and the
			// label is not rebuilt.
			if (this.value != prev) {
				this.func.use(this, this.value);
				formatText();
			}
		}
	}

	@Override
	public void mouse(Button btn, int x, int y, boolean ctrl, boolean shift) {
		// Slide bar
		int prev = this.value;
		// Ctrl-click or middle click to reset
		if (ctrl || btn == Button.MOUSE_MIDDLE) {
			// Resets to the default; the callback and the sound only follow if the value was not
			// already the default.
			this.value = this.def;
			this.position = gui_slider_pixel();

			if (this.value != prev) {
				this.func.use(this, this.value);
				formatText();
				playSound();
			}
		} else {
			// The click sets the position, which is turned into a value and then recomputed from
			// that value, so the handle snaps to where the value really sits.
			this.position = x - this.pos_x;
			this.value = gui_slider_value();
			this.position = gui_slider_pixel();

			if (this.value != prev) {
				this.func.use(this, this.value);
				formatText();
				playSound();
			}
		}
	}

	@Override
	public void drag(int x, int y) {
		// x is clamped into the track, so dragging past either end pins the value at min or max.
		x = x < this.pos_x ? this.pos_x : x >= this.pos_x + this.size_x ? this.pos_x - 1 + this.size_x : x;

		int prev = this.value;
		this.position = x - this.pos_x;
		this.value = gui_slider_value();

		// Clamp value to min/max
		this.value = ExtMath.clampi(this.value, this.min, this.max);
		this.position = gui_slider_pixel();

		if (this.value != prev) {
			this.func.use(this, this.value);
			formatText();
		}
	}

	@Override
	public void reformat() {
		// The handle position is recomputed before the base reformat because the pixel mapping
		// depends on size_x.
		this.position = gui_slider_pixel();
		super.reformat();
	}

	private int gui_slider_value() {
		// This is the inverse of gui_slider_pixel over a track of size_x + 1 - handle pixels,
		// offset by half a handle. Example: min 0, max 100, size_x 101 and handle 8 give a track
		// of 94, so position 51 gives 47 * 100 / 94 = 50.
		int r = this.min + (int)((float)(this.position - this.handle / 2) * (this.max - this.min) / (this.size_x + 1 - this.handle));
		return ExtMath.clampi(r, this.min, this.max);
	}

	private int gui_slider_pixel() {
		// Maps the value to the handle center. With the same numbers, value 50 gives 50 * 94 / 100
		// = 47, plus 4 makes 51. The result is kept at least half a handle from either edge.
		int r = (int)((float)(this.value - this.min) * (this.size_x + 1 - this.handle) / (this.max - this.min)) + this.handle / 2;
		return ExtMath.clampi(r, this.handle / 2, this.size_x - this.handle / 2);
	}

	public void setValue(int value) {
		// Clamps the value and rebuilds the label, but does not call the callback.
		this.value = ExtMath.clampi(value, this.min, this.max);
		this.position = gui_slider_pixel();
		formatText();
	}

	public void setFloatValue(float value) {
		// Truncates to thousandths, as the float constructors do.
		setValue((int)(value * 1000));
	}

	public int getValue() {
		return this.value;
	}

	public float getFloatValue() {
		return this.value / 1000F;
	}

	// === | RENDERING | ===

	@Override
	protected void drawBackground() {
		if (this.enabled) {
			// Enabled slider colors
			Drawing.drawGradientBorder(
					this.pos_x, this.pos_y, this.size_x, this.size_y,
					this.gm.style.fill_btm, this.gm.style.fill_top,
					0xFF000000,
					this.gm.style.brdr_top, this.gm.style.brdr_btm
			);
			// The handle is drawn over the track, centered on position, with its gradient reversed
			// relative to the track.
			Drawing.drawGradientBorder(
					this.pos_x + this.position - this.handle / 2, this.pos_y, this.handle, this.size_y,
					this.gm.style.fill_top, this.gm.style.fill_btm,
					0xFF000000,
					this.gm.style.brdr_top, this.gm.style.brdr_btm
			);
		} else {
			// Disabled slider colors
			Drawing.drawGradientBorder(
					this.pos_x, this.pos_y, this.size_x, this.size_y,
					Drawing.mulColor(this.gm.style.fill_btm, 0.5F), Drawing.mulColor(this.gm.style.fill_top, 0.5F),
					0xFF000000,
					Drawing.mulColor(this.gm.style.brdr_top, 0.5F), Drawing.mulColor(this.gm.style.brdr_btm, 0.5F)
			);
			Drawing.drawGradientBorder(
					this.pos_x + this.position - this.handle / 2, this.pos_y, this.handle, this.size_y,
					Drawing.mulColor(this.gm.style.fill_top, 0.5F), Drawing.mulColor(this.gm.style.fill_btm, 0.5F),
					0xFF000000,
					Drawing.mulColor(this.gm.style.brdr_top, 0.5F), Drawing.mulColor(this.gm.style.brdr_btm, 0.5F)
			);
		}
	}

}
