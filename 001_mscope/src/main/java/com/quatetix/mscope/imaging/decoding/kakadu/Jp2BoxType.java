package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * The set of JP2 box types we care about.
 *
 */
public enum Jp2BoxType {
	JPEG2000_SIGNATURE_BOX(0x6a502020L, false),
	FILE_TYPE_BOX(0x66747970L, false),

	/**
	 * Child constants name their containing super-box as parent. Each super-box must therefore be
	 * declared before its children, because enum constants cannot be referenced before their
	 * declaration.
	 */
	JP2_HEADER_BOX(0x6a703268L, true),
	IMAGE_HEADER_BOX(0x69686472L, false, JP2_HEADER_BOX),
	COLOR_SPECIFICATION_BOX(0x636f6c72L, false, JP2_HEADER_BOX),

	RESOLUTION_BOX(0x72657320L, true, JP2_HEADER_BOX),
	CAPTURE_RESOLUTION_BOX(0x72657363L, false, RESOLUTION_BOX),
	DISPLAY_RESOLUTION_BOX(0x72657364L, false, RESOLUTION_BOX),

	CODESTREAM_BOX(0x6a703263L, false),
	XML_BOX(0x786d6c20L, false),

	/**
	 * fromTypeCode returns UNKNOWN for any unmatched code. A real code of 0 would map here too.
	 */
	UNKNOWN(0L, false);

	/** The type code associated with the box type */
	private long typeCode;

	/** Flag indicating if this box is a super-box */
	private boolean superBox;

	/** The parent box type, or null if none. */
	private Jp2BoxType parentBox;

	Jp2BoxType(long typeCode, boolean superBox) {
		this(typeCode, superBox, null);
	}

	Jp2BoxType(long typeCode, boolean superBox, Jp2BoxType parentBox) {
		this.typeCode = typeCode;
		this.superBox = superBox;
		this.parentBox = parentBox;
	}

	/** Returns true if this box is a super-box, false if it is a data box. */
	public boolean isSuperBox() { return superBox; }

	/** Returns true if this box has a parent box. */
	public boolean hasParentBox() { return parentBox != null; }

	/** Returns this box's parent box, if any. */
	public Jp2BoxType getParentBox() { return parentBox; }

	/** Returns the box type for the given numeric type code, or UNKNOWN if none matches. */
	public static Jp2BoxType fromTypeCode(long typeCode) {
		// Linear scan in declaration order, so type codes must stay unique or the first match
		// wins.
		for(Jp2BoxType type : values()) {
			if(type.typeCode==typeCode)
				return type;
		}
		return UNKNOWN;
	}
}
