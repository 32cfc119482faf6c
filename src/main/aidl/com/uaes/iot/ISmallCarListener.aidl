package com.uaes.iot;

interface ISmallCarListener {
    void notifyOilConsumption(float val);

    void notifyDrivingTime(int val);

    void notifyDrivingMileage(float val);

    void notifyHealthyLevel(String val);

    void notifyMaintenanceMileage(int val);

    void notifyRanking(int val);
}
