// Stand-in for Minecraft's ByteBufCodecs: stream codecs for primitive values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Fixed stream codecs for primitives and UTF-8 strings, each pairing a ByteBuf write with the read
 * that undoes it.
 */
public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readShort);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    /**
     * Any length is written and read here, unlike Minecraft's STRING_UTF8, which rejects strings
     * over 32767 characters.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
        (buf, s) -> {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            FriendlyByteBuf.writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        },
        buf -> {
            int n = FriendlyByteBuf.readVarInt(buf);
            String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
            buf.skipBytes(n);
            return s;
        });

    private ByteBufCodecs() {
    }
}
