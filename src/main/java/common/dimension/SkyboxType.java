/*
 * Pairs each constant with a display name and a texture string, and fills a static name table once
 * from values() when the class loads, so names can be resolved back to constants.
 */
package common.dimension;

import java.util.HashMap;
import java.util.Map;

public enum SkyboxType {
	;

	private static final Map<String, SkyboxType> LOOKUP = new HashMap<String, SkyboxType>();

	private final String name;
	private final String texture;

	static {
		for (SkyboxType type : values())
			LOOKUP.put(type.name, type);
	}

	private SkyboxType(String name, String texture) {
		this.name = name;
		this.texture = texture;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public String getTexture() {
		return this.texture;
	}

	/**
	 * The argument is lowercased first, so only constants stored under a lowercase name can match,
	 * and a null argument throws NullPointerException.
	 */
	public static SkyboxType getByName(String name) {
		return LOOKUP.get(name.toLowerCase());
	}

}
