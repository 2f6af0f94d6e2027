/*
 * Values of the tornado pull game rule; players_and_mobs is the default.
 */
package net.jaldelio.gamerule;

public enum TornadoPullMode {
    players_and_mobs,
    players_only,
    mobs_only,
    neither
}
