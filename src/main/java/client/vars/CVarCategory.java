/*
 * Fixed set of groups for console variables, each carrying a display name prefixed with a colour
 * code.
 */
package client.vars;

import common.init.Color;
import common.util.BaseEnum;

public enum CVarCategory implements BaseEnum<CVarCategory> {
	SYSTEM   (Color.RED       + "system"    ),
	WINDOW   (Color.BLUE      + "window"    ),
	GUI      (Color.GREEN     + "gui"       ),
	RENDER   (Color.NEON      + "render"    ),
	INPUT    (Color.ORANGE    + "input"     ),
	CONSOLE  (Color.YELLOW    + "console"   ),
	SOUND    (Color.CRIMSON   + "sound"     );

	private final String name;

	private CVarCategory (String name) {
		this.name = name;
	}

	/**
	 * Returns the coloured label, not the constant name.
	 */
	@Override
	public String toString() {
		return this.name;
	}
}
