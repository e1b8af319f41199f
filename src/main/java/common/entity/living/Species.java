/*
 * Species holds the configuration for one kind of creature and is built through chained setters
 * that each return the same instance. Specimens are registered through a ladder of addDna/addSpawn
 * overloads. Each overload fills in defaults and passes them on, ending in addSpecimen. There
 * getPartList turns a flat argument list into PartInfo entries, and addSpecimenColors records a
 * weighted spawn entry in chars, a CharacterInfo in dna, or both. getSubClass copies the current
 * settings into a child linked back through base, and it may only run before any specimen has been
 * added.
 */
package common.entity.living;

import common.init.Equipment;
import common.item.ItemStack;
import common.rng.Random;
import common.rng.WeightedList;
import common.util.Enumerable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

public class Species
{
	/**
	 * Parses a flat list in which each Part is followed by its Integer properties (all colors
	 * first, then the positions) and then by zero or more int[] alternative color sets. For
	 * example, a part with two colors and one position is written as [part, c1, c2, pos] or [part,
	 * c1, c2, pos, new int[]{a, b}]. An empty list yields an empty result.
	 */
	private static List<PartInfo> getPartList(List<Object> parts)
	{
		List<PartInfo> nparts = new ArrayList<>();
		PartInfo info = null;
		int tpos = 0;
		// The loop runs one step past the end; that extra step sees a null end marker, so the last
		// pending part is checked and appended like any part that is followed by another Part.
		for (int z = 0; z <= parts.size(); ++z)
		{
			Object obj = z == parts.size() ? null : parts.get(z);
			// A real null inside the list is rejected here, so later steps can treat null only as
			// the end marker.
			if (obj == null && z < parts.size())
				throw new NullPointerException("parts[" + z + "]");
			if (obj instanceof Integer)
			{
				if (info == null)
					throw new IllegalArgumentException("Ein Teil muss als Argument vor der Eigenschaft vorangestellt werden");
				Part part = info.part;
				Integer prop = (Integer)obj;
				// tpos counts the properties given so far for the current part; once it reaches
				// colors + dimensions, any further Integer is an error.
				if (tpos >= part.colors + part.dimensions)
					throw new IllegalArgumentException("Es wurden zu viele Eigenschaften für "
						+ part.texture + " angegeben");
				if (tpos < part.colors)
				{
					// Each color must have an alpha byte exactly when the part's alphaMask demands
					// one: 0x80FF0000 counts as having alpha, 0x00FF0000 does not.
					if (part.alphaMask[tpos] != ((prop & 0xFF000000) != 0))
						throw new IllegalArgumentException("Farbe " + (tpos + 1) + " "
							+ (part.alphaMask[tpos] ? "muss" : "darf kein") + " Alpha enthalten");
					info.colors[tpos] = prop;
				} else
				{
					// Positions must fit in a signed byte.
					if (prop < -128 || prop > 127)
						throw new IllegalArgumentException("Position muss im Bereich -128 .. 127 liegen");
					// ppos is the index among the positions, remapped onto the axes the part can
					// move on. If the part is not moveable in X, the first position goes to Y when
					// Y is moveable and otherwise to Z. The second position goes to Z unless both
					// X and Y are moveable. Example: moveableX false, moveableY true, so ppos 0
					// becomes 1 and the value is written to yPos and zPos.
					int ppos = tpos - part.colors;
					if (ppos == 0 && !part.moveableX)
						ppos = part.moveableY ? 1 : 2;
					else if (ppos == 1 && (!part.moveableX || !part.moveableY))
						ppos = 2;
					switch (ppos)
					{
					case 0:
						info.xPos = prop;
					case 1:
						info.yPos = prop;
						info.zPos = prop;
						break;
					case 2:
						info.zPos = prop;
					}
				}
				// Only Integers advance tpos; int[] alternatives do not count as properties.
				++tpos;
			} else
			{
				if (obj instanceof int[])
				{
					if (info == null)
						throw new IllegalArgumentException("Ein Teil muss als Argument vor den Farben vorangestellt werden");
					Part part = info.part;
					// Alternative color sets are accepted only after the part's full property
					// list, so the primary colors in info.colors are already complete.
					if (tpos < part.colors + part.dimensions)
						throw new IllegalArgumentException("Es wurden nicht alle Eigenschaften für "
							+ part.texture + " vor den Farben angegeben");
					int[] colors = (int[])obj;
					if (colors.length != part.colors)
						throw new IllegalArgumentException("Es wurde die falsche Anzahl an Farben "
							+ "für " + part.texture + " angegeben");
					for (int n = 0; n < part.colors; ++n)
						if (part.alphaMask[n] != ((colors[n] & 0xFF000000) != 0))
							throw new IllegalArgumentException("Farbe " + (n + 1) + " "
								+ (part.alphaMask[n] ? "muss" : "darf kein") + " Alpha enthalten");
					// The first alternative also stores the primary colors array as entry 0, so
					// randomColors holds every choice, the original included.
					if (info.randomColors == null)
						info.randomColors = new ArrayList<>();
					if (info.randomColors.isEmpty())
						info.randomColors.add(info.colors);
					info.randomColors.add(colors);
				}
				// Reached for a new Part or the end marker: the current part is checked for
				// completeness and appended. An int[] leaves the part pending, so further
				// alternatives may follow it.
				if (info != null && !(obj instanceof int[]))
				{
					if (tpos < info.part.colors + info.part.dimensions)
						throw new IllegalArgumentException("Das Teil " + info.part.texture + " benötigt "
							+ info.part.colors + " Farbe(n) und " + info.part.dimensions + " Position(en)");
					nparts.add(info);
					tpos = 0;
				}
				// Anything other than a Part, Integer, int[] or the end marker is rejected, but
				// only after any pending part has been appended by the step above.
				if (obj instanceof Part)
					info = new PartInfo((Part)obj);
				else if (obj != null)
					throw new IllegalArgumentException("Argument muss ein Teil, int oder int[] sein");
			}
		}
		// Contains one PartInfo per Part in the input, in input order.
		return nparts;
	}
	
	/**
	 * Flags, stats, slots and tags are copied into a subclass at getSubClass time, so later
	 * changes to this species do not reach existing subclasses.
	 */
	public final Set<SpeciesFlag> flags = new HashSet<>();
	/**
	 * The constructor fills in a value for every SpeciesStat, so lookups by any stat find an
	 * entry.
	 */
	public final Map<SpeciesStat, Integer> stats = new HashMap<>();
	public final Map<CharacterStat, StatInfo> charStats = new HashMap<>();
	/**
	 * Each inner list is one parsed part set, added by addParts or by a specimen with a positive
	 * weight.
	 */
	public final List<List<PartInfo>> parts = new ArrayList<>();
	public final Set<Equipment> slots = new HashSet<>();
	public final String origin, display;
	public final int color;
	/**
	 * One entry per specimen registered with a non-null dna key, whatever its weight.
	 */
	public final List<CharacterInfo> dna = new ArrayList<>();
	/**
	 * Weighted spawn choices; only specimens with weight > 0 are added.
	 */
	public final WeightedList<LivingInfo> chars = new WeightedList<>();
	public final List<Species> subTypes = new ArrayList<>();
	/**
	 * Set only by getSubClass, to the species it was called on.
	 */
	public Species base;
	public Set<Enumerable<?>> tags = new HashSet<>();
	
	public ModelType model = ModelType.HUMANOID;
	public Function<Random, Alignment> alignSelector = rand -> Alignment.NEUTRAL;
	public INameGen nameType = null;
	public AmbushMode ambushMode = AmbushMode.ALWAYS;
	public Function<Random, ItemStack> loot = rand -> null;
	public Function<Random, ItemStack> held = rand -> null;
	public Predicate<ItemStack> breeding = stack -> false;
	public BiPredicate<Alignment, Species> aggressive = (align, species) -> false;
	public BiPredicate<Alignment, Species> peaceful = (align, species) -> false;
	
	/**
	 * Starts every species stat and character stat at its default, with a character-stat add of 0,
	 * and with the armor slots enabled.
	 */
	public Species(String origin, String display, int color)
	{
		this.origin = origin;
		this.display = display;
		this.color = color;
		for (SpeciesStat stat : SpeciesStat.values())
			stats.put(stat, stat.getDefault());
		for (CharacterStat stat : CharacterStat.values())
			charStats.put(stat, new StatInfo(stat, stat.getDefault(), 0));
		Collections.addAll(slots, Equipment.ARMOR);
	}
	
	/**
	 * Both chars and dna must be empty, so a subclass never exists next to parent specimens that
	 * were added before it was created. The new species is recorded in subTypes and returned for
	 * further chaining.
	 */
	public Species getSubClass(String origin, String display, int color)
	{
		if (chars.isEmpty() && dna.isEmpty())
		{
			Species sub = new Species(origin, display, color);
			sub.flags.addAll(flags);
			sub.stats.putAll(stats);
			sub.charStats.putAll(charStats);
			// The sub's constructor already added the armor slots; clearing first makes the sub
			// match this species after removeSlots or setSlots.
			sub.slots.clear();
			sub.slots.addAll(slots);
			sub.tags.addAll(tags);
			sub.model = model;
			sub.alignSelector = alignSelector;
			sub.nameType = nameType;
			sub.ambushMode = ambushMode;
			sub.loot = loot;
			sub.held = held;
			sub.breeding = breeding;
			sub.aggressive = aggressive;
			sub.peaceful = peaceful;
			// Each part list is copied into a new outer list, so adding to a sub's part list does
			// not change the parent's list; the PartInfo objects are shared.
			for (List<PartInfo> entry : parts)
				sub.parts.add(new ArrayList<>(entry));
			sub.base = this;
			subTypes.add(sub);
			return sub;
		} else
			throw new IllegalStateException("Kann keine Unterklasse einer Spezies mit"
				+ " Charakteren festlegen");
	}
	
	/**
	 * Halves each RGB channel and drops the top byte: 0xFF8040 >>> 1 is 0x7FC020, and the mask
	 * clears the bit carried over from the neighbouring channel, giving 0x7F4020.
	 */
	private static int halfColor(int color)
	{
		return (color >>> 1) & 0x7F7F7F;
	}
	
	public int halfColor()
	{
		return halfColor(color);
	}
	
	/**
	 * Overloads without colors use the species color and its halved color as the two specimen
	 * colors.
	 */
	public Species addDnaDisplay(String dna, String display, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaDisplay(dna, display, parts, color, halfColor(), tags);
	}
	
	public Species addDnaNamed(String dna, String dnaDisplay, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaNamed(dna, dnaDisplay, parts, color, halfColor(), tags);
	}
	
	public Species addDnaNamedDisplay(String dna, String dnaDisplay, String display, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaNamedDisplay(dna, dnaDisplay, display, parts, color, halfColor(), tags);
	}
	
	public Species addDna(String display, List<Object> parts, Enumerable<?>... tags)
	{
		return addDna(display, parts, color, halfColor(), tags);
	}
	
	public Species addDnaDisplaySpawn(int weight, String dna, String display, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaDisplaySpawn(weight, dna, display, parts, color, halfColor(), tags);
	}
	
	public Species addDnaNamedSpawn(int weight, String dna, String dnaDisplay, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaNamedSpawn(weight, dna, dnaDisplay, parts, color, halfColor(), tags);
	}
	
	public Species addDnaNamedDisplaySpawn(int weight, String dna, String dnaDisplay, String display, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaNamedDisplaySpawn(weight, dna, dnaDisplay, display, parts, color, halfColor(), tags);
	}
	
	public Species addDnaSpawn(int weight, String display, List<Object> parts, Enumerable<?>... tags)
	{
		return addDnaSpawn(weight, display, parts, color, halfColor(), tags);
	}
	
	/**
	 * Overloads given one color use it with its own halved color as the second color.
	 */
	public Species addDnaDisplay(String dna, String display, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaDisplay(dna, display, parts, color, halfColor(color), tags);
	}
	
	public Species addDnaNamed(String dna, String dnaDisplay, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaNamed(dna, dnaDisplay, parts, color, halfColor(color), tags);
	}
	
	public Species addDnaNamedDisplay(String dna, String dnaDisplay, String display, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaNamedDisplay(dna, dnaDisplay, display, parts, color, halfColor(color), tags);
	}
	
	public Species addDna(String display, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDna(display, parts, color, halfColor(color), tags);
	}
	
	public Species addDnaDisplaySpawn(int weight, String dna, String display, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaDisplaySpawn(weight, dna, display, parts, color, halfColor(color), tags);
	}
	
	public Species addDnaNamedSpawn(int weight, String dna, String dnaDisplay, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaNamedSpawn(weight, dna, dnaDisplay, parts, color, halfColor(color), tags);
	}
	
	public Species addDnaNamedDisplaySpawn(int weight, String dna, String dnaDisplay, String display, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaNamedDisplaySpawn(weight, dna, dnaDisplay, display, parts, color, halfColor(color), tags);
	}
	
	public Species addDnaSpawn(int weight, String display, List<Object> parts, int color, Enumerable<?>... tags)
	{
		return addDnaSpawn(weight, display, parts, color, halfColor(color), tags);
	}
	
	/**
	 * Overloads with two colors but no alignment use a null alignment, height 0 and no stats.
	 */
	public Species addDnaDisplay(String dna, String display, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaDisplay(dna, display, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDnaNamed(String dna, String dnaDisplay, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaNamed(dna, dnaDisplay, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDnaNamedDisplay(String dna, String dnaDisplay, String display, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaNamedDisplay(dna, dnaDisplay, display, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDna(String display, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDna(display, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDnaDisplaySpawn(int weight, String dna, String display, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaDisplaySpawn(weight, dna, display, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDnaNamedSpawn(int weight, String dna, String dnaDisplay, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaNamedSpawn(weight, dna, dnaDisplay, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDnaNamedDisplaySpawn(int weight, String dna, String dnaDisplay, String display, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaNamedDisplaySpawn(weight, dna, dnaDisplay, display, parts, color, color2, null, 0, null, tags);
	}
	
	public Species addDnaSpawn(int weight, String display, List<Object> parts, int color, int color2, Enumerable<?>... tags)
	{
		return addDnaSpawn(weight, display, parts, color, color2, null, 0, null, tags);
	}
	
	/**
	 * Overloads with alignment, height and stats but no colors take the species color and its
	 * halved color.
	 */
	public Species addDnaDisplay(String dna, String display, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaDisplay(dna, display, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDnaNamed(String dna, String dnaDisplay, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaNamed(dna, dnaDisplay, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDnaNamedDisplay(String dna, String dnaDisplay, String display, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaNamedDisplay(dna, dnaDisplay, display, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDna(String display, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDna(display, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDnaDisplaySpawn(int weight, String dna, String display, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaDisplaySpawn(weight, dna, display, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDnaNamedSpawn(int weight, String dna, String dnaDisplay, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaNamedSpawn(weight, dna, dnaDisplay, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDnaNamedDisplaySpawn(int weight, String dna, String dnaDisplay, String display, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaNamedDisplaySpawn(weight, dna, dnaDisplay, display, parts, color, halfColor(), align, height, stats, tags);
	}
	
	public Species addDnaSpawn(int weight, String display, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addDnaSpawn(weight, display, parts, color, halfColor(), align, height, stats, tags);
	}
	
	/**
	 * Adds one spawn entry per list, all with the same weight and no dna entry.
	 */
	public Species addSpawns(int weight, List<Object>... part)
	{
		for (List<Object> parts : part)
			addSpawn(weight, parts);
		return this;
	}
	
	/**
	 * The raw type is passed as the single tag of each spawn entry.
	 */
	public Species addSpawns(int weight, Enumerable type, List<Object>... part)
	{
		for (List<Object> parts : part)
			addSpawn(weight, parts, type);
		return this;
	}
	
	public Species addSpawn(int weight, List<Object> parts, Enumerable<?>... tags)
	{
		return addSpawn(weight, parts, null, 0, null, tags);
	}
	
	public Species addSpawn(int weight, List<Object> parts, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		// Passes a null dna key, so only a spawn entry is made, with both colors set to 0 and an
		// empty display name.
		return addSpecimen(weight, null, null, "", parts, 0, 0, align, height, stats, tags);
	}
	
	public Species addDnaDisplay(String dna, String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		// Display variants use the same text for the dna display name and the specimen display
		// name; weight 0 means only a dna entry is recorded.
		return addSpecimen(0, dna, display, display, parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDnaNamed(String dna, String dnaDisplay, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		// Named variants give the specimen an empty display name and keep dnaDisplay for the dna
		// entry only.
		return addSpecimen(0, dna, dnaDisplay, "", parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDnaNamedDisplay(String dna, String dnaDisplay, String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addSpecimen(0, dna, dnaDisplay, display, parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDna(String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		// Derives the dna key from the display name by lowercasing it and replacing spaces and
		// apostrophes with underscores, for example "Orc's Kin" becomes "orc_s_kin".
		return addSpecimen(0, display.toLowerCase().replace(' ', '_').replace('\'', '_'), display,
			display, parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDnaDisplaySpawn(int weight, String dna, String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addSpecimen(weight, dna, display, display, parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDnaNamedSpawn(int weight, String dna, String dnaDisplay, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addSpecimen(weight, dna, dnaDisplay, "", parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDnaNamedDisplaySpawn(int weight, String dna, String dnaDisplay, String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addSpecimen(weight, dna, dnaDisplay, display, parts, color, color2, align, height, stats, tags);
	}
	
	public Species addDnaSpawn(int weight, String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		// Same key derivation as addDna, but the entry is also added to the spawn list with the
		// given weight.
		return addSpecimen(weight, display.toLowerCase().replace(' ', '_').replace('\'', '_'), display,
			display, parts, color, color2, align, height, stats, tags);
	}
	
	/**
	 * Parses the raw part list before recording; any malformed list throws here and leaves the
	 * species unchanged.
	 */
	public Species addSpecimen(int weight, String dna, String dnaDisplay, String display, List<Object> parts, int color, int color2, Alignment align, int height, List<StatInfo> stats, Enumerable<?>... tags)
	{
		return addSpecimenColors(weight, dna, dnaDisplay, display, getPartList(parts), color, color2,
			align, height, stats, tags);
	}
	
	/**
	 * Records one specimen: a LivingInfo built from the arguments goes into chars when weight > 0,
	 * a CharacterInfo goes into dna when a dna key is given, and the part list goes into parts
	 * when weight > 0 and parts is non-null. A weight of 0 or below with a null dna builds the
	 * entry but stores nothing.
	 */
	public Species addSpecimenColors(int weight, String dna, String dnaDisplay, String display,
		List<PartInfo> parts, int color, int color2, Alignment align, int height,
		List<StatInfo> stats, Enumerable<?>... tags)
	{
		Set<Enumerable<?>> set = new HashSet<>();
		// Duplicate tags collapse into one entry.
		Collections.addAll(set, tags);
		Map<CharacterStat, StatInfo> statMap = new HashMap<>();
		// Stats are keyed by their CharacterStat; if the list names the same stat twice, the later
		// entry wins.
		if (stats != null)
			for (StatInfo stat : stats)
				statMap.put(stat.stat(), stat);
		LivingInfo info = new LivingInfo(weight, set, display, parts, align, height, statMap, null);
		if (weight > 0)
			chars.add(info);
		if (dna != null)
			this.dna.add(new CharacterInfo(dna, dnaDisplay, this, info, color, color2));
		if (weight > 0 && parts != null)
			this.parts.add(parts);
		return this;
	}
	
	public Species addTags(Enumerable... tags)
	{
		for (Enumerable tag : tags)
			this.tags.add(tag);
		return this;
	}
	
	public Species setModel(ModelType model)
	{
		this.model = model;
		return this;
	}
	
	/**
	 * Adds a part set without creating any spawn or dna entry.
	 */
	public Species addParts(List<Object> parts)
	{
		this.parts.add(getPartList(parts));
		return this;
	}
	
	public Species addFlags(SpeciesFlag... flags)
	{
		for (SpeciesFlag flag : flags)
			this.flags.add(flag);
		return this;
	}
	
	public Species setStat(SpeciesStat stat, int value)
	{
		stats.put(stat, value);
		return this;
	}
	
	/**
	 * Replaces any earlier base and add values for this character stat.
	 */
	public Species setStat(CharacterStat stat, int base, int add)
	{
		charStats.put(stat, new StatInfo(stat, base, add));
		return this;
	}
	
	public Species setStat(CharacterStat stat, int base)
	{
		return setStat(stat, base, 0);
	}
	
	public Species setAlignSelector(Function<Random, Alignment> selector)
	{
		alignSelector = selector;
		return this;
	}
	
	public Species setNameType(INameGen type)
	{
		nameType = type;
		return this;
	}
	
	public Species setAmbushMode(AmbushMode mode)
	{
		ambushMode = mode;
		return this;
	}
	
	public Species setLoot(Function<Random, ItemStack> loot)
	{
		this.loot = loot;
		return this;
	}
	
	public Species setHeld(Function<Random, ItemStack> held)
	{
		this.held = held;
		return this;
	}
	
	public Species setBreeding(Predicate<ItemStack> breeding)
	{
		this.breeding = breeding;
		return this;
	}
	
	public Species setAggressive(BiPredicate<Alignment, Species> aggressive)
	{
		this.aggressive = aggressive;
		return this;
	}
	
	public Species setPeaceful(BiPredicate<Alignment, Species> peaceful)
	{
		this.peaceful = peaceful;
		return this;
	}
	
	public Species removeSlots(Equipment... slots)
	{
		for (Equipment slot : slots)
			this.slots.remove(slot);
		return this;
	}
	
	/**
	 * Replaces the whole slot set, including the armor slots given by the constructor.
	 */
	public Species setSlots(Equipment... slots)
	{
		this.slots.clear();
		for (Equipment slot : slots)
			this.slots.add(slot);
		return this;
	}
	
	public boolean hasFlag(SpeciesFlag flag)
	{
		return flags.contains(flag);
	}
	
	/**
	 * Returns the species this one was derived from by getSubClass, or itself; for a subclass of a
	 * subclass this is its immediate parent.
	 */
	public Species getBase()
	{
		return base != null ? base : this;
	}
}
