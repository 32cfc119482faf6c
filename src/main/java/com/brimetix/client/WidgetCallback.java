/*
 * Receives health level, maintenance mileage and ranking updates from the remote listener.
 */
package com.brimetix.client;

public interface WidgetCallback {
    void onHealthyLevelChanged(String val);

    void onMaintenanceMileageChanged(int val);

    void onRankingChanged(int val);
}
