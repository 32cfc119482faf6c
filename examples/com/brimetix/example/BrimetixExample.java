/*
 * An app using the Brimetix client, run under Robolectric by: mvn test -Dtest=BrimetixExample
 * The vehicle service is VehicleService, the stand-in in stubs/.
 */
package com.brimetix.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brimetix.client.BrimetixManager;
import com.brimetix.client.ServiceConnectionListener;
import com.brimetix.client.SmallCardCallback;
import com.brimetix.client.WidgetCallback;
import com.uaes.iot.VehicleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the Brimetix client against an in-process vehicle service under Robolectric and prints what
 * it reads and hears. It registers the service as the answer to the client's bind intent, then
 * binds the shared manager. It idles the main looper so the connection is delivered, then prints
 * the current driving and health values. Next it changes two values on the service so that the
 * registered callbacks print them, and finally unbinds. The class is its own connection listener
 * and data callback, and each callback only prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class BrimetixExample implements ServiceConnectionListener, SmallCardCallback, WidgetCallback {
    @Test
    public void run() throws Exception {
        // The host's part: the head unit answers the bind intent with the vehicle service.
        VehicleService service = new VehicleService();
        // Robolectric hands this binder to bindService only for an intent matching this one, so
        // the action and package must be the ones the manager puts in its bind intent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BrimetixManager.AIDL_ACTION).setPackage(BrimetixManager.AIDL_PACKAGE_NAME),
                new ComponentName(BrimetixManager.AIDL_PACKAGE_NAME, "VehicleService"), service);

        BrimetixManager manager = BrimetixManager.getInstance();
        // The listener and callbacks are set before binding, so the connection message and every
        // later update are printed.
        manager.setServiceConnectionListener(this);
        manager.setSmallCardCallback(this);
        manager.setWidgetCallback(this);
        manager.bindService(RuntimeEnvironment.getApplication());
        // The connection is posted to the main looper and is not delivered until it idles. Before
        // that, the manager has no service, and its getters give 0 and "" (as the test checks).
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("driving data: " + manager.getOilConsumption() + ", "
                + manager.getDrivingTime() + ", " + manager.getDrivingMileage());
        System.out.println("vehicle health: " + manager.getHealthyLevel() + ", "
                + manager.getMaintenanceMileage() + ", " + manager.getRanking());

        // Each setter pushes the new value straight to the listener that the manager registered on
        // connection. This prints "oil consumption: 7.2" and then "ranking: 5" before the next
        // line runs.
        service.smallCar.setOilConsumption(7.2f);
        service.smallCar.setRanking(5);

        // The adviser interface wraps the pool's binder for code 1, so this prints that object.
        System.out.println("adviser: " + manager.getAdviserService());
        manager.unBindService();
    }

    @Override
    public void onServiceConnected() {
        System.out.println("connected to the vehicle service");
    }

    @Override
    public void onServiceDisconnected() {
        System.out.println("disconnected from the vehicle service");
    }

    @Override
    public void onOilChanged(float val) {
        System.out.println("oil consumption: " + val);
    }

    @Override
    public void onDrivingTimeChanged(int val) {
        System.out.println("driving time: " + val);
    }

    @Override
    public void onDrivingMileageChanged(float val) {
        System.out.println("driving mileage: " + val);
    }

    @Override
    public void onHealthyLevelChanged(String val) {
        System.out.println("healthy level: " + val);
    }

    @Override
    public void onMaintenanceMileageChanged(int val) {
        System.out.println("maintenance mileage: " + val);
    }

    @Override
    public void onRankingChanged(int val) {
        System.out.println("ranking: " + val);
    }
}
