package com.uaes.iot;

import com.uaes.iot.ISmallCarListener;

interface ISmallCarAidlInterface {
    void registerListener(ISmallCarListener listener);

    float getOilConsumption();

    int getDrivingTime();

    float getDrivingMileage();

    String getHealthyLevel();

    int getMaintenanceMileage();

    int getRanking();
}
