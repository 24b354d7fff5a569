/*
 * Holds the string keys and identifiers that other classes share, mostly preference keys for
 * DataStore, plus one mutable runtime flag.
 */
package com.alrolio.notificationshortcuts.constants;

public class Constance {

    /**
     * This key holds the Gson JSON array of shortcut models that AppRepository reads and writes.
     */
    public static final String DATA_LIST = "data_list"; //app shortcuts datalist

    public static final String UPGRADE_APP = "com.alrolio.notificationapps.pruchases";

    public static final String COLOR_SELECTED = "app color";

    public static final String START_SERVICE = "start_service";

    /**
     * This is the only mutable member; it lives only in memory and starts false in each new
     * process.
     */
    public static boolean isServiceRunning = false;

    public static final String START_AFTER_BOOT = "start_after_boot";

    public static final String HIDE_CONTENT = "hide_content";

    public static final String PRIORITY = "priority";

    public static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";

    public static final String NOTIFICATION_SHOW_TYPE = "notification_type";

    public static final String NOTIFICATION_PASS_LIST = "array";

}
