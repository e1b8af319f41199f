/*
 * Lists the subtypes of the base species given to the constructor and lets the player switch to
 * one of them. A new instance is built per base species, and Back returns to the character screen.
 * An entry selection enables or disables the select button. Using the button queues a SET_SPECIES
 * action with the RaceMap id of the chosen subtype.
 */
package client.gui.character;

import client.gui.Gui;
import client.gui.element.ActButton;
import client.gui.element.ButtonCallback;
import client.gui.element.GuiList;
import client.gui.element.ListEntry;
import client.gui.element.NavButton;
import client.gui.element.PressType;
import client.renderer.Drawing;

import common.entity.living.Species;
import common.init.RaceMap;
import common.packet.CPacketAction;
import common.packet.CPacketAction.Action;

public class GuiClass extends GuiList<GuiClass.ClassEntry> implements ButtonCallback {
	/**
	 * Its subTypes supply the list entries, in the same order.
	 */
	private final Species base;
	
	private ActButton selectButton;
	
	public GuiClass(Species base) {
		this.base = base;
	}
	
	@Override
	public void init(int width, int height) {
		super.init(width, height);
		this.setDimensions(0, width, height, 28, height - 24 - 4);
		
		this.elements.clear();
		for(Species clazz : this.base.subTypes)
			this.elements.add(new ClassEntry(clazz));
		
		this.add(new NavButton(width / 2 - 320 - 1, height - 26, 0, 0, GuiChar.INSTANCE, "Zurück"));
		// Kept in a field so entries can toggle its enabled state on selection.
		this.selectButton = this.add(new ActButton(width / 2 + 1, height - 26, 0, 0, this, "Klasse ändern"));
	}
	
	@Override
	public String getTitle() {
		return "Klasse wählen";
	}
	
	@Override
	public int getSlotHeight() {
		return 48;
	}
	
	protected class ClassEntry implements ListEntry {
		private final Species subType;
		
		protected ClassEntry(Species clazz) {
			this.subType = clazz;
		}
		
		@Override
		public void draw(int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered) {
			// Marks the subtype that is the player's current species; the check is by reference.
			if(gm.player != null && this.subType == gm.player.getSpecies())
					Drawing.drawRect(x, y, 1, 44, 0xFFAF0000);
			
			// ORing in 0xFF000000 makes the species colour fully opaque.
			Drawing.drawText(this.subType.display, Gui.FONT, x + 3, y, 0xFF000000 | this.subType.color);
		}
		
		@Override
		public void select(boolean dclick, int mx, int my) {
			// Disabled only when this subtype is already the player's species. With no player it
			// stays enabled, though use then does nothing.
			selectButton.enabled = gm.player == null || this.subType != gm.player.getSpecies();
			if(dclick && selectButton.enabled) use(selectButton, PressType.PRIMARY);
		}
	}
	
	@Override
	public void use(ActButton elem, PressType action) {
		ClassEntry entry = this.getSelected();
		if(entry == null || gm.player == null) return;
		
		// Sends the numeric id from RaceMap rather than the species object.
		gm.getNetHandler().addToSendQueue(new CPacketAction(Action.SET_SPECIES, RaceMap.getId(entry.subType)));
	}
}
