/*
 * Concrete Sound built by two public constructors that both delegate to one private constructor.
 */
package common.sound;

public class PositionedSound extends Sound {

	/**
	 * Non-positional sound: full volume, position at the origin and attenuation off, with the
	 * given channel type replacing the SOUND_EFFECT default.
	 */
	public PositionedSound(String event, EventType type) {
		this(event, 1.0F, false, 0.0F, 0.0F, 0.0F);
		this.type = type;
	}

	/**
	 * Positional sound with attenuation enabled and no repeat.
	 */
	public PositionedSound(String event, float volume, float xPosition, float yPosition, float zPosition) {
		this(event, volume, true, xPosition, yPosition, zPosition);
	}

	private PositionedSound(String event, float volume, boolean attenuationType, float xPosition, float yPosition, float zPosition) {
		super(event);
		this.volume = volume;
		this.xPosF = xPosition;
		this.yPosF = yPosition;
		this.zPosF = zPosition;
		this.repeat = false;
		this.attenuationType = attenuationType;
	}
}
