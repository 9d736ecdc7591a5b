/*
 * Exercises MessageManager, which shows queued messages one at a time in a TextView. Each test
 * gives it a race list and message beans, then steps the paused main looper one switch period per
 * tick and reads the view. Every test gets its own TextView and manager, since JUnit builds a new
 * instance of the class for each test.
 */
package com.pelviria.horserace.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelviria.horserace.view.living.model.PreMessageBean;
import com.pelviria.horserace.view.living.model.RaceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    private final TextView textView = new TextView(RuntimeEnvironment.getApplication());
    private final MessageManager manager = new MessageManager(textView);

    /**
     * Builds the bean through Gson from a JSON literal. The content is spliced in unescaped, so it
     * must not hold a quote or a backslash.
     */
    private static PreMessageBean message(int id, int type, int raceId, String content, long createTime) {
        return new Gson().fromJson("{\"createTime\":" + createTime + ",\"data\":{\"messageId\":" + id + ",\"messageType\":" + type
                + ",\"raceId\":" + raceId + ",\"content\":\"" + content + "\"}}", PreMessageBean.class);
    }

    private static RaceBean race(int raceId, String status) {
        return new Gson().fromJson("{\"raceId\":" + raceId + ",\"status\":\"" + status + "\"}", RaceBean.class);
    }

    /**
     * Advancing exactly MESSAGE_SWITCH_DURATION lets one switch fire, so each call returns the
     * text of the next step in the rotation.
     */
    private String tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommonValues.MESSAGE_SWITCH_DURATION));
        return textView.getText().toString();
    }

    @Test
    public void raceMessagesMergeByIdAndShowOnlyForOpenRaces() {
        long now = System.currentTimeMillis();
        manager.refreshRaceList(Arrays.asList(race(1, "OPEN"), race(2, "OFFICIAL")));
        // Race 2 is OFFICIAL, so this message is not shown and the view stays empty.
        manager.addMessage(message(7, 0, 2, "closed race", now));
        assertEquals("", tick());
        // Reusing id 7 for open race 1 replaces the earlier entry. The rotation that follows
        // alternates between ids 8 and 7 only, with no leftover copy of the first message.
        manager.addMessage(message(7, 0, 1, "open race", now));
        assertEquals("open race", tick());
        manager.addMessage(message(8, 0, 1, "second", now));
        assertEquals("second", tick());
        assertEquals("open race", tick());
    }

    @Test
    public void oneOffMessagesShowOnceAndRaceMessagesExpireAfterADay() {
        manager.refreshRaceList(Arrays.asList(race(1, "OPEN")));
        manager.addMessage(message(1, 1, 0, "once", System.currentTimeMillis()));
        // 86400001 ms is one day (86,400,000 ms) plus one, which puts this race message just past
        // expiry. After the one-off "once" has shown, the view goes blank.
        manager.addMessage(message(2, 0, 1, "stale", System.currentTimeMillis() - 86400001L));
        assertEquals("once", tick());
        assertEquals("", tick());
    }
}
