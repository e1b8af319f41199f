/*
 * Builds the character editor screen. A left column of slot buttons switches between two groups:
 * general settings (species, class, name, height, origin dimension and position, alignment,
 * description) and a scrollable list of parts for the chosen slot, with color and position
 * controls on the right. Each list entry holds its own PartInfo plus color presets gathered from
 * species data. Selecting an entry or clicking a preset sends a CPacketPart at once, while slider
 * and hex-field edits only flag the entry, and updateScreen sends it on a 10-tick timer. General
 * settings send CPacketAction or CPacketMessage packets straight from their callbacks.
 */
package client.gui.character;

import client.gui.Gui;
import client.gui.GuiLoading;
import client.gui.element.ActButton;
import client.gui.element.Area;
import client.gui.element.ButtonCallback;
import client.gui.element.Element;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.FieldCallback;
import client.gui.element.GuiList;
import client.gui.element.Label;
import client.gui.element.ListEntry;
import client.gui.element.MultiLabel;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.gui.element.SelectableButton;
import client.gui.element.Slider;
import client.gui.element.SliderCallback;
import client.init.DimensionMapping;
import client.input.Button;
import client.renderer.DrawBuf;
import client.renderer.Drawing;
import client.renderer.RenderManager;
import client.renderer.Shader;
import client.renderer.data.ModelRenderer;
import client.renderer.living.ModelLiving;
import client.util.StringUtil;
import client.window.Draw;

import common.dimension.DimType;
import common.dimension.Dimension;
import common.dimension.Space;
import common.entity.living.Alignment;
import common.entity.living.CharacterInfo;
import common.entity.living.Living;
import common.entity.living.LivingInfo;
import common.entity.living.ModelType;
import common.entity.living.Part;
import common.entity.living.PartCategory;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.entity.living.Species;
import common.entity.living.SpeciesFlag;
import common.init.Color;
import common.init.PartMap;
import common.init.RaceMap;
import common.network.IPlayer;
import common.packet.CPacketAction;
import common.packet.CPacketMessage;
import common.packet.CPacketPart;
import common.rng.Random;
import common.util.ExtMath;
import common.world.GlobalPos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@linkplain GuiChar} is the {@linkplain Gui} used to create or edit a character:
 * its parts and colors, species, class, name, height, origin, alignment and description.
 */
public class GuiChar extends GuiList<GuiChar.SkinEntry> implements SliderCallback, FieldCallback {

	/**
	 * {@linkplain SkinEntry} is one list entry for a {@linkplain Part} (or no part) of a {@linkplain PartSlot},
	 * together with its color presets.
	 */
	protected class SkinEntry implements ListEntry {

		/**
		 * Slot this entry belongs to; it is sent together with info whenever the entry is
		 * transmitted.
		 */
		private final PartSlot type;
		/**
		 * Category of the part, or null for the empty entry; draw shows it as a heading only while
		 * no category filter is active.
		 */
		private final PartCategory category;
		/**
		 * Editable colors and position for this entry's part, or null for the entry that
		 * represents having no part in the slot; load takes over the player's current values here
		 * for the part that is worn.
		 */
		private final PartInfo info;
		/**
		 * Distinct color arrays in grid order (index i sits at column i % 10, row i / 10), or null
		 * when there is no part or the part has no color.
		 */
		private final List<int[]> colorPresets;
		
		/** Width and height of each color box in the preset grid. */
		private static final int COLOR_SIZE = 16;
		/** This value determines how many blocks will be drawn next to each other before they wrap around. */
		private static final int COLOR_COLS = 10;
		/** These 2 values are the position in the 'slot' at which the first color box in 'color_presets' will be drawn. */
		private static final int COLOR_X = 194;
		private static final int COLOR_Y = 22;
		/** Maximum number of color channels a part can have. */
		private static final int MAX_COLORS = 4;
		
		/**
		 * Scratch buffer shared by all entries: draw saves info.colors here before swapping in a
		 * hovered preset and restores it right after rendering, so nothing is kept here between
		 * calls.
		 */
		private static final int[] TEMP_COLORS = new int[MAX_COLORS];
		
		/**
		 * Box layouts indexed by channel count minus one; each row is {x, y, width, height} inside
		 * a 16x16 box, one row per channel. With 2 channels, channel 0 fills the top 16x8 half and
		 * channel 1 the bottom half starting at y 8.
		 */
		private static final int[][][] COLOR_RECTS;
		
		static {
			COLOR_RECTS = new int[MAX_COLORS][][];
			COLOR_RECTS[0] = new int[][] {
				{0, 0, COLOR_SIZE, COLOR_SIZE},
			};
			COLOR_RECTS[1] = new int[][] {
				{0, 0, COLOR_SIZE, COLOR_SIZE/2},
				{0, COLOR_SIZE/2, COLOR_SIZE, COLOR_SIZE/2},
			};
			COLOR_RECTS[2] = new int[][] {
				{0, 0, COLOR_SIZE, COLOR_SIZE/2},
				{0, COLOR_SIZE/2, COLOR_SIZE/2, COLOR_SIZE/2},
				{COLOR_SIZE/2, COLOR_SIZE/2, COLOR_SIZE/2, COLOR_SIZE/2},
			};
			COLOR_RECTS[3] = new int[][] {
				{0, 0, COLOR_SIZE/2, COLOR_SIZE/2},
				{COLOR_SIZE/2, 0, COLOR_SIZE/2, COLOR_SIZE/2},
				{0, COLOR_SIZE/2, COLOR_SIZE/2, COLOR_SIZE/2},
				{COLOR_SIZE/2, COLOR_SIZE/2, COLOR_SIZE/2, COLOR_SIZE/2},
			};
		}
		
		/**
		 * Appends a preset unless an array with equal contents is already listed; the array is
		 * stored as given, not copied. The first preset accepted is also copied into info.colors,
		 * so a new entry starts out showing its first preset.
		 */
		private void addColor(int[] color) {
			for (int[] ecolor : this.colorPresets) {
				if (Arrays.equals(ecolor, color)) {
					return;
				}
			}
			if (this.colorPresets.isEmpty()) {
				System.arraycopy(color, 0, this.info.colors, 0, this.info.colors.length);
			}
			this.colorPresets.add(color);
		}
		
		/**
		 * Only PartInfos whose part is the very same object as this entry's part count; their
		 * randomColors list is used when it is non-empty, otherwise their single fixed colors
		 * array.
		 */
		private void addColors(List<PartInfo> list) {
			for (PartInfo info : list) {
				if (info.part == this.info.part) {
					if (info.randomColors != null && !info.randomColors.isEmpty()) {
						for (int[] rcolor : info.randomColors) {
							this.addColor(rcolor);
						}
					} else {
						this.addColor(info.colors);
					}
				}
			}
		}
		
		/** This value is true if this SkinEntry was changed since it was last sent to the server. */
		private boolean updated;

		/**
		 * For a null part, info, category and presets all stay null. Otherwise presets are
		 * collected from every species without the CAMERA flag, scanning its part lists, then its
		 * chars, then its dna, so preset order follows the order of RaceMap.species().
		 */
		protected SkinEntry(PartSlot type, Part part) {
			this.type = type;
			this.info = part == null ? null : new PartInfo(part);
			this.category = this.info == null ? null : PartMap.getCategory(this.info.part);
			this.colorPresets = this.info != null && this.info.part.hasColor ? new ArrayList<>() : null;
			
			if (this.colorPresets != null) {
				for (Species species : RaceMap.species()) {
					if (species.hasFlag(SpeciesFlag.CAMERA)) continue;
					
					for (List<PartInfo> list : species.parts) this.addColors(list);
					for (LivingInfo charinfo : species.chars) this.addColors(charinfo.parts);
					for (CharacterInfo dna : species.dna) this.addColors(dna.data.parts);
				}
			}
		}
		
		@Override
		public void draw(int x, int y, int width, int height, int relMouseX, int relMouseY, boolean hovered) {
			// Index of the preset under the cursor while this entry is hovered, or -1; it drives
			// the hex labels, the hover highlight and the model preview below.
			final int colorIndex = (hovered && this.info != null) ? this.getColorGridIndex(relMouseX, relMouseY) : -1;
			
			Drawing.drawText(this.info == null ? "*ohne*" : this.info.part.name, Gui.FONT, x + 3, y + height - Gui.FONT.getHeight(), 0xffffffff);
			
			// The category heading is only needed when all categories are listed together.
			if (this.category != null && selectedCategory == null) {
				Drawing.drawText(this.category.name(), Gui.FONT, x + 3, y + 0, 0xffffffff);
			}
			
			if (this.info != null && GuiChar.this.gm.developerMode) {
				Drawing.drawText(this.info.part.texture, Gui.SMALLFONT, x + 3, y + height - Gui.FONT.getHeight() - Gui.SMALLFONT.getHeight(), 0x60ffffff);
			}
			
			// Hex labels show the hovered preset instead of the current colors; alpha channels
			// print 8 digits, others 6. The last channel sits at the right edge and each earlier
			// one 60 px further left, e.g. with 3 channels channel 0 is right-aligned at x + width
			// - 122.
			if (this.info != null && this.info.part.hasColor) {
				int[] colors = colorIndex < 0 ? this.info.colors : this.colorPresets.get(colorIndex);
				for (int colorIndex2 = 0; colorIndex2 < this.info.part.colors; colorIndex2++) {
					Drawing.drawTextRight(
						("#" + String.format(this.info.part.alphaMask[colorIndex2] ? "%08x" : "%06x", colors[colorIndex2])),
						Gui.SMALLFONT, x + width - 2 - (this.info.part.colors - (1 + colorIndex2)) * 60, y + 0,
						0xff000000 | colors[colorIndex2]
					);
				}
			}
			
			// Calculation of the button index to highlight
			int selectedIndex = -1;
			// Each preset box is split by channel using the layout for the part's channel count; a
			// preset at index 13 lands at column 3, row 1, i.e. offset (194 + 48, 22 + 16).
			// selectedIndex becomes the first preset whose contents equal the current colors.
			if (this.colorPresets != null) {
				// Retrieving the rectangles to draw
				int[][] colrects = COLOR_RECTS[this.info.part.colors - 1];
				for (int presetIndex = 0; presetIndex < this.colorPresets.size(); ++presetIndex) {
					int[] value = this.colorPresets.get(presetIndex);
					for (int i = 0; i < value.length; ++i) {
						int[] rect = colrects[i];
						Drawing.drawRect(
							x + COLOR_X + (presetIndex % COLOR_COLS) * COLOR_SIZE + rect[0],
							y + COLOR_Y + (presetIndex / COLOR_COLS) * COLOR_SIZE + rect[1],
							rect[2], rect[3],
							0xff000000 | value[i]
						);
					}
					if (selectedIndex < 0 && Arrays.equals(value, this.info.colors)) {
						selectedIndex = presetIndex;
					}
				}
				// The black outer and white inner frame mark the matching preset only on the entry
				// currently selected in the list.
				if (selectedIndex >= 0 && GuiChar.this.getSelected() == this) {
					Drawing.drawFrame(
						x + COLOR_X + (selectedIndex % COLOR_COLS) * COLOR_SIZE - 1,
						y + COLOR_Y + (selectedIndex / COLOR_COLS) * COLOR_SIZE - 1,
						COLOR_SIZE + 2, COLOR_SIZE + 2, 1,
						0xff000000
					);
					Drawing.drawFrame(
						x + COLOR_X + (selectedIndex % COLOR_COLS) * COLOR_SIZE,
						y + COLOR_Y + (selectedIndex / COLOR_COLS) * COLOR_SIZE,
						COLOR_SIZE, COLOR_SIZE, 1,
						0xffffffff
					);
				}
			}
			
			// Colors to preview instead of the current ones; stays null unless a preset is
			// hovered.
			int[] altColor = null;
			if (hovered && this.info != null) {
				if (colorIndex >= 0) {
					Drawing.drawRect(
						x + COLOR_X + (colorIndex % COLOR_COLS) * COLOR_SIZE,
						y + COLOR_Y + (colorIndex / COLOR_COLS) * COLOR_SIZE,
						COLOR_SIZE, COLOR_SIZE,
						0xa0909090
					);

					// Preview the part with the hovered color preset

					altColor = this.colorPresets.get(colorIndex);
				}
				// The whole 192x128 preview area is greyed when hovering outside the grid or over
				// the preset already in use.
				if (colorIndex < 0 || colorIndex == selectedIndex) {
					Drawing.drawRect(x, y, 192, 128, 0xa0909090);
				}
				// On a non-selected entry, the box of its matching preset is greyed too, unless
				// that box is the one hovered.
				if (selectedIndex >= 0 && colorIndex != selectedIndex && GuiChar.this.getSelected() != this) {
					Drawing.drawRect(
						x + COLOR_X + (selectedIndex % COLOR_COLS) * COLOR_SIZE,
						y + COLOR_Y + (selectedIndex / COLOR_COLS) * COLOR_SIZE,
						COLOR_SIZE, COLOR_SIZE,
						0xa0909090
					);
				}
			}
			
			// The preview swaps the hovered preset into info.colors, renders, then restores the
			// saved copy, so info.colors is unchanged once draw returns. Rendering needs the
			// player, hence the null check.
			if (this.info != null && GuiChar.this.gm.player != null) {
				if (altColor != null) {
					System.arraycopy(this.info.colors, 0, TEMP_COLORS, 0, this.info.colors.length);
					System.arraycopy(altColor, 0, this.info.colors, 0, this.info.colors.length);
				}
				
				this.drawTextureAt(x, y);
				
				if (altColor != null) {
					System.arraycopy(TEMP_COLORS, 0, this.info.colors, 0, this.info.colors.length);
				}
			}
		}
		
		/**
		 * Renders the player wearing only this part twice, at x + 48 with yaw -45 and at x + 144
		 * with yaw 135, i.e. 180 degrees apart. The scale is 40 times the smaller of 1.8 / height
		 * and 1.5 / width, so a player of height 1.8 and width 0.6 gets min(1, 2.5) * 40 = 40, and
		 * larger bodies are shrunk to fit.
		 */
		protected void drawTextureAt(int x, int y) {
			Draw.enableBlend();
			Draw.enableDepth();
			float factor = 40F * Math.min(1.8F / GuiChar.this.gm.player.height, 1.5F / GuiChar.this.gm.player.width);
			int yoffset = 26;
			GuiChar.drawEntityPart(x + 96 / 2, y + 128 - yoffset, factor, -45, -20, GuiChar.this.gm.player, this.info);
			GuiChar.drawEntityPart(x + 288 / 2, y + 128 - yoffset, factor, 135, -20, GuiChar.this.gm.player, this.info);
			Draw.disableBlend();
			Draw.disableDepth();
		}
		
		/**
		 * In HSV mode the selected channel's RGB goes through RGBtoHSB and each component is
		 * scaled to 0..255; a channel index past the part's count yields value 255 (white), no
		 * part yields all 0. In RGB mode a missing part gives 0 and an out-of-range channel gives
		 * 255.
		 */
		public void setSliders(boolean hsv) {
			if (hsv) {
				float[] hsb = new float[3];
				if (this.info != null && selectedColor < this.info.part.colors) {
					java.awt.Color.RGBtoHSB((this.info.colors[selectedColor] >> 16) & 0xFF, (this.info.colors[selectedColor] >> 8) & 0xFF, (this.info.colors[selectedColor] >> 0) & 0xFF, hsb);
				} else if (this.info != null) {
					hsb[2] = 1F;
				}
				hueSlider.setValue((int) (hsb[0] * 255));
				saturationSlider.setValue((int) (hsb[1] * 255));
				valueSlider.setValue((int) (hsb[2] * 255));
			} else {
				redSlider.setValue(this.info == null ? 0 : (selectedColor < this.info.part.colors ? ((this.info.colors[selectedColor] >> 16) & 0xFF) : 255));
				greenSlider.setValue(this.info == null ? 0 : (selectedColor < this.info.part.colors ? ((this.info.colors[selectedColor] >> 8) & 0xFF) : 255));
				blueSlider.setValue(this.info == null ? 0 : (selectedColor < this.info.part.colors ? ((this.info.colors[selectedColor] >> 0) & 0xFF) : 255));
			}
		}
		
		/** Updates the values cited by each slider */
		public void updateButtons() {
			// Pulls selectedColor back when it points past the part's channels: to the last
			// channel, or to 0 with no part or no color. Selecting channel 4 and then a 2-channel
			// part leaves channel 2.
			if (selectedColor > 0 && (this.info == null || selectedColor >= this.info.part.colors)) {
				selectedColor = (this.info == null || !this.info.part.hasColor) ? 0 : this.info.part.colors - 1;
			}
			
			// Color controls are enabled only when the selected channel exists; the alpha slider
			// additionally needs that channel's alphaMask bit.
			colorEditor.enabled = this.info != null && selectedColor < this.info.part.colors;
			blueSlider.enabled = this.info != null && selectedColor < this.info.part.colors;
			greenSlider.enabled = this.info != null && selectedColor < this.info.part.colors;
			redSlider.enabled = this.info != null && selectedColor < this.info.part.colors;
			valueSlider.enabled = this.info != null && selectedColor < this.info.part.colors;
			saturationSlider.enabled = this.info != null && selectedColor < this.info.part.colors;
			hueSlider.enabled = this.info != null && selectedColor < this.info.part.colors;
			alphaSlider.enabled = this.info != null && selectedColor < this.info.part.colors && this.info.part.alphaMask[selectedColor];
			xSlider.enabled = this.info != null && this.info.part.moveableX;
			ySlider.enabled = this.info != null && this.info.part.moveableY;
			zSlider.enabled = this.info != null && this.info.part.moveableZ;
			
			// Position sliders appear only for moveable parts and color controls only for colored
			// parts; individual axes are enabled separately above.
			zSlider.visible = ySlider.visible = xSlider.visible = this.info != null && this.info.part.moveable;
			colorEditor.visible = alphaSlider.visible = blueSlider.visible = greenSlider.visible = redSlider.visible = valueSlider.visible = saturationSlider.visible = hueSlider.visible = this.info != null && this.info.part.hasColor;
			
			// With a model available, channel buttons get the model's color names for this slot
			// and part; otherwise they fall back to a numbered label.
			ModelLiving model = this.info == null || GuiChar.this.gm.player == null ? null : RenderManager.getRenderObject(GuiChar.this.gm.player.species.model);
			
			for (int i = 0; i < colorBtns.length; ++i) {
				SelectableButton btn = colorBtns[i];
				btn.enabled = this.info != null && i < this.info.part.colors;
				// Channel buttons are only shown when the part has more than one channel, since a
				// single channel needs no choice.
				btn.visible = this.info != null && this.info.part.colors > 1 && i < this.info.part.colors;
				btn.setSelected(i == selectedColor);
				btn.setText(model == null ? ("Farbe " + i) : model.getColorName(this.type, this.info.part, i));
			}
			
			// Both slider sets are refreshed so the RGB and HSV views agree with the stored color.
			this.setSliders(false);
			this.setSliders(true);
			
			// Alpha is the top byte, read with an unsigned shift; channels without alpha show 255.
			alphaSlider.setValue(this.info == null ? 0 : (selectedColor < this.info.part.colors && this.info.part.alphaMask[selectedColor] ? (this.info.colors[selectedColor] >>> 24) : 255));
			colorEditor.setText(this.info == null ? "000000" : (selectedColor < this.info.part.colors ? String.format(this.info.part.alphaMask[selectedColor] ? "%08x" : "%06x", this.info.colors[selectedColor]) : "ffffff"));
			
			// Each axis takes its range from the part's limits; axes that cannot move collapse to
			// 0..0 with value 0.
			if (this.info != null && this.info.part.moveableX) {
				xSlider.setRange(this.info.part.minX, this.info.part.maxX);
				xSlider.setValue(this.info.xPos);
			} else {
				xSlider.setRange(0, 0);
				xSlider.setValue(0);
			}
			
			if (this.info != null && this.info.part.moveableY) {
				ySlider.setRange(this.info.part.minY, this.info.part.maxY);
				ySlider.setValue(this.info.yPos);
			} else {
				ySlider.setRange(0, 0);
				ySlider.setValue(0);
			}
			
			if (this.info != null && this.info.part.moveableZ) {
				zSlider.setRange(this.info.part.minZ, this.info.part.maxZ);
				zSlider.setValue(this.info.zPos);
			} else {
				zSlider.setRange(0, 0);
				zSlider.setValue(0);
			}
		}
		
		@Override
		public void select(boolean dclick, int mouseX, int mouseY) {
			// Check if user has clicked a color preset
			int colorIndex = this.getColorGridIndex(mouseX, mouseY);
			
			// A click on a preset copies it into info.colors. Whatever was clicked, the entry is
			// then sent at once, with a null info for the empty entry.
			if (colorIndex >= 0) {
				System.arraycopy(this.colorPresets.get(colorIndex), 0, this.info.colors, 0, this.info.colors.length);
			}
			
			if (GuiChar.this.gm.player != null) {
				GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketPart(this.type, this.info));
			}
			
			// Any selection counts as user input, so checkReopen will no longer reopen the screen.
			GuiChar.this.waiting = false;
			
			this.updateButtons();
		}
		
		/**
		 * Grid width in boxes, capped at 10 columns.
		 */
		private int getColorGridWidth() {
			return Math.min(this.colorPresets.size(), COLOR_COLS);
		}
		
		/**
		 * Row count rounded up: 23 presets give 3 rows.
		 */
		private int getColorGridHeight() {
			return (this.colorPresets.size() + COLOR_COLS - 1) / COLOR_COLS;
		}
		
		/**
		 * Mouse coordinates are relative to the entry. The bounding box covers full rows, so the
		 * index check rejects empty cells in a partial last row: with 13 presets, a point in
		 * column 5, row 1 gives 15, which returns -1.
		 */
		private int getColorGridIndex(int mouseX, int mouseY) {
			if (this.colorPresets != null && mouseX >= COLOR_X && mouseX < COLOR_X + this.getColorGridWidth() * COLOR_SIZE && mouseY >= COLOR_Y && mouseY < COLOR_Y + this.getColorGridHeight() * COLOR_SIZE) {
				int colorIndex = (mouseX - COLOR_X) / COLOR_SIZE + ((mouseY - COLOR_Y) / COLOR_SIZE) * COLOR_COLS;
				if (colorIndex < this.colorPresets.size()) {
					return colorIndex;
				}
			}
			return -1;
		}
		
	}
	
	/**
	 * Allows rotation of the player through clicking and dragging the cursor
	 */
	private class DragAdjust extends Element {
		
		/**
		 * Cursor position and player rotation captured at the press that began the drag.
		 */
		private int mouseX, mouseY;
		private float yawOffset, pitchOffset;
		
		public DragAdjust(int x, int y, int w, int h) {
			super(x, y, w, h, null);
		}
		
		@Override
		protected void drawBackground() {
			// Transparent
		}
		
		@Override
		protected void drawForeground(int x1, int y1, int x2, int y2) {}
		
		@Override
		public void drag(int mouseX, int mouseY) {
			if (gm.player != null) {
				// Yaw changes by 2 degrees per pixel relative to the press point, rising as the
				// cursor moves left; pitch moves 2 degrees per pixel downward and is clamped to
				// -15..15.
				gm.player.rotYaw = this.yawOffset + (this.mouseX - mouseX) * 2F;
				gm.player.rotPitch = ExtMath.clampf(this.pitchOffset - (this.mouseY - mouseY) * 2F, -15F, 15F);
			}
		}
		
		@Override
		public void mouse(Button btn, int mouseX, int mouseY, boolean ctrl, boolean shift) {
			this.mouseX = mouseX;
			this.mouseY = mouseY;
			// Records the starting point so drag can apply absolute offsets instead of
			// accumulating per-event deltas.
			this.yawOffset = gm.player == null ? 0F : gm.player.rotYaw;
			this.pitchOffset = gm.player == null ? 0F : gm.player.rotPitch;
		}
		
		@Override
		public boolean canHover() {
			// Returning false keeps this invisible overlay from showing a hover state.
			return false;
		}
		
	}

	/**
	 * Single shared screen; the private constructor prevents other instances.
	 */
	public static final GuiChar INSTANCE = new GuiChar();
	/**
	 * Scratch map used by drawEntityPart to park the entity's parts while one part is drawn alone;
	 * identity keys fit the PartSlot constants.
	 */
	private static final Map<PartSlot, PartInfo> TEMP_PARTS = new IdentityHashMap<>();
	/** This array of available dimensions reads dimensions from the {@linkplain DimensionMapping}. */
	private final List<Dimension> dimensions = new ArrayList<>();

	// Set on init and cleared by any user input; while set, checkReopen shows this screen again
	private boolean waiting = true;
	/** Index of the selected origin dimension in {@linkplain GuiChar#dimensions}. */
	private int dimension;
	
	/** The PartSlot that is currently selected */
	private PartSlot selectedSlot;
	/** This number ensures that every 10 ticks, updates are sent to the server from the client. */
	private int updateTimer;
	
	/** This {@linkplain PartCategory} is the category that is currently selected for display. */
	private PartCategory selectedCategory;
	/** This integer value keeps track of the selected channel from the minimum index (0) to maximum index (3) */
	private int selectedColor;

	// The available elements
	private SelectableButton[] slotBtns = new SelectableButton[0];
	/**
	 * Also marks whether init finished: it stays null when init ran without a renderer, which
	 * updateScreen and checkReopen test.
	 */
	private DragAdjust adjust;
	private ActButton cancelButton;
	private ActButton doneButton;
	
	private Label speciesLabel;
	private NavButton speciesButton;
	private Label classLabel;
	private ActButton classButton;
	
	private Label nameLabel;
	private Field nameField;
	private Slider heightSlider;
	
	// Character placement
	private ActButton dimButton;
	private MultiLabel dimDescLines;
	private Slider xOriginSlider;
	private Slider zOriginSlider;
	
	private Label alignLabel;
	/**
	 * One button per Alignment constant, in ordinal order.
	 */
	private SelectableButton[] alignBtns = new SelectableButton[Alignment.values().length];
	
	private Label descLabel;
	private Area descArea;
	
	// Part buttons
	private ActButton filterSelector;
	private ActButton clearPartsButton;
	
	// Color buttons
	private SelectableButton[] colorBtns = new SelectableButton[SkinEntry.MAX_COLORS];
	// Colors
	private Slider hueSlider;
	private Slider saturationSlider;
	private Slider valueSlider;
	private Slider redSlider;
	private Slider greenSlider;
	private Slider blueSlider;
	private Slider alphaSlider;
	private Field colorEditor;
	private Slider xSlider;
	private Slider ySlider;
	private Slider zSlider;
	
	private GuiChar() {}
	
	/** Sets the visibility of each button. */
	private void setButtonVisibility() {
		// Part configuration
		boolean vis = this.selectedSlot != null;
		// Part controls and general settings are mutually exclusive: the first group shows only
		// when a slot is chosen, the second only when none is.
		this.filterSelector.visible = vis;
		this.clearPartsButton.visible = vis;
		for (SelectableButton btn : this.colorBtns) btn.visible = vis;
		this.hueSlider.visible = vis;
		this.saturationSlider.visible = vis;
		this.valueSlider.visible = vis;
		this.redSlider.visible = vis;
		this.greenSlider.visible = vis;
		this.blueSlider.visible = vis;
		this.alphaSlider.visible = vis;
		this.colorEditor.visible = vis;
		this.xSlider.visible = vis;
		this.ySlider.visible = vis;
		this.zSlider.visible = vis;
		
		// General character settings
		vis = !vis;
		this.speciesLabel.visible = vis;
		this.speciesButton.visible = vis;
		this.classLabel.visible = vis;
		this.classButton.visible = vis;
		this.nameLabel.visible = vis;
		this.nameField.visible = vis;
		this.heightSlider.visible = vis;
		this.dimButton.visible = vis;
		this.dimDescLines.visible = vis;
		this.xOriginSlider.visible = vis;
		this.zOriginSlider.visible = vis;
		this.alignLabel.visible = vis;
		for (ActButton btn : this.alignBtns) btn.visible = vis;
		this.descLabel.visible = vis;
		this.descArea.visible = vis;
	}

	@Override
	public void init(int sizeX, int sizeY) {
		super.init(sizeX, sizeY);
		
		// Third-person view is used while the editor is open; onGuiClosed sets it back to 0.
		this.gm.thirdPersonView = 1;
		// The dimension list is rebuilt on every init so indexes match the current mapping.
		this.dimensions.clear();
		for (Dimension dim : DimensionMapping.getDimensions()) {
			this.dimensions.add(dim);
		}
		this.waiting = true;
		// The part list occupies x 134 to 524, from y 28 down to 28 px above the bottom edge.
		this.setDimensions(134, 390, sizeY, 28, sizeY - 24 - 4);
		// Without a renderer the list is emptied and init stops before any widget is created;
		// adjust is left null so updateScreen shows the screen again once the renderer exists.
		if (RenderManager.gm == null) {
			this.unload();
			this.adjust = null;
			return;
		}
		
		// Only slots that support the player's model are offered, with HUMANOID as the default
		// when there is no player.
		ModelType model = this.gm.player == null ? ModelType.HUMANOID : this.gm.player.species.model;
		List<PartSlot> slots = new ArrayList<PartSlot>();
		for (PartSlot slot : PartSlot.VALUES) {
			if (slot.models.contains(model)) {
				slots.add(slot);
			}
		}
		this.selectedSlot = null;
		this.selectedCategory = null;
		// Index 0 is the general-settings button (null slot), followed by one button per slot, 26
		// px apart starting at y 30.
		this.slotBtns = new SelectableButton[1 + slots.size()];
		for (int i = 0; i < this.slotBtns.length; ++i) {
			final PartSlot slot = i == 0 ? null : slots.get(i - 1);
			
			this.slotBtns[i] = this.add(new SelectableButton(2, 30 + 26 * i, 130, 0, new ButtonCallback() {
				@Override
				public void use(ActButton elem, PressType mode) {
					// Switching slots resets the category filter, toggles the two widget groups
					// and rebuilds the list.
					if (GuiChar.this.gm.player != null && GuiChar.this.selectedSlot != slot) {
						GuiChar.this.waiting = false;
						for (SelectableButton btn : GuiChar.this.slotBtns) btn.setSelected(btn == elem);
						GuiChar.this.selectedSlot = slot;
						GuiChar.this.selectedCategory = null;
						GuiChar.this.setButtonVisibility();
						GuiChar.this.load();
					}
				}
			}, slot == null ? "Allgemein" : slot.getDisplay(), slot == this.selectedSlot));
		}
		// Sends a removal (null info) for every non-required slot the player currently has. If the
		// open slot is optional, the list jumps to its first entry, which load always places as
		// the empty entry.
		this.clearPartsButton = this.add(new ActButton(386, 2, 138, 0, new ButtonCallback() {
			@Override
			public void use(ActButton elem, PressType mode) {
				if (GuiChar.this.gm.player != null && !GuiChar.this.gm.player.parts.isEmpty()) {
					GuiChar.this.waiting = false;
					for (PartSlot slot : GuiChar.this.gm.player.parts.keySet()) {
						if (!slot.required) {
							GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketPart(slot, null));
						}
					}
					if (GuiChar.this.getSize() > 0 && GuiChar.this.selectedSlot != null && !GuiChar.this.selectedSlot.required) {
						GuiChar.this.setSelected(0);
						GuiChar.this.scrollToSelected();
					}
				}
			}
		}, Color.RED + "Alle entfernen"));
		// Primary press steps forward through the slot's categories, secondary steps back,
		// tertiary returns to all; stepping past either end also returns to all. With categories
		// [A, B], primary cycles all→A→B→all and secondary all→B→A→all.
		this.filterSelector = this.add(new ActButton(134, 2, 250, 0, new ButtonCallback() {
			@Override
			public void use(ActButton elem, PressType mode) {
				if (GuiChar.this.gm.player != null && GuiChar.this.selectedSlot != null) {
					GuiChar.this.waiting = false;
					if (mode == PressType.TERTIARY) {
						GuiChar.this.selectedCategory = null;
						GuiChar.this.load();
					} else {
						List<PartCategory> categories = PartMap.getCategories(GuiChar.this.selectedSlot);
						int index = categories.indexOf(GuiChar.this.selectedCategory);
						if (index < 0) {
							index = mode == PressType.SECONDARY ? categories.size() - 1 : 0;
						} else if (mode == PressType.SECONDARY) {
							if (--index < 0) {
								index = -1;
							}
						} else {
							if (++index >= categories.size()) {
								index = -1;
							}
						}
						GuiChar.this.selectedCategory = index < 0 ? null : categories.get(index);
						GuiChar.this.load();
					}
				}
			}
		}, ""));
		
		// nw and nx place the right-hand slider column; cw is the width of the channel buttons to
		// its left.
		final int nw = 250, nx = sizeX - nw - 2, cw = 130;
		
		int ny = 32;
		for (int i = 0; i < this.colorBtns.length; ++i) {
			final int index = i;
			// Labels 1..4 are placeholders; updateButtons replaces them with channel names.
			this.colorBtns[i] = this.add(new SelectableButton(nx - 2 - cw, ny, cw, 0, new ButtonCallback() {
				@Override
				public void use(ActButton elem, PressType mode) {
					if (GuiChar.this.gm.player != null && GuiChar.this.selectedColor != index) {
						GuiChar.this.waiting = false;
						for (SelectableButton btn : GuiChar.this.colorBtns) btn.setSelected(btn == elem);
						GuiChar.this.selectedColor = index;
						GuiChar.this.updateSliders();
					}
				}
			}, (i + 1) + "", i == this.selectedColor));
			ny += 26;
		}
		
		ny = 32;
		// Color sliders run 0..255 and start at 255.
		this.hueSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Farbton")); ny += 26;
		this.saturationSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Sättigung")); ny += 26;
		this.valueSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Helligkeit")); ny += 26;
		this.redSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Rot")); ny += 26;
		this.greenSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Grün")); ny += 26;
		this.blueSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Blau")); ny += 26;
		this.alphaSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 255, 255, 255, this, "Deckung")); ny += 26;
		// Accepts up to 8 hex digits; length and range are validated in use(Field, FieldAction) on
		// send or unfocus.
		this.colorEditor = this.add(new Field(nx, ny, nw, 0, 8, this, ((ch) -> (ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'f' || ch >= 'A' && ch <= 'F')), "000000"));
		
		// The three position sliders are stacked at the bottom of the right column, ending 30 px
		// above the window edge.
		ny = sizeY - 26 - 4; ny -= 78;
		this.xSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 0, 0, 0, this, "Seite")); ny += 26;
		this.ySlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 0, 0, 0, this, "Höhe")); ny += 26;
		this.zSlider = this.add(new Slider(nx, ny, nw, 0, 0, 0, 0, 0, 0, this, "Tiefe"));
		
		// selectedSlot was reset above, so load only clears the list here; it must still run after
		// the color widgets exist, since a non-empty load reaches updateSliders.
		this.updatePartButtons();
		
		this.load();
		
		// Large windows get a wide drag area across the middle; smaller ones get a 115x160 area
		// beside the list.
		if (sizeX >= 1244 && sizeY >= 768) {
			this.adjust = this.add(new DragAdjust(sizeX / 2 - 230, 56, 460, sizeY - 112));
		} else {
			this.adjust = this.add(new DragAdjust(271, sizeY - 28 - 160 - 4, 115, 160));
		}
		
		int y = 44;
		
		this.speciesLabel = this.add(new Label(134, y, 388, " Spezies: " + (this.gm.player == null ? "<?>" : this.gm.player.getBaseSpecies().display), true));
		this.speciesButton = this.add(new NavButton(134, y, 388, 0, GuiSpecies.INSTANCE, "Spezies ändern"));
		// Species cannot be changed while an existing character is being edited.
		this.speciesButton.enabled = !this.gm.editingChar;
		
		y += 42;
		
		this.classLabel = this.add(new Label(134, y, 388, " Klasse: " + (this.gm.player == null || this.gm.player.getSpecies().base == null ? "<Keine>" : this.gm.player.getSpecies().display), true));
		this.classLabel.enabled = this.gm.player != null && this.gm.player.getSpecies().base != null;
		// Class choice opens GuiClass for the base species and is available only when the species
		// has a base and a new character is being made.
		this.classButton = this.add(new ActButton(134, y, 388, 0, (elem, mode) -> this.gm.show(new GuiClass(this.gm.player.getBaseSpecies())), "Klasse ändern"));
		this.classButton.enabled = this.gm.player != null && this.gm.player.getSpecies().base != null && !this.gm.editingChar;
		
		y += 42;
		
		this.nameLabel = this.add(new Label(134, y, 388, " Name", true));
		// Name is limited to 32 characters filtered by IPlayer.VALID_NICK. On send or unfocus,
		// empty text is replaced by the current display name; any other text is sent as a DISPLAY
		// message.
		this.nameField = this.add(new Field(134, y, 388, 0, 32, new FieldCallback() {

			@Override
			public void use(Field elem, FieldAction mode) {
				if (mode == FieldAction.SEND || mode == FieldAction.UNFOCUS) {
					String name = elem.getText();
					if (name.isEmpty()) {
						elem.setText(GuiChar.this.gm.player == null ? "..." : GuiChar.this.gm.player.getDisplayName());
					} else {
						if (GuiChar.this.gm.player != null) {
							GuiChar.this.waiting = false;
							GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketMessage(CPacketMessage.Type.DISPLAY, name));
						}
					}
				}
			}
			
		}, IPlayer.VALID_NICK, this.gm.player == null ? "" : this.gm.player.getDisplayName()));
		
		y += 34;
		
		// Range and default come from the player's size limits, falling back to 120..320 cm with
		// 180 when there is no player; each change sends SET_HEIGHT.
		this.heightSlider = this.add(new Slider(134, y, 388, 0, 0, this.gm.player == null ? 120 : this.gm.player.getMinSize(), this.gm.player == null ? 320 : this.gm.player.getMaxSize(), this.gm.player == null ? 180 : this.gm.player.getDefaultSize(), this.gm.player == null ? 180 : this.gm.player.getCurrentSize(), new SliderCallback() {
			@Override
			public void use(Slider elem, int value) {
				if (GuiChar.this.gm.player != null) {
					GuiChar.this.waiting = false;
					GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.SET_HEIGHT, value));
				}
			}
		}, "Körpergröße", "cm"));
		// The slider is disabled when minimum and maximum size are equal.
		this.heightSlider.enabled = this.gm.player == null || this.gm.player.getMinSize() != this.gm.player.getMaxSize();
		
		y += 34;
		
		// Primary press selects the next dimension, secondary the previous one, both wrapping;
		// tertiary picks a random index.
		this.dimButton = this.add(new ActButton(134, y, 388, 0, new ButtonCallback() {
			@Override
			public void use(ActButton elem, PressType mode) {
				if (GuiChar.this.gm.player != null) {
					GuiChar.this.waiting = false;
					
					if (mode == PressType.TERTIARY) {
						GuiChar.this.dimension = new Random().zrange(GuiChar.this.dimensions.size());
					} else if (mode == PressType.SECONDARY) {
						if (--GuiChar.this.dimension < 0) {
							GuiChar.this.dimension = GuiChar.this.dimensions.size() - 1;
						}
					} else {
						if (++GuiChar.this.dimension >= GuiChar.this.dimensions.size()) {
							GuiChar.this.dimension = 0;
						}
					}
					
					Dimension dim = GuiChar.this.dimensions.get(GuiChar.this.dimension);
					GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.SET_ORIGIN_DIM, DimensionMapping.getId(dim)));
					// The stored origin is clamped into ±(size - 16) of the new dimension, keeping
					// its Y at 0: with size 1000, x 2000 becomes 984. Without a stored origin it
					// starts at 0, 0, 0.
					GuiChar.this.gm.characterDim = GuiChar.this.gm.characterDim == null ? new GlobalPos(0, 0, 0, dim) : new GlobalPos(ExtMath.clampi(GuiChar.this.gm.characterDim.getX(), -(dim.getSize() - 16), dim.getSize() - 16), 0, ExtMath.clampi(GuiChar.this.gm.characterDim.getZ(), -(dim.getSize() - 16), dim.getSize() - 16), dim);
					GuiChar.this.setDimButton();
				}
			}
		}, ""));
		this.dimDescLines = this.add(new MultiLabel(134, y + 24, 388, 42, "", true));
		
		y += 68;
		
		// Sends the new X and mirrors it into gm.characterDim; when no origin exists yet, one is
		// built from both sliders and the chosen dimension.
		this.xOriginSlider = this.add(new Slider(134, y, 388, 0, 0, 0, 0, 0, 0, new SliderCallback() {
			@Override
			public void use(Slider elem, int value) {
				if (GuiChar.this.gm.player != null) {
					GuiChar.this.waiting = false;
					GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.SET_ORIGIN_X, value));
					GuiChar.this.gm.characterDim = GuiChar.this.gm.characterDim == null ? new GlobalPos(GuiChar.this.xOriginSlider.getValue(), 0, GuiChar.this.zOriginSlider.getValue(), GuiChar.this.dimensions.get(GuiChar.this.dimension)) : new GlobalPos(value, GuiChar.this.gm.characterDim.getY(), GuiChar.this.gm.characterDim.getZ(), GuiChar.this.gm.characterDim.getDimension());
				}
			}
		}, "Position X"));
		
		y += 26;
		
		// Same as the X slider, for the Z coordinate.
		this.zOriginSlider = this.add(new Slider(134, y, 388, 0, 0, 0, 0, 0, 0, new SliderCallback() {
			@Override
			public void use(Slider elem, int value) {
				if (GuiChar.this.gm.player != null) {
					GuiChar.this.waiting = false;
					GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.SET_ORIGIN_Z, value));
					GuiChar.this.gm.characterDim = GuiChar.this.gm.characterDim == null ? new GlobalPos(GuiChar.this.xOriginSlider.getValue(), 0, GuiChar.this.zOriginSlider.getValue(), GuiChar.this.dimensions.get(GuiChar.this.dimension)) : new GlobalPos(GuiChar.this.gm.characterDim.getX(), GuiChar.this.gm.characterDim.getY(), value, GuiChar.this.gm.characterDim.getDimension());
				}
			}
		}, "Position Z"));
		
		y += 42;
		
		this.alignLabel = this.add(new Label(134, y, 388, " Ausrichtung", true));
		
		// Alignment buttons are laid out three per row, 130 px apart, starting a new row every
		// third button.
		for (int i = 0; i < Alignment.values().length; ++i) {
			if (i != 0 && i % 3 == 0) {
				y += 26;
			}
			final Alignment align = Alignment.values()[i];
			this.alignBtns[i] = this.add(new SelectableButton(134 + (i % 3) * 130, y, 128, 0, new ButtonCallback() {
				@Override
				public void use(ActButton elem, PressType mode) {
					// Ignores clicks on the alignment the player already has; otherwise sends
					// SET_ALIGN with the ordinal and moves the selection mark.
					if (GuiChar.this.gm.player != null && GuiChar.this.gm.player.getAlignment() != align) {
						GuiChar.this.waiting = false;
						GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.SET_ALIGN, align.ordinal()));
						for (SelectableButton btn : GuiChar.this.alignBtns) btn.setSelected(btn == elem);
					}
				}
			}, align.color + align.display, this.gm.player != null && this.gm.player.getAlignment() == align));
		}
		
		y += 42;
		
		this.descLabel = this.add(new Label(134, y, 388, " Beschreibung", true));
		// Description area holds up to 4096 characters; its text is sent only when Done is
		// pressed.
		this.descArea = this.add(new Area(134, y, 388, 252, 4096, ""));
		
		// Queues the description as an INFO message before CLOSE_EDITOR, so it goes ahead of the
		// close request in the send queue.
		this.doneButton = this.add(new ActButton(sizeX - 195, sizeY - 26, 193, 0, new ButtonCallback() {
			@Override
			public void use(ActButton elem, PressType mode) {
				if (GuiChar.this.gm.player != null) {
					GuiChar.this.gm.show(new GuiLoading("Lade Welt ..."));
					GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketMessage(CPacketMessage.Type.INFO, GuiChar.this.descArea.getText()));
					GuiChar.this.gm.getNetHandler().addToSendQueue(new CPacketAction(CPacketAction.Action.CLOSE_EDITOR));
				}
			}
		}, this.gm.editingChar ? "Charakter ändern" : "Charakter erstellen"));
		// Returns to the character list; setCharsAvailable enables it only when characters exist.
		this.cancelButton = this.add(new ActButton(2, sizeY - 26, 193, 0, new ButtonCallback() {
			@Override
			public void use(ActButton elem, PressType mode) {
				if (GuiChar.this.gm.player != null) {
					GuiChar.this.gm.show(GuiCharacters.INSTANCE);
				}
			}
		}, "Abbrechen"));
		
		// dimension is reset to 0 and then updateFields may move it to the stored origin's
		// dimension; updateFields needs dimButton and the origin sliders created above.
		this.setCharsAvailable();
		this.dimension = 0;
		this.updateFields();
		
		this.setButtonVisibility();
	}

	@Override
	public void use(Slider elem, int value) {
		this.waiting = false;
		SkinEntry entry = this.getSelected();
		if (entry != null && entry.info != null) {
			if (elem == this.xSlider) {
				if (entry.info.part.moveableX) {
					entry.info.xPos = value;
					entry.updated = true;
				}
			} else if (elem == this.ySlider) {
				if (entry.info.part.moveableY) {
					entry.info.yPos = value;
					entry.updated = true;
				}
			} else if (elem == this.zSlider) {
				if (entry.info.part.moveableZ) {
					entry.info.zPos = value;
					entry.updated = true;
				}
			} else if (this.selectedColor < entry.info.part.colors) {
				boolean alpha = entry.info.part.alphaMask[this.selectedColor];
				// Channels without alpha ignore the alpha slider.
				if (!alpha && elem == this.alphaSlider) return;
				int color = entry.info.colors[this.selectedColor];
				// The HSV path keeps the alpha byte and replaces the RGB bytes with HSBtoRGB of
				// the three sliders divided by 255; hue 0, saturation 255, value 255 yields
				// 0xff0000.
				if (elem == this.hueSlider || elem == this.saturationSlider || elem == this.valueSlider) {
					color &= ~0x00ffffff;
					color |= (java.awt.Color.HSBtoRGB(this.hueSlider.getValue() / 255F, this.saturationSlider.getValue() / 255F, this.valueSlider.getValue() / 255F) & 0x00ffffff);
				} else {
					// The RGB and alpha path clears the slider's byte and inserts the value there:
					// green 0x80 applied to 0x112233 gives 0x118033.
					color &= ~(elem == this.redSlider ? 0x00FF0000 : elem == this.greenSlider ? 0x0000FF00 : elem == this.blueSlider ? 0x000000FF : 0xFF000000);
					color |= (value << (elem == this.redSlider ? 16 : elem == this.greenSlider ? 8 : elem == this.blueSlider ? 0 : 24));
				}
				entry.info.colors[this.selectedColor] = color;
				entry.updated = true;
				this.colorEditor.setText(String.format(alpha ? "%08x" : "%06x", color));
				// After an RGB edit the HSV sliders are recalculated and vice versa; alpha edits
				// need no slider refresh.
				if (elem != this.alphaSlider) entry.setSliders(elem != this.hueSlider && elem != this.saturationSlider && elem != this.valueSlider);
			}
		}
	}
	
	@Override
	public void use(Field elem, FieldAction mode) {
		// Hex input is applied on send or unfocus. Invalid input restores the field from the
		// stored color instead of changing it.
		if (mode == FieldAction.SEND || mode == FieldAction.UNFOCUS) {
			this.waiting = false;
			SkinEntry entry = this.getSelected();
			if (entry != null && entry.info != null && this.selectedColor < entry.info.part.colors) {
				boolean alpha = entry.info.part.alphaMask[this.selectedColor];
				// Length must be exactly 8 digits for alpha channels and 6 otherwise; "fff" is
				// rejected and replaced by the current value.
				if (elem.getText().length() != (alpha ? 8 : 6)) {
					elem.setText(String.format(alpha ? "%08x" : "%06x", entry.info.colors[this.selectedColor]));
				} else {
					int color;
					try {
						// Unsigned parsing lets 8-digit values above 7fffffff fit into an int,
						// e.g. "ff000000" becomes 0xff000000.
						color = Integer.parseUnsignedInt(elem.getText(), 16);
					} catch (NumberFormatException e) {
						elem.setText(String.format(alpha ? "%08x" : "%06x", entry.info.colors[this.selectedColor]));
						return;
					}
					if (!alpha && (color & 0xff000000) != 0) {
						elem.setText(String.format("%08x", entry.info.colors[this.selectedColor]));
					} else {
						entry.info.colors[this.selectedColor] = color;
						entry.updated = true;
						// Refreshes every slider and the field from the newly stored color.
						entry.updateButtons();
					}
				}
			}
		}
	}
	
	@Override
	public boolean canDrawListBackground() {
		return false;
	}
	
	@Override
	public void drawMainBackground() {
		// The background image is only drawn when no world is loaded.
		if (this.gm.world == null) {
			Drawing.drawScaled("internal/background", 0, 0, this.gm.fbX, this.gm.fbY, 0xFFFFFFFF);
		}
	}
	
	private void setDimButton() {
		Dimension dim = this.dimensions.get(this.dimension);
		// Prefix depends on the dimension type; the lines below list the dimension's base names,
		// one per line.
		this.dimButton.setText((dim.getType() == DimType.PLANET ? "Heimplanet" : dim.getType() == DimType.MOON ? "Heimmond" : dim.getType() == DimType.STAR ? "Heimstern" : "Heimdimension") + ": " + dim.getDisplay());
		this.dimDescLines.setText(StringUtil.join('\n', (name) -> name, dim.getBaseNames()));
		// Origin sliders span ±(size - 16), the same bounds the dimension button clamps to.
		this.xOriginSlider.setRange(-(dim.getSize() - 16), dim.getSize() - 16);
		this.zOriginSlider.setRange(-(dim.getSize() - 16), dim.getSize() - 16);
		this.xOriginSlider.setValue(this.gm.characterDim == null ? 0 : this.gm.characterDim.getX());
		this.zOriginSlider.setValue(this.gm.characterDim == null ? 0 : this.gm.characterDim.getZ());
	}
	
	@Override
	public void onGuiClosed() {
		// Restores first-person view, empties the list and keeps the description in
		// gm.characterDesc so updateFields can restore it on the next init.
		this.gm.thirdPersonView = 0;
		this.unload();
		if (this.descArea != null) {
			this.gm.characterDesc = this.descArea.getText();
		}
	}
	
	@Override
	public void updateScreen() {
		// Once the renderer exists after an aborted init, the screen is shown again so init can
		// build the widgets.
		if (this.adjust == null && RenderManager.gm != null) {
			this.gm.show(this);
			// init ran before the renderer was available, so the screen is built again now
		} else if (++this.updateTimer >= 10) {
			// Every 10 ticks only the currently selected entry is checked, and sent only if a
			// slider or hex edit flagged it.
			this.updateTimer = 0;
			SkinEntry entry = this.getSelected();
			if (entry != null && entry.info != null && entry.updated) {
				entry.updated = false;
				if (this.gm.player != null) {
					this.gm.getNetHandler().addToSendQueue(new CPacketPart(entry.type, entry.info));
				}
			}
		}
		// While the character editor is active the player is put back at one fixed position
		// whenever it moves, keeping its rotation.
		if (this.gm.player != null && this.gm.charEditor) {
			if (this.gm.player.posX != 0.5 || this.gm.player.posY != 4000.0625 || this.gm.player.posZ != 0.5) {
				this.gm.player.setLocationAndAngles(0.5, 4000.0625, 0.5, this.gm.player.rotYaw, this.gm.player.rotPitch);
			}
		}
	}
	
	/**
	 * Reopens the screen only if init completed and no input has cleared waiting since; otherwise
	 * it refreshes the remove-all button.
	 */
	public void checkReopen() {
		if (this.adjust != null && this.waiting) {
			this.waiting = false;
			this.gm.show(this);
		} else this.updatePartButtons();
	}
	
	@Override
	public String getTitle() {
		return "Charakter anpassen";
	}
	
	/**
	 * Restores the saved description and picks the stored origin's dimension by identity, treating
	 * a null dimension as Space.INSTANCE; if it is not in the list the current index stays.
	 */
	public void updateFields() {
		if (this.gm.characterDesc != null) {
			this.descArea.setText(this.gm.characterDesc);
		}
		if (this.gm.characterDim != null) {
			Dimension dim = this.gm.characterDim.getDimension();
			if (dim == null) dim = Space.INSTANCE;
			for (int i = 0; i < this.dimensions.size(); ++i) {
				if (this.dimensions.get(i) == dim) {
					this.dimension = i;
					break;
				}
			}
		}
		this.setDimButton();
	}
	
	/** Enables the cancel button only if there are existing characters. */
	public void setCharsAvailable() {
		// The null check allows calls before init has created the button.
		if (this.cancelButton != null) {
			this.cancelButton.enabled = !this.gm.characterList.isEmpty();
		}
	}
	
	/** Enables the clear button only if the player has a part that is not required. */
	public void updatePartButtons() {
		// Enabled as soon as one non-required slot is found among the player's parts.
		if (this.clearPartsButton != null) {
			this.clearPartsButton.enabled = false;
			if (this.gm.player != null) {
				for (PartSlot slot : this.gm.player.parts.keySet()) {
					if (slot.required) continue;
					this.clearPartsButton.enabled = true;
					break;
				}
			}
		}
	}
	
	/**
	 * Rebuilds the list for the selected slot. Optional slots get a leading empty entry, selected
	 * when nothing is worn; parts outside the active category are skipped. The worn part's entry
	 * takes over the player's values and becomes selected; if it is filtered out, load selects
	 * nothing.
	 */
	public void load() {
		this.unload();
		if (this.selectedSlot == null || this.gm.player == null) return;
		PartInfo selected = this.gm.player.parts.get(this.selectedSlot);
		if (!this.selectedSlot.required) {
			this.elements.add(new SkinEntry(this.selectedSlot, null));
			if (selected == null) this.setSelected(0);
		}
		for (Part part : PartMap.getParts(this.selectedSlot)) {
			if (this.selectedCategory != null && PartMap.getCategory(part) != this.selectedCategory) continue;
			this.elements.add(new SkinEntry(this.selectedSlot, part));
			if (selected != null) {
				if (part == selected.part) {
					this.elements.getLast().info.copy(selected);
					this.setSelected(this.elements.size() - 1);
				}
			}
		}
		// Scrolling and slider refresh must follow the selection made above, since both read it.
		this.scrollToSelected();
		this.updateSliders();
		this.updateFilter();
	}
	
	private void updateFilter() {
		this.filterSelector.setText("Kategorie: " + (this.selectedCategory == null ? "Alle" : this.selectedCategory.name()));
		// The filter is enabled only when the slot has categories.
		this.filterSelector.enabled = this.selectedSlot != null && !PartMap.getCategories(this.selectedSlot).isEmpty();
	}
	
	/** Updates the values cited by each slider */
	private void updateSliders() {
		// With no selection every part control is hidden, disabled and zeroed; otherwise the
		// selected entry refreshes them.
		SkinEntry entry = this.getSelected();
		if (entry == null) {
			this.xSlider.enabled = this.ySlider.enabled = this.zSlider.enabled = this.hueSlider.enabled = this.saturationSlider.enabled = this.valueSlider.enabled = this.redSlider.enabled = this.greenSlider.enabled = this.blueSlider.enabled = this.alphaSlider.enabled = this.colorEditor.enabled = false;
			this.xSlider.visible = this.ySlider.visible = this.zSlider.visible = this.hueSlider.visible = this.saturationSlider.visible = this.valueSlider.visible = this.redSlider.visible = this.greenSlider.visible = this.blueSlider.visible = this.alphaSlider.visible = this.colorEditor.visible = false;
			for (SelectableButton btn : this.colorBtns) btn.enabled = btn.visible = false;
			this.redSlider.setValue(0);
			this.greenSlider.setValue(0);
			this.blueSlider.setValue(0);
			this.alphaSlider.setValue(0);
			this.colorEditor.setText("000000");
			this.hueSlider.setValue(0);
			this.saturationSlider.setValue(0);
			this.valueSlider.setValue(0);
			this.xSlider.setRange(0, 0);
			this.ySlider.setRange(0, 0);
			this.zSlider.setRange(0, 0);
			this.xSlider.setValue(0);
			this.ySlider.setValue(0);
			this.zSlider.setValue(0);
		} else {
			entry.updateButtons();
		}
	}
	
	public void unload() {
		// Clears the entries first, then resets the list state.
		this.elements.clear();
		this.resetList();
	}
	
	@Override
	public int getSlotHeight() {
		// Leaves room for the 128-px preview area drawn by each entry.
		return 132;
	}

	/**
	 * Draws the entity at the given screen position with the given scale, yaw and pitch.
	 */
	public static void drawEntity(int posX, int posY, float scale, float yaw, float pitch, Living ent) {
		// Temporarily sets the entity to face the given yaw with zero pitch and renders it with
		// the textured shader. The five saved rotation fields, the LIGHTING shader and the matrix
		// stack are restored afterwards, so the entity's real orientation is unchanged.
		Draw.enableDepth();
		DrawBuf.push();
		DrawBuf.translate(posX, posY, 200F);
		// The negative X scale mirrors the model and the Z rotation turns it upright for screen
		// coordinates.
		DrawBuf.scale(-scale, scale, scale);
		DrawBuf.rotateZ(180F);
		float oldYawOffset = ent.yawOffset, oldRotYaw = ent.rotYaw, oldRotPitch = ent.rotPitch, oldPrevHeadYaw = ent.prevHeadYaw, oldHeadYaw = ent.headYaw;
		DrawBuf.rotateY(135F);
		DrawBuf.rotateY(-135F);
		// Pitch is applied as a matrix rotation around the entity's mid-height: shift up by half
		// its height, rotate, shift back.
		DrawBuf.translate(0, ent.height / 2, 0);
		DrawBuf.rotateX(-pitch);
		ent.yawOffset = ent.rotYaw = yaw;
		ent.rotPitch = 0.0F;
		ent.prevHeadYaw = ent.headYaw = ent.rotYaw;
		DrawBuf.translate(0, -ent.height / 2, 0);
		DrawBuf.shade();
		ModelRenderer.shader = Shader.TEXTURED;
		RenderManager.yaw = 180F;
		RenderManager.renderEntity(ent, 0.0, 0.0, 0.0, 1.0F, 0);
		ModelRenderer.shader = Shader.LIGHTING;
		DrawBuf.noShade();
		ent.yawOffset = oldYawOffset;
		ent.rotYaw = oldRotYaw;
		ent.rotPitch = oldRotPitch;
		ent.prevHeadYaw = oldPrevHeadYaw;
		ent.headYaw = oldHeadYaw;
		DrawBuf.pop();
		Draw.disableDepth();
	}
	
	/**
	 * Swaps the entity's parts for just this part in its slot, draws it and puts the original
	 * parts back, then empties the scratch map. info must be non-null because its part decides the
	 * slot.
	 */
	public static void drawEntityPart(int posX, int posY, float scale, float yaw, float pitch, Living ent, PartInfo info) {
		TEMP_PARTS.putAll(ent.parts);
		ent.parts.clear();
		ent.parts.put(PartMap.getSlot(info.part), info);
		GuiChar.drawEntity(posX, posY, scale, yaw, pitch, ent);
		ent.parts.clear();
		ent.parts.putAll(TEMP_PARTS);
		TEMP_PARTS.clear();
	}
	
}
