/*
 * Represents one combination of property values for a block and links it to its neighbouring
 * combinations, so changing a value is a map lookup rather than a new object. buildTable must run
 * once per state, given a map from every property combination to its shared State, before
 * withProperty or cycleProperty can move to another value. getId and getFullId render the values
 * as comma-joined name=value text. Collision boxes and bounds are stored per state by setters and
 * read back as given.
 */
package common.world;

import common.block.Block;
import common.init.BlockMap;
import common.properties.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class State {
	private final Block block;
	private final Map<Property, Comparable> properties;
	/**
	 * For each property, the state reached by changing only that property to each of its other
	 * values; null until buildTable runs.
	 */
	private Map<Property, Map<Comparable, State>> map;

	/**
	 * Starts as an empty array rather than null, so callers can iterate it before any setter runs.
	 */
	private BoundingBox[] collisions = new BoundingBox[0];
	private BoundingBox collision = null;

	public double minX, minY, minZ;
	public double maxX, maxY, maxZ;

	public State(Block block, Map<Property, Comparable> properties) {
		this.block = block;
		this.properties = properties;
	}

	/**
	 * Moves to the value after the current one in getStates order, wrapping to the first. With
	 * states [a, b, c] and current c, the loop consumes a, b and c, hasNext is then false, and a
	 * is used.
	 */
	public <T extends Comparable<T>> State cycleProperty(Property<T> property) {
		final Collection<T> values = property.getStates();
		final T value = this.getValue(property);
		final Iterator<T> iter = values.iterator();

		do
		{
			if (!iter.hasNext())
				return this.withProperty(property, iter.next());
		}
		while (!iter.next().equals(value));

		if (iter.hasNext())
			return this.withProperty(property, iter.next());
		else
			return this.withProperty(property, values.iterator().next());
	}

	public Collection<Property> getPropertyNames() {
		return Collections.unmodifiableCollection(this.properties.keySet());
	}

	/**
	 * Throws for a property this block does not have; otherwise casts the stored value to the
	 * property's type.
	 */
	public <T extends Comparable<T>> T getValue(final Property<T> property) {
		if (!this.properties.containsKey(property))
			throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.block);

		return property.getType().cast(this.properties.get(property));
	}

	/**
	 * The stored value is compared by reference, so passing the current value returns this; any
	 * other allowed value comes from the table built by buildTable.
	 */
	public <T extends Comparable<T>, V extends T> State withProperty(Property<T> property, V value) {
		if (!this.properties.containsKey(property))
			throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.block);
		else if (!property.getStates().contains(value))
			throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block " + BlockMap.getName(this.block) + ", it is not an allowed value");
		else
			return this.properties.get(property) == value ? this : this.map.get(property).get(value);
	}

	public Map<Property, Comparable> getProperties() {
		return this.properties;
	}

	public Block getBlock() {
		return this.block;
	}

	/**
	 * Equality is identity, since each combination is meant to exist as one shared instance;
	 * hashCode from the property values stays consistent with it.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		return this.properties.hashCode();
	}

	/**
	 * Fills the neighbour table from the map of all combinations by copying this state's values
	 * and swapping one property at a time.
	 */
	public void buildTable(Map<Map<Property, Comparable>, State> map) {
		// A second call throws, so the table is built only once.
		if (this.map != null)
			throw new IllegalStateException();
		this.map = new HashMap<>();

		for (Property<? extends Comparable> prop : this.properties.keySet()) {
			Map<Comparable, State> sub = null;
			for (Comparable value : prop.getStates()) {
				// Reference inequality skips the current value; a combination absent from the map
				// is stored as null.
				if (value != this.properties.get(prop)) {
					Map<Property, Comparable> props = new HashMap<>(this.properties);
					props.put(prop, value);
					// The inner map is created lazily, so a property whose only value is the
					// current one gets no entry.
					if (sub == null)
						this.map.put(prop, sub = new HashMap<>());
					sub.put(value, map.get(props));
				}
			}
		}
	}

	/**
	 * Produces the block name followed by ",name=value" for each property the block marks as
	 * saved, in the property map's iteration order.
	 */
	public String getId() {
		final StringBuilder sb = new StringBuilder(BlockMap.getName(this.getBlock()));

		for (final Map.Entry<Property, Comparable> entry : this.getProperties().entrySet())
			if (this.getBlock().getSavedProperties().contains(entry.getKey()))
				sb.append(',').append(entry.getKey().getName()).append('=').append(entry.getKey().getName(entry.getValue()));

		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public String getFullId() {
		final StringBuilder sb;

		// A state with no properties yields "default" instead of an empty string.
		if (this.getProperties().isEmpty())
			return "default";

		sb = new StringBuilder();

		for (final Map.Entry<Property, Comparable> entry : this.getProperties().entrySet()) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append(entry.getKey().getName()).append('=').append(entry.getKey().getName(entry.getValue()));
		}

		return sb.toString();
	}

	public void setCollisions(BoundingBox[] collisions) {
		this.collisions = collisions;
	}

	public BoundingBox[] getCollisions() {
		return this.collisions;
	}

	public void setCollision(BoundingBox collision) {
		this.collision = collision;
	}

	public BoundingBox getCollision() {
		return this.collision;
	}

	public void setBlockBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}
}
