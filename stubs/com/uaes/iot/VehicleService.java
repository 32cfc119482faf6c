/*
 * Stand-in for the com.uaes.iot vehicle service, another program on the car's head unit that
 * can't be had here. It is the IBinderPool that the service hands out on bind.
 */
package com.uaes.iot;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class VehicleService extends IBinderPool.Stub {
    public final IMyAidlInterface.Stub carInfo = new IMyAidlInterface.Stub() {
    };
    public final SmallCar smallCar = new SmallCar();
    public IBinder.DeathRecipient deathRecipient;

    @Override
    public IBinder queryBinder(int binderCode) {
        switch (binderCode) {
            case 1:
                return carInfo;
            case 2:
                return smallCar;
            default:
                return null;
        }
    }

    @Override
    public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
        deathRecipient = recipient;
    }

    @Override
    public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
        deathRecipient = null;
        return true;
    }

    /** The service's process dies: it comes back with no listeners. */
    public void die() {
        smallCar.listeners.clear();
        // binderDied runs at once on the caller's thread here, whereas Android calls it on a
        // binder thread when the hosting process dies.
        deathRecipient.binderDied();
    }

    public static class SmallCar extends ISmallCarAidlInterface.Stub {
        public final List<ISmallCarListener> listeners = new ArrayList<>();
        private float oilConsumption;
        private int drivingTime;
        private float drivingMileage;
        private String healthyLevel = "";
        private int maintenanceMileage;
        private int ranking;

        private interface Notice {
            void send(ISmallCarListener listener) throws RemoteException;
        }

        private void notifyListeners(Notice notice) throws RemoteException {
            for (ISmallCarListener listener : listeners) {
                notice.send(listener);
            }
        }

        @Override
        public void registerListener(ISmallCarListener listener) {
            listeners.add(listener);
        }

        @Override
        public float getOilConsumption() {
            return oilConsumption;
        }

        @Override
        public int getDrivingTime() {
            return drivingTime;
        }

        @Override
        public float getDrivingMileage() {
            return drivingMileage;
        }

        @Override
        public String getHealthyLevel() {
            return healthyLevel;
        }

        @Override
        public int getMaintenanceMileage() {
            return maintenanceMileage;
        }

        @Override
        public int getRanking() {
            return ranking;
        }

        public void setOilConsumption(float val) throws RemoteException {
            oilConsumption = val;
            notifyListeners(listener -> listener.notifyOilConsumption(val));
        }

        public void setDrivingTime(int val) throws RemoteException {
            drivingTime = val;
            notifyListeners(listener -> listener.notifyDrivingTime(val));
        }

        public void setDrivingMileage(float val) throws RemoteException {
            drivingMileage = val;
            notifyListeners(listener -> listener.notifyDrivingMileage(val));
        }

        public void setHealthyLevel(String val) throws RemoteException {
            healthyLevel = val;
            notifyListeners(listener -> listener.notifyHealthyLevel(val));
        }

        public void setMaintenanceMileage(int val) throws RemoteException {
            maintenanceMileage = val;
            notifyListeners(listener -> listener.notifyMaintenanceMileage(val));
        }

        public void setRanking(int val) throws RemoteException {
            ranking = val;
            notifyListeners(listener -> listener.notifyRanking(val));
        }
    }
}
