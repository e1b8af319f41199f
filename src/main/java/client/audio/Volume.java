/*
 * Volume categories exposed as console variables from 0 to 100. Each category sends its level to
 * the audio interface scaled to 0..0x7FFF. SFX and GUI are tied to an EventType, so getByType
 * picks the category for a sound's channel type.
 */
package client.audio;

import client.Client;
import client.gui.element.Slider;
import client.gui.element.SliderCallback;
import client.vars.CVar;
import client.vars.CVarCategory;

import common.init.Color;
import common.sound.EventType;
import common.util.Enumeration;

public class Volume extends Enumeration<Volume> implements CVar {
	public static final Volume MASTER = new Volume("master", "Gesamt");
	public static final Volume MUSIC = new Volume("music", "Musik");
	public static final Volume SFX = new Volume("sfx", "Ger\u00e4usche", EventType.SOUND_EFFECT);
	public static final Volume GUI = new Volume("gui", "Oberfl\u00e4che", EventType.UI_INTERFACE);
	public static final Volume[] VALUES = Enumeration.values(Volume.class);
	/**
	 * Indexed by EventType ordinal; a type with no linked category maps to null, and MASTER and
	 * MUSIC have no type.
	 */
	private static final Volume[] LOOKUP = new Volume[EventType.values().length];
	static {
		for (final Volume volume : VALUES)
			if (volume.type != null)
				LOOKUP[volume.type.ordinal()] = volume;
	}

	private int value = 100;

	public final EventType type;

	private Volume(String name, String display, EventType type) {
		super(name, "Lautst\u00e4rke " + display);
		this.type = type;
	}

	private Volume(String name, String display) {
		this(name, display, null);
	}

	public static Volume getByType(EventType type) {
		return Volume.LOOKUP[type.ordinal()];
	}

	@Override
	public String getCVarName() {
		return "snd_volume_" + name;
	}

	@Override
	public String getType() {
		return Color.DARK_GREEN + "volume";
	}

	@Override
	public CVarCategory getCategory() {
		return CVarCategory.SOUND;
	}

	/**
	 * Non-integers and values outside 0..100 are rejected and leave the current value unchanged.
	 */
	@Override
	public boolean parse(String str) {
		final int value;

		try {
			value = Integer.parseInt(str);
		} catch (final NumberFormatException e) {
			return false;
		}

		if (value < 0 || value > 100)
			return false;

		this.value = value;
		apply();

		return true;
	}

	@Override
	public String format() {
		return "" + value;
	}

	@Override
	public String getDefault() {
		return "100";
	}

	@Override
	public void setDefault() {
		value = 100;
		apply();
	}

	@Override
	public String getValues() {
		return "0..100";
	}

	/**
	 * Scales the level to a short, so 50 gives 16383; nothing is sent while there is no audio
	 * interface.
	 */
	public void apply() {
		if (Client.CLIENT.getAudioInterface() != null)
			Client.CLIENT.getAudioInterface().alSetVolume(this, (short) (value / 100F * 0x7FFF));
	}

	@Override
	public Slider selector(int x, int y, int w, int h) {
		// The slider spans 0..100 with a default of 100 and applies each moved value at once.
		return new Slider(x, y, w, h, 0, 0, 100, 100, value, new SliderCallback() {
			@Override
			public void use(Slider elem, int value) {
				Volume.this.value = value;
				Volume.this.apply();
			}
		}, display, "%");
	}
}
