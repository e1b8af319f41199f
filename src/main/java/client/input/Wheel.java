package client.input;

import client.Client;

/**
 * Mouse wheel directions used as inputs. A movement is remembered as a flag until reset() clears
 * it.
 */
public class Wheel extends Input<Wheel>
{
	public static final Wheel SCROLL_UP = new Wheel("scrup", "Mausrad oben");
	public static final Wheel SCROLL_DOWN = new Wheel("scrdn", "Mausrad unten");
	public static final Wheel SCROLL_LEFT = new Wheel("scrl", "Mausrad links");
	public static final Wheel SCROLL_RIGHT = new Wheel("scrr", "Mausrad rechts");

	/**
	 * Array mit allen Rädern
	 */
	public static final Wheel[] VALUES = values(Wheel.class);

	/**
	 * Gibt an ob das Rad bewegt wurde
	 */
	private boolean used;

	/**
	 * Erzeugt ein neues Rad für einen gegebenen Namen
	 * 
	 * @param config Name für die Config
	 * @param name Name für die Anzeige
	 */
	private Wheel(String config, final String name)
	{
		super(config, name);
	}

	@Override
	public boolean read()
	{
		// A movement counts only while no screen is open, so scrolling inside an open screen
		// triggers no binding. The flag stays set until reset().
		if(Client.CLIENT.open == null && used)
			return true;
		else
			return false;
	}

	/**
	 * Setzt das Rad auf verwendet
	 */
	public void setUsed()
	{
		used = true;
	}

	/**
	 * Setzt das Rad auf nicht verwendet
	 */
	public void reset()
	{
		used = false;
	}
}
