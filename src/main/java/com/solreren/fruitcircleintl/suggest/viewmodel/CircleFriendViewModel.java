package com.solreren.fruitcircleintl.suggest.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solreren.fruitcircleintl.suggest.bean.CircleFriendItem;

import java.util.List;

/**
 * Holds the friend list as LiveData; observers see nothing until loadItems posts a value, which it
 * does not do yet.
 */
public class CircleFriendViewModel extends ViewModel {
    private final MutableLiveData<List<CircleFriendItem>> items;

    public CircleFriendViewModel() {
        items = new MutableLiveData<>();
        loadItems();
    }

    private void loadItems() {
    }

    public LiveData<List<CircleFriendItem>> getItems() {
        return items;
    }
}
