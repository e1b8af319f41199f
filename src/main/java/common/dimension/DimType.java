/*
 * Lists the kinds of dimension, each with a lowercase name, and resolves a name back to its kind
 * through a map built once in the static block.
 */
package common.dimension;

import common.util.BaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum DimType implements BaseEnum<DimType> {
	STAR("star"),
	PLANET("planet"),
	MOON("moon"),
	SEMI("semi"),
	AREA("area");

	private static final Map<String, DimType> LOOKUP = new HashMap<String, DimType>();

	static {
		for(final DimType type : DimType.values()) {
			LOOKUP.put(type.name, type);
		}
	}

	private final String name;

	private DimType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public static DimType getByName(String name) {
		// The input is lowercased first, so "Moon" gives MOON. Any name not in the map falls back
		// to PLANET.
		final DimType type = LOOKUP.get(name.toLowerCase());
		return type == null ? PLANET : type;
	}
}
