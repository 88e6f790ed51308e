/*
 * Reads the advertising id and limit-tracking flag by binding directly to the Play services
 * advertising id service and making raw Binder transactions. The binder from the first successful
 * bind is cached in a static field and reused. The static lock serializes the two public reads.
 * Both reads refuse to run on the main thread, since getBinder blocks waiting for
 * onServiceConnected, which Android delivers on the main thread. Failures are logged and reported
 * as an empty string or false.
 */
package com.linecorp.linegameadvertise.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@Deprecated
public class LineGameAdvertisingIdHelper {

    private static final String AD_INTERFACE_NAME = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final String GOOGLE_GMS_INTENT = "com.google.android.gms.ads.identifier.service.START";
    private static final String GOOGLE_GMS_PACKAGE = "com.google.android.gms";
    private static final String TAG = "LineGameAdvertisingIdHelper";

    private static Object lock = new Object();
    private static IBinder binder = null;
    private static AdvertisingConnection connection = new AdvertisingConnection();

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Starts with no permits. Each connection callback adds one, which getBinder waits up to
         * 500 milliseconds to take.
         */
        private static Semaphore semaphore = new Semaphore(0);

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            binder = service;
            semaphore.release();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the cached binder makes the next getBinder call bind again.
            binder = null;
        }

        public Semaphore getSemaphore() {
            return semaphore;
        }
    }

    /**
     * Returns the cached binder when present. Otherwise it binds and waits at most 500
     * milliseconds for the callback. It returns null if bindService returns false or the wait
     * times out.
     */
    private static IBinder getBinder(Context context) {
        if (binder != null) {
            return binder;
        }

        Intent intent = new Intent(GOOGLE_GMS_INTENT);
        intent.setPackage(GOOGLE_GMS_PACKAGE);
        try {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                if (connection.getSemaphore() != null) {
                    if (connection.getSemaphore().tryAcquire(500, TimeUnit.MILLISECONDS)) {
                        return binder;
                    }
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, "" + exception);
            exception.printStackTrace();
        }
        return null;
    }

    public static String getASIdentifier(Context context) {
        synchronized (lock) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e(TAG, "Can't be triggered in main thread");
                return "";
            }

            try {
                if (getBinder(context) != null) {
                    Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(AD_INTERFACE_NAME);
                        // Only the interface token is sent. readException rethrows a failure
                        // reported by the remote side before the id string is read.
                        getBinder(context).transact(1, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        // Both parcels are recycled in finally, even when transact or a read
                        // throws.
                        reply.recycle();
                        data.recycle();
                    }
                }
            } catch (Exception exception) {
                Log.e(TAG, "" + exception);
                exception.printStackTrace();
            }
            return "";
        }
    }

    public static boolean getASIdentifierEnabled(Context context) {
        synchronized (lock) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Log.e(TAG, "Can't be triggered in main thread");
                return false;
            }

            try {
                if (getBinder(context) != null) {
                    Parcel data = Parcel.obtain(), reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(AD_INTERFACE_NAME);
                        data.writeInt(1);
                        getBinder(context).transact(2, data, reply, 0);
                        reply.readException();
                        // Any nonzero reply counts as true: a reply of 1 returns true and 0
                        // returns false.
                        return reply.readInt() != 0;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } catch (Exception exception) {
                Log.e(TAG, "" + exception);
                exception.printStackTrace();
            }
            return false;
        }
    }
}
