/*
 * Base state for a playable sound: an event string returned as its location, a channel type,
 * volume, a three-dimensional position, a repeat flag and an attenuation flag. Getters expose each
 * field; only subclasses and the package assign them.
 */
package common.sound;

public abstract class Sound {
	protected final String event;
	/**
	 * Stays SOUND_EFFECT unless a subclass overrides it.
	 */
	protected EventType type = EventType.SOUND_EFFECT;
	protected float volume = 1.0F;
	protected float xPosF;
	protected float yPosF;
	protected float zPosF;
	protected boolean repeat = false;
	protected boolean attenuationType = true;

	protected Sound(String event) {
		this.event = event;
	}

	public String getSoundLocation() {
		return this.event;
	}

	public boolean canRepeat() {
		return this.repeat;
	}

	public float getVolume() {
		return this.volume;
	}

	public float getXPosF() {
		return this.xPosF;
	}

	public float getYPosF() {
		return this.yPosF;
	}

	public float getZPosF() {
		return this.zPosF;
	}

	public boolean getAttenuationType() {
		return this.attenuationType;
	}

	public EventType getChannelType() {
		return this.type;
	}
}
