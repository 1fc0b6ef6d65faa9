/*
 * Checks cloud config, parameters, cloud functions and receipt checking against the local
 * TestServer, seeding server data with LASConfigTest.call. Each callback stores its value in
 * result[0] and "ok" or the exception in result[1], and await polls the main looper until done
 * sees result[1] set. Every key and function name carries a random tag, so data other tests leave
 * on the server never interferes. The config test also checks that value-changed observers fire on
 * a refresh and stop once removed.
 */
package com.teltavo;

import android.app.Application;

import com.teltavo.callback.ConfigCallback;
import com.teltavo.callback.FunctionCallback;
import com.teltavo.callback.ObserveCallback;
import com.teltavo.callback.ValueChangedCallback;
import com.teltavo.callback.VerifyReceiptCallback;
import com.teltavo.exception.LASException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.teltavo.LASConfigTest.await;
import static com.teltavo.LASConfigTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Cloud config, parameters, cloud functions and receipts, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASCloudTest {

    /**
     * Hyphens are dropped, leaving 32 hex digits to append to key and function names.
     */
    private final String tag = UUID.randomUUID().toString().replace("-", "");
    /**
     * Slot 0 takes the callback's value, slot 1 "ok" or the exception.
     */
    private final Object[] result = new Object[2];

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
    }

    /**
     * Only slot 1 is checked, so a successful callback with a null value still counts as done.
     */
    private boolean done() {
        return result[1] != null;
    }

    @Test
    public void cloudConfigIsFetchedStoredAndObserved() throws Exception {
        // A number and a string entry are created; only the string's objectId is kept, for the
        // updates below.
        call("POST", "classes/_CloudConfig", "{\"name\":\"n" + tag + "\",\"defaultValue\":7}");
        String cfg = call("POST", "classes/_CloudConfig", "{\"name\":\"s" + tag + "\",\"defaultValue\":\"a\"}")
                .get("objectId").getAsString();
        LASCloudConfigManager.getInBackground(new ConfigCallback() {
            @Override
            public void done(LASCloudConfig config, LASException e) {
                result[0] = config;
                result[1] = e == null ? "ok" : e;
            }
        });
        await(this::done);
        assertEquals(7, ((LASCloudConfig) result[0]).getInt("n" + tag, 0));
        // Clearing the current config cache must not lose the fetched values, which the next two
        // reads check.
        LASCloudConfig.clearCurrentConfigCache();
        assertEquals(7, LASCloudConfig.getCurrentCloudConfig().getInt("n" + tag, 0));
        assertEquals("a", LASCloudConfig.getCurrentCloudConfig().getString("s" + tag, null));

        final List<String> seen = new ArrayList<>();
        ValueChangedCallback observer = new ValueChangedCallback() {
            @Override
            public void done(LASCloudConfig config) {
                seen.add(config.getString("s" + tag, null));
            }
        };
        LASCloudConfigManager.observeKeyInBackground("s" + tag, observer);
        // The value is changed on the server only; the client learns of it through
        // refereshKeysInBackground.
        call("PUT", "classes/_CloudConfig/" + cfg, "{\"defaultValue\":\"b\"}");
        LASCloudConfigManager.refereshKeysInBackground();
        // The observer must be told once with "b", while the untouched number keeps 7.
        await(() -> seen.size() == 1);
        assertEquals("b", seen.get(0));
        assertEquals("b", LASCloudConfig.getCurrentCloudConfig().getString("s" + tag, null));
        assertEquals(7, LASCloudConfig.getCurrentCloudConfig().getInt("n" + tag, 0));

        final List<String> other = new ArrayList<>();
        LASCloudConfigManager.observeKeyInBackground("s" + tag, new ValueChangedCallback() {
            @Override
            public void done(LASCloudConfig config) {
                other.add(config.getString("s" + tag, null));
            }
        });
        // After removal the first observer must not see "c", so seen stays at one entry.
        LASCloudConfigManager.removeObserver("s" + tag, observer);
        call("PUT", "classes/_CloudConfig/" + cfg, "{\"defaultValue\":\"c\"}");
        LASCloudConfigManager.refereshKeysInBackground();
        await(() -> other.size() == 1);
        assertEquals("c", other.get(0));
        assertEquals(1, seen.size());
        // Clearing every observer keeps this test's lists from being told of later config changes.
        LASCloudConfigManager.removeAllObservers();
    }

    @Test
    public void parametersOfTheVersionAndLocaleAreStoredAndRead() throws Exception {
        // The two parameters differ only in version; with 1.0 and fr requested, the k key is
        // readable and the o key falls back to "none".
        call("POST", "classes/_Parameter", "{\"key\":\"k" + tag + "\",\"value\":\"v\",\"version\":\"1.0\",\"locale\":\"fr\"}");
        call("POST", "classes/_Parameter", "{\"key\":\"o" + tag + "\",\"value\":\"w\",\"version\":\"2.0\",\"locale\":\"fr\"}");
        LASParamManager.observeLASParamInBackground("1.0", "fr", new ObserveCallback() {
            @Override
            public void done(List<LASParam> params, LASException e) {
                result[0] = params;
                result[1] = e == null ? "ok" : e;
            }
        });
        await(this::done);
        assertEquals("ok", result[1]);
        assertEquals("v", LASParam.getValue("k" + tag, "none"));
        assertEquals("none", LASParam.getValue("o" + tag, "none"));
    }

    @Test
    public void anUnknownCloudFunctionGivesTheServersError() throws Exception {
        // No function of this name exists on the server, so the callback must get no value, code
        // 101 and a message naming the function.
        LASCloudManager.callFunctionInBackground("f" + tag, Collections.singletonMap("a", 1), new FunctionCallback<Object>() {
            @Override
            public void done(Object object, LASException e) {
                result[0] = object;
                result[1] = e == null ? "ok" : e;
            }
        });
        await(this::done);
        assertNull(result[0]);
        assertEquals(LASException.class, result[1].getClass());
        assertEquals(101, ((LASException) result[1]).getCode());
        assertTrue(((LASException) result[1]).getMessage().contains("f" + tag));
    }

    @Test
    public void aReceiptIsAnsweredUnpaid() throws Exception {
        // The server does not know this receipt, and the test expects it answered with code 402.
        LASReceiptManager.verifyReceiptInBackground(new LASAmazonReceipt("u" + tag, "r" + tag), new VerifyReceiptCallback() {
            @Override
            public void done(LASException e) {
                result[1] = e == null ? "ok" : e;
            }
        });
        await(this::done);
        assertEquals(402, ((LASException) result[1]).getCode());
    }

    @After
    public void waitForUploads() throws Exception {
        LASConfigTest.settle();
    }

    @Test
    public void observersThatRemoveThemselvesLetTheOthersBeTold() throws Exception {
        final List<String> told = new ArrayList<>();
        for (final String name : new String[] {"a", "b", "c"}) {
            LASCloudConfigManager.observeKeyInBackground("k" + tag, new ValueChangedCallback() {
                @Override
                public void done(LASCloudConfig config) {
                    told.add(name);
                    // Each observer removes itself while notifyObservers is still running; the
                    // test expects all three to be called regardless.
                    LASCloudConfigManager.removeObserver("k" + tag, this);
                }
            });
        }
        // notifyObservers is called directly with a null config, which these callbacks do not
        // read.
        LASCloudConfigManager.getObserverRegistry().notifyObservers("k" + tag, null);
        assertEquals(3, told.size());
        // With every observer gone, the key must also be gone from the observed keys.
        assertFalse(LASCloudConfigManager.getObserverRegistry().getObservedKeys().contains("k" + tag));
    }
}
