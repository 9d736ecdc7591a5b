/*
 * Tests the tile views VerticalView and HorizontalView without an activity, reading fields such as
 * runnerList, poolList and postDataContentSwitchHandler directly. It covers the finish-order text,
 * where runners land in the grid, and how post-race payouts are grouped into pools, sorted and
 * packed into pages. It also covers when a busy tile may move to another race, and the round-robin
 * of a tile's races. Races are built from JSON through Gson. fillPostData completes
 * asynchronously, so those tests wait on the page state.
 */
package com.pelviria.horserace.view.living.view.widgt;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.pelviria.horserace.utils.AnimationStatus;
import com.pelviria.horserace.utils.PoolUtil;
import com.pelviria.horserace.view.living.model.PayoutBean;
import com.pelviria.horserace.view.living.model.Pool;
import com.pelviria.horserace.view.living.model.RaceBean;
import com.pelviria.horserace.view.living.model.RunnerBean;
import com.pelviria.horserace.view.living.model.TileBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomTileViewTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A runner with only its program number and finish order set.
     */
    private static RunnerBean runner(String prognr, int finishorder) {
        RunnerBean runner = new RunnerBean();
        runner.setPrognr(prognr);
        runner.setFinishorder(finishorder);
        return runner;
    }

    private static String payout(String pool, String combination, int odd) {
        return "{\"pool\":\"" + pool + "\",\"combination\":\"" + combination + "\",\"odd\":" + odd + "}";
    }

    /**
     * An OFFICIAL Ascot race whose three runners finished 3, 5, 1. The payout JSON strings are
     * joined into payoutList as given.
     */
    private static RaceBean officialRace(String... payouts) {
        return new Gson().fromJson("{\"raceId\":1,\"status\":\"OFFICIAL\",\"country\":{\"code\":\"GBR\"},\"racetrack\":{\"track\":\"Ascot\"},"
                + "\"runnerList\":[{\"prognr\":\"1\",\"finishorder\":3},{\"prognr\":\"3\",\"finishorder\":1},{\"prognr\":\"5\",\"finishorder\":2}],"
                + "\"payoutList\":[" + String.join(",", payouts) + "]}", RaceBean.class);
    }

    /**
     * Six pools whose fourth, with its long combination, opens a two-column page: pages [3, 2, 5].
     */
    private static RaceBean threePageRace() {
        return officialRace(payout("WIN", "1", 100), payout("PLC", "1", 100), payout("SHW", "1", 100),
                payout("WP", "1-2-3-4-5-6-7", 100), payout("WS", "1", 100), payout("PS", "1", 100));
    }

    /**
     * Collects a pool's combinations in the order the tile keeps them.
     */
    private static List<String> combinations(Pool pool) {
        List<String> out = new ArrayList<>();
        for (PayoutBean payout : pool.getPayoutBeanList()) {
            out.add(payout.getCombination());
        }
        return out;
    }

    @Test
    public void theFinishOrderJoinsTheFirstFourPlacedRunners() {
        VerticalView tile = new VerticalView(app);
        // Finish orders 1 to 4 belong to runners 3, 5, 2 and 6, which gives "3 - 5 - 2 - 6". Order
        // 0 and fifth place are left out.
        assertEquals("3 - 5 - 2 - 6", tile.orderFinishOrder(Arrays.asList(runner("1", 0), runner("2", 3), runner("3", 1),
                runner("4", 5), runner("5", 2), runner("6", 4))));
        // With no runner placed 1 or above, the text is empty.
        assertEquals("", tile.orderFinishOrder(Arrays.asList(runner("1", 0), runner("2", -1))));
    }

    @Test
    public void runnersFillTheGridColumnByColumn() {
        List<RunnerBean> runners = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            runners.add(runner(String.valueOf(i + 1), 0));
        }
        VerticalView vertical = new VerticalView(app);
        vertical.fillRunnerList(runners);
        // The expected vertical slots fit (i % 4) * 5 + i / 4, so runner 5 lands at 1 * 5 + 1 = 6.
        // The horizontal slots fit (i % 5) * 4 + i / 5, giving 16 for runner 4 and 1 for runner 5.
        int[] verticalSlots = {0, 5, 10, 15, 1, 6};
        HorizontalView horizontal = new HorizontalView(app);
        horizontal.fillRunnerList(runners);
        int[] horizontalSlots = {0, 4, 8, 12, 16, 1};
        for (int i = 0; i < 6; i++) {
            assertEquals(runners.get(i), vertical.runnerList.get(verticalSlots[i]));
            assertEquals(runners.get(i), horizontal.runnerList.get(horizontalSlots[i]));
        }
        // The vertical list is padded to 20 slots even though there are only six runners.
        assertEquals(20, vertical.runnerList.size());
    }

    @Test
    public void poolsAreOrderedSortedAndPackedIntoPages() {
        VerticalView tile = new VerticalView(app);
        // Ten payouts across seven pools, in no order, with two entries each for WIN, QNL and
        // Simple Place.
        tile.fillPostData(officialRace(payout("XYZ", "1", 100), payout("Couple Place", "1-2-3", 100),
                payout("Couple Gagnant", "1-2-3-4-5", 100), payout("WIN", "5", 900), payout("WIN", "3", 300),
                payout("E Simple Gagnant", "1", 200), payout("QNL", "3-1", 100), payout("QNL", "1-3", 900000),
                payout("Simple Place", "3", 100), payout("Simple Place", "5", 900)));
        waitFor(() -> tile.postDataContentSwitchHandler.getPageSizeList().size() > 0);

        List<String> pools = new ArrayList<>();
        for (Pool pool : tile.poolList) {
            pools.add(pool.getPool());
        }
        // The mapped pools come first and XYZ, whose index is the fallback 1000000, comes last. "E
        // Simple Gagnant" leads the list but keeps its prefix in the pool name.
        assertEquals(Arrays.asList("E Simple Gagnant", "Simple Place", "Couple Gagnant", "Couple Place", "WIN", "QNL", "XYZ"), pools);
        // The seven pools pack into pages of 3, 3 and 5.
        assertEquals(Arrays.asList(3, 3, 5), tile.postDataContentSwitchHandler.getPageSizeList());
        // WIN and QNL combinations come out in ascending text order ("3" before "5", "1-3" before
        // "3-1") whatever their odds. The Simple Place pool lists "5" before "3".
        assertEquals(Arrays.asList("5", "3"), combinations(tile.poolList.get(1)));
        assertEquals(Arrays.asList("3", "5"), combinations(tile.poolList.get(4)));
        assertEquals(Arrays.asList("1-3", "3-1"), combinations(tile.poolList.get(5)));
    }

    @Test
    public void aPoolThatOpensANarrowerPageCountsOnIt() {
        VerticalView tile = new VerticalView(app);
        tile.fillPostData(threePageRace());
        waitFor(() -> tile.postDataContentSwitchHandler.getPageSizeList().size() > 0);
        // The pool with the seven-runner combination opens a page of two, so the pages are 3, 2
        // and 5.
        assertEquals(Arrays.asList(3, 2, 5), tile.postDataContentSwitchHandler.getPageSizeList());
    }

    @Test
    public void aSinglePageIsAsWideAsItsPoolsAndNeverUnderTwo() {
        VerticalView tile = new VerticalView(app);
        tile.fillPostData(officialRace(payout("WIN", "3", 300), payout("PLC", "3", 200), payout("EXA", "3-5", 900)));
        // Three pools on one page give a page size of 3. A single pool still gives 2, and a
        // one-page race leaves the page-size list empty.
        waitFor(() -> tile.postDataPoolPageSize == 3);
        tile.fillPostData(officialRace(payout("WIN", "3", 300)));
        waitFor(() -> tile.postDataPoolPageSize == 2);
        assertEquals(0, tile.postDataContentSwitchHandler.getPageSizeList().size());
    }

    @Test
    public void twoFillsInARowKeepOneSetOfPools() {
        VerticalView tile = new VerticalView(app);
        RaceBean race = officialRace(payout("WIN", "3", 300), payout("PLC", "3", 200), payout("EXA", "3-5", 900));
        // Two fills back to back with the same race still end with three pools, not six.
        tile.fillPostData(race);
        tile.fillPostData(race);
        waitFor(() -> tile.postDataPoolPageSize == 3);
        assertEquals(3, tile.poolList.size());
    }

    @Test
    public void aOnePageRaceAfterALaterPageShowsItsOwnPools() {
        VerticalView tile = new VerticalView(app);
        tile.fillPostData(threePageRace());
        waitFor(() -> tile.postDataContentSwitchHandler.getPageSizeList().size() > 0);
        // Moving to the second page before refilling checks that a one-page race shows its own
        // pool names rather than a later page's.
        tile.postDataContentSwitchHandler.nextPage();
        tile.fillPostData(officialRace(payout("WIN", "3", 300), payout("PLC", "3", 200)));
        waitFor(() -> tile.postDataPoolPageSize == 2);
        for (int i = 0; i < 2; i++) {
            // Each header shows the display name that PoolUtil.getPool gives for its pool.
            assertEquals(PoolUtil.getPool(tile.poolList.get(i).getPool()), tile.postRaceTypeTextViewList.get(i).getText().toString());
        }
    }

    @Test
    public void aBusyTileLeavesARaceThatIsGoneOnlyOnceItsAnimationEnds() {
        String race = "{\"raceId\":%d,\"status\":\"OPEN\",\"country\":{\"code\":\"GBR\"},\"racetrack\":{\"track\":\"Ascot\"},\"date\":\"2030-01-01 20:00:00\"}";
        VerticalView tile = new VerticalView(app);
        // Race 1 goes on the tile. Its layout animation is marked loaded while the content
        // animation is still loading.
        tile.displayLayout(0, new Gson().fromJson("{\"raceList\":[" + String.format(race, 1) + "]}", TileBean.class), null);
        tile.setLayoutAnimationStatus(AnimationStatus.LOADED);
        tile.setContentAnimationStatus(AnimationStatus.LOADING);
        // The first argument is the negated checkAnimationStatus. Given a list without race 1, the
        // tile stays LOADED instead of switching away.
        tile.switchRaceList(!tile.checkAnimationStatus(), Arrays.asList(new Gson().fromJson(String.format(race, 2), RaceBean.class)));
        assertEquals(AnimationStatus.LOADED, tile.getTileAnimationStatus());
        tile.setContentAnimationStatus(AnimationStatus.LOADED);
        // Once the content animation has loaded, askForSwitchData starts the pending switch and
        // the tile goes to LOADING.
        tile.askForSwitchData();
        assertEquals(AnimationStatus.LOADING, tile.getTileAnimationStatus());
    }

    @Test
    public void racesFollowEachOtherRoundRobin() {
        String race = "{\"raceId\":%d,\"status\":\"OPEN\",\"country\":{\"code\":\"GBR\"},\"racetrack\":{\"track\":\"Ascot\"},\"date\":\"2030-01-01 20:00:00\"}";
        TileBean tileBean = new Gson().fromJson("{\"raceList\":[" + String.format(race, 1) + "," + String.format(race, 2) + ","
                + String.format(race, 3) + "]}", TileBean.class);
        VerticalView tile = new VerticalView(app);
        List<Integer> shown = new ArrayList<>();
        // Each displayLayout call moves to the next race and wraps round: 1, 2, 3, then 1 again.
        for (int i = 0; i < 4; i++) {
            tile.displayLayout(0, tileBean, null);
            shown.add(tile.currentRace.getRaceId());
        }
        assertEquals(Arrays.asList(1, 2, 3, 1), shown);

        // Setting currentRace to race 9, which the list lacks, does not restart the cycle. The
        // next call gives race 2, the one after race 1, which was shown last.
        tile.currentRace = new Gson().fromJson(String.format(race, 9), RaceBean.class);
        tile.displayLayout(0, tileBean, null);
        assertEquals(2, tile.currentRace.getRaceId());
    }
}
