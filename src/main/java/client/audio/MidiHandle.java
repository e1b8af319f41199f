/*
 * Drives a pool of OPL chip voices from MIDI channel events. Each of the 16 Channels maps held
 * note numbers through notes[] to a slot in its 64-entry Key table, and a Key may own one Voice.
 * getVoice hands out voices round-robin from the shared index, and when all are busy it steals one
 * unless keep is set. Controller and pitch-bend events change channel state and then push it to
 * the voices already sounding through levelupdate or frequpdate. reset must have built channels
 * and voices before any event arrives, and the constructor calls it for that reason.
 */
package client.audio;

import common.sound.Instrument;
import common.sound.Operator;

import java.util.Arrays;

public class MidiHandle {

	/**
	 * Links a chip channel to the MIDI channel and note it is playing; note -1 marks the voice
	 * free, which is what getVoice searches for and releaseVoice restores.
	 */
	public class Voice {
		final OPLChip.OPLChannel opl;
		Channel channel;
		int note;
		Voice(OPLChip.OPLChannel opl) {
			note = -1;
			this.opl = opl;
		}
	}

	/**
	 * A velocity of 0 marks the slot free; voice stays null when getVoice could not or would not
	 * allocate one.
	 */
	public class Key {
		int velocity;
		Voice voice;
	}

	private static final int BANK_MAX = 64;

	public class Channel {
		final Key[] keys;
		/**
		 * Maps MIDI note 0..127 to its index in keys, or -1 when that note is not held.
		 */
		final int[] notes = new int[128];
		/**
		 * Rotating start point for pressKey's search for a free key slot.
		 */
		int keyindex;
		/**
		 * Count of held keys, which lets notesoff, levelupdate and frequpdate stop early.
		 */
		int active;

		/**
		 * Bank number, with bits 7..13 set by controller 0x00 and bits 0..6 by 0x20; 128 selects
		 * the percussion bank indexed by note, 0 selects the program bank.
		 */
		int pbank;
		int pan;
		int volume;
		int pitch;
		int program;

		Channel(boolean drum) {
			Arrays.fill(notes, -1);
			volume = 127;
			// With 128, getVoice reads instruments[128 + note], so a drum note 36 uses entry 164.
			pbank = drum ? 128 : 0;
			keys=new Key[BANK_MAX];
			for (int z=0; z<keys.length; z++)
				keys[z]=new Key();
		}
	}

	public final Channel[] channels = new Channel[16];
	public final Voice[] voices;
	public final Instrument[] instruments;
	public final boolean keep;
	public final boolean useunkn;
	public final boolean percsw;
	public final int pbrange;
	public final boolean[] percussion;

	public int index;
	public int used;

	/**
	 * percussion holds 1-based channel numbers, so {10} marks index 9; a 0 or a value above 16
	 * throws.
	 */
	public MidiHandle(OPLChip chip, Instrument instr[], boolean keep, boolean useunkn, boolean percsw, int pbrange, int percussion[]) {
		this.keep = keep;
		this.useunkn = useunkn;
		this.percsw = percsw;
		this.pbrange = pbrange;

		this.percussion=new boolean[16];
		for (int ch : percussion)
			this.percussion[ch-1]=true;

		this.instruments = instr;

		voices = new Voice[chip.channel.length];
		reset(chip);
	}

	public void reset(OPLChip chip) {
		index = 0;
		used = 0;

		for (int i = 0; i < channels.length; i++) {
			channels[i]=new Channel(percussion[i]);
		}

		for (int i = 0; i < voices.length; i++) {
			voices[i]=new Voice(chip.channel[i]);
		}
	}

	/**
	 * Returns early on a free voice so that used is never decremented twice for one voice.
	 */
	private void releaseVoice(Channel ch, Voice voice) {
		if (voice.note == -1)
			return;
		voice.opl.key(false);

		voice.note = -1;
		used--;
	}

	/**
	 * Returns the voice the key held, now keyed off, or null if the note was not held.
	 */
	private Voice releaseKey(Channel ch, int note) {
		if (ch.active == 0)
			return null;

		if (ch.notes[note] == -1)
			return null;

		final Key key = ch.keys[ch.notes[note]];
		ch.notes[note] = -1;
		ch.active--;

		if (key.voice != null)
			releaseVoice(ch, key.voice);

		key.velocity = 0;

		return key.voice;
	}

	/**
	 * Returns null for a bank other than 0 or 128 unless useunkn is set, and also for an
	 * instrument with no operators.
	 */
	private Voice getVoice(Channel ch, int note, int velocity) {
		final boolean useunkn = this.useunkn;
		final boolean keep = this.keep;
		final Instrument[] instruments = this.instruments;
		final Instrument instr;

		if (ch.pbank == 128) {
			instr = instruments[128 + note];
		} else
			if (ch.pbank == 0 || useunkn) {
				instr = instruments[ch.program];
			} else
				return null;

		if (instr.ops.length == 0)
			return null;

		// When every voice is busy, keep drops the new note; otherwise the voice at index is
		// stolen by releasing the key that owns it, which also frees the voice.
		if (used==voices.length)
			if (keep) {
				return null;
			} else {
				releaseKey(voices[index].channel, voices[index].note);
			}

		// Scans from index with wrap-around; a full circle with nothing free either gives up or
		// steals, like the check above.
		int startVoice = index;

		do {
			if (voices[index].note == -1)
				break;

			index++;
			if (index >= voices.length)
				index = 0;

			if (startVoice == index) {
				if (keep) {
					return null;
				} else {
					releaseKey(voices[index].channel, voices[index].note);
					break;
				}
			}
		} while (true);

		final Voice voice = voices[index];

		// Moving past the chosen voice makes the next search start after it, which gives
		// round-robin allocation.
		index++;
		if (index >= voices.length)
			index = 0;

		voice.channel = ch;
		voice.note = note;

		voice.opl.setAlgo(instr.algo, instr.feedback1, instr.feedback2);
		voice.opl.setLevel(velocity, ch.volume, ch.pan);

		// Operator i configures slot i, so the chip channel must have at least as many slots as
		// the instrument has operators.
		for (int opIndex = 0; opIndex < instr.ops.length; opIndex++) {
			final Operator op = instr.ops[opIndex];
			final OPLChip.OPLSlot slot = voice.opl.slots[opIndex];
			slot.setFlags(op.tremolo, op.vibrato, op.sustaining, op.ksr);
			slot.setMultiplier(op.mult);
			slot.setKSL(op.ksl);
			slot.setLevel(op.level);
			slot.setEnvelope(op.attack, op.decay, op.sustain, op.release);
			slot.setWaveform(op.waveform);
			slot.setOffset(op.offset);
			slot.setDetune(op.detune);
			// Fixed instruments pass percnum as their pitch; -1 leaves the note in control.
			slot.setFixed(instr.fixed ? instr.percnum : -1);
			slot.setNote(note);
			slot.setPitch(ch.pitch);
		}

		voice.opl.key(true);

		used++;
		return voice;
	}

	/**
	 * A retriggered note is released first. The key is recorded even when getVoice returns null,
	 * so a later noteoff still lowers active.
	 */
	private Voice pressKey(Channel ch, int note, int velocity) {
		if (ch.notes[note] != -1)
			releaseKey(ch, note);

		if (ch.active == BANK_MAX)
			return null;

		int startIndex = ch.keyindex;

		do {
			if (ch.keys[ch.keyindex].velocity == 0) {
				final Voice voice = getVoice(ch, note, velocity);

				ch.notes[note] = ch.keyindex;

				ch.active++;

				final Key key = ch.keys[ch.keyindex];

				key.velocity = velocity;
				key.voice = voice;
				return voice;
			}

			ch.keyindex++;

			// Wraps at BANK_MAX.
			if (ch.keyindex == BANK_MAX) {
				ch.keyindex = 0;
			}

			if (startIndex == ch.keyindex)
				break;
		} while (true);

		return null;
	}

	/**
	 * Walks every note number and stops as soon as no keys remain held.
	 */
	private void notesoff(Channel ch) {

		for (int note = 0; note < ch.notes.length; note++ ) {
			if (ch.active == 0) {
				return;
			}

			releaseKey(ch, note);
		}
	}

	/**
	 * done only counts keys that have a voice, so the scan may cover all 64 slots when some held
	 * keys have none.
	 */
	private void levelupdate(Channel ch) {
		int done = 0;
		int keyIndex = 0;

		while (keyIndex < BANK_MAX && done < ch.active) {
			final Key key = ch.keys[keyIndex];

			if (key.velocity != 0) {
				if (key.voice != null) {
					key.voice.opl.setLevel(key.velocity, ch.volume, ch.pan);
					done++;
				}
			}

			keyIndex++;
		}
	}

	private void frequpdate(Channel ch) {
		int done = 0;
		int keyIndex = 0;

		while (keyIndex < BANK_MAX && done < ch.active) {
			final Key k = ch.keys[keyIndex];

			if (k.velocity != 0) {
				if (k.voice != null) {
					for (final OPLChip.OPLSlot slot : k.voice.opl.slots) {
						slot.setPitch(ch.pitch);
					}
					done++;
				}
			}

			keyIndex++;
		}
	}

	public void noteon(int channel, int key, int velocity) {
		pressKey(channels[channel], key, velocity);
	}

	public void noteoff(int channel, int key, int velocity) {
		releaseKey(channels[channel], key);
	}

	public void progchange(int channel, int program) {
		final Channel ch = channels[channel];
		ch.program = program;

		notesoff(ch);
	}

	public void pitchbend(int channel, int pitch) {
		final Channel ch = channels[channel];

		// Scales -8191..8191 to pbrange * 10000; with pbrange 2, pitch 8191 gives 20000 and pitch
		// 4096 gives 10001.
		ch.pitch = (int) ((pitch / 8191D) * pbrange * 10000D);

		frequpdate(ch);
	}

	public void control(int channel, int control, int value) {
		final boolean percsw = this.percsw;
		final boolean[] percussion = this.percussion;
		final Channel ch = channels[channel];

		// Handles the standard controller numbers for bank select MSB and LSB, volume, pan, reset
		// all controllers and all notes off.
		switch (control) {
		case 0x00:
			// Percussion channels keep their bank unless percsw allows switching.
			if (percsw || !percussion[channel]) {
				ch.pbank &= 0x7F;
				// Value 1 sets pbank to 128 plus the existing low bits.
				ch.pbank |= (value << 7) & 0x3F80;
			}

			notesoff(ch);
			break;
		case 0x07:
			ch.volume = value;

			levelupdate(ch);
			break;
		case 0x0A:
			// Centres pan, so 64 becomes 0, 0 becomes -64 and 127 becomes 63.
			ch.pan = value - 64;

			levelupdate(ch);
			break;
		case 0x20:
			if (percsw || !percussion[channel]) {
				ch.pbank &= 0x3F80;
				ch.pbank |= value & 0x7F;
			}

			notesoff(ch);
			break;
		case 0x79:
			// Restores the same bank and volume the Channel constructor sets.
			ch.pbank = percussion[channel] ? 128 : 0;
			ch.volume = 127;
			ch.pan = 0;

			notesoff(ch);

			levelupdate(ch);
			break;
		case 0x7B:
			notesoff(ch);
			break;
		}
	}

	public void alloff() {
		for (int channelIndex = 0; channelIndex < 16; channelIndex++) {
			notesoff(channels[channelIndex]);
		}
	}
}
