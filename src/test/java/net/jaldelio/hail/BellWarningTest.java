/*
 * Places a bell three blocks east of the player's spot and a villager six and a half blocks west,
 * then starts hail with /weather and checks the ticks after it. The checks are a chat warning, the
 * weather_forecast advancement, the bell shaking, glowing on both villager and player, and a siren
 * sound packet. A stationary tornado must then bring a storm warning, and hail 280 blocks away
 * must bring no line about a bell. The finally block clears winds and weather and removes the
 * villager and bell.
 */
package net.jaldelio.hail;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.jaldelio.GameTestSupport;
import net.jaldelio.sound.ModSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BellBlockEntity;
import org.junit.jupiter.api.Test;

class BellWarningTest {
	@Test
	void aBellRingsAndWarnsOfHailAndStorms() {
		ServerLevel level = GameTestSupport.overworld();
		ServerPlayer player = GameTestSupport.game().player();
		BlockPos top = HailWeatherTest.standAt(level, 120);
		BlockPos bellPos = top.offset(3, 0, 0);
		LivingEntity villager = EntityType.VILLAGER.create(level, EntitySpawnReason.COMMAND);
		try {
			level.setBlockAndUpdate(bellPos, Blocks.BELL.defaultBlockState());
			villager.setPos(top.getX() - 6.5, top.getY(), top.getZ() + 0.5);
			level.addFreshEntity(villager);
			// Counting the sent packets here lets the siren check look only at packets sent after
			// the hail starts.
			int packets = player.connection.sentPackets().size();
			// The advancement is revoked first, so the check below shows that this warning granted
			// it.
			GameTestSupport.revokeAdvancement("weather_forecast");
			assertTrue(chatAfter("/weather rain hail 30", 30).contains("The bell rings: hail is coming!"));
			assertTrue(GameTestSupport.advancement("weather_forecast").isDone());
			assertTrue(((BellBlockEntity) level.getBlockEntity(bellPos)).shaking, "the bell does not ring");
			assertTrue(villager.hasEffect(MobEffects.GLOWING));
			assertTrue(player.hasEffect(MobEffects.GLOWING));
			// Only the new packets are searched, for a sound packet whose sound is the bell siren.
			assertTrue(player.connection.sentPackets().subList(packets, player.connection.sentPackets().size()).stream()
				.anyMatch(packet -> packet instanceof ClientboundSoundPacket sound
					&& sound.getSound().value() == ModSounds.TORNADO_BELL_SIREN), "no siren");
			// Clears the hail so the tornado command starts from clear weather.
			HailWeatherTest.endWeather(level);

			assertTrue(chatAfter("/gales castwind tornado stationary", 40).contains("The bell rings: a storm is approaching!"));
			GameTestSupport.command("/gales clear winds");

			// Far from any bell, hail comes without a warning.
			HailWeatherTest.standAt(level, 400);
			// The player now stands at z 400, 280 blocks from the bell beside z 120.
			assertTrue(chatAfter("/weather rain hail 30", 30).stream().noneMatch(line -> line.contains("bell")));
		} finally {
			GameTestSupport.command("/gales clear winds");
			HailWeatherTest.endWeather(level);
			villager.discard();
			level.setBlockAndUpdate(bellPos, Blocks.AIR.defaultBlockState());
		}
	}

	/** The chat lines the player receives from running the command and the ticks after it. */
	private static List<String> chatAfter(String command, int ticks) {
		// The list is read from the player as it grows, so its size before the command marks where
		// the new lines begin.
		List<Component> received = GameTestSupport.game().player().receivedMessages();
		int before = received.size();
		GameTestSupport.command(command);
		GameTestSupport.tick(ticks);
		// Only the lines after that mark are returned, as plain strings: with 5 lines before and 8
		// after, entries 5 to 7 come back.
		return received.subList(before, received.size()).stream().map(Component::getString).toList();
	}
}
