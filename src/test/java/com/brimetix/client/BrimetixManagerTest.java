/*
 * Tests BrimetixManager against the VehicleService stub under Robolectric. Before each test, it
 * clears the manager's static singleton through reflection, registers the stub for the bind
 * intent, and takes a fresh manager with this class as connection listener. The class also
 * implements every data callback, and each call appends a short string to heard, so order and
 * values are checked as one list. The helpers set the data callbacks, bind and then idle the main
 * looper to deliver the connection, and change all six values on the service's small-car binder,
 * which pushes each change to its listeners at once.
 */
package com.brimetix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.uaes.iot.VehicleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrimetixManagerTest implements ServiceConnectionListener, SmallCardCallback, WidgetCallback {
    /**
     * Float values are appended by string concatenation, so 6.5f is recorded as "6.5".
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test method, so each test gets a new service with no
     * listeners and no death recipient.
     */
    private final VehicleService service = new VehicleService();
    private Application app;
    private BrimetixManager manager;

    @Before
    public void setUp() throws Exception {
        // The name must match the manager's private static field; if that field is renamed,
        // getDeclaredField throws and every test fails in setUp.
        Field instance = BrimetixManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // one manager per process: each test starts from a new one
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(BrimetixManager.AIDL_ACTION).setPackage(BrimetixManager.AIDL_PACKAGE_NAME);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(BrimetixManager.AIDL_PACKAGE_NAME, "VehicleService"), service);
        manager = BrimetixManager.getInstance();
        // Only the connection listener is set here; tests that expect data callbacks call
        // setCallbacks first.
        manager.setServiceConnectionListener(this);
    }

    @Override
    public void onServiceConnected() {
        heard.add("connected");
    }

    @Override
    public void onServiceDisconnected() {
        heard.add("disconnected");
    }

    @Override
    public void onOilChanged(float val) {
        heard.add("oil " + val);
    }

    @Override
    public void onDrivingTimeChanged(int val) {
        heard.add("time " + val);
    }

    @Override
    public void onDrivingMileageChanged(float val) {
        heard.add("mileage " + val);
    }

    @Override
    public void onHealthyLevelChanged(String val) {
        heard.add("level " + val);
    }

    @Override
    public void onMaintenanceMileageChanged(int val) {
        heard.add("maintenance " + val);
    }

    @Override
    public void onRankingChanged(int val) {
        heard.add("ranking " + val);
    }

    private void setCallbacks() {
        manager.setSmallCardCallback(this);
        manager.setWidgetCallback(this);
    }

    private void bind() {
        manager.bindService(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The order of these six setters fixes the order of the entries expected in
     * updatesReachTheirCallbacks.
     */
    private void changeAllValues() throws Exception {
        service.smallCar.setOilConsumption(6.5f);
        service.smallCar.setDrivingTime(42);
        service.smallCar.setDrivingMileage(12.5f);
        service.smallCar.setHealthyLevel("A");
        service.smallCar.setMaintenanceMileage(3000);
        service.smallCar.setRanking(7);
    }

    @Test
    public void bindServiceConnectsRegistersTheListenerAndLinksToDeath() {
        bind();
        assertEquals(List.of("connected"), heard);
        // Connecting registers exactly one listener on the small-car binder (pool code 2) and
        // links a death recipient to the pool.
        assertEquals(1, service.smallCar.listeners.size());
        assertNotNull(service.deathRecipient);
    }

    @Test
    public void gettersReadTheServiceAndAreEmptyBeforeConnection() throws Exception {
        // Before any connection, the getters return defaults rather than throwing: 0 for numbers
        // and "" for the level.
        assertEquals(0, manager.getOilConsumption(), 0);
        assertEquals(0, manager.getDrivingTime());
        assertEquals(0, manager.getDrivingMileage(), 0);
        assertEquals("", manager.getHealthyLevel());
        assertEquals(0, manager.getMaintenanceMileage());
        assertEquals(0, manager.getRanking());
        // With a null listener, the connection still has to complete silently, so heard stays
        // empty until the end.
        manager.setServiceConnectionListener(null);
        bind();
        changeAllValues(); // no callback is set: the updates are dropped without error
        // No callbacks are set, so these values come from reading the service's binder on each
        // call.
        assertEquals(6.5f, manager.getOilConsumption(), 0);
        assertEquals(42, manager.getDrivingTime());
        assertEquals(12.5f, manager.getDrivingMileage(), 0);
        assertEquals("A", manager.getHealthyLevel());
        assertEquals(3000, manager.getMaintenanceMileage());
        assertEquals(7, manager.getRanking());
        assertEquals(List.of(), heard);
    }

    @Test
    public void updatesReachTheirCallbacks() throws Exception {
        setCallbacks();
        bind();
        changeAllValues();
        assertEquals(List.of("connected", "oil 6.5", "time 42", "mileage 12.5",
                "level A", "maintenance 3000", "ranking 7"), heard);
    }

    @Test
    public void adviserServiceIsThePoolsCarInfoInterface() {
        bind();
        // A local stub is its own interface, so asBinder of the adviser interface is the very
        // carInfo object that queryBinder(1) returns.
        assertSame(service.carInfo, manager.getAdviserService().asBinder());
        assertSame(manager.getAdviserService(), manager.getAdviserService());
    }

    @Test
    public void unBindServiceUnbindsAndTheHostsDisconnectionIsHeard() {
        // This wrapper's own bindService refuses, yet the connection is recorded on the
        // application. The manager therefore binds through the application context, and
        // unBindService must use the same context for the unbound count below to be 1.
        manager.bindService(new ContextWrapper(app) { // an Activity
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                return false;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric never reports a disconnection by itself, so the test plays the host dropping
        // the service by calling the recorded connection directly.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        manager.unBindService();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // There is only one "disconnected": unbinding after the host's disconnection does not
        // report it again.
        assertEquals(List.of("connected", "disconnected"), heard);
    }

    @Test
    public void afterTheServiceDiesUpdatesReachTheCallbacksAgain() throws Exception {
        setCallbacks();
        bind();
        // die clears the listeners and calls the recipient the manager linked. Once the looper
        // idles, the manager connects again, which gives the second "connected" and registers a
        // new listener. Without that new listener, the ranking change would go unheard.
        service.die();
        shadowOf(Looper.getMainLooper()).idle();
        service.smallCar.setRanking(3);
        assertEquals(List.of("connected", "connected", "ranking 3"), heard);
    }
}
