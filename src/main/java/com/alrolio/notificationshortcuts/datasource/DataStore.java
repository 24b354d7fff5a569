/*
 * Wraps one private SharedPreferences file named "data" behind static getters and setters, so any
 * class can read and write settings without holding a Context. initStorage must run before any
 * other method, because every accessor goes through the static mPreferences field, which stays
 * null until then.
 */
package com.alrolio.notificationshortcuts.datasource;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStore {

    static SharedPreferences mPreferences;

    private static final String UPGRADE = "premium_user";

    private static final String ALARM_SETUP = "alarm_set_up";

    private DataStore() {

    }

    //init shared preference
    public static void initStorage(Context context) {
        mPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    //put int data
    public static void putInt(String key, int value) {
        // apply makes the value visible to the getters at once but writes to disk in the
        // background, so the write may not be finished when this returns.
        mPreferences.edit().putInt(key, value).apply();
    }

    //get int data
    public static int getInt(String key) {
        // A missing key gives 0, so a stored 0 and an absent key look the same.
        return mPreferences.getInt(key, 0);
    }

    //put boolean data
    public static void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    //get boolean data
    public static boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    //put String
    public static void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    //get String
    public static String getString(String key) {
        // A missing key gives null, which AppRepository takes as "nothing saved yet".
        return mPreferences.getString(key, null);
    }

    public static boolean getUpgradeState() {
        // The UPGRADE and ALARM_SETUP keys are private, so these flags can only be changed through
        // their own setter and getter pairs.
        return mPreferences.getBoolean(UPGRADE,false);
    }

    public static void setUpgradeState(boolean state) {
        mPreferences.edit().putBoolean(UPGRADE,state).apply();
    }

    public static boolean isAlarmSetUp() {
        return mPreferences.getBoolean(ALARM_SETUP,false);
    }

    public static void setAlarmSetup(boolean setup) {
        mPreferences.edit().putBoolean(ALARM_SETUP,setup).apply();
    }
}
