// Stand-in for Minecraft's ValueInput: where an entity or block entity reads its saved fields back.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    boolean getBooleanOr(String key, boolean fallback);

    byte getByteOr(String key, byte fallback);

    /**
     * This returns int here, while vanilla's returns short.
     */
    int getShortOr(String key, short fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    String getStringOr(String key, String fallback);

    Optional<Integer> getInt(String key);

    Optional<Long> getLong(String key);

    Optional<String> getString(String key);

    Optional<int[]> getIntArray(String key);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    java.util.Set<String> keySet();
}
