/*
 * Holds one applied effect: its type, amplifier, the duration it started with, and the ticks still
 * remaining, which only onUpdate and setRemaining change. combine merges two instances into a new
 * one, preferring the higher amplifier and then the longer remaining time. A duration of
 * Integer.MAX_VALUE marks an infinite effect. toTags and fromTags write and read all four values.
 */
package common.effect;

import common.entity.living.Living;
import common.log.Log;
import common.tags.TagObject;

/** Diese Klasse enthält alle relevanten Informationen zu einem Statuseffekt. */
public class StatusEffect {

	private final Effect potion;

	private final int duration;
	private final int amplifier;

	private int remaining;

	public StatusEffect(Effect potion, int duration, int amplifier) {
		this.potion = potion;

		this.remaining = duration;

		this.duration = duration;
		this.amplifier = amplifier;
	}

	/**
	 * Returns a new object and leaves both inputs unchanged: with amplifiers 1 and 0 the
	 * amplifier-1 values win, and with equal amplifiers and remaining 100 against 300 the other
	 * side's duration and remaining are taken.
	 */
	public StatusEffect combine(StatusEffect other) {
		if (this.potion != other.potion)
			Log.TICK
				.warn("PotionEffect.combine(): Diese Methode sollte nur für gleiche Effekte aufgerufen werden!");

		int duration = this.duration;
		int amplifier = this.amplifier;
		int remaining = this.remaining;

		if (other.amplifier > this.amplifier) {
			amplifier = other.amplifier;
			duration = other.duration;
			remaining = other.remaining;
		}
		else if (other.amplifier == this.amplifier && this.remaining < other.remaining) {
			duration = other.duration;
			remaining = other.remaining;
		}

		// The type always comes from this instance, even when other differed and only the warning
		// was logged.
		return new StatusEffect(this.potion, duration, amplifier).setRemaining(remaining);
	}

	public Effect getPotion() {
		return this.potion;
	}

	public int getDuration() {
		return this.duration;
	}

	public boolean isInfinite() {
		if (this.duration == Integer.MAX_VALUE)
			return true;
		return false;
	}

	public int getRemaining() {
		return this.remaining;
	}

	public int getAmplifier() {
		return this.amplifier;
	}

	public StatusEffect setRemaining(int remaining) {
		this.remaining = remaining;
		return this;
	}

	/** Wird jeden Tick für jedes aktive PotionEffect ausgeführt. Führt Updates aus und verringert remaining um 1. */
	public boolean onUpdate(Living entityIn) {
		// An infinite effect is topped back up once it falls below 1200 ticks, so its remaining
		// count never reaches zero.
		if (isInfinite() && this.remaining < 60 * 20)
			this.remaining = Integer.MAX_VALUE;

		// A remaining of zero or less skips the effect's update entirely.
		if (this.remaining > 0) {
			this.potion.onUpdate(entityIn, this.remaining, this.amplifier);
			--this.remaining;
		}

		// With remaining 1 the effect still updates once, drops to 0 and reports false.
		if (this.remaining > 0)
			return true;
		return false;
	}

	public String getEffectName() {
		return this.potion.getDisplay(this.amplifier);
	}

	public String getPotionName() {
		return this.potion.getPotionDisplay(this.amplifier);
	}

	public String getDurationString() {
		if (isInfinite())
			return "**:**";

		// At 20 ticks per second, remaining 74600 gives 3730 seconds, so 1 hour, 2 minutes and 10
		// seconds, shown as "1:02:10"; without hours, 1300 ticks shows "1:05".
		int secs = this.remaining / 20;
		int hrs = secs / 3600;
		secs %= 3600;
		int mins = secs / 60;
		secs %= 60;

		return (hrs > 0 ? (hrs + ":" + (mins < 10 ? "0" : "")) : "") + mins + ":"
			+ (secs < 10 ? "0" : "") + secs;
	}

	@Override
	public int hashCode() {
		// Uses only the effect type, which equal instances always share, so it stays consistent
		// with equals.
		return this.potion.ordinal();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StatusEffect))
			return false;

		StatusEffect other = (StatusEffect)obj;

		if (this.potion == other.potion && this.amplifier == other.amplifier
			&& this.duration == other.duration && this.remaining == other.remaining)
			return true;
		return false;
	}

	public TagObject toTags() {
		TagObject tag = new TagObject();

		tag.setString("Type", this.potion.getName());
		// The byte cast together with the & 0xFF in fromTags means only amplifiers from 0 to 255
		// come back unchanged; 300 reads back as 44.
		tag.setByte("Amplifier", (byte)this.amplifier);

		tag.setInt("Duration", this.duration);
		tag.setInt("Remaining", this.remaining);

		return tag;
	}

	public static StatusEffect fromTags(TagObject tag) {
		Effect potion = Effect.getByName(tag.getString("Type"));
		// An unknown type name yields null rather than an instance.
		return potion == null ? null
			: new StatusEffect(potion, tag.getInt("Duration"), tag.getByte("Amplifier") & 0xFF)
				.setRemaining(tag.getInt("Remaining"));
	}

}
