package com.solreren.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/** Lists kept as JSON in a SharedPreferences file of their own. */
public class ListDataSave {
    private final SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        // Each preferenceName is a separate private file, so equal tags in different files do not
        // collide.
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /** The saved list's JSON, or "" when none is saved. */
    public String getDataList(String tag) {
        return preferences.getString(tag, "");
    }

    public <T> void setDataList(String tag, List<T> list) {
        // The element type is not stored, so a reader must supply it to parse the JSON back.
        // apply() writes to disk later, but reads in this process already see the value.
        preferences.edit().putString(tag, new Gson().toJson(list)).apply();
    }
}
