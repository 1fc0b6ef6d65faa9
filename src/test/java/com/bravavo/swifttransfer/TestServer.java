package com.bravavo.swifttransfer;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import lasserver.LasServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * The SDK's server stand-in for the tests: one per test run, on a free loopback port, with the app
 * id and key of the app's config. start() also sets "start.server", which StartApplication reads.
 */
public final class TestServer {

    public static final String APP_ID = "APP_ID_PLACEHOLDER";
    public static final String CLIENT_KEY = "APP_SECRET_PLACEHOLDER";

    private static String address;

    private TestServer() {
    }

    public static synchronized String start() throws IOException {
        if (address == null) {
            // a test class in another Robolectric sandbox (class loader) may have started it already
            address = System.getProperty("start.server");
        }
        if (address == null) {
            File dir = Files.createTempDirectory("lasdata").toFile();
            int port = new LasServer(APP_ID, CLIENT_KEY, dir).start(0);
            address = "http://127.0.0.1:" + port;
            System.setProperty("start.server", address);
        }
        return address;
    }

    /** The objects stored in a class, read with a signed GET. */
    public static JsonArray objects(String className) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + "/2.0/classes/" + className).openConnection();
        String now = String.valueOf(System.currentTimeMillis());
        byte[] digest = MessageDigest.getInstance("MD5").digest((now + CLIENT_KEY).getBytes(StandardCharsets.UTF_8));
        connection.setRequestProperty("X-LAS-AppId", APP_ID);
        connection.setRequestProperty("X-LAS-Request-Sign", String.format("%032x", new BigInteger(1, digest)) + "," + now);
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("results");
        }
    }
}
