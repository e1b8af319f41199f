/*
 * Names the cloud styles, each with a texture. A static map, filled once from values(), lets
 * getByName turn a name back into its type.
 */
package common.dimension;

import java.util.HashMap;
import java.util.Map;

public enum CloudType {
	NORMAL("normal", "clouds"),
	DENSE("dense", "clouds_dense");

	private static final Map<String, CloudType> LOOKUP = new HashMap<String, CloudType>();

	static {
		for(final CloudType type : CloudType.values()) {
			LOOKUP.put(type.name, type);
		}
	}

	private final String name;
	private final String texture;

	private CloudType(String name, String texture) {
		this.name = name;
		this.texture = texture;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/** Gets the texture associated with this type */
	public String getTexture() {
		return this.texture;
	}

	/** Gets the cloud type with the provided name */
	public static CloudType getByName(String name) {
		// Lowercasing the input makes the lookup ignore case, so "Dense" finds DENSE. Any unknown
		// name yields NORMAL instead of null.
		final CloudType type = LOOKUP.get(name.toLowerCase());
		return type == null ? NORMAL : type;
	}
}
