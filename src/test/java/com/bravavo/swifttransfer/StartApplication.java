package com.bravavo.swifttransfer;

import com.teltavo.TestUtils;

import java.util.UUID;

/**
 * The app as the start and the tests run it: when the system property "start.server" gives the
 * SDK server stand-in's address (http://127.0.0.1:PORT), the SDK is pointed at it before it starts.
 */
public class StartApplication extends SwiftApplication {

    @Override
    public void onCreate() {
        String server = System.getProperty("start.server");
        if (server != null && server.length() > 0) {
            TestUtils.useRestServer(server + "/2.0");
            // a query of its own for each start: Volley holds a request back while one to the same
            // URL is unanswered, and a test that ends leaves its answers undelivered
            TestUtils.useAnalyticsServer(server + "/2.0/ana/at?" + UUID.randomUUID());
        }
        super.onCreate();
    }
}
