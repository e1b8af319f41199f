/*
 * Stores the settings of one operator used by Instrument. Multiplier, level, waveform and the
 * attack, decay, sustain and release envelope values are fixed at construction, while the four
 * flags and ksl, offset and detune stay mutable.
 */
package common.sound;

public class Operator {

	public final int mult, level, waveform, attack, decay, sustain, release;
	public boolean tremolo, vibrato, sustaining, ksr;
	public int ksl, offset, detune;

	public Operator(int mult, int level, int waveform, int attack, int decay, int sustain, int release, boolean tremolo, boolean vibrato, boolean sustaining, boolean ksr, int ksl, int offset, int detune) {
		this.mult = mult;
		this.level = level;
		this.waveform = waveform;
		this.attack = attack;
		this.decay = decay;
		this.sustain = sustain;
		this.release = release;
		this.tremolo = tremolo;
		this.vibrato = vibrato;
		this.sustaining = sustaining;
		this.ksr = ksr;
		this.ksl = ksl;
		this.offset = offset;
		this.detune = detune;
	}
}
