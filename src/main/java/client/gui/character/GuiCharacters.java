/*
 * Lists the player's stored characters and, outside the character editor, one trailing slot for
 * creating a new character. A side area shows details of the selected entry, and action packets
 * are queued for create, edit, play, copy and delete. init rebuilds the entries each time. The
 * entry at selectedCharacter is replaced by a copy that carries the live player position,
 * dimension and experience level, and it is flagged initial. updateButtons refreshes the side text
 * and both action buttons, so it needs the area and buttons that init creates. It runs at the end
 * of init and on every entry selection.
 */
package client.gui.character;

import client.gui.Gui;
import client.gui.GuiConfirm;
import client.gui.GuiConfirm.Callback;
import client.gui.GuiMenu;
import client.gui.element.ActButton;
import client.gui.element.Area;
import client.gui.element.ButtonCallback;
import client.gui.element.GuiList;
import client.gui.element.ListEntry;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.init.DimensionMapping;
import client.renderer.Drawing;

import common.dimension.Dimension;
import common.dimension.Space;
import common.entity.living.PlayerCharacter;
import common.init.Color;
import common.packet.CPacketAction;
import common.packet.CPacketAction.Action;
import common.util.ExtMath;
import common.world.GlobalPos;

public class GuiCharacters extends GuiList<GuiCharacters.CharacterEntry> implements ButtonCallback {
	public static final GuiCharacters INSTANCE = new GuiCharacters();
	
	private Area descField;
	private ActButton actionButtom;
	private ActButton deleteButtom;
	
	private GuiCharacters() {}
	
	/**
	 * Derives the side text, labels and enabled states from the selected entry only, so it is safe
	 * to call after any selection change.
	 */
	private void updateButtons() {
		CharacterEntry entry = this.getSelected();
		// A null dimension, from no entry or the new slot, falls back to Space.INSTANCE when the
		// origin is displayed.
		Dimension dim = (entry == null || entry.character == null) ? null : entry.character.origin().getDimension();
		
		this.descField.setText(entry == null ? "" : (entry.character == null ? "*neuer Charakter*" :
				String.format(Color.GRAY + "[%s%s" + Color.GRAY + "]\n" + Color.LIGHT_YELLOW + "Herkunft" + Color.LIGHT_GRAY + ": " +
						Color.LIGHT_BROWN + "%s\n" + "\uF000%s", entry.character.align().color, entry.character.align().display, (dim == null ? Space.INSTANCE : dim).getDisplay(), entry.character.info() == null ? "*keine Beschreibung vorhanden*" : this.getSelected().character.info())));
		
		// The new slot reads create, the initial entry reads edit, and every other case, including
		// no selection, reads play.
		this.actionButtom.setText(entry != null && entry.character == null ? "Charakter erstellen" : (entry != null && entry.initial ? "Charakter bearbeiten" : "Charakter spielen"));
		// In the editor only real characters can be used; otherwise any selected entry, including
		// the new slot, enables the button.
		this.actionButtom.enabled = entry != null && (!gm.charEditor || entry.character != null);
		// The same button copies the initial character but deletes any other, and it is disabled
		// in the editor and for the new slot.
		this.deleteButtom.setText(entry != null && entry.initial ? "Charakter kopieren" : "Charakter löschen");
		this.deleteButtom.enabled = !gm.charEditor && entry != null && entry.character != null;
	}
	
	@Override
	public void init(int width, int height) {
		super.init(width, height);
		// The list stops 300 pixels short of the right edge, which leaves the column that
		// descField fills at the same x.
		this.setDimensions(0, width - 300, height, 28, height - 24 - 4);
		
		this.elements.clear();
		int selected = gm.selectedCharacter;
		for(PlayerCharacter character : gm.characterList) {
			// elements.size() before each add equals the loop index. With selectedCharacter 1 and
			// three characters, entries 0 and 2 are stored as given. Entry 1 is rebuilt with the
			// current position, dimension and level and marked initial.
			this.elements.add(new CharacterEntry(selected == this.elements.size() ? new PlayerCharacter(character.name(), character.info(), character.align(), new GlobalPos(gm.player.getPosition(), DimensionMapping.getDimension(gm.dimensionName)), character.type(), gm.player.experienceLevel, character.origin()) : character, selected == this.elements.size()));
		}
		// The new slot goes last, so every real entry keeps its characterList index and
		// selectedElement can be sent as that index.
		if(!gm.charEditor) this.elements.add(new CharacterEntry(null, false));
		// Keeps the selection in -1 to size-1; for example, selected 5 with 3 entries becomes 2,
		// and -1 stays as no selection.
		this.setSelected(ExtMath.clampi(selected, -1, this.elements.size() - 1));
		
		this.descField = this.add(new Area(width - 300, 28, 300, height - 56, ""));
		this.deleteButtom = this.add(new ActButton(width / 2 - 302, height - 26, 200, 0, this, ""));
		this.actionButtom = this.add(new ActButton(width / 2 - 100, height - 26, 200, 0, this, ""));
		// Leaves to the character screen while editing, otherwise to the main menu.
		this.add(new NavButton(width / 2 + 102, height - 26, 200, 0, gm.charEditor ? GuiChar.INSTANCE : GuiMenu.INSTANCE, gm.charEditor ? "Zurück" : "Abbrechen"));		
		
		// Must follow the add calls above, because it writes to descField and both buttons.
		this.updateButtons();
	}
	
	@Override
	public String getTitle() {
		return "Charakter auswählen";
	}
	
	@Override
	public int getSlotHeight() {
		return 40;
	}
	
	/**
	 * A null character stands for the create slot, and initial marks the character currently being
	 * played.
	 */
	protected class CharacterEntry implements ListEntry {
		private final PlayerCharacter character;
		private final boolean initial;
		
		protected CharacterEntry(PlayerCharacter character, boolean initial) {
			this.character = character;
			this.initial = initial;
		}
		
		@Override
		public void draw(int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered) {
			// A thin red bar on the left edge marks the initial entry.
			if(this.initial) Drawing.drawRect(x, y, 1, 36, 0xFFAF0000);
			
			String str = character == null ? Color.BLUE + "[" + Color.CYAN + "+" + Color.BLUE + "]" : 
					String.format(Color.GREEN + "Level " + Color.DARK_GREEN + "%d " + Color.YELLOW + "%s " + Color.VIOLET + "%s", character.level(), character.type(), character.name());
			Dimension dim = (character == null) ? null : character.pos().getDimension();
			// Uses pos rather than origin; for the initial entry that is the live position set in
			// init.
			String pos = (character == null) ? Color.BROWN + "Neuen Charakter erstellen" : String.format(
					Color.NEON + "%s " + Color.GRAY + "bei " + Color.ACID + "%d" + Color.GRAY + ", " + Color.ACID + "%d" + Color.GRAY + ", " + Color.ACID + "%d",
					(dim == null ? Space.INSTANCE : dim).getDisplay(), character.pos().getX(), character.pos().getY(), character.pos().getZ());
			
			Drawing.drawText(str, Gui.FONT, x + 3, y, -1);
			// The position line is aligned to the bottom of the slot, below the name line at the
			// top.
			Drawing.drawText(pos, Gui.FONT, x + 3, y + height - Gui.FONT.getHeight(), -1);
		}
		
		@Override
		public void select(boolean dclick, int mx, int my) {
			// A double click acts like pressing the action button, and the button state is
			// refreshed afterwards either way.
			if(dclick) use(actionButtom, PressType.PRIMARY);
			updateButtons();
		}
	}
	
	@Override
	public void use(ActButton elem, PressType action) {
		CharacterEntry entry = this.getSelected();
		// Without a selection or a network handler nothing is sent.
		if(entry == null || gm.getNetHandler() == null) return;
		
		if(elem == this.actionButtom) {
			// The new slot requests creation. A real character sends CANCEL_EDITOR in the editor,
			// EDIT for the initial entry, or SELECT otherwise, each with the selected index.
			if(entry.character == null && !gm.charEditor)
				gm.getNetHandler().addToSendQueue(new CPacketAction(Action.CREATE_CHARACTER));
			else if(entry.character != null)
				gm.getNetHandler().addToSendQueue(new CPacketAction(gm.charEditor ? Action.CANCEL_EDITOR : 
					entry.initial ? Action.EDIT_CHARACTER : Action.SELECT_CHARACTER, this.selectedElement));
		}
		
		else if(elem == this.deleteButtom && !gm.charEditor && entry.character != null) {
			// Copying the initial character needs no confirmation; deleting any other one first
			// opens a confirmation screen.
			if(entry.initial)
				gm.getNetHandler().addToSendQueue(new CPacketAction(Action.COPY_CHARACTER, this.selectedElement));
			else gm.show(new GuiConfirm(new Callback() {
				@Override
				public void confirm(boolean confirmed) {
					// selectedElement is read when the dialog answers, and the delete is sent only
					// on confirmation.
					if(confirmed) gm.getNetHandler().addToSendQueue(new CPacketAction(Action.DELETE_CHARACTER, selectedElement));
					// Either answer returns to this same singleton screen.
					gm.show(GuiCharacters.this);
				}
			}, "Möchtest du diesen Charakter wirklich löschen?", "Der Fortschritt, die Gegenstände und die Historie\nvon \"" + entry.character.name() +
			"\" werden für immer verloren sein!", "Löschen", "Abbrechen"));
		}
	}
}
