/*
 * Builds a single shared options screen of selectors for interface timing, overlays, chat and HUD
 * sizes, crosshair, chunk and weather rendering, and texture filtering, ending in a button back to
 * the main options screen. init lays the selectors out in two columns. The x position toggles
 * between 0 and 322, and y grows by 26 within a group or by 34 between groups. Once every element
 * is placed, init calls shift(). addColorSelector adds a label plus either a style-fixed field or
 * an editor for a color variable.
 */
package client.gui.options;

import client.gui.Gui;
import client.gui.Style;
import client.gui.element.Element;
import client.gui.element.Field;
import client.gui.element.NavButton;
import client.vars.ColorVar;

public class GuiDisplay extends Gui {
	public static final GuiDisplay INSTANCE = new GuiDisplay();

	private GuiDisplay() {
	}

	/**
	 * The named variable must be a ColorVar or the cast throws. The label always goes first. The
	 * second element is a Field holding the value for the active style, or the variable's own
	 * editor only when the style is CUSTOM, and that second element is what gets returned.
	 */
	protected Element addColorSelector(String cvar, int x, int y, int w, int h) {
		ColorVar color = (ColorVar) gm.getVar(cvar);
		add(color.label(x, y, w));
		return add(gm.style != Style.CUSTOM ? new Field(x, y, w, h, color.getFieldValue(gm.style)) : color.editor(x, y, w, h));
	}

	@Override
	public void init(int width, int height) {
		int x;
		int y = 0;
		// Writing x = 0 together with y += starts a new row in the left column, while x += 322
		// puts the next selector on the same row in the right column.
		addSelector("gui_dclick_delay", x = 0, y, 0, 0);
		addSelector("gui_scroll_lines", x += 322, y, 0, 0);

		addSelector("overlay_enabled", x = 0, y += 34, 0, 0);
		addSelector("overlay_opacity", x += 322, y, 0, 0);
		addSelector("overlay_fadeout", x = 0, y += 26, 0, 0);
		addSelector("chat_permanent", x += 322, y, 0, 0);
		addSelector("console_size", x = 0, y += 26, 0, 0);
		addSelector("chat_size", x += 322, y, 0, 0);
		addSelector("feed_size", x = 0, y += 26, 0, 0);
		addSelector("hotbar_size", x += 322, y, 0, 0);

		addSelector("crosshair_simple", x = 0, y += 34, 0, 0);
		addSelector("crosshair_size", x += 322, y, 0, 0);
		addSelector("hud_margin", x = 0, y += 26, 0, 0);

		addSelector("chunk_light_range", x = 0, y += 34, 0, 0);
		addSelector("chunk_light_updates", x += 322, y, 0, 0);
		addSelector("chunk_build_time", x = 0, y += 26, 0, 0);
		addSelector("draw_empty_chunks", x += 322, y, 0, 0);
		addSelector("draw_player_firstperson", x = 0, y += 26, 0, 0);
		addSelector("draw_thirdperson_distance", x += 322, y, 0, 0);
		addSelector("draw_walking", x = 0, y += 26, 0, 0);
		// draw_walking sits alone on its row, because this line resets x and moves y down again.
		addSelector("draw_downfall_range", x = 0, y += 26, 0, 0);
		addSelector("draw_rain_particle_range", x += 322, y, 0, 0);
		addSelector("draw_void_particles", x = 0, y += 26, 0, 0);
		addSelector("draw_void_fog", x += 322, y, 0, 0);

		addSelector("draw_specular", x = 0, y += 26, 0, 0);
		addSelector("draw_postprocessing", x += 322, y, 0, 0);
		addSelector("draw_tex_filter", x = 0, y += 26, 0, 0);
		addSelector("draw_tex_mipmaps", x += 322, y, 0, 0);
		addSelector("draw_tex_anisotropic", x = 0, y += 26, 0, 0);

		// The width of 642 spans both columns, and the button returns to the main options screen.
		add(new NavButton(x = 0, y += 34, 642, 0, GuiOptions.INSTANCE, "Zurück"));
		shift();
	}

	@Override
	public String getTitle() {
		return "Grafik und Benutzeroberfläche";
	}
}
