/*
 * Plays decoded OGG sample buffers from a static cache through the client's audio interface on 28
 * rotating channels. playSound creates a Source under a generated name and claims a channel
 * through getNextChannel. It then records the sound in four maps keyed by that name or by the
 * Sound itself. update runs once per tick: it moves sources that follow a MovingSound and drops
 * entries whose playback has ended, though no sooner than 20 ticks after they start. setListener
 * moves the listener and recomputes every gain, since distance falloff is computed here as linear
 * attenuation rather than by the audio backend.
 */
package client.audio;

import client.Client;
import client.util.FileUtils;

import common.entity.living.Living;
import common.log.Log;
import common.sound.Instrument;
import common.sound.MovingSound;
import common.sound.Sound;
import common.util.ExtMath;
import common.util.Pair;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SoundManager {
	/**
	 * One playing sound on one channel; its final gain is the distance falloff times its own
	 * volume.
	 */
	private class Source {
		private float positionX;
		private float positionY;
		private float positionZ;
		private final boolean attModel;
		private final float distOrRoll;
		private float volume;
		private final int source;

		public Source(short[] buffer, Volume volume, boolean loop, String name, float x, float y, float z, boolean attenuation, float distOrRoll, float initVolume) {
			positionX = x;
			positionY = y;
			positionZ = z;
			attModel = attenuation;
			this.distOrRoll = distOrRoll;
			this.volume = initVolume;
			source=getNextChannel(name);

			updateGain();
			gm.getAudioInterface().alSourcePlay(source, buffer, volume, loop);
		}
		/**
		 * With attenuation on, a sound 8 units away with distOrRoll 16 gets gain 0.5, and volume
		 * 0.8 turns that into 0.4.
		 */
		public void updateGain() {
			float gain;

			if (this.attModel) {
				final double dX = positionX - SoundManager.this.listenerX;
				final double dY = positionY - SoundManager.this.listenerY;
				final double dZ = positionZ - SoundManager.this.listenerZ;
				final float dist = (float) Math.sqrt(dX * dX + dY * dY + dZ * dZ);

				if (dist <= 0) {
					gain = 1F;
				} else
					if (dist >= distOrRoll) {
						gain = 0;
					} else {
						gain = 1F - dist / distOrRoll;
					}

				if (gain > 1F)
					gain = 1F;
				if (gain < 0F)
					gain = 0;
			} else {
				gain = 1F;
			}

			gm.getAudioInterface().alGain(source, gain*volume);
		}
	}

	/**
	 * Shared by all managers and keyed by sound location; the "#press#" buffer survives
	 * unloadSounds.
	 */
	private static final Map<String, short[]> BUFFERS = new HashMap<>();

	private static Instrument[][] banks;

	private final Map<String, Sound> playingSounds = new HashMap<>();

	/**
	 * Reverse lookup from Sound to its name, compared by identity rather than by equals.
	 */
	private final Map<Sound, String> invPlayingSounds = new IdentityHashMap<>();
	private final List<MovingSound> tickableSounds = new ArrayList<>();
	/**
	 * Earliest tick at which update may drop a sound that is no longer playing.
	 */
	private final Map<String, Integer> playingSoundsStopTime = new HashMap<>();

	private final Map<String, Source> sources = new HashMap<>();
	/**
	 * Channel slot to source name; the slot index is the source id passed to the audio interface.
	 */
	private final String[] channels=new String[28];
	private final Client gm;
	private float listenerX;
	private float listenerY;
	private float listenerZ;
	private int nextChannel = 0;
	private int playTime = 0;
	private int eventId = 0;

	public SoundManager(Client gm) {
		this.gm = gm;
	}

	public static void init() {
		Log.SOUND.trace("Lade Knopf-Sound");
		BUFFERS.put("#press#", SoundManager.readOgg("press.ogg"));
	}

	public static void loadSounds(List<Pair<String, byte[]>> sounds, Instrument[][] banks) {
		for (final Pair<String, byte[]> sound : sounds) {
			Log.SOUND.trace("Lade Sound %s", sound.first());
			BUFFERS.put(sound.first(), SoundManager.readOgg(sound.first(), sound.second()));
		}

		SoundManager.banks = banks;
	}

	public static void unloadSounds() {
		final short[] press=BUFFERS.get("#press#");

		BUFFERS.clear();
		BUFFERS.put("#press#", press);

		banks = null;
	}

	/**
	 * A failed read is logged and returns null, which the caller stores in BUFFERS anyway.
	 */
	private static short[] readOgg(String filename) {
		InputStream in = null;

		try {
			in = new BufferedInputStream(FileUtils.getResource(filename));
			return CodecJOrbis.readAll(in);
		} catch (final FileNotFoundException e) {
			Log.IO.error("Fehler beim Lesen von OGG-Datei '%s': Datei nicht gefunden", filename);
		} catch (final Exception e) {
			Log.IO.error("Fehler beim Lesen von OGG-Datei '%s': %s", filename, e.getMessage());
		} finally {
			try {
				if(in !=null) in.close();
			} catch (final IOException e) {
			}
		}

		return null;
	}

	private static short[] readOgg(String name, byte[] data) {
		final InputStream in = new BufferedInputStream(new ByteArrayInputStream(data));

		try {
			return CodecJOrbis.readAll(in);
		} catch (final Exception e) {
			Log.IO.error("Fehler beim Lesen von OGG-Stream '%s': %s", name, e.getMessage());
		} finally {
			try {
				in.close();
			} catch (final IOException e) {
			}
		}

		return null;
	}

	private static short[] getBuffer(String event) {
		return BUFFERS.get(event);
	}

	/**
	 * Returns null when no banks are loaded or id is out of range.
	 */
	public static Instrument[] getBank(int id) {
		return (SoundManager.banks == null || id < 0 || id >= SoundManager.banks.length) ? null : SoundManager.banks[id];
	}

	public void unload() {
		stopSounds();
		for (int i = 0; i < channels.length; i++)
			channels[i]=null;
		sources.clear();
		nextChannel = 0;
		eventId = 0;
	}

	public void stopSounds() {
		for (final String s : playingSounds.keySet()) {
			final Source src=sources.get(s);
			if (src !=null)
				gm.getAudioInterface().alSourceStop(src.source);
			sources.remove(s);
		}

		playingSounds.clear();
		invPlayingSounds.clear();
		tickableSounds.clear();
		playingSoundsStopTime.clear();
	}

	public void update() {
		playTime++;
		final Iterator<Map.Entry<String, Sound>> iterator;

		// A finished moving sound is stopped and leaves sources here, but the other maps keep it
		// until the loop below removes it.
		for (final MovingSound sound : tickableSounds) {
			sound.update();
			if (sound.isDonePlaying()) {
				final String s=invPlayingSounds.get(sound);
				if (s!=null) {
					final Source src=sources.get(s);
					if (src !=null)
						gm.getAudioInterface().alSourceStop(src.source);
					sources.remove(s);
				}
			} else {
				final String s=invPlayingSounds.get(sound);
				final Source source=sources.get(s);
				if (source !=null) {
					source.volume = ExtMath.clampf(sound.getVolume(), 0F, 1F);
					source.positionX = sound.getXPosF();
					source.positionY = sound.getYPosF();
					source.positionZ = sound.getZPosF();
					source.updateGain();
				}
			}
		}

		iterator = playingSounds.entrySet().iterator();

		while (iterator.hasNext()) {
			final Map.Entry<String, Sound> entry = iterator.next();
			final String s1 = entry.getKey();
			final Sound sound = entry.getValue();
			final Source source=sources.get(s1);

			// An entry is removed only when its source is gone or silent and its stop time has
			// passed; playSound always fills both maps together, so the unboxing finds a value.
			if (source==null || !gm.getAudioInterface().alPlaying(source.source)) {
				final int i = playingSoundsStopTime.get(s1);
				if (i <= playTime) {
					iterator.remove();
					invPlayingSounds.remove(sound);
					sources.remove(s1);
					playingSoundsStopTime.remove(s1);

					if (sound instanceof MovingSound)
						tickableSounds.remove(sound);
				}
			}
		}
	}

	public void playSound(Sound sound) {
		// The distance at which gain reaches zero; a volume above 1 widens it, so volume 2 gives
		// 32, and the volume is then clamped to 1.
		float attn=16F;
		float volume = sound.getVolume();

		if (volume > 1F) {
			attn *= volume;
		}

		volume = ExtMath.clampf(volume, 0F, 1F);

		// Sounds whose volume clamps to 0 are never started or tracked.
		if (volume > 0F) {
			// The counter is formatted as 16 hex digits, so event 26 becomes snd-000000000000001a.
			final String s = String.format("snd-%016x", eventId++);
			sources.put(s, new Source(
					SoundManager.getBuffer(sound.getSoundLocation()),
					Volume.getByType(sound.getChannelType()),
					sound.canRepeat(),
					s,
					sound.getXPosF(), sound.getYPosF(), sound.getZPosF(),
					sound.getAttenuationType(),
					attn,
					volume));

			// Stops update from discarding the sound during the first 20 ticks, even if the
			// backend does not yet report it as playing.
			this.playingSoundsStopTime.put(s, this.playTime + 20);
			this.playingSounds.put(s, sound);
			this.invPlayingSounds.put(sound, s);

			if (sound instanceof MovingSound) {
				this.tickableSounds.add((MovingSound) sound);
			}
		}
	}

	public void setListener(Living player, float partial) {

		// Interpolates between the last two positions; partial 0.5 gives the midpoint, raised to
		// eye height.
		final double x = player.prevX + (player.posX - player.prevX) * partial;
		final double y = player.prevY + (player.posY - player.prevY) * partial + player.getEyeHeight();
		final double z = player.prevZ + (player.posZ - player.prevZ) * partial;
		listenerX = (float) x;
		listenerY = (float) y;
		listenerZ = (float) z;

		for (final Source source : sources.values()) {
			source.updateGain();
		}
	}

	/**
	 * Takes the first slot, searching from nextChannel, that is empty or whose source has stopped.
	 * If all 28 are playing, it reuses the slot at nextChannel. Either way, any old source in that
	 * slot is removed from sources.
	 */
	private int getNextChannel(String sourcename) {
		String name;
		Source src;
		

		int n=nextChannel;
		
		for (int i=0; i<channels.length; i++) {
			name=channels[n];
			src=name==null ? null : sources.get(name);

			if (src==null || !gm.getAudioInterface().alPlaying(src.source)) {
				nextChannel=n+1;
				if (nextChannel>=channels.length)
					nextChannel=0;
				channels[n]=sourcename;

				if (src!=null)
					sources.remove(name);

				return n;
			}
			
			n++;
			if (n>=channels.length)
				n=0;
		}
		
		n=nextChannel;
		name=channels[n];
		src=name==null ? null : sources.get(name);
		
		nextChannel=n+1;
		if (nextChannel>=channels.length)
			nextChannel=0;
		channels[n]=sourcename;
		
		if (src!=null)
			sources.remove(name);
			
		return n;
	}
}
