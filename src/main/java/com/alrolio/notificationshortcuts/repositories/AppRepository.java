/*
 * Keeps one in-memory list of AppModel shortcuts for the process, loaded from DataStore the first
 * time getInstance is called. The constructor parses the JSON saved under DATA_LIST, or adds
 * fifteen blank models when nothing is saved. getModels hands out the live list, so callers can
 * change it and then pass it to saveData, which writes it back as JSON. DataStore.initStorage must
 * have run before the first getInstance call.
 */
package com.alrolio.notificationshortcuts.repositories;

import android.util.Log;

import com.alrolio.notificationshortcuts.constants.Constance;
import com.alrolio.notificationshortcuts.datasource.DataStore;
import com.alrolio.notificationshortcuts.models.AppModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AppRepository {

    private static final String TAG = "AppRepository";

    private static AppRepository instance;
    private List<AppModel> mModels = new ArrayList<>();

    private Gson mGson;

    private AppRepository() {
        mGson = new Gson();
        loadDataList();
    }

    public static AppRepository getInstance() {
        if (instance == null) {
            // The list is loaded once here. Later changes to the stored preference are not re-read
            // while this instance exists.
            instance = new AppRepository();
        }
        return instance;
    }

    public List<AppModel> getModels() {
        // This returns the field itself, not a copy, so edits by callers change the repository's
        // list directly.
        return mModels;
    }

    //load saved data list, or default data if nothing is saved
    private void loadDataList() {
        String dataList = DataStore.getString(Constance.DATA_LIST);
        if (dataList != null) {
            parseData(dataList);
        } else {
            setDefaultData();
        }
    }

    /**
     * save data into phone by Gson
     *
     * @param mModels list of models to save
     */
    public void saveData(List<AppModel> mModels) {
        // saveData does not replace mModels. Saving some other list updates storage but not what
        // getModels returns until the next process start.
        String data = mGson.toJson(mModels);
        DataStore.putString(Constance.DATA_LIST, data);
    }

    //set default data
    private void setDefaultData() {
        // These fifteen blank slots stay only in memory until saveData is called.
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());
        mModels.add(new AppModel());

    }

    //this method will parse saved data to model
    private void parseData(String data) {
        try {
            JSONArray mArray = new JSONArray(data);
            for (int i = 0; i < mArray.length(); i++) {
                // getString(i) turns each array element back into JSON text, which Gson then maps
                // onto an AppModel.
                mModels.add(mGson.fromJson(mArray.getString(i), AppModel.class));
            }
        } catch (Exception e) {
            // A parse failure is only logged. Models added before the failing element are kept,
            // and no defaults are filled in, so the list can end up shorter than saved or empty.
            Log.d(TAG, "parseData: ERR -> " + e.getMessage());
        }
    }

}
