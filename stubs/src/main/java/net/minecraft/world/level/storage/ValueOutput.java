// Stand-in for Minecraft's ValueOutput: where an entity or block entity writes its saved fields.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putBoolean(String key, boolean value);

    void putByte(String key, byte value);

    void putShort(String key, short value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putString(String key, String value);

    void putIntArray(String key, int[] value);

    ValueOutput child(String key);

    void discard(String key);

    boolean isEmpty();
}
