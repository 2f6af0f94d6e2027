/*
 * Enumerates the three cloud weather states, each with the lowercase string used as its serialized
 * name, and maps such a string back to a variant.
 */
package net.jaldelio.block;

import net.minecraft.util.StringRepresentable;

public enum CloudVariant implements StringRepresentable {
	NORMAL("normal"),
	RAIN("rain"),
	HAIL("hail");

	public static final CloudVariant[] VALUES = values();
	private final String name;

	CloudVariant(String name) {
		this.name = name;
	}

	@Override
	public String getSerializedName() {
		return this.name;
	}

	/**
	 * Null, empty or unmatched names all fall back to NORMAL, so lookup never fails.
	 */
	public static CloudVariant fromSerialized(String serializedName) {
		if (serializedName == null || serializedName.isEmpty()) {
			return NORMAL;
		}

		for (CloudVariant variant : VALUES) {
			if (variant.name.equals(serializedName)) {
				return variant;
			}
		}

		return NORMAL;
	}
}
