// Stand-in for Minecraft's NbtAccounter: limits how many bytes an NBT read may use.
package net.minecraft.nbt;

public final class NbtAccounter {
    private final long quota;
    private long usage;

    public NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    /**
     * Tracks bytes only; vanilla's accounter also tracks nesting depth, which here
     * NbtIo.readPayload checks itself.
     */
    public void accountBytes(long bytes) {
        usage += bytes;
        if (usage > quota) {
            throw new NbtException("Tried to read NBT tag that was too big; tried to allocate: " + usage + " bytes where max allowed: " + quota);
        }
    }

    public long getUsage() {
        return usage;
    }

    public static final class NbtException extends RuntimeException {
        public NbtException(String message) {
            super(message);
        }
    }
}
