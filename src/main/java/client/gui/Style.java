/*
 * Defines five named GUI colour themes, each carrying nine packed ARGB colours for borders, button
 * fills, text-field fills and three kinds of text. A static block fills every preset through three
 * chained private setters, and each setter forces the alpha byte to 0xFF. copyToCustom lets any
 * preset overwrite the colours of the CUSTOM theme. The colour fields are public, mutable and
 * annotated as GUI colour variables under the names given in each annotation.
 */
package client.gui;

import client.vars.CVarCategory;
import client.vars.Variable;

import common.util.Enumeration;

public class Style extends Enumeration<Style> {
	
	/**
	 * The constants are declared before the static block, so all five already exist when that
	 * block fills in their colours.
	 */
	public static final Style
			DEFAULT = new Style("default", "Standard"),
			SHINY = new Style("shiny", "Glänzend"),
			GRAY = new Style("gray", "Grau"),
			BLUE = new Style("blue", "Blau"),
			CUSTOM = new Style("custom", "Angepasst");
	
	/**
	 * Computed once during class initialisation, after the five constants have been created, since
	 * it is declared after them.
	 */
	public static final Style[] VALUES = values(Style.class);
	
	/**
	 * Top and bottom border colours. Like every colour field here, each holds a packed ARGB int;
	 * the setters OR in 0xFF000000, so 0x202020 is stored as 0xFF202020.
	 */
	@Variable(type = Variable.IntType.COLOR, name = "color_border_top", category = CVarCategory.GUI, display = "Umrahmung A")
	public int brdr_top;
	@Variable(type = Variable.IntType.COLOR, name = "color_border_btm", category = CVarCategory.GUI, display = "Umrahmung B")
	public int brdr_btm;
	/**
	 * Top and bottom fill colours of a button, set together with the button and label text colours
	 * by base.
	 */
	@Variable(type = Variable.IntType.COLOR, name = "color_button_top", category = CVarCategory.GUI, display = "Knopf oben")
	public int fill_top;
	@Variable(type = Variable.IntType.COLOR, name = "color_button_btm", category = CVarCategory.GUI, display = "Knopf unten")
	public int fill_btm;
	/**
	 * Top and bottom fill colours of a text input field, set by field.
	 */
	@Variable(type = Variable.IntType.COLOR, name = "color_textbox_top", category = CVarCategory.GUI, display = "Eingabe oben")
	public int field_top;
	@Variable(type = Variable.IntType.COLOR, name = "color_textbox_btm", category = CVarCategory.GUI, display = "Eingabe unten")
	public int field_btm;
	/**
	 * Label text colour, set through base as its fourth argument.
	 */
	@Variable(type = Variable.IntType.COLOR, name = "color_label_text", category = CVarCategory.GUI, display = "Beschriftung")
	public int text_label;
	@Variable(type = Variable.IntType.COLOR, name = "color_button_text", category = CVarCategory.GUI, display = "Knopf Text")
	public int text_base;
	@Variable(type = Variable.IntType.COLOR, name = "color_textbox_text", category = CVarCategory.GUI, display = "Eingabe Text")
	public int text_field;
	
	/**
	 * Private, so no instances beyond the five constants above are created in this class.
	 */
	private Style(final String name, final String display) { super(name, display); }
	
	/**
	 * Returns this so that border, base and field can be chained on one constant.
	 */
	private Style border(final int top, final int btm) {
		brdr_top = top | 0xFF000000;
		brdr_btm = btm | 0xFF000000;
		return this;
	}
	
	/**
	 * The argument order is top, bottom, button text, label text. Callers must pass text_base
	 * before text_label, or the two text colours end up swapped.
	 */
	private Style base(int top, int btm, int text, int label) {
		fill_top = top | 0xFF000000;
		fill_btm = btm | 0xFF000000;
		text_base = text | 0xFF000000;
		text_label = label | 0xFF000000;
		return this;
	}
	
	/**
	 * Sets the field colours and the field text colour, forcing full alpha on all three.
	 */
	private Style field(int top, int btm, int text) {
		field_top = top | 0xFF000000;
		field_btm = btm | 0xFF000000;
		text_field = text | 0xFF000000;
		return this;
	}
	
	/**
	 * Copies this style's nine colours into CUSTOM. Because stored values already have their alpha
	 * set to 0xFF, the OR in each setter leaves them unchanged. Calling this on CUSTOM itself
	 * rewrites the same values.
	 */
	public void copyToCustom() { CUSTOM.border(brdr_top, brdr_btm).base(fill_top, fill_btm, text_base, text_label).field(field_top, field_btm, text_field); }
	
	static {
		// Preset colours are given without alpha and become opaque through the setters. CUSTOM
		// keeps its grey defaults here until copyToCustom or a variable change overwrites them.
		DEFAULT
			.border(0xB0B0B0, 0x202020)
			.base(0x808080, 0x000000, 0xFFFFFF, 0xFFFFFF)
			.field(0x404040, 0x808080, 0xFFFFFF);
		SHINY
			.border(0xFFFFFF, 0x3F3F3F)
			.base(0x404040, 0x000000, 0xFFFFFF, 0xEFEFEF)
			.field(0x000000, 0x202020, 0xDFDFDF);
		GRAY
			.border(0xA0A0A0, 0x202020)
			.base(0x606060, 0x404040, 0xFFFFFF, 0xEFEFEF)
			.field(0x000000, 0x101010, 0xFFFFFF);
		BLUE
			.border(0x0000BF, 0x200018)
			.base(0x2020A0, 0x000020, 0x8FFFAF, 0x00CFAF)
			.field(0x505090, 0x406060, 0xCFDFFF);
		CUSTOM
			.border(0xD0D0D0, 0x202020)
			.base(0x808080, 0x808080, 0xFFFFFF, 0xFFFFFF)
			.field(0x808080, 0x808080, 0xFFFFFF);
	}
	
}
