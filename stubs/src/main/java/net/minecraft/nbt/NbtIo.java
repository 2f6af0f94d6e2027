// Stand-in for Minecraft's NbtIo: reads and writes NBT in the binary format, optionally gzipped.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(path))) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream stream) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(stream);
        DataOutputStream out = new DataOutputStream(gzip);
        write(tag, out);
        out.flush();
        // Finishes the gzip stream but leaves the caller's stream open, whereas vanilla closes it
        // when done.
        gzip.finish();
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(path))) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream stream, NbtAccounter accounter) throws IOException {
        // Unlike vanilla, the decompressing stream is not closed here, so the caller's stream
        // stays open.
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream))), accounter);
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            write(tag, out);
        }
    }

    public static CompoundTag read(Path path) throws IOException {
        // A missing file throws here, as Files.newInputStream does; vanilla returns null for a
        // file that does not exist.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
            return read(in, NbtAccounter.unlimitedHeap());
        }
    }

    // Root: type byte (compound), empty name, payload.
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        writeUnnamedTag(tag, out);
    }

    public static void writeUnnamedTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        if (tag.getId() != Tag.TAG_END) {
            out.writeUTF("");
            tag.write(out);
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return read(in, NbtAccounter.unlimitedHeap());
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return (CompoundTag) readPayload(type, in, accounter, 0);
    }

    private static Tag readPayload(byte type, DataInput in, NbtAccounter accounter, int depth) throws IOException {
        if (depth > 512) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > 512");
        }
        switch (type) {
            case Tag.TAG_END:
                return EndTag.INSTANCE;
            case Tag.TAG_BYTE:
                accounter.accountBytes(9);
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT:
                accounter.accountBytes(10);
                return ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT:
                accounter.accountBytes(12);
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG:
                accounter.accountBytes(16);
                return LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT:
                accounter.accountBytes(12);
                return FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE:
                accounter.accountBytes(16);
                return DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_BYTE_ARRAY: {
                int n = in.readInt();
                accounter.accountBytes(24L + n);
                byte[] data = new byte[n];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_STRING: {
                String s = in.readUTF();
                accounter.accountBytes(36L + 2L * s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int n = in.readInt();
                accounter.accountBytes(37L + 4L * n);
                List<Tag> list = new ArrayList<>(Math.min(n, 512));
                // A list of element type TAG_END with n > 0 yields n EndTag elements here; vanilla
                // rejects it as a list missing its type.
                for (int i = 0; i < n; i++) {
                    Tag element = readPayload(elementType, in, accounter, depth + 1);
                    if (element instanceof CompoundTag c && c.size() == 1 && c.contains("")) {
                        element = c.get("");
                    }
                    list.add(element);
                }
                return new ListTag(list);
            }
            case Tag.TAG_COMPOUND: {
                accounter.accountBytes(48);
                Map<String, Tag> map = new LinkedHashMap<>();
                byte entryType;
                while ((entryType = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    accounter.accountBytes(28L + 2L * key.length());
                    map.put(key, readPayload(entryType, in, accounter, depth + 1));
                }
                return new CompoundTag(map);
            }
            case Tag.TAG_INT_ARRAY: {
                int n = in.readInt();
                accounter.accountBytes(24L + 4L * n);
                int[] data = new int[n];
                for (int i = 0; i < n; i++) {
                    data[i] = in.readInt();
                }
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY: {
                int n = in.readInt();
                accounter.accountBytes(24L + 8L * n);
                long[] data = new long[n];
                for (int i = 0; i < n; i++) {
                    data[i] = in.readLong();
                }
                return new LongArrayTag(data);
            }
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }
}
