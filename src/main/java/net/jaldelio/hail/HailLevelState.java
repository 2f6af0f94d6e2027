/*
 * Holds one level's mutable hail storm state and its live pellets. resetStorm clears the storm
 * flags and phase timer but keeps wasRaining, nextPelletId and the pellets. Hail counts as active
 * when it is either forced or natural.
 */
package net.jaldelio.hail;

import java.util.ArrayList;
import java.util.List;

final class HailLevelState {
    boolean wasRaining;
    boolean stormEligible;
    boolean hailActive;
    boolean forcedHail;
    boolean thunderstorm;
    int phaseTicksRemaining;
    int nextPelletId;

    final List<HailPellet> pellets = new ArrayList<>();

    void resetStorm() {
        stormEligible = false;
        hailActive = false;
        forcedHail = false;
        thunderstorm = false;
        phaseTicksRemaining = 0;
    }

    boolean isHailActive() {
        return forcedHail || hailActive;
    }
}
