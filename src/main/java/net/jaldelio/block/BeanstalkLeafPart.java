/*
 * Names the position of a leaf within a horizontal branch, serialized by name so it can serve as a
 * block-state property value.
 */
package net.jaldelio.block;

import net.minecraft.util.StringRepresentable;

public enum BeanstalkLeafPart implements StringRepresentable {
    SOLO("solo"),
    STEM("stem"),
    MIDDLE("middle"),
    END("end");

    public static final StringRepresentable.EnumCodec<BeanstalkLeafPart> CODEC = StringRepresentable.fromEnum(BeanstalkLeafPart::values);

    private final String name;

    BeanstalkLeafPart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    /**
     * depth counts from 1 at the stalk; a branch of 3 gives STEM, MIDDLE, END, a branch of 2 gives
     * STEM, END, and a branch of 1 gives SOLO.
     */
    public static BeanstalkLeafPart forBranchIndex(int branchLength, int depth) {
        if (branchLength == 1) {
            return SOLO;
        }
        if (depth == 1) {
            return STEM;
        }
        if (depth == branchLength) {
            return END;
        }
        return MIDDLE;
    }

    /** Parts that sit directly against the stalk. */
    public static boolean attachesToStalk(BeanstalkLeafPart part) {
        return part == SOLO || part == STEM;
    }
}
