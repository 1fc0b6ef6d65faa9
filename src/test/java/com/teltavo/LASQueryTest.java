/*
 * Exercises LASQuery and LASQueryManager against data kept on TestServer: the first test instance
 * to find no Song seeds two artists, three songs, a Fav and an Album through raw REST calls,
 * keeping the ids later tests need in static fields. find runs a query through LASObjectTest.run
 * and returns its three slots, and titles turns the result into a sorted title list so assertions
 * do not depend on server order. The tests cover where operators, inner queries and relations, geo
 * filters, count, first, get, include and select, cache policies, full-text search through
 * LASESQuery, and reuse of a counted query in an or.
 */
package com.teltavo;

import android.app.Application;

import com.bravavo.swifttransfer.TestServer;
import com.google.gson.JsonObject;
import com.teltavo.callback.CountCallback;
import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.exception.LASException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Queries, their cache policies and full-text search through the SDK's calls, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings("unchecked")
public class LASQueryTest {
    /**
     * Same point as Alpha's location; Beta lies 0.05 degrees of latitude north (about 5.6 km) and
     * gamma 38 degrees south (thousands of km), which the geo test relies on.
     */
    private static final LASGeoPoint HOME = new LASGeoPoint(48.0, 11.0);
    /**
     * Static because seeding runs only when no Song is stored, so later test instances skip it and
     * still need these ids.
     */
    private static String alpha;
    private static String album;

    @Before
    public void start() throws Exception {
        LASConfigTest.setUp();
        LASConfigTest.initialize();
        // Guarded so the data is written once. The fixture: Alpha plays 5, rock, tags x and y, by
        // ann; Beta plays 10, pop, tag y, by bob; gamma plays 20, no genre, tags x, y and z, no
        // artist.
        if (TestServer.objects("Song").size() == 0) {
            String ann = id(LASConfigTest.call("POST", "classes/Artist", "{\"name\":\"ann\"}"));
            String bob = id(LASConfigTest.call("POST", "classes/Artist", "{\"name\":\"bob\"}"));
            alpha = id(song("Alpha", 5, "\"genre\":\"rock\",\"tags\":[\"x\",\"y\"]", 48.0, ann));
            song("Beta", 10, "\"genre\":\"pop\",\"tags\":[\"y\"]", 48.05, bob);
            String gamma = id(song("gamma", 20, "\"tags\":[\"x\",\"y\",\"z\"]", 10.0, null));
            // One Fav with genre pop, used as the inner query in the key-matching checks.
            LASConfigTest.call("POST", "classes/Fav", "{\"genre\":\"pop\"}");
            // The Album's songs field holds pointers to Alpha and gamma only.
            album = id(LASConfigTest.call("POST", "classes/Album", "{\"songs\":[" + pointer("Song", alpha) + ","
                    + pointer("Song", gamma) + "]}"));
        }
    }

    private static String id(JsonObject o) {
        return o.get("objectId").getAsString();
    }

    private static String pointer(String className, String id) {
        // Builds the REST JSON form of a pointer: an object with __type Pointer, the class name
        // and the object id.
        return "{\"__type\":\"Pointer\",\"className\":\"" + className + "\",\"objectId\":\"" + id + "\"}";
    }

    private static JsonObject song(String title, int plays, String more, double latitude, String artist) throws Exception {
        // Every song has longitude 11.0, so only latitude decides distances; a null artist leaves
        // the field out entirely.
        return LASConfigTest.call("POST", "classes/Song", "{\"title\":\"" + title + "\",\"plays\":" + plays + "," + more
                + ",\"loc\":{\"__type\":\"GeoPoint\",\"latitude\":" + latitude + ",\"longitude\":11.0}"
                + (artist == null ? "" : ",\"artist\":" + pointer("Artist", artist)) + "}");
    }

    private static LASQuery<LASObject> songs() {
        return LASQuery.getQuery("Song");
    }

    private static LASQuery<LASObject> tunes() {
        return LASQuery.getQuery("Tune");
    }

    /** The found objects, in the order they came, or the error. */
    static Object[] find(LASQuery<LASObject> query) throws Exception {
        // The callback puts the objects in slot 0 and the error in slot 1, and sets slot 2 to mark
        // the call done; run returns that array.
        return LASObjectTest.run(r -> LASQueryManager.findAllInBackground(query, new FindCallback<LASObject>() {
            @Override
            public void done(List<LASObject> objects, LASException e) {
                r[0] = objects;
                r[1] = e;
                r[2] = true;
            }
        }));
    }

    /** The titles found, sorted; empty when nothing is found. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(LASQuery<LASObject> query) throws Exception {
        List<String> titles = new ArrayList<>();
        // A failed query leaves slot 0 null, which is read as an empty list.
        List<LASObject> found = (List<LASObject>) find(query)[0];
        for (LASObject o : found == null ? new ArrayList<LASObject>() : found) {
            titles.add(o.getString("title"));
        }
        // Sorted so assertions hold whatever order the server returns.
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void whereOperatorsSelectTheStoredObjects() throws Exception {
        assertEquals(Arrays.asList("Alpha"), titles(songs().whereEqualTo("genre", "rock")));
        // Only Beta plays 10, so it alone is dropped.
        assertEquals(Arrays.asList("Alpha", "gamma"), titles(songs().whereNotEqualTo("plays", 10)));
        assertEquals(Arrays.asList("Beta", "gamma"), titles(songs().whereGreaterThan("plays", 5)));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs().whereLessThanOrEqualTo("plays", 10)));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs().whereContainedIn("genre", Arrays.asList("rock", "pop"))));
        // gamma has no genre field and is still kept, like any value outside the list.
        assertEquals(Arrays.asList("Beta", "gamma"), titles(songs().whereNotContainedIn("genre", Arrays.asList("rock"))));
        // Alpha has x and y and gamma has x, y and z; Beta lacks x.
        assertEquals(Arrays.asList("Alpha", "gamma"), titles(songs().whereContainsAll("tags", Arrays.asList("x", "y"))));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs().whereExists("genre")));
        assertEquals(Arrays.asList("gamma"), titles(songs().whereDoesNotExist("genre")));
        assertEquals(Arrays.asList("Alpha"), titles(songs().whereStartsWith("title", "Al")));
        // Only the lowercase "gamma" is expected, so the match relies on the "i" option.
        assertEquals(Arrays.asList("gamma"), titles(songs().whereMatches("title", "/^G/", "i")));
        // The rock query picks Alpha and plays over 15 picks gamma; the or returns their union.
        assertEquals(Arrays.asList("Alpha", "gamma"), titles(LASQuery.or(Arrays.asList(
                songs().whereEqualTo("genre", "rock"), songs().whereGreaterThan("plays", 15)))));
    }

    @Test
    public void innerQueriesAndRelationsSelectByOtherObjects() throws Exception {
        LASQuery<LASObject> bob = LASQuery.getQuery("Artist");
        bob.whereEqualTo("name", "bob");
        assertEquals(Arrays.asList("Beta"), titles(songs().whereMatchesQuery("artist", bob)));
        // gamma, which has no artist, counts as not matching bob's query.
        assertEquals(Arrays.asList("Alpha", "gamma"), titles(songs().whereDoesNotMatchQuery("artist", bob)));
        // Fav holds only genre pop, so the key match gives Beta and its complement gives Alpha and
        // gamma, gamma again despite lacking the key.
        assertEquals(Arrays.asList("Beta"), titles(songs().whereMatchesKeyInQuery("genre", "genre", LASQuery.getQuery("Fav"))));
        assertEquals(Arrays.asList("Alpha", "gamma"),
                titles(songs().whereDoesNotMatchKeyInQuery("genre", "genre", LASQuery.getQuery("Fav"))));
        // createWithoutData needs only the id kept in album to name the owner of the relation.
        assertEquals(Arrays.asList("Alpha", "gamma"),
                titles(songs().whereRelatedTo(LASObject.createWithoutData("Album", album), "songs")));
    }

    @Test
    public void geoQueriesMeasureInRadiansFromEachUnit() throws Exception {
        // whereNear orders by distance, so with a limit of 2 the results are Alpha (0 km) then
        // Beta (about 5.6 km).
        Object[] near = find(songs().whereNear("loc", HOME).setLimit(2));
        assertEquals("Alpha", ((List<LASObject>) near[0]).get(0).getString("title"));
        assertEquals("Beta", ((List<LASObject>) near[0]).get(1).getString("title"));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs().whereWithinKilometers("loc", HOME, 10)));
        // Beta at about 5.6 km is inside 10 km but outside 1 km; 4 miles is about 6.4 km, so Beta
        // is inside it, while 1000 m is not.
        assertEquals(Arrays.asList("Alpha"), titles(songs().whereWithinKilometers("loc", HOME, 1)));
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs().whereWithinMiles("loc", HOME, 4)));
        assertEquals(Arrays.asList("Alpha"), titles(songs().whereWithinMeters("loc", HOME, 1000)));
        // The box spans latitudes 47 to 49 and longitudes 10 to 12; gamma at latitude 10 falls
        // outside.
        assertEquals(Arrays.asList("Alpha", "Beta"),
                titles(songs().whereWithinGeoBox("loc", new LASGeoPoint(47, 10), new LASGeoPoint(49, 12))));
    }

    @Test
    public void countFirstGetOrderIncludeAndKeysShapeTheAnswer() throws Exception {
        // The count callback fills only slots 0 and 2; plays over 5 matches Beta (10) and gamma
        // (20), giving 2.
        Object[] r = LASObjectTest.run(x -> LASQueryManager.countInBackground(songs().whereGreaterThan("plays", 5), new CountCallback() {
            @Override
            public void done(int count, LASException e) {
                x[0] = count;
                x[2] = true;
            }
        }));
        assertEquals(2, r[0]);

        // Descending plays gives gamma, Beta, Alpha; skipping one makes Beta the first.
        LASQuery<LASObject> query = songs().orderByDescending("plays").setSkip(1);
        r = LASObjectTest.run(x -> LASQueryManager.getFirstInBackground(query, LASObjectTest.getCallback(x)));
        assertEquals("Beta", ((LASObject) r[0]).getString("title"));

        r = LASObjectTest.run(x -> LASQueryManager.getInBackground("Song", alpha, LASObjectTest.getCallback(x)));
        assertEquals("Alpha", ((LASObject) r[0]).getString("title"));

        LASQuery<LASObject> withArtist = songs().whereEqualTo("title", "Alpha");
        // include resolves the artist pointer into the artist's data, and selectKeys limits the
        // answer to title and artist, so plays is absent.
        withArtist.include("artist");
        withArtist.selectKeys(Arrays.asList("title", "artist"));
        LASObject song = ((List<LASObject>) find(withArtist)[0]).get(0);
        assertEquals("ann", song.getLASObject("artist").getString("name"));
        assertFalse(song.has("plays"));

        // A query that matches nothing is expected to report an error in slot 1 rather than an
        // empty list.
        r = find(songs().whereEqualTo("title", "nobody"));
        assertNotNull(r[1]);
    }

    @Test
    public void cachePoliciesAnswerFromTheCacheOrTheNetwork() throws Exception {
        LASConfigTest.call("POST", "classes/Tune", "{\"title\":\"One\"}");
        LASQuery<LASObject> cacheOnly = tunes();
        cacheOnly.setCachePolicy(LASQuery.CachePolicy.CACHE_ONLY);
        // Clearing first leaves CACHE_ONLY nothing to answer from, so it fails.
        cacheOnly.clearAllCachedResults();
        assertNotNull(find(cacheOnly)[1]);

        LASQuery<LASObject> network = tunes();
        network.setCachePolicy(LASQuery.CachePolicy.NETWORK_ONLY);
        // The network answer also fills the cache, which the repeated CACHE_ONLY query then
        // returns; queries built alike by tunes() are expected to share cached results.
        assertEquals(Arrays.asList("One"), titles(network));
        assertEquals(Arrays.asList("One"), titles(cacheOnly));

        // Two is added only on the server, so CACHE_ELSE_NETWORK still answers from the cache with
        // One alone.
        LASConfigTest.call("POST", "classes/Tune", "{\"title\":\"Two\"}");
        LASQuery<LASObject> cacheElse = tunes();
        cacheElse.setCachePolicy(LASQuery.CachePolicy.CACHE_ELSE_NETWORK);
        assertEquals(Arrays.asList("One"), titles(cacheElse));

        LASQuery<LASObject> both = tunes();
        both.setCachePolicy(LASQuery.CachePolicy.CACHE_THEN_NETWORK);
        final List<Integer> sizes = new ArrayList<>();
        // CACHE_THEN_NETWORK calls back twice, first with the one cached Tune and then with the
        // network's two; the list records both sizes in order.
        LASQueryManager.findAllInBackground(both, new FindCallback<LASObject>() {
            @Override
            public void done(List<LASObject> objects, LASException e) {
                sizes.add(objects.size());
            }
        });
        LASConfigTest.await(() -> sizes.size() == 2);
        assertEquals(Arrays.asList(1, 2), sizes);

        // Points the SDK at a server that cannot be reached, so every network attempt fails.
        TestUtils.useRestServer("http://127.0.0.1:1/2.0");
        LASQuery<LASObject> offline = tunes();
        offline.setCachePolicy(LASQuery.CachePolicy.NETWORK_ELSE_CACHE);
        // NETWORK_ELSE_CACHE falls back to the cache, which already holds One and Two from the
        // network answer above.
        assertEquals(Arrays.asList("One", "Two"), titles(offline));
        // IGNORE_CACHE has no fallback, so the failed network call comes back as an error.
        offline.setCachePolicy(LASQuery.CachePolicy.IGNORE_CACHE);
        assertNotNull(find(offline)[1]);
    }

    @Test
    public void searchFindsAndCountsStoredObjectsByText() throws Exception {
        // Full-text search over Artist: "bob" is expected to find only bob, and "ann bob" to count
        // both artists.
        LASESQuery<LASObject> search = new LASESQuery<>("Artist", ESQueryBuilders.queryString("bob"));
        Object[] r = LASObjectTest.run(x -> LASQueryManager.findAllInBackground(search, new FindCallback<LASObject>() {
            @Override
            public void done(List<LASObject> objects, LASException e) {
                x[0] = objects;
                x[2] = true;
            }
        }));
        assertEquals(1, ((List<LASObject>) r[0]).size());
        assertEquals("bob", ((List<LASObject>) r[0]).get(0).getString("name"));
        r = LASObjectTest.run(x -> LASQueryManager.countInBackground(
                new LASESQuery<LASObject>("Artist", ESQueryBuilders.queryString("ann bob")), new CountCallback() {
                    @Override
                    public void done(int count, LASException e) {
                        x[0] = count;
                        x[2] = true;
                    }
                }));
        assertEquals(2, r[0]);
    }

    @Test
    public void aCountedQueryStillFindsAndJoinsAnOr() throws Exception {
        LASQuery<LASObject> rock = songs().whereEqualTo("genre", "rock");
        // Only the done flag is set; the count itself is not checked.
        LASObjectTest.run(x -> LASQueryManager.countInBackground(rock, new CountCallback() {
            @Override
            public void done(int count, LASException e) {
                x[2] = true;
            }
        }));
        // Counting must leave rock reusable: inside the or it still contributes Alpha beside
        // gamma.
        assertEquals(Arrays.asList("Alpha", "gamma"), titles(LASQuery.or(Arrays.asList(
                rock, songs().whereGreaterThan("plays", 15)))));
    }

    @After
    public void waitForUploads() throws Exception {
        // Runs after each test, also after a failed assertion.
        LASConfigTest.settle();
    }
}
