/*
 * Builds the single shared main settings screen. It holds a fullscreen toggle and a display mode
 * list, a frame rate slider, general selectors, one selector per Volume value, and a key binding
 * editor paged by BindCategory. The chosen page lives in the page field across rebuilds, because
 * picking a category stores it and passes this same screen to gm.show to lay it out again. The
 * distance and field-of-view labels are created in init and filled at its end, then refreshed on
 * every updateScreen, so init must run before updateScreen.
 */
package client.gui.options;

import client.audio.Volume;
import client.gui.Formatter;
import client.gui.Gui;
import client.gui.GuiMenu;
import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.Dropdown;
import client.gui.element.DropdownCallback;
import client.gui.element.Fill;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.gui.element.SelectableButton;
import client.gui.element.Slider;
import client.gui.element.SliderCallback;
import client.gui.element.Toggle;
import client.gui.element.ToggleCallback;
import client.input.Bind;
import client.input.BindCategory;
import client.window.Draw;

import common.init.Color;
import common.util.ExtMath;

import java.util.ArrayList;
import java.util.List;

public class GuiOptions extends Gui {
	/**
	 * Names for the render distance, looked up by getDistanceName with index (distance + 1) / 4,
	 * or index 0 for negative distances.
	 */
	private static final String[] DISTANCES = { "Gruselig", "Winzig", "Gering", "Normal", "Weit", "Extrem", "Überdreht", "GPU aufheizen", "GPU backen" };

	public static final GuiOptions INSTANCE = new GuiOptions();
	private Label distanceLabel;
	private Label fovLabel;
	/**
	 * Kept on the shared instance, so the selected key binding page survives each rebuild of the
	 * screen.
	 */
	private BindCategory page = BindCategory.GENERAL;

	private GuiOptions() {
	}

	@Override
	public void init(int width, int height) {
		int x = 0, y = 0;
		add(new Toggle(x, y, 0, 0, false, gm.fullscreen, new ToggleCallback() {
			@Override
			public void use(Toggle elem, boolean value) {
				gm.full(value);
			}
		}, "Vollbild"));

		// Caps the dropdown at as many entries as fit in the height minus 146, clamped to 4
		// through 28. For example, a height of 720 with a font height of 12 gives 574 / 12 = 47,
		// which clamps to 28.
		int maxModes = ExtMath.clampi((height - 146) / FONT.getHeight(), 4, 28);
		Draw.DisplayMode[] dmodes = Draw.getDisplayModes();
		if (dmodes != null) {
			List<Draw.DisplayMode> modes = new ArrayList<>();

			// Walks from the end of the list backwards and inserts at the front, so the kept modes
			// stay in their listed order. Only modes of at least 1240 by 760 are kept, and the
			// walk stops once maxModes are collected.
			int z = dmodes.length - 1;
			while (z >= 0 && modes.size() < maxModes) {
				Draw.DisplayMode mode = dmodes[z];
				if (mode.width() >= 1240 && mode.height() >= 760)
					modes.add(0, mode);
				z--;
			}

			if (!modes.isEmpty()) {
				// Defaults to the last kept mode. If any kept mode equals gm.vidMode, that one is
				// preselected instead.
				Draw.DisplayMode selected = modes.get(modes.size() - 1);
				for (Draw.DisplayMode mode : modes) {
					if (mode.equals(gm.vidMode)) {
						selected = mode;
					}
				}

				add(new Dropdown<Draw.DisplayMode>(x += 322, y, 0, 0, false, modes.toArray(new Draw.DisplayMode[modes.size()]), modes.get(modes.size() - 1), selected, new DropdownCallback<Draw.DisplayMode>() {
					@Override
					public void use(Dropdown<Draw.DisplayMode> elem, Draw.DisplayMode value) {
						// Picking a mode stores it and switches to fullscreen.
						gm.vidMode = value;
						gm.full(true);
					}
				}, (String) null));
			} else {
				// Clearing dmodes makes the check below show the red placeholder when no mode is
				// large enough.
				dmodes = null;
			}
		}
		if (dmodes == null) {
			add(new Fill(x += 322, y, 0, 0, Color.RED + "<?>"));
		}

		// Slider 0 means VSync, 1 to 351 mean 10 to 360 FPS, and 352 means unlimited. The start
		// value maps gm.sync back onto that scale: a negative sync gives 352, sync 5 gives 1, and
		// sync 60 gives 51.
		add(new Slider(x = 0, y += 26, 0, 0, 0, 0, 352, 0, gm.sync < 0 ? 352 : gm.sync == 0 ? 0 : gm.sync < 10 ? 1 : gm.sync - 9, new SliderCallback() {
			@Override
			public void use(Slider elem, int value) {
				// Inverts the mapping above: value 51 gives win_sync 60, value 0 gives 0, and
				// value 352 gives -1.
				gm.getVar("win_sync").parse("" + (value > 0 && value < 352 ? value + 9 : value == 0 ? 0 : -1));
				gm.setDirty();
			}
		}, new Formatter<Slider>() {
			@Override
			public String use(Slider elem) {
				int value = elem.getValue();
				return "Max. Bildrate: " + (value > 0 && value < 352 ? value + 9 + " FPS" : value == 0 ? "VSync" : "Unbegrenzt");
			}
		}));
		addSelector("phy_sensitivity", x += 322, y, 0, 0);

		// These labels share their positions with the selectors below, and their text is filled at
		// the end of init.
		distanceLabel = add(new Label(x = 0, y += 42, 0, ""));
		addSelector("chunk_view_distance", x, y, 0, 0);
		fovLabel = add(new Label(x += 322, y, 0, ""));
		addSelector("draw_fov", x, y, 0, 0);

		addSelector("gui_theme", x = 0, y += 34, 0, 0);
		addSelector("gui_scale", x += 322, y, 0, 0);

		y += 34;
		x = 0;
		for (Volume volume : Volume.VALUES) {
			addSelector(volume.getCVarName(), x, y, 0, 0);
			x = x == 0 ? 322 : 0;
			if (x == 0)
				y += 26;
		}
		// With an even count, the last volume sat in the right column and already advanced y.
		// Taking 26 back leaves y on the last volume row, the same as with an odd count.
		if (Volume.VALUES.length % 2 == 0) {
			y -= 26;
		}

		add(new Label(161, y += 34, 320, 24, "Tastenbelegung"));
		add(new ActButton(521, y, 121, 0, new ButtonCallback() {
			@Override
			public void use(ActButton elem, PressType action) {
				// Resets every bind, but marks the settings dirty and reformats only when at least
				// one bind differed from its default.
				boolean changed = false;
				for (Bind bind : Bind.VALUES) {
					changed |= !bind.isDefault();
					bind.setDefault();
				}
				if (changed) {
					gm.setDirty();
					reformat();
				}
			}
		}, "Zurücksetzen"));
		y += 26;

		// Starting at -1 makes the first ++x yield 0. The category buttons fill rows of four, 161
		// apart, with rows 42 apart.
		x = -1;
		for (final BindCategory cat : BindCategory.values()) {
			if (++x == 4) {
				x = 0;
				y += 42;
			}
			add(new SelectableButton(x * 161, y, 159, 0, new ButtonCallback() {
				@Override
				public void use(ActButton elem, PressType action) {
					page = cat;
					gm.show(GuiOptions.this);
				}
			}, cat.toString(), cat == page));
		}

		x = -1;
		y += 50;
		// Each bind on the current page is placed by its own grid cell, at 161 pixels per column
		// and 42 per row below y.
		for (final Bind bind : Bind.VALUES) {
			if (bind.getBindCategory() == page) {
				int nx = bind.getX();
				int ny = bind.getY();

				add(new Label(nx * 161, y + ny * 42, 159, bind.getDisplay()));
				add(new ActButton(nx * 161, y + ny * 42, 159, 0, new ButtonCallback() {
					@Override
					public void use(ActButton elem, PressType action) {
						// A secondary press restores the default, and a tertiary press clears the
						// input. Each of these marks the settings dirty only if something changed.
						// Any other press hands the bind to Bind.disableInput.
						if (action == PressType.SECONDARY) {
							if (!bind.isDefault()) {
								bind.setDefault();
								gm.setDirty();
								reformat();
							}
						} else if (action == PressType.TERTIARY) {
							if (bind.getInput() != null) {
								bind.setInput(null);
								gm.setDirty();
								reformat();
							}
						} else {
							Bind.disableInput(bind);
						}
					}
				}, new Formatter<ActButton>() {
					@Override
					public String use(ActButton elem) {
						// Shows blue *** while this bind is the waiting one. Otherwise the text is
						// red for a duplicate or yellow if not, with --- when no input is set.
						return bind == Bind.getWaiting() ? Color.BLUE + "***" : (bind.isDupe() ? Color.RED : Color.YELLOW) + (bind.getInput() == null ? "---" : bind.getInput().getDisplay());
					}
				}));
			}
		}
		// Moves past the bind grid by a fixed 126 however many rows the current page uses, then
		// adds the 34 group gap.
		y += 126;

		y += 34;
		add(new NavButton(x = 0, y, 642, 0, GuiDisplay.INSTANCE, "Anpassung, Grafik und Benutzeroberfläche"));
		distanceLabel.setText(getDistanceName());
		fovLabel.setText(getFovName());
		shift();

		// Added after shift() and placed from the window size, centred at the bottom edge.
		add(new NavButton((width - 320) / 2, height - 26, 0, 0, GuiMenu.INSTANCE, "Zurück"));
	}

	private String getDistanceName() {
		int distance = gm.renderDistance;
		// For example, distance 5 gives index 6 / 4 = 1. Since (5 + 1) / 2 = 3 is odd and 5 is
		// above 2, a "+" is appended, and the block count is 5 * 16 = 80.
		String str = distance < 0 ? DISTANCES[0] : DISTANCES[(distance + 1) / 4];
		if (distance > 2 && ((((distance + 1) / 2) & 1) == 1))
			str += "+";
		return String.format("%d Blöcke, %s", gm.renderDistance * 16, str);
	}

	private String getFovName() {
		// Only up to 30 and up to 50 are checked on the low side, then at least 150 before at
		// least 120, so 150 and above never reach the 120 name.
		return gm.fov <= 30f ? "Fernglas"
				: gm.fov <= 50f ? "Adlerauge"
						: gm.fov >= 150f ? "Augenschmerzen"
								: gm.fov >= 120f ? "PC-FPS-Pro TM" : "Normal";
	}

	@Override
	public void updateScreen() {
		// Refreshed on every update so the labels track changes made through the distance and fov
		// selectors.
		distanceLabel.setText(getDistanceName());
		fovLabel.setText(getFovName());
	}

	@Override
	public String getTitle() {
		return "Einstellungen";
	}
}
