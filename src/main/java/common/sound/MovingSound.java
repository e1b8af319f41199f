/*
 * Base for sounds that change while playing: subclasses implement update and set donePlaying once
 * finished.
 */
package common.sound;

public abstract class MovingSound extends Sound {
	protected boolean donePlaying = false;

	protected MovingSound(String event) {
		super(event);
	}

	public boolean isDonePlaying() {
		return this.donePlaying;
	}

	public abstract void update();
}
