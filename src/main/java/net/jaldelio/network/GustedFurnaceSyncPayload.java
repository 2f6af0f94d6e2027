/*
 * Carries a list of furnace block positions from server to client. The codec writes a varint count
 * followed by each position.
 */
package net.jaldelio.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record GustedFurnaceSyncPayload(List<BlockPos> furnaces) implements CustomPacketPayload {
	public static final Type<GustedFurnaceSyncPayload> TYPE = CustomPacketPayload.createType("gales_storms/gusted_furnace_sync");

	public static final StreamCodec<RegistryFriendlyByteBuf, GustedFurnaceSyncPayload> STREAM_CODEC = StreamCodec.of(
		(buf, payload) -> {
			buf.writeVarInt(payload.furnaces().size());
			for (BlockPos pos : payload.furnaces()) {
				BlockPos.STREAM_CODEC.encode(buf, pos);
			}
		},
		buf -> {
			// The decoder reads at most 48 positions, so a written count of 60 yields a list of 48
			// entries.
			int count = Math.min(buf.readVarInt(), 48);
			List<BlockPos> positions = new ArrayList<>(count);
			for (int i = 0; i < count; i++) {
				positions.add(BlockPos.STREAM_CODEC.decode(buf));
			}
			return new GustedFurnaceSyncPayload(positions);
		});

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
