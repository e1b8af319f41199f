/*
 * Lists the selectable base species and highlights the player's current base species. For each
 * entry it shows how many classes the species has. Species flagged CAMERA or having a base set are
 * left out. Choosing a species without subtypes queues a SET_SPECIES action directly. A species
 * with subtypes opens a GuiClass screen for it, where the final class is picked.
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
import common.entity.living.SpeciesFlag;
import common.init.RaceMap;
import common.packet.CPacketAction;
import common.packet.CPacketAction.Action;

public class GuiSpecies extends GuiList<GuiSpecies.SpeciesEntry> implements ButtonCallback {
	public static final GuiSpecies INSTANCE = new GuiSpecies();
	
	private ActButton selectButton;
	
	private GuiSpecies() {}
	
	@Override
	public void init(int width, int height) {
		super.init(width, height);
		this.setDimensions(0, width, height, 28, height - 24 - 4);
		
		this.elements.clear();
		// Filters the RaceMap list again, so only entries with no base and no CAMERA flag appear.
		for(Species species : RaceMap.baseSpecies()) {
			if(species.hasFlag(SpeciesFlag.CAMERA) || species.base != null) continue;
			this.elements.add(new SpeciesEntry(species));
		}
		
		this.add(new NavButton(width / 2 - 320 - 1, height - 26, 0, 0, GuiChar.INSTANCE, "Zurück"));
		this.selectButton = this.add(new ActButton(width / 2 + 1, height - 26, 0, 0, this, "Spezies ändern"));
	}
	
	@Override
	public String getTitle() {
		return "Spezies wählen";
	}
	
	@Override
	public int getSlotHeight() {
		return 48;
	}
	
	protected class SpeciesEntry implements ListEntry {
		private final Species species;
		
		protected SpeciesEntry(Species species) {
			this.species = species;
		}
		
		@Override
		public void draw(int x, int y, int width, int height, int mouseX, int mouseY, boolean hovered) {
			// Compares against the player's base species, so a player in any class of this species
			// still sees the marker.
			if(gm.player != null && this.species == gm.player.getBaseSpecies())
					Drawing.drawRect(x, y, 1, 44, 0xFFAF0000);
			
			Drawing.drawText(this.species.display, Gui.FONT, x + 3, y, 0xFF000000 | this.species.color);
			
			// Species without classes show only their name; the others get a grey count line below
			// it.
			if(this.species.subTypes.isEmpty()) return;
			
			Drawing.drawText(this.species.subTypes.size() + " Klassen", Gui.FONT, x + 3, y + 18, 0xFFC0C0C0);
		}
		
		@Override
		public void select(boolean dclick, int mx, int my) {
			// A species with classes stays selectable even if current, because selecting it only
			// opens the class list. For example, one with 3 subtypes is always enabled, while a
			// classless current species is disabled.
			selectButton.enabled = gm.player == null || !this.species.subTypes.isEmpty() || this.species != gm.player.getSpecies();
			if(dclick && selectButton.enabled) use(selectButton, PressType.PRIMARY);
		}
	}
	
	@Override
	public void use(ActButton elem, PressType action) {
		SpeciesEntry entry = this.getSelected();
		if(entry == null || gm.player == null) return;
		
		// Classless species are applied at once; otherwise the choice continues in a new class
		// screen.
		if(entry.species.subTypes.isEmpty())
			gm.getNetHandler().addToSendQueue(new CPacketAction(Action.SET_SPECIES, RaceMap.getId(entry.species)));
		else gm.show(new GuiClass(entry.species));
	}
}
