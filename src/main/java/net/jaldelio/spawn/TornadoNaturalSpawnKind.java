/*
 * Lists four natural spawn categories, split between overworld and Nether.
 */
package net.jaldelio.spawn;

public enum TornadoNaturalSpawnKind {
	OVERWORLD_LAND,
	OVERWORLD_OCEAN,
	NETHER_WHIRLWIND,
	NETHER_FIRE_SPIRE
}
