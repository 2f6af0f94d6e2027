// Stand-in for Minecraft's EntityDataSerializers: the serializers for synched entity data values.
package net.minecraft.network.syncher;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.Pose;

/**
 * Wraps fixed stream codecs, some mapped through conversions, into serializers for synched entity
 * values.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = EntityDataSerializer.forValueType(ByteBufCodecs.BYTE);
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);
    public static final EntityDataSerializer<Long> LONG = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_LONG);
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT);
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8);
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(ByteBufCodecs.BOOL);
    // Components travel as their resolved text (the stand-in has one process and one language).
    public static final EntityDataSerializer<Component> COMPONENT = EntityDataSerializer.forValueType(
        ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString));
    /**
     * Only the plain text survives, as with COMPONENT, while Minecraft's optional component keeps
     * its styling.
     */
    public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = EntityDataSerializer.forValueType(
        StreamCodec.<RegistryFriendlyByteBuf, Optional<Component>>of(
            (buf, value) -> {
                buf.writeBoolean(value.isPresent());
                value.ifPresent(c -> buf.writeUtf(c.getString()));
            },
            buf -> buf.readBoolean() ? Optional.of(Component.literal(buf.readUtf())) : Optional.empty()));
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = EntityDataSerializer.forValueType(BlockPos.STREAM_CODEC);
    public static final EntityDataSerializer<Direction> DIRECTION = EntityDataSerializer.forValueType(
        ByteBufCodecs.VAR_INT.map(Direction::from3DDataValue, Direction::get3DDataValue));
    public static final EntityDataSerializer<Pose> POSE = EntityDataSerializer.forValueType(
        StreamCodec.<FriendlyByteBuf, Pose>of(FriendlyByteBuf::writeEnum, buf -> buf.readEnum(Pose.class)));

    private EntityDataSerializers() {
    }
}
