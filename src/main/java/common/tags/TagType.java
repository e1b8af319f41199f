/*
 * Maps each tag kind to a one-byte id and to a factory for empty instances that the readers fill.
 * The id is the constant's ordinal, so the declaration order is the stored format: reordering or
 * inserting constants changes what stored ids mean. NULL has id 0 and creates no tag.
 * TagObject.read stops at a 0 byte, so that id also serves as the end marker.
 */
package common.tags;

import common.util.BaseEnum;

import java.io.IOException;

/**
 * Alle möglichen Typen für einen Tag.
 */
enum TagType implements BaseEnum<TagType> {
	NULL {
		@Override
		protected Tag createTag() {
			return null;
		}
	},
	OBJECT {
		@Override
		protected Tag createTag() {
			return new TagObject();
		}
	},
	BOOLEAN {
		@Override
		protected Tag createTag() {
			return new TagBool();
		}
	},
	BYTE {
		@Override
		protected Tag createTag() {
			return new TagByte();
		}
	},
	SHORT {
		@Override
		protected Tag createTag() {
			return new TagShort();
		}
	},
	CHAR {
		@Override
		protected Tag createTag() {
			return new TagChar();
		}
	},
	INT {
		@Override
		protected Tag createTag() {
			return new TagInt();
		}
	},
	LONG {
		@Override
		protected Tag createTag() {
			return new TagLong();
		}
	},
	FLOAT {
		@Override
		protected Tag createTag() {
			return new TagFloat();
		}
	},
	DOUBLE {
		@Override
		protected Tag createTag() {
			return new TagDouble();
		}
	},
	STRING {
		@Override
		protected Tag createTag() {
			return new TagString();
		}
	},
	LIST {
		@Override
		protected Tag createTag() {
			return new TagList();
		}
	},
	BYTE_ARRAY {
		@Override
		protected Tag createTag() {
			return new TagByteArray();
		}
	},
	INT_ARRAY {
		@Override
		protected Tag createTag() {
			return new TagIntArray();
		}
	},
	STRING_ARRAY {
		@Override
		protected Tag createTag() {
			return new TagStringArray();
		}
	};

	/**
	 * Cached because values() returns a new array on every call.
	 */
	private static final TagType[] TYPES = values();

	static Tag create(byte id) throws IOException {
		// Accepts only ids 1 to 14. An id of 0 (NULL), a negative id or an id past the last
		// constant raises IOException, so create never returns null.
		if (id > 0 && id < TYPES.length) {
			return TYPES[id].createTag();
		}
		else {
			throw new IOException("Kann keinen gültigen Tag mit ID #" + id + " lesen");
		}
	}

	/**
	 * Erstellt einen neuen, leeren Tag dieses Typs.
	 * Liefert {@code null}, wenn der Typ {@link #NULL} ist.
	 * 
	 * @return Tag (oder {@code null})
	 */
	protected abstract Tag createTag();

	private final byte id;

	private TagType() {
		id = (byte) this.ordinal();
	}

	public byte getId() {
		return id;
	}
}
