/*
 * Shows a list of recommendation items and a service button, and turns taps on them into
 * JGKongData events on the default EventBus for other code to act on. The list data comes from a
 * fragment-scoped CircleFriendViewModel whose LiveData replaces the shared items list on each
 * emission. The fragment also listens on the bus and asks the view model to reload when a
 * recommend-URL event arrives; it registers in onCreateView and unregisters in onDestroy.
 */
package com.solreren.fruitcircleintl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solreren.config.JGStringConfig;
import com.solreren.config.events.JGKongData;
import com.solreren.fruitcircleintl.suggest.bean.CircleFriendItem;
import com.solreren.fruitcircleintl.suggest.viewmodel.CircleFriendViewModel;
import com.solreren.intlfuncontrol.R;
import com.solreren.uicommon.utils.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle tab: the manual recommendations the server gives (each opens its page) and the way
 * to customer service.
 */
public class CircleFriendFragment extends Fragment {
    private CircleFriendViewModel circleFriendViewModel;
    /**
     * The adapter is built on this same list object, so changing it and calling
     * notifyDataSetChanged is how the rows update; the field is final so the adapter never holds a
     * stale list.
     */
    private final List<CircleFriendItem> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_friend, container, false);
        BaseQuickAdapter<CircleFriendItem, BaseViewHolder> adapter = new BaseQuickAdapter<CircleFriendItem, BaseViewHolder>(R.layout.item_circle_friend, items) {
            @Override
            protected void convert(BaseViewHolder helper, CircleFriendItem item) {
                helper.setText(R.id.title, item.getTitle());
                ImageUtil.load((ImageView) helper.getView(R.id.img), item.getImg());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Posts the tapped item's URL as the payload; position indexes items because items
                // is the adapter's data.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_RECOMMOND_URL_CLICK, items.get(position).getUrl()));
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries no payload; subscribers go by the event name alone.
                EventBus.getDefault().post(new JGKongData(JGStringConfig.MSG_CUSTOMER_SERVER_URL_CLICK));
            }
        });
        // Created before the bus registration below, so onJGKongEventGet never finds the field
        // null. ViewModelProvider(this) scopes it to the fragment, so it outlives a recreated
        // view.
        circleFriendViewModel = new ViewModelProvider(this).get(CircleFriendViewModel.class);
        // Tied to the view's lifecycle, so emissions stop once the view is destroyed, and a
        // recreated view's new observer receives the latest list at once.
        circleFriendViewModel.getItems().observe(getViewLifecycleOwner(), list -> {
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        });
        // onCreateView can run again for the same fragment, for example on return from the back
        // stack; the check keeps it from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /** The recommendations were fetched again (stored under MSG_SERVICE_CONTENT). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJGKongEventGet(JGKongData jgKongData) {
        // Other event names on the shared JGKongData type are ignored here.
        if (JGStringConfig.MSG_SERVICE_RECOMMEND_URL.equals(jgKongData.getEventName())) {
            circleFriendViewModel.loadItems();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here rather than with the view lets events still reach the fragment
        // between onDestroyView and onDestroy; the reload they trigger reaches the UI only through
        // the view-lifecycle observer.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
