/*
 * Shared compile-time constants: timing periods, per-orientation counts, handler codes and string
 * keys.
 */
package com.pelviria.horserace.utils;

public class CommonValues {
    /**
     * MINUTE being 60000 puts these periods on a millisecond scale, so RACE_SWITCH_DURATION of
     * 30000 is half a minute.
     */
    public static final int RACE_SWITCH_DURATION = 30000;
    public static final int RACE_SWITCH_DURATION_PAYOUTS = 20000;
    public static final int RACE_SWITCH_DURATION_ODDS = 40000;
    public static final int MINUTE = 60000;
    /**
     * MessageManager hands this value to its handler as the delay between its refresh-and-display
     * ticks.
     */
    public static final int MESSAGE_SWITCH_DURATION = 20000;
    public static final int DATA_CONTENT_SWITCH_DURATION_ODDS = 15000;
    public static final int DATA_CONTENT_SWITCH_DURATION_PAYOUTS = 8000;
    public static final int PAYOUTS_COMBINATION_SWITCH_DURATION = 3000;

    public static final int REFRESH_RACE_INTERVAL = 15000;
    /**
     * Separate limits for the two orientations: vertical allows 3 and horizontal 5.
     */
    public static final int POST_DATA_COMBINATION_LIMIT_VERTICAL = 3;
    public static final int POST_DATA_COMBINATION_LIMIT_HORIZONTAL = 5;

    /**
     * Each value pairs with a column count of 3, 4 or 5 and falls as the count rises; the vertical
     * set below is larger for each count (17, 13, 10 against 13, 9, 6).
     */
    public static final int POST_DATA_COLUMN_3 = 13;
    public static final int POST_DATA_COLUMN_4 = 9;
    public static final int POST_DATA_COLUMN_5 = 6;

    public static final int POST_DATA_COLUMN_3_vertical = 17;
    public static final int POST_DATA_COLUMN_4_vertical = 13;
    public static final int POST_DATA_COLUMN_5_vertical = 10;

    /**
     * Distinct codes 1 and 2, which must stay different for the two fill kinds to be told apart.
     */
    public static final int HANDLER_FILL_POST_DATA = 1;
    public static final int HANDLER_FILL_PRE_DATA = 2;

    public static final String WIFI_CAPABILITIES = "wifi_capabilities";
    public static final String WIFI_BSSID = "wifi_bssid";
    public static final String WIFI_NAME = "wifi_name";
    public static final String WIFI_CONNECTION_TIMES = "wifi_connection_times";

    public static final String BROADCAST_RECEIVER_MESSAGE = "broadcast_receiver_message";
    public static final String BROADCAST_RECEIVER_ADVERT_MESSAGE = "broadcast_receiver_advert_message";
    public static final String BROADCAST_RECEIVER_REFRESH_DATA = "broadcast_receiver_refresh_data";
    /**
     * The text of this key differs from the constant's name, so code matching on the string must
     * use the text shown.
     */
    public static final String BROADCAST_RECEIVER_APP_UPDATE = "broadcast_receiver_system_upgrading";
    public static final String BROADCAST_RECEIVER_REFRESH_LAYOUT = "broadcast_receiver_refresh_layout";
    public static final String BROADCAST_RECEIVER_ANIMATION_FINISHED = "broadcast_receiver_animation_finished";
    public static final String BROADCAST_RECEIVER_CONTENT_ANIMATION_FINISHED = "broadcast_receiver_content_animation_finished";

    public static final String VERSION_URL = "version_url";
    public static final String VERSION = "version";
    public static final String NEW_VERSION = "new_version";
    public static final String UUID = "uuid";
    public static final String SYSTEM_TOKEN = "system_token";

    public static final String LAYOUT = "layout";
    public static final String INTRODUCTION = "introduction";

}
