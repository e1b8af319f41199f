package common.init;

import common.util.Enumeration;

/**
 * Lists the portal kinds, each with a name and a German display text. NORMAL is a hand-made
 * subset.
 */
public class PortalType extends Enumeration<PortalType> {

	public static final PortalType DARK = new PortalType("dark", "Dunkles Portal");
	public static final PortalType CRIMSON = new PortalType("crimson", "Crimson-Portal");
	public static final PortalType SHINING = new PortalType("shining", "Schillernes Portal");
	public static final PortalType ARCANE = new PortalType("arcane", "Geheimnisvolles Portal");
	public static final PortalType RADIATING = new PortalType("radiating", "Strahlendes Portal");
	public static final PortalType CHAOS = new PortalType("chaos", "Chaos-Portal");
	public static final PortalType DEEP = new PortalType("deep", "Tiefes Portal");
	public static final PortalType LIGHT = new PortalType("light", "Helles Portal");
	public static final PortalType FLOOR = new PortalType("floor", "Flaches Portal");
	public static final PortalType VOID = new PortalType("void", "Aus der Welt Fallen");
	public static final PortalType[] VALUES = values(PortalType.class);
	/**
	 * NORMAL holds eight of the ten kinds, leaving out FLOOR and VOID, so a new kind must be added
	 * here by hand if it belongs in that subset.
	 */
	public static final PortalType[] NORMAL = {DARK, CRIMSON, SHINING, ARCANE, RADIATING, CHAOS, DEEP, LIGHT};

	private PortalType(String name, String display) {
		super(name, display);
	}

}
