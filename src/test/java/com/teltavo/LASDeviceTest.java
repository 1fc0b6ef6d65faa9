/*
 * Exercises device-side SDK behaviour under Robolectric. It covers a one-shot location request
 * that ends either with a simulated GPS fix or with its timeout, the crash handler in its disabled
 * and enabled modes, and the TestUtils helpers that switch server URLs, add master-key headers and
 * wipe local data. Each test starts from LASConfigTest.setUp and initialize, with both location
 * permissions granted and the GPS provider enabled on the shadow LocationManager. Results arrive
 * on background callbacks, so tests poll with LASConfigTest.await, and the @After step waits
 * before settle so pending work ends before the next test.
 */
package com.teltavo;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;

import com.teltavo.callback.LocationCallback;
import com.teltavo.exception.LASException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static com.teltavo.LASConfigTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's device-side jobs: location, the crash handler and its test helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASDeviceTest {

    /**
     * Output shared by the location tests: slot 0 holds the point and slot 1 holds "ok" or the
     * exception. A non-null slot 1 therefore means the callback has run, whatever the outcome.
     */
    private final Object[] result = new Object[2];
    private final LocationCallback located = new LocationCallback() {
        @Override
        public void done(LASGeoPoint point, LASException e) {
            result[0] = point;
            result[1] = e == null ? "ok" : e;
        }
    };
    private LocationManager locationManager;

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted and GPS is enabled before every test, so the location
        // request runs with permission and with a live GPS provider to listen on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void theDevicesLocationComesBackAsAGeoPoint() throws Exception {
        LASLocationManager.getCurrentLocationInBackground(1000, located);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix is pushed only after the request has started, so its listener is in place to
        // receive it. The values 48.85 and 2.35 must come back within 1e-9 in the LASGeoPoint.
        shadowOf(locationManager).simulateLocation(fix);
        await(() -> result[1] != null);
        assertEquals("ok", result[1]);
        assertEquals(48.85, ((LASGeoPoint) result[0]).getLatitude(), 1e-9);
        assertEquals(2.35, ((LASGeoPoint) result[0]).getLongitude(), 1e-9);
    }

    @Test
    public void noFixBeforeTheTimeoutGivesTheTimeoutError() throws Exception {
        // With a 100 ms timeout and no simulated fix, the callback must get a null point and an
        // error whose code matches the timeout error's code.
        LASLocationManager.getCurrentLocationInBackground(100, located);
        await(() -> result[1] != null);
        assertNull(result[0]);
        assertEquals(LASExceptionHandler().getCode(), ((LASException) result[1]).getCode());
    }

    /**
     * Builds a timeout error only for its code. The empty message plays no part because the test
     * compares getCode alone.
     */
    private static LASException LASExceptionHandler() {
        return com.teltavo.exception.LASExceptionHandler.timeout("");
    }

    @Test
    @SuppressWarnings("removal")
    public void anEnabledCrashHandlerWritesTheTraceToItsLogAndADisabledOnePassesItOn() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passed = {null};
        // A recording default handler is installed first so the test can see what the crash
        // handler forwards. The outer finally puts the old default back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
        try {
            // Constructing the handler makes it the default handler. While it is not enabled, an
            // uncaught exception is handed on to the handler that was default before it.
            LASCrashHandler handler = new LASCrashHandler();
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException disabled = new RuntimeException("passed on");
            handler.uncaughtException(Thread.currentThread(), disabled);
            assertSame(disabled, passed[0]);

            handler.enableCrashHandler(true);
            String mark = UUID.randomUUID().toString();
            // If the enabled handler calls System.exit, checkExit throws instead, so the test
            // keeps running and the catch expects status 10. Every other permission check is
            // allowed, which lets finally reset the manager to null.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }

                @Override
                public void checkPermission(Permission perm) {
                }
            });
            try {
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException(mark));
            } catch (SecurityException exit) {
                assertEquals("exit 10", exit.getMessage());
            } finally {
                System.setSecurityManager(null);
            }
            // The log sits in external storage, named after the package. It must start with a
            // creation line and hold the exception's type, message and this test's frame. The
            // forwarding handler must still hold only the first exception, so an enabled handler
            // does not pass the crash on.
            File log = new File(Environment.getExternalStorageDirectory(),
                    "LAS_CrashLog_" + RuntimeEnvironment.getApplication().getPackageName());
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.startsWith("crash created at "));
            assertTrue(text.contains("java.lang.IllegalStateException: " + mark));
            assertTrue(text.contains("LASDeviceTest"));
            assertSame(disabled, passed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void testHelpersSwitchServersAddTheMasterKeyAndClearLocalData() throws Exception {
        TestUtils.init();
        assertEquals("APP_ID_PLACEHOLDER", TestUtils.getFileAppId());
        TestUtils.clearAllLocalData();
        // clearAllLocalData must leave the files directory empty and drop the installationId
        // preference.
        assertEquals(0, LASConfig.getFilesDirectory().getFile().list().length);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(LASConfig.getPreferencesName(), 0)
                .contains("installationId"));

        // The base URL is saved before useDevEnv, useCube and useHttp change it.
        // LASConfigTest.setUp in finally must bring it back, as the check after the block
        // confirms.
        String rest = LASConfig.getBaseUrl();
        try {
            TestUtils.useDevEnv();
            assertEquals("http://apidev.backend.example/2.0/", LASConfig.getBaseUrl());
            assertEquals("http://apidev.backend.example/2.0/analytics/at", LASConfig.getAnalyticsUrl());
            TestUtils.useCube();
            TestUtils.useHttp();
            assertEquals("http://api.platform.example/2.0/", LASConfig.getBaseUrl());
        } finally {
            LASConfigTest.setUp();
        }
        assertEquals(rest, LASConfig.getBaseUrl());

        Map<String, String> headers = new HashMap<>();
        TestUtils.setMasterKey("mk", "st");
        TestUtils.enableMasterKey();
        // Master-key settings made before initialize still apply after it, so both headers are
        // added. After disableMasterKey the same call adds nothing.
        TestUtils.initialize(RuntimeEnvironment.getApplication(), "APP_ID_PLACEHOLDER", "APP_SECRET_PLACEHOLDER");
        TestUtils.addMasterKeyHeaders(headers);
        assertEquals("mk", headers.get("X-LAS-MasterKey"));
        assertEquals("st", headers.get("X-LAS-Session-Token"));
        headers.clear();
        TestUtils.disableMasterKey();
        TestUtils.addMasterKeyHeaders(headers);
        assertTrue(headers.isEmpty());

    }

    @After
    public void waitForUploads() throws Exception {
        // the location timeout task ends by removing its listener, which goes through the main looper here
        final long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
        LASConfigTest.settle();
    }
}
