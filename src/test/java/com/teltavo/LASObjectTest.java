/*
 * Drives LASObject, LASFile and the batch calls through LASDataManager and LASFileManager,
 * checking each result against the rows TestServer.objects returns for a class. The static helpers
 * share one convention: a three-slot array holds the value, the error and a done flag. run starts
 * a call and waits on the flag, and the callback builders fill the slots. Other test classes reuse
 * run and stored. One test aims the REST base URL at a local HTTP server that always answers with
 * an empty JSON array, to reach the batch answer-size check.
 */
package com.teltavo;

import android.app.Application;

import com.bravavo.swifttransfer.TestServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teltavo.callback.DeleteCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.GetDataCallback;
import com.teltavo.callback.LASCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Objects, batches and public files through the SDK's calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LASObjectTest {

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
    }

    /** Runs a call and waits for its callback's result and error. */
    static Object[] run(java.util.function.Consumer<Object[]> call) throws Exception {
        // Slot 2 is the done flag, because slot 1 stays null on success and cannot signal
        // completion by itself.
        final Object[] r = new Object[3];
        call.accept(r);
        LASConfigTest.await(() -> r[2] != null);
        return r;
    }

    /**
     * Returns only the error, so a null result means the save succeeded.
     */
    static LASException save(LASObject o) throws Exception {
        return (LASException) run(r -> LASDataManager.saveInBackground(o, done(r)))[1];
    }

    /** A SaveCallback that writes the error into r[1] and marks r done. */
    static SaveCallback done(Object[] r) {
        return new SaveCallback() {
            @Override
            public void done(LASException e) {
                r[1] = e;
                r[2] = true;
            }
        };
    }

    static DeleteCallback deleted(Object[] r) {
        return new DeleteCallback() {
            @Override
            public void done(LASException e) {
                r[1] = e;
                r[2] = true;
            }
        };
    }

    /**
     * Fills all three slots from internalDone, for calls that return a value as well as an error.
     */
    static <T> LASCallback<T> result(Object[] r) {
        return new LASCallback<T>() {
            @Override
            public void internalDone(T value, LASException e) {
                r[0] = value;
                r[1] = e;
                r[2] = true;
            }
        };
    }

    /**
     * Linear scan of the class's stored rows for a matching objectId. It returns null when none
     * matches, which the delete checks rely on.
     */
    static JsonObject stored(String className, String objectId) throws Exception {
        for (JsonElement o : TestServer.objects(className)) {
            if (objectId.equals(o.getAsJsonObject().get("objectId").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void objectIsCreatedUpdatedFetchedAndDeleted() throws Exception {
        LASObject player = new LASObject("Player");
        player.put("name", "ann");
        LASFile photo = new LASFile("ann.png", new byte[]{1, 2, 3}, "image/png");
        LASObject game = new LASObject("Game");
        game.put("title", "chess");
        game.put("score", 10);
        game.put("played", new Date(1500000000000L));
        game.put("data", new byte[]{7, 8});
        game.put("place", new LASGeoPoint(48.1, 11.5));
        game.put("tags", Arrays.asList("a", "b"));
        game.put("colors", Arrays.asList("red"));
        game.put("sizes", Arrays.asList(1, 2));
        game.put("owner", player);
        game.put("photo", photo);
        game.setACL(new LASACL());

        // Saving the game also gives the unsaved player an id and the photo a URL. The stored row
        // refers to both of them.
        assertNull(save(game));
        assertNotNull(game.getObjectId());
        assertNotNull(player.getObjectId());
        JsonObject row = stored("Game", game.getObjectId());
        assertEquals("chess", row.get("title").getAsString());
        // A date is stored as an object with an iso string, and a byte array as an object typed
        // Bytes, rather than as plain values.
        assertEquals("2017-07-14T02:40:00.000Z", row.getAsJsonObject("played").get("iso").getAsString());
        assertEquals("Bytes", row.getAsJsonObject("data").get("__type").getAsString());
        assertEquals(48.1, row.getAsJsonObject("place").get("latitude").getAsDouble(), 0);
        assertEquals(player.getObjectId(), row.getAsJsonObject("owner").get("objectId").getAsString());
        assertEquals(photo.getUrl(), row.getAsJsonObject("photo").get("url").getAsString());
        assertTrue(row.has("ACL"));

        // The server's score is set to 100 behind the object's back. Adding 5 then yields 105 only
        // if the save sends an increment; an absolute value would have written 15.
        LASConfigTest.call("PUT", "classes/Game/" + game.getObjectId(), "{\"score\":100}");
        game.increment("score", 5);
        game.add("tags", "c");
        // The list edits work as follows: [a,b] plus c gives [a,b,c], and adding red and blue
        // uniquely to [red] gives [red,blue]. Removing 2 from [1,2] leaves [1], and delete drops
        // title from the row.
        game.addAllUnique("colors", Arrays.asList("red", "blue"));
        game.removeAll("sizes", Collections.singletonList(2));
        game.delete("title");
        assertNull(save(game));
        row = stored("Game", game.getObjectId());
        assertEquals(105, row.get("score").getAsInt());
        assertEquals("[\"a\",\"b\",\"c\"]", row.get("tags").toString());
        assertEquals("[\"red\",\"blue\"]", row.get("colors").toString());
        assertEquals("[1]", row.get("sizes").toString());
        assertFalse(row.has("title"));
        // The local object also reads 105 after the save, so it takes the server's result rather
        // than keeping its own 15.
        assertEquals(105, game.getInt("score"));

        // A fresh object holding only an id is filled by fetch, and each typed getter rebuilds its
        // value from the stored JSON form. objectId stays out of keySet.
        LASObject copy = LASObject.createWithoutData("Game", game.getObjectId());
        Object[] r = run(x -> LASDataManager.fetchInBackground(copy, getCallback(x)));
        assertNull(r[1]);
        assertEquals(105, copy.getInt("score"));
        assertEquals(Arrays.asList("a", "b", "c"), copy.getList("tags"));
        assertArrayEquals(new byte[]{7, 8}, copy.getBytes("data"));
        assertEquals(new Date(1500000000000L), copy.getDate("played"));
        assertEquals(11.5, copy.getLASGeoPoint("place").getLongitude(), 0);
        assertEquals(player.getObjectId(), copy.getLASObject("owner").getObjectId());
        assertFalse(copy.keySet().contains("objectId"));

        // This callback leaves slot 1 untouched and sets only the data and the done flag.
        r = run(x -> LASFileManager.getDataInBackground(copy.getLASFile("photo"), new GetDataCallback() {
            @Override
            public void done(byte[] data, LASException e) {
                x[0] = data;
                x[2] = true;
            }
        }));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) r[0]);

        // The deleted row is looked up by the copy's id, which is the same as the game's id.
        assertNull(run(x -> LASDataManager.deleteInBackground(game, deleted(x)))[1]);
        assertNull(stored("Game", copy.getObjectId()));
    }

    static <T extends LASObject> GetCallback<T> getCallback(Object[] r) {
        return new GetCallback<T>() {
            @Override
            public void done(T object, LASException e) {
                r[0] = object;
                r[1] = e;
                r[2] = true;
            }
        };
    }

    @Test
    public void batchSavesAndDeletesAndReportsAFailedItem() throws Exception {
        LASObject a = new LASObject("Card");
        a.put("rank", 1);
        LASObject b = new LASObject("Card");
        b.put("rank", 2);
        // Both unsaved cards must get ids from a single batch save.
        assertNull(run(r -> LASDataManager.saveAllInBackground(Arrays.asList(a, b), done(r)))[1]);
        assertEquals(2, stored("Card", b.getObjectId()).get("rank").getAsInt());
        assertNotNull(stored("Card", a.getObjectId()));

        // The batch pairs a valid update with an update to an id the server does not hold. The
        // callback gets an error, yet a's rank of 4 is stored, so the failing item does not stop
        // the other one.
        LASObject gone = LASObject.createWithoutData("Card", "nosuchid");
        gone.put("rank", 3);
        a.put("rank", 4);
        LASException e = (LASException) run(r -> LASDataManager.saveAllInBackground(Arrays.asList(a, gone), done(r)))[1];
        assertNotNull(e);
        assertEquals(4, stored("Card", a.getObjectId()).get("rank").getAsInt());

        assertNull(run(r -> LASDataManager.deleteAllInBackground(Arrays.asList(a, b), deleted(r)))[1]);
        assertNull(stored("Card", a.getObjectId()));
        assertNull(stored("Card", b.getObjectId()));
    }

    @Test
    public void fileUploadsItsBytesWithItsType() throws Exception {
        LASFile file = new LASFile("note.txt", "hello".getBytes(StandardCharsets.UTF_8), "text/plain");
        // The stored name is checked only by its ending, so anything the server adds in front of
        // the given name does not fail the test.
        assertNull(run(r -> LASFileManager.saveInBackground(file, done(r)))[1]);
        assertTrue(file.getName().endsWith("note.txt"));
        // Reading the URL directly shows the server keeps the content type given at creation and
        // serves back the same bytes.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(file.getUrl()).openConnection();
        assertEquals("text/plain", c.getContentType());
        assertEquals("hello", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void batchAnswerOfAnotherSizeReachesTheCallbackAsAnError() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers every request with a
        // two-byte empty JSON array.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("[]".getBytes(StandardCharsets.UTF_8));
            x.close();
        });
        server.start();
        // With the SDK pointed here, a one-item save batch and a one-item delete batch each get
        // zero answers. That mismatch must reach the callback as an error.
        TestUtils.useRestServer("http://127.0.0.1:" + server.getAddress().getPort() + "/2.0");
        try {
            LASObject card = new LASObject("Card");
            card.put("rank", 1);
            assertNotNull(run(r -> LASDataManager.saveAllInBackground(Arrays.asList(card), done(r)))[1]);
            LASObject gone = LASObject.createWithoutData("Card", "nosuchid");
            assertNotNull(run(r -> LASDataManager.deleteAllInBackground(Arrays.asList(gone), deleted(r)))[1]);
        } finally {
            // Stopping with a delay of 0 releases the port at once, even when an assertion has
            // failed.
            server.stop(0);
        }
    }

    /** An edit made after a save sent its body stays pending when the reply comes, and the next save sends it. */
    @Test
    public void anEditMadeWhileASaveIsUnderwayIsSavedNext() throws Exception {
        LASObject note = new LASObject("Note");
        note.put("text", "first");
        Object[] r = new Object[3];
        // The edit follows the save call without waiting, so it happens while the request is still
        // in flight.
        LASDataManager.saveInBackground(note, done(r));
        note.put("text", "second");
        LASConfigTest.await(() -> r[2] != null);
        assertNull(r[1]);
        // The second save must send the pending edit, so the stored text becomes second.
        assertNull(save(note));
        assertEquals("second", stored("Note", note.getObjectId()).get("text").getAsString());
    }

    @After
    public void waitForUploads() throws Exception {
        LASConfigTest.settle();
    }
}
