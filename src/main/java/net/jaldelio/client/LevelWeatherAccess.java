/*
 * Hook for reading a rain level at a given partial-tick delta.
 */
package net.jaldelio.client;

public interface LevelWeatherAccess {
    float galesHails$syncedRainLevel(float delta);
}
