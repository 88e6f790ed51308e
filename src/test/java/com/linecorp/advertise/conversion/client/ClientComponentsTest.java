/*
 * Checks that a conversion which cannot be sent is kept in the local conversion table, and that
 * new client components, started after the server is back, send it and empty the table.
 */
package com.linecorp.advertise.conversion.client;

import static com.linecorp.advertise.TestServer.await;
import static com.linecorp.advertise.TestServer.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.linecorp.advertise.TestServer;

import adserver.AdServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientComponentsTest {

    private static long stored() {
        // The number of rows in the conversion table is how the test sees whether a send stored
        // its row or cleared it.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("conversionDB", 0, null);
        try {
            return DatabaseUtils.queryNumEntries(db, "tblSendConversion");
        } finally {
            db.close();
        }
    }

    @Test
    public void storesAFailedConversionAndSendsItOnTheNextStart() throws Exception {
        TestServer.start("{}", "{}");
        // Stopping the server right after start makes the first send fail while the endpoint
        // property still names it.
        AdServer.stop();
        // the manifest asks no phone-state permission: the device id is refused, the Android id is there
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        // An Android id is set because the device id is refused.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ClientComponents first = new ClientComponents(RuntimeEnvironment.getApplication());
        first.start();
        ConversionClientImpl client = new ConversionClientImpl(first);
        // Under these conditions the tracking id is expected to start with n.
        assertTrue(client.getTdId().startsWith("n"));
        final CountDownLatch done = new CountDownLatch(1);
        client.appInstalled("KEY", "utm_source=down", done::countDown);
        // The wait is bounded and its result is not checked; the stored count below decides the
        // outcome.
        done.await(20, TimeUnit.SECONDS);
        assertEquals(1, stored());

        // The restart reuses the same port, so the endpoint the components hold is reachable
        // again.
        TestServer.restart();
        // A fresh start of the components sends the stored row, and the table empties once the
        // server takes it.
        new ClientComponents(RuntimeEnvironment.getApplication()).start();
        await(() -> stored() == 0);
        assertEquals("conversion conversionKey=KEY ref=utm_source=down isFirst=Y invalCl=N appId="
                + RuntimeEnvironment.getApplication().getPackageName(), printed("conversion").get(0));
    }
}
