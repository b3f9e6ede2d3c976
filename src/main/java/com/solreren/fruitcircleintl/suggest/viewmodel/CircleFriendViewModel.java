/*
 * Reads a stored JSON reply through SPUtils and publishes its data array as a typed list. The
 * constructor runs loadItems once, and callers may run it again to pick up a newer stored reply.
 */
package com.solreren.fruitcircleintl.suggest.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solreren.config.JGStringConfig;
import com.solreren.config.SPUtils;
import com.solreren.fruitcircleintl.suggest.bean.CircleFriendItem;

import org.json.JSONObject;

import java.util.List;

/**
 * Holds the friend list as LiveData, read by loadItems from the stored manualRecommend reply
 * ({"code":0,"data":[{"title","img","url"}]}); observers see nothing until one is stored.
 */
public class CircleFriendViewModel extends ViewModel {
    private final MutableLiveData<List<CircleFriendItem>> items;

    public CircleFriendViewModel() {
        items = new MutableLiveData<>();
        loadItems();
    }

    public void loadItems() {
        try {
            String content = (String) SPUtils.get(JGStringConfig.MSG_SERVICE_CONTENT, "");
            // An empty stored string skips parsing, so the LiveData keeps its previous value. On
            // the first load that means no value at all.
            if (!content.isEmpty()) {
                String data = new JSONObject(content).getJSONArray("data").toString();
                // setValue has to run on the main thread. A missing data key or malformed JSON
                // throws before this point, is printed, and leaves items unchanged.
                items.setValue(new Gson().<List<CircleFriendItem>>fromJson(data, new TypeToken<List<CircleFriendItem>>() {
                }.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LiveData<List<CircleFriendItem>> getItems() {
        return items;
    }
}
