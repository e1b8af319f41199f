/*
 * Contract each console variable meets: text comes in through parse, text goes out through format
 * and getDefault, and selector builds a GUI element.
 */
package client.vars;

import client.gui.element.Element;

public interface CVar {
	public String getType();

	public String getDisplay();

	public CVarCategory getCategory();

	public String getCVarName();

	public boolean parse(String str);

	public String format();

	public String getDefault();

	public void setDefault();

	public default String getValues() {
		return null;
	}

	public Element selector(int x, int y, int w, int h);
}
