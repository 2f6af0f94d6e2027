/*
 * Values of the tornado destruction game rule; limited is its default.
 */
package net.jaldelio.gamerule;

public enum TornadoDestructionMode {
    limited,
    total,
    cosmetic
}
