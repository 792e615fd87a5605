/*
 * Checks under Robolectric that AppStateStore keeps its saved fields across a fresh load, counts
 * ad events per index and grades them against the bounds in AdConfigHolder, and fetches the OAID
 * once and then reuses it. A restart is simulated by a new store calling loadState on the same
 * activity, so values must come back from saved state rather than from memory.
 */
package seeg.mimo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import seeg.mimo.config.AdConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class AppStateStoreTest {
    /**
     * One activity serves every test as the Context for loading, saving and preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds and loads a new store, which stands in for an app restart.
     */
    private AppStateStore loaded() {
        AppStateStore store = new AppStateStore();
        store.loadState(activity);
        return store;
    }

    @Test
    public void stateSurvivesRestart() {
        AppStateStore store = loaded();
        // These are the defaults on a first load, before anything is saved.
        assertEquals(0, store.getRegTime());
        assertEquals("-1", store.getOpenId());
        assertEquals(0, store.getAdNum());
        assertEquals(1320, store.getRmAd());

        store.setRegTime(1234L);
        store.setOpenId("open");
        store.setAdNum(7);
        store.setRmAd(5);
        AppStateStore restarted = loaded();
        assertEquals(1234L, restarted.getRegTime());
        assertEquals("open", restarted.getOpenId());
        assertEquals(7, restarted.getAdNum());
        assertEquals(5, restarted.getRmAd());

        // On load, a saved regTime of 0 is replaced by a time no earlier than this, and a saved
        // openId of "null" comes back as null.
        long before = System.currentTimeMillis();
        restarted.setRegTime(0);
        restarted.setOpenId("null");
        restarted = loaded();
        assertTrue(restarted.getRegTime() >= before);
        assertNull(restarted.getOpenId());
    }

    @Test
    public void countsEventsAndJudgesRate() {
        AppStateStore store = new AppStateStore();
        // AdConfigHolder fields are static and shared, so each one is set before the judgeRate
        // call that reads it.
        AdConfigHolder.settings.a1 = 0;
        AdConfigHolder.adConfig.d4 = 100;
        AdConfigHolder.adConfig.d5 = 200;
        store.countEvent(0, 1);
        store.countEvent(0, 1);
        // Two events with second argument 1 and none with 0 give -1.
        assertEquals(-1, store.judgeRate(0));
        store.countEvent(0, 1);
        store.countEvent(0, 0);
        store.countEvent(0, 2);
        assertEquals(3, store.shownCounts[0]);
        assertEquals(2, store.requestCounts[0]);
        // With 3 shown, 2 requests and bounds 100 and 200, the result is 2 when a1 is 0 and 1 when
        // a1 is 1.
        assertEquals(2, store.judgeRate(0));
        AdConfigHolder.settings.a1 = 1;
        assertEquals(1, store.judgeRate(0));
        store.countEvent(0, 0);
        store.countEvent(0, 0);
        // With a1 still 1, raising requests to 4 gives -1, and raising them to 7 gives 0.
        assertEquals(-1, store.judgeRate(0));
        store.countEvent(0, 0);
        store.countEvent(0, 0);
        store.countEvent(0, 0);
        assertEquals(0, store.judgeRate(0));

        for (int i = 0; i < 3; i++) store.countEvent(2, 1);
        for (int i = 0; i < 4; i++) store.countEvent(2, 0);
        AdConfigHolder.adConfig.d8 = 150;
        AdConfigHolder.adConfig.d9 = 300;
        // Index 2 is judged against d8 and d9, and 3 shown with 4 requests gives 1.
        assertEquals(1, store.judgeRate(2));

        AdConfigHolder.settings.a1 = 2;
        // When a1 is 2, an index with no events gives 0.
        assertEquals(0, store.judgeRate(1));
    }

    @Test
    public void fetchesAndKeepsOaId() {
        // The one-slot array lets each lambda record the id that the callback receives.
        String[] result = {"unset"};
        AppStateStore store = loaded();
        store.fetchOaId(activity, id -> result[0] = id);
        // With no id available, the callback gets null and nothing is saved.
        assertNull(result[0]);
        assertFalse(activity.getSharedPreferences("hmov", Context.MODE_PRIVATE).contains("oa_id"));

        Settings.Global.putString(activity.getContentResolver(), "oaid", "id-1");
        store.fetchOaId(activity, id -> result[0] = id);
        assertEquals("id-1", result[0]);
        assertEquals("id-1", activity.getSharedPreferences("hmov", Context.MODE_PRIVATE).getString("oa_id", null));

        Settings.Global.putString(activity.getContentResolver(), "oaid", "id-2");
        store.fetchOaId(activity, id -> result[0] = id);
        // Once saved, the first id wins, so a changed device id is ignored by this store and by a
        // freshly loaded one.
        assertEquals("id-1", result[0]);
        loaded().fetchOaId(activity, id -> result[0] = id);
        assertEquals("id-1", result[0]);
    }
}
