/*
 * Pushes socket messages into a running LiveActivity and checks what each code does: 40002 puts
 * text in the message bar, 40001 starts the advert screen, 40004 switches the layout and 40005
 * gives the tiles new races. Before each test, the 2x2 screen is started through
 * LiveActivityTest.start and WsManager is initialised. The test then waits until the
 * Backend.Socket rule has a client, so every push has a connected receiver. Time moves with
 * LiveActivityTest.run, whose real sleeps let socket handling catch up.
 */
package com.pelviria.horserace.view.living;

import static com.pelviria.horserace.Backend.waitFor;
import static com.pelviria.horserace.view.living.LiveActivityTest.run;
import static com.pelviria.horserace.view.living.LiveActivityTest.start;
import static com.pelviria.horserace.view.living.LiveActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelviria.horserace.Backend;
import com.pelviria.horserace.R;
import com.pelviria.horserace.socket.WsManager;
import com.pelviria.horserace.utils.SPUtil;
import com.pelviria.horserace.view.living.view.AdvertisementActivity;
import com.pelviria.horserace.view.living.view.LiveActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final Backend.Socket socket = new Backend.Socket();

    private LiveActivity activity;

    @Before
    public void connect() {
        activity = start(0);
        // The socket is initialised only after start returns, so pushes meet a screen that already
        // holds its tiles.
        WsManager.getInstance(RuntimeEnvironment.getApplication()).init();
        waitFor(() -> socket.client != null);
    }

    @Test
    public void aMessageShowsOnceInTheMessageBarAndRaceMessagesOnlyForOpenRaces() {
        socket.push(0, 40002, "{\"messageId\":1,\"messageType\":1,\"content\":\"Welcome to the races\"}");
        // Race 102 is not open in the served data, so this message is never shown.
        socket.push(0, 40002, "{\"messageId\":2,\"messageType\":0,\"raceId\":102,\"content\":\"Results are in\"}");
        TextView message = activity.findViewById(R.id.tv_message);
        // The first 21 s shows the one-off greeting. The next 21 s leaves the bar empty, since the
        // greeting has been used up and the race message is filtered out.
        run(21000);
        assertEquals("Welcome to the races", message.getText().toString());
        run(21000);
        assertEquals("", message.getText().toString());

        // Race 101 is open, so its message shows at the next switch.
        socket.push(0, 40002, "{\"messageId\":3,\"messageType\":0,\"raceId\":101,\"content\":\"Ascot race 3 opens\"}");
        run(21000);
        assertEquals("Ascot race 3 opens", message.getText().toString());
    }

    @Test
    public void advertsShowOneAfterAnother() {
        socket.push(0, 40001, "{\"advertType\":1,\"url\":\"http://ads.example/a.png\",\"repeats\":1,\"intervals\":5,\"duration\":4}");
        // An advert opens AdvertisementActivity for a result, carrying the pushed url and duration
        // as extras.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AdvertisementActivity.class.getName(), first.intent.getComponent().getClassName());
        assertEquals("http://ads.example/a.png", first.intent.getStringExtra("url"));
        assertEquals(4, first.intent.getIntExtra("duration", 0));

        // This second advert arrives while the first screen is still open. After 4 s it still has
        // not started; it starts only about 3 s after the first screen returns RESULT_OK.
        socket.push(0, 40001, "{\"advertType\":0,\"url\":\"\",\"repeats\":1,\"intervals\":5,\"duration\":6}");
        run(4000);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        shadowOf(activity).receiveResult(first.intent, Activity.RESULT_OK, null);
        run(3100);
        ShadowActivity.IntentForResult second = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(6, second.intent.getIntExtra("duration", 0));
        assertEquals(0, second.intent.getIntExtra("advertType", -1));
    }

    @Test
    public void aTemplateChangeReloadsTheScreenInTheNewLayout() {
        run(31000);
        // Code 40004 with layout 1 must store the new layout in preferences and rebuild the screen
        // as the 1x4 column, with ASCOT in its first tile.
        socket.push(0, 40004, "{\"layout\":1}");
        waitFor(() -> {
            run(100);
            return activity.findViewById(R.id.layout_content_14).getVisibility() == View.VISIBLE
                    && texts(activity.findViewById(R.id.view_14_tile_1)).startsWith("ASCOT|");
        });
        assertEquals(1, SPUtil.getInteger(activity, "layout", -1));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_content_22).getVisibility());
    }

    @Test
    public void aRaceUpdateHandsTheTilesTheirNewRaces() {
        run(1000);
        // A race template whose raceId and track are filled in by format. Its start time, which
        // reads 20:00 on the tile, lies in the future, so the races stay in their pre-race view.
        String race = "{\"raceId\":%d,\"status\":\"OPEN\",\"country\":{\"code\":\"ARE\"},\"racetrack\":{\"track\":\"%s\"},"
                + "\"racetype\":\"Flat\",\"number\":2,\"date\":\"2030-01-01 20:00:00\",\"runnerList\":[]}";
        // Tiles are matched by sortNumber: tile 1 gets Ascot race 101, tile 4 gets Jebel Ali race
        // 402, and tiles 2 and 3 get empty lists.
        String tiles = "{\"tileList\":[{\"sortNumber\":1,\"raceList\":[" + String.format(race, 101, "Ascot") + "]},"
                + "{\"sortNumber\":2,\"raceList\":[]},{\"sortNumber\":3,\"raceList\":[]},"
                + "{\"sortNumber\":4,\"raceList\":[" + String.format(race, 402, "Jebel Ali") + "]}]}";
        socket.push(0, 40005, tiles);
        View tile4 = activity.findViewById(R.id.view_22_tile_4);
        waitFor(() -> {
            run(100);
            // Tile 4 was showing MEYDAN before the push, so this wait passes only once the update
            // has been drawn.
            return texts(tile4).startsWith("JEBEL ALI|Flat|# 2|");
        });
        // Tile 1 now shows race number 2 and its 20:00 start time instead of the race 3 it had.
        assertTrue(texts(activity.findViewById(R.id.view_22_tile_1)).startsWith("ASCOT|Flat|# 2|20:00|"));
    }
}
