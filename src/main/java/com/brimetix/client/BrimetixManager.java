/*
 * Binds to a service in the com.uaes.iot package by action, receives a binder pool, and asks the
 * pool for one interface per code: code 1 for the adviser interface and code 2 for the small-card
 * interface. Once connected, it registers a listener on the small-card interface that forwards
 * pushed values to the callbacks stored on this singleton. Synchronous getters read the same
 * values directly. Callbacks should be set before binding, because initSmallcardService copies
 * them into the listener only when it runs. A death recipient clears every cached binder and
 * rebinds with the stored application context.
 */
package com.brimetix.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.uaes.iot.IBinderPool;
import com.uaes.iot.IMyAidlInterface;
import com.uaes.iot.ISmallCarAidlInterface;

import java.util.concurrent.CountDownLatch;

public class BrimetixManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed object.
     */
    private static volatile BrimetixManager instance;
    private SmallCardCallback smallCardCallback;
    private WidgetCallback widgetCallback;
    private static final String TAG = "BrimetixManager";
    public static final String AIDL_ACTION = "com.iauto.client";
    public static final String AIDL_PACKAGE_NAME = "com.uaes.iot";
    private ServiceConnection conn;
    private Context mContext;
    private IBinderPool mBinderPool;//用来交换service和client的binder对象，这是中间传递的载体
    private IMyAidlInterface adviserInterface; //接口一，用来传递获取车辆信息所使用的接口
    private ISmallCarAidlInterface smallcardInterface; //接口二，用来传递过去service端获取的系统信息所使用的接口
    private ISmallCarListenerImpl smallCarListener;
    private CountDownLatch mCountDownLatch;
    private ServiceConnectionListener serviceConnectionListener;
    /**
     * These codes are passed to the pool's queryBinder to choose which interface it returns.
     */
    public static final int BINDER_CODE_CAR_INFO = 0x1;
    public static final int BINDER_CODE_SYS_INFO = 0x2;

    public static BrimetixManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (null == instance) {
            synchronized (BrimetixManager.class) {
                if (null == instance) {
                    instance = new BrimetixManager();
                }
            }
        }
        return instance;
    }

    //获得 adviser的Binder
    public IMyAidlInterface getAdviserService() {
        // The result is cached after the first call. If the pool is not connected, queryBinder
        // gives null and asInterface then yields null, so the next call tries again.
        if (adviserInterface != null) {
            Log.e(TAG, "get  Carservice success");
            return adviserInterface;
        } else {
            IBinder carIBinder = queryBinder(BINDER_CODE_CAR_INFO);
            Log.e(TAG, "get  Carservice success");
            adviserInterface = IMyAidlInterface.Stub.asInterface(carIBinder);
            return adviserInterface;
        }
    }

    //获得车辆健康的Binder
    public void initSmallcardService() throws RemoteException {
        // This runs from onServiceConnected after mBinderPool is set, since queryBinder reads the
        // pool. The interface and listener are created only while null, and binderDied clears
        // both, so each connection registers one listener.
        if (smallcardInterface == null) {
            IBinder binder = queryBinder(BINDER_CODE_SYS_INFO);
            smallcardInterface = ISmallCarAidlInterface.Stub.asInterface(binder);
        }
        if (smallCarListener == null) {
            smallCarListener = new ISmallCarListenerImpl();
            smallcardInterface.registerListener(smallCarListener);
        }
        // These two lines run on every call, so callbacks set after connecting reach the listener
        // only if this method is called again.
        smallCarListener.setSmallCardCallback(smallCardCallback);
        smallCarListener.setWidgetCallback(widgetCallback);
    }

    public void setServiceConnectionListener(ServiceConnectionListener serviceConnectionListener) {
        this.serviceConnectionListener = serviceConnectionListener;
    }

    public void setSmallCardCallback(SmallCardCallback smallCardCallback) {
        this.smallCardCallback = smallCardCallback;
    }

    public void setWidgetCallback(WidgetCallback widgetCallback) {
        this.widgetCallback = widgetCallback;
    }

    public float getOilConsumption() {
        try {
            // Each getter returns 0, or "" for text, both before connection and when the remote
            // call fails, so a zero reading looks the same as no connection.
            if (smallcardInterface == null)
                return 0;
            return smallcardInterface.getOilConsumption();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDrivingTime() {
        try {
            if (smallcardInterface == null)
                return 0;
            return smallcardInterface.getDrivingTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public float getDrivingMileage() {
        try {
            if (smallcardInterface == null)
                return 0;
            return smallcardInterface.getDrivingMileage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getHealthyLevel() {
        try {
            if (smallcardInterface == null)
                return "";
            return smallcardInterface.getHealthyLevel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getMaintenanceMileage() {
        try {
            if (smallcardInterface == null)
                return 0;
            return smallcardInterface.getMaintenanceMileage();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getRanking() {
        try {
            if (smallcardInterface == null)
                return 0;
            return smallcardInterface.getRanking();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void bindService(Context context) {
        // Keeping the application context rather than the caller's lets binderDied rebind later
        // without holding an Activity.
        this.mContext = context.getApplicationContext();
        Log.e(TAG, "into bindPoolService method");
        // An existing connection object is reused; unBindService and binderDied set it to null so
        // the next bind builds a fresh one.
        if (null == conn) {
            Log.e(TAG, "null == conn");
            conn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    if (serviceConnectionListener != null)
                        serviceConnectionListener.onServiceDisconnected();
                    Log.e(TAG, " onServiceDisconnected ");
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The pool must be assigned before initSmallcardService, which queries it for
                    // the small-card binder.
                    mBinderPool = IBinderPool.Stub.asInterface(service);
                    Log.e(TAG, "mBinderPool = " + mBinderPool);
                    try {
                        initSmallcardService();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.e(TAG, "为Binder对象设置死亡代理");
                        // The same recipient and flag are passed to unlinkToDeath in binderDied.
                        mBinderPool.asBinder().linkToDeath(mBinderDeathRecipient, 1);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The listener is told last, after the small-card interface and death link are
                    // in place, so getters already work inside its callback.
                    if (serviceConnectionListener != null)
                        serviceConnectionListener.onServiceConnected();
                    Log.e(TAG, " onServiceConnected ");
                }
            };
        } else {
            Log.e(TAG, " conn != null");
        }
        Intent intent = new Intent();
        // Setting the package makes the intent explicit, which Android requires for bindService
        // from version 5.0 onward.
        intent.setPackage(AIDL_PACKAGE_NAME);
        intent.setAction(AIDL_ACTION);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE); //绑定service服务
        Log.e(TAG, "  start bindservice ");
    }

    public void unBindService() {
        // Nulling conn afterwards means a later bindService creates a new connection instead of
        // reusing the unbound one.
        if (conn != null && mContext != null) {
            mContext.unbindService(conn); //解绑service服务
            conn = null;
        }
    }

    private IBinder.DeathRecipient mBinderDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // The method returns early when the pool is already cleared, so a repeated death
            // notice does nothing.
            if (null == mBinderPool)
                return;
            mBinderPool.asBinder().unlinkToDeath(mBinderDeathRecipient, 1);
            mBinderPool = null;

            // Clearing every cached interface and the listener makes the next connection query and
            // register them again instead of using binders from the dead process.
            conn = null;
            adviserInterface = null;
            smallcardInterface = null;
            smallCarListener = null;

            if (mContext != null) {
                bindService(mContext);
            }
        }
    };


    /**
     * 在客户端使用的时候，可以调用此方法来获取服务端所提供的Binder对象。
     */
    private IBinder queryBinder(int binderCode) {
        IBinder binder = null;
        try {
            // The result is null when the pool is not connected or the remote call throws.
            if (null != mBinderPool) {
                binder = mBinderPool.queryBinder(binderCode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }
}
