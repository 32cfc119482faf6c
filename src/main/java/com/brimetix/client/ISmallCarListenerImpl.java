/*
 * Receives values pushed by the remote small-card service and routes them to two local callbacks.
 * Oil, driving time and mileage go to SmallCardCallback; health level, maintenance mileage and
 * ranking go to WidgetCallback. Each notify method drops its value while the matching callback is
 * null. BrimetixManager creates one instance per connection, registers it with the service, then
 * sets both callbacks.
 */
package com.brimetix.client;

import android.os.RemoteException;

import com.uaes.iot.ISmallCarListener;

public class ISmallCarListenerImpl extends ISmallCarListener.Stub {
    private SmallCardCallback smallCardCallback;
    private WidgetCallback widgetCallback;

    public void setSmallCardCallback(SmallCardCallback smallCardCallback) {
        this.smallCardCallback = smallCardCallback;
    }

    public void setWidgetCallback(WidgetCallback widgetCallback) {
        this.widgetCallback = widgetCallback;
    }

    /**
     * Incoming Binder calls run on a Binder thread, so callbacks reached from here are not on the
     * main thread.
     */
    @Override
    public void notifyOilConsumption(float val) throws RemoteException {
        if (smallCardCallback != null) {
            smallCardCallback.onOilChanged(val);
        }
    }

    @Override
    public void notifyDrivingTime(int val) throws RemoteException {
        if (smallCardCallback != null) {
            smallCardCallback.onDrivingTimeChanged(val);
        }
    }

    @Override
    public void notifyDrivingMileage(float val) throws RemoteException {
        if (smallCardCallback != null) {
            smallCardCallback.onDrivingMileageChanged(val);
        }
    }

    @Override
    public void notifyHealthyLevel(String val) throws RemoteException {
        if (widgetCallback != null) {
            widgetCallback.onHealthyLevelChanged(val);
        }
    }

    @Override
    public void notifyMaintenanceMileage(int val) throws RemoteException {
        if (widgetCallback != null) {
            widgetCallback.onMaintenanceMileageChanged(val);
        }
    }

    @Override
    public void notifyRanking(int val) throws RemoteException {
        if (widgetCallback != null) {
            widgetCallback.onRankingChanged(val);
        }
    }
}
