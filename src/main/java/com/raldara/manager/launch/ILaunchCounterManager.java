/*
 * Contract for reading and advancing launch counters, detecting first launch and updates, and
 * recording the tour as shown.
 */
package com.raldara.manager.launch;

public interface ILaunchCounterManager {

    boolean isApplicationFirstLaunch();

    boolean isApplicationUpdated();

    int getLaunchesForCurrentVersion();

    int getTotalLaunches();

    int getLaunchDays();

    void incrementLaunches();

    boolean isTourUpdateTime();
    void setTourUpdateShown();
}
