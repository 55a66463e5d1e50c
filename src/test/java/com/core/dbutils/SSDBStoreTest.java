/*
 * Robolectric tests of the queue, set and name-map stores that SSDBFactory creates, checking
 * order, typed values and that data survives closing and reopening. setUp opens a factory with 42
 * as its second argument, and reopen closes it and opens a new one with the same value, so later
 * calls reach the same stored data. tearDown destroys whichever factory is current. The last test
 * races eight threads into the first use of a freshly reopened factory.
 */
package com.core.dbutils;

import android.app.Application;
import android.content.Context;

import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.dbutils.ssdb.util.DBSetIterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The queue, set and name-map wrappers over the local key/value store of one user database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSDBStoreTest {

    private Context ctx;
    /**
     * reopen replaces this factory, so each test fetches its stores again from the new one.
     */
    private SSDBFactory ssdb;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        ssdb = new SSDBFactory(ctx, 42);
    }

    @After
    public void tearDown() {
        ssdb.destroy();
    }

    /** Reopens the same database file, as a new login of the same user does. */
    private void reopen() {
        // The old factory is closed before a new one is opened on the same value.
        ssdb.close();
        ssdb = new SSDBFactory(ctx, 42);
    }

    @Test
    public void queueIsFirstInFirstOutAndSurvivesReopen() throws Exception {
        DBQueue queue = ssdb.createDBQueue("out");
        // sequence numbers 1..17 are stored as hex ("00000009" < "0000000a" < "00000010"),
        // so items 10 and 16 must not overtake 9
        for (int i = 1; i <= 17; i++) {
            queue.putInt(i);
        }
        assertEquals(17, queue.size());
        for (int i = 1; i <= 9; i++) {
            assertEquals(i, queue.takeInt());
        }

        reopen();
        queue = ssdb.createDBQueue("out");
        // 17 items put and 9 taken leave 8 after reopen, so both the items and the head position
        // persist.
        assertEquals(8, queue.size());
        // Appended after reopen, 18 must come out last, so numbering continues past 17.
        queue.putInt(18);
        List<Integer> rest = new ArrayList<>();
        while (!queue.isEmpty()) {
            rest.add(queue.takeInt());
        }
        assertEquals(Arrays.asList(10, 11, 12, 13, 14, 15, 16, 17, 18), rest);

        // another table of the same database is separate
        assertEquals(0, ssdb.createDBQueue("out2").size());
    }

    @Test
    public void mapAndQueueIteratorsFindTheirItems() throws Exception {
        DBMap map = ssdb.createDBMap();
        map.setInt("k1", 1);
        map.setInt("k2", 2);
        DBMapIterator it = map.getFirstKey();
        assertTrue(it.hasNext());
        // Iteration starts at the lowest key, k1.
        assertEquals("k1", it.getKey());

        DBQueue queue = ssdb.createDBQueue("one");
        queue.putInt(7);
        // Each getLasttKey call makes a new iterator, and both land on the single stored item, 7.
        assertTrue(queue.getLasttKey().hasNext());
        assertEquals(7, queue.getLasttKey().getValue().getInt());
    }

    @Test
    public void setKeepsScoresInOrder() {
        DBSet set = ssdb.createDBSet("reads");
        set.set("a", 5);
        set.set("b", 2);
        set.set("c", 9);
        assertEquals(15, set.incr("b", 13));   // b: 2 -> 15, re-keyed under the new score
        set.set("c", 1);                       // c: 9 -> 1
        assertEquals(4, set.incr("d", 4));     // absent member starts at 0

        assertEquals(4, set.size());
        assertEquals(5, set.get("a"));
        // A missing member reads as score 0.
        assertEquals(0, set.get("zz"));

        // walk in ascending score: c1, d4, a5, b15
        List<String> order = new ArrayList<>();
        for (DBSetIterator it = set.getFirstKey(); it.hasNext(); it.next()) {
            order.add(it.getKey() + it.getScore());
        }
        assertEquals(Arrays.asList("c1", "d4", "a5", "b15"), order);

        // 4 members, 50%: ascending offset 4*0.5-1 = 1 -> d; descending offset 4-1-1 = 2 -> a
        assertEquals(Integer.valueOf(4), set.getScore(true, 0.5f));
        assertEquals(Integer.valueOf(5), set.getScore(false, 0.5f));

        // delete returns true only when the member was present.
        assertTrue(set.delete("d"));
        assertFalse(set.delete("d"));
        reopen();
        set = ssdb.createDBSet("reads");
        // After reopen, the 3 remaining members keep their latest scores.
        assertEquals(3, set.size());
        assertEquals(15, set.get("b"));
        assertEquals(1, set.get("c"));
    }

    @Test
    public void nameMapStoresTypedValuesAndSurvivesReopen() throws Exception {
        DBNameMap map = ssdb.createDBNameMap("cfg");
        // Each typed setter returns true on success.
        assertTrue(map.setString("name", "小明"));
        assertTrue(map.setInt("age", 30));
        assertTrue(map.setBoolean("vip", true));
        // a map named "cf" is not a prefix view of "cfg"
        DBNameMap other = ssdb.createDBNameMap("cf");
        other.setInt("age", 1);

        // Keys come back sorted, without the "age" stored in map "cf".
        assertEquals(Arrays.asList("age", "name", "vip"), map.keys());
        assertEquals(1, other.size());

        reopen();
        map = ssdb.createDBNameMap("cfg");
        assertEquals("小明", map.getString("name"));
        assertEquals(30, map.getInt("age"));
        assertTrue(map.getBoolean("vip"));
        // remove returns the removed value, after which the key is gone and get gives null.
        assertEquals(30, map.remove("age").getInt());
        assertFalse(map.containsKey("age"));
        assertNull(map.get("age"));
        // The "cf" map's value also survived the reopen on its own.
        assertEquals(1, ssdb.createDBNameMap("cf").getInt("age"));
    }

    /** The chat connection's thread and a screen may first use a user's store at the same moment, as after a login. */
    @Test
    public void threadsFirstUsingTheStoreTogetherShareOneStore() throws Exception {
        // Eight threads meet at a barrier so that their first createDBSet calls on a just-reopened
        // factory start together. Twenty rounds give the race more chances to show.
        int n = 8;
        ExecutorService pool = Executors.newFixedThreadPool(n);
        for (int login = 0; login < 20; login++) {
            reopen();
            CyclicBarrier start = new CyclicBarrier(n);
            List<Future<DBSet>> sets = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // Each thread writes a distinct score to its own set; round 2, thread 3 writes 20.
                // The read through the returned set must find that score.
                int score = login * n + i + 1;
                sets.add(pool.submit(() -> {
                    start.await();
                    DBSet set = ssdb.createDBSet("t" + score);
                    set.set("m", score);
                    return set;
                }));
            }
            for (int i = 0; i < n; i++)
                assertEquals(login * n + i + 1, sets.get(i).get().get("m"));
        }
        pool.shutdown();
    }
}
