/*
 * Receives oil, driving time and mileage updates forwarded from the remote listener.
 */
package com.brimetix.client;

public interface SmallCardCallback {
    void onOilChanged(float val);

    void onDrivingTimeChanged(int val);

    void onDrivingMileageChanged(float val);
}
