/*
 * Mana wall channel browser: one request loads the channel list into a horizontal tab row and
 * titles the screen, then a second request, keyed by channel id, loads that channel's
 * recommendation groups into a vertical list. The first channel is selected and fetched
 * automatically, and tapping a tab moves the selection and fetches again. Replies are parsed in
 * the callbacks and applied to views through runOnUiThread, and currentRecomId, set on every
 * fetch, lets only the reply for the latest requested channel replace the list. Non-zero codes,
 * null data and failed requests leave the screen as it was.
 */
package com.solreren.funcontrol.activity.arwen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solreren.bean.ArwenChanPagerBean;
import com.solreren.bean.ArwenReComBean;
import com.solreren.bean.ManaInfo;
import com.solreren.bean.ManaRecommendItemList;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.funcontrol.activity.adapter.ArwenChanPageAdapter;
import com.solreren.funcontrol.activity.adapter.ArwenRecommendAdapter;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.network.net.JGHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mana艺术墙频道列表
 * */
public class ArwenChanPagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Horizontal tab row of channels, backed by dataRecomList.
     */
    private RecyclerView chan_rv;
    private ArwenRecommendAdapter arwenRecommendAdapter;
    private List<ArwenReComBean> dataRecomList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView title_tv;
    private ArwenChanPageAdapter arwenChanPageAdapter;
    /**
     * Backs the vertical list; its contents are swapped only inside a UI-thread runnable.
     */
    private List<ArwenChanPagerBean> dataList ;
    /**
     * Id of the most recently requested channel; it is volatile because it is written by whatever
     * thread calls getManaArwenRecomChannel and read inside the posted runnable.
     */
    private volatile int currentRecomId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_chan_pager);
        initView();
    }

    private void initView() {
        initImmersionBar();
        chan_rv = findViewById(R.id.chan_rv);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // Fired before the adapters below are built; the reply fills dataRecomList and triggers
        // the first channel's fetch.
        getManaArwenChannel();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        chan_rv.setLayoutManager(manager);
        arwenRecommendAdapter = new ArwenRecommendAdapter(dataRecomList);
        chan_rv.setAdapter(arwenRecommendAdapter);
        arwenRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every tab's selection, requests the tapped channel, then marks that tab
                // selected and redraws the row.
                for (int j = 0; j < dataRecomList.size(); j++) {
                    dataRecomList.get(j).setSel(false);
                }
                getManaArwenRecomChannel(dataRecomList.get(position).getId());
                dataRecomList.get(position).setSel(true);
                arwenRecommendAdapter.notifyDataSetChanged();
            }
        });

        // 添加列表条目
        int colum_num = 1;
        // A single-column grid, so each recommendation group takes a full row.
        GridLayoutManager mManager = new GridLayoutManager(this, colum_num);
        mRecyclerView.setLayoutManager(mManager);
        dataList = new ArrayList<>();
        arwenChanPageAdapter = new ArwenChanPageAdapter(this,dataList);
        mRecyclerView.setAdapter(arwenChanPageAdapter);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_layout) {
            finish();
        }
    }


    private void getManaArwenChannel() {
        // Any pending request under the tag getManaArwenInfo is cancelled before this one starts.
        JGHttpRequest.getInstance().cancelTag("getManaArwenInfo");
        String host_url = JGNetAddressIntl.HOST_MANA_CHANNEL;
        JGHttpRequest.getInstance().requestGet(host_url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String response) {
                try {

                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Only code 0 with non-null data is handled; anything else is dropped
                    // silently.
                    if (code == 0) {
                        if (!json.isNull("data")) {
                            JSONObject dataJson = json.getJSONObject("data");
                            String title = dataJson.getString("title");
                            // Views are changed only through runOnUiThread, since the thread this
                            // callback runs on is not assumed to be the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setTitleBarViewTitle(title);
                                }
                            });

                            // channelList is required once data is present; if it is missing the
                            // call throws and parsing stops.
                            JSONArray dataList = dataJson.getJSONArray("channelList");
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject list = dataList.getJSONObject(i);
                                int local_id = list.getInt("id");
                                String local_name = list.getString("name");
                                ArwenReComBean arwenReComBean = new ArwenReComBean();
                                // The first channel is preselected and fetched at once: for
                                // channels with ids 5 and 9, id 5 is requested and its tab is
                                // marked selected.
                                if (i == 0) {
                                    getManaArwenRecomChannel(local_id);
                                    arwenReComBean.setSel(true);
                                } else {
                                    arwenReComBean.setSel(false);
                                }
                                arwenReComBean.setId(local_id);
                                arwenReComBean.setName(local_name);
                                // Tabs are appended as they are parsed, with a redraw posted after
                                // each one.
                                dataRecomList.add(arwenReComBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        arwenRecommendAdapter.notifyDataSetChanged();
                                    }
                                });

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed channel request leaves the tab row empty and the title unchanged.
            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMsg) {

            }
        });
    }


    /**
     * 获取Mana频道
     */
    private void getManaArwenRecomChannel(int mId) {
        // Recorded before the request so its reply can tell whether it is still wanted: tap
        // channel 5, then 9, and if the reply for 5 arrives last it sees 5 != 9 and is discarded.
        currentRecomId = mId;
        JGHttpRequest.getInstance().cancelTag("getManaArwenInfo");
        // The channel id is appended directly to the base URL.
        String host_url = JGNetAddressIntl.HOST_MANA_CHANNEL_RECOM + mId;
        JGHttpRequest.getInstance().requestGet(host_url, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 0) {
                        if (!json.isNull("data")) {
                            // The new items are collected in a separate list, which replaces the
                            // previous channel's items on the UI thread.
                            final List<ArwenChanPagerBean> newList = new ArrayList<>();
                            // Here data is an array of recommendation groups, and each group
                            // becomes one ArwenChanPagerBean.
                            JSONArray dataArray = json.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataJson = dataArray.getJSONObject(i);
                                int id = dataJson.getInt("id");
                                String name = dataJson.getString("name");
                                String title = dataJson.getString("title");
                                int manaChannelId = dataJson.getInt("manaChannelId");
                                // id, name, title, manaChannelId and showType are required; if one
                                // is missing the call throws and the whole reply is dropped.
                                int showType = dataJson.getInt("showType");

                                List<ManaRecommendItemList> manaRecommendItemList = new ArrayList<>();
                                // A missing or null item list gives the group an empty list rather
                                // than null.
                                if (!dataJson.isNull("manaRecommendItemList")) {
                                    JSONArray manaRecommendItemArray = dataJson.getJSONArray("manaRecommendItemList");
                                    for (int j = 0; j < manaRecommendItemArray.length(); j++) {
                                        JSONObject manaList = manaRecommendItemArray.getJSONObject(j);
                                        ManaRecommendItemList manaItem = new ManaRecommendItemList();
                                        manaItem.setId(manaList.getInt("id"));
                                        manaItem.setName(manaList.getString("name"));
                                        manaItem.setTitle(manaList.getString("title"));
                                        // manaId and posterImageUrl are optional and stay unset
                                        // when absent or null.
                                        if (!manaList.isNull("manaId")) {
                                            manaItem.setManaId(manaList.getInt("manaId"));
                                        }
                                        if (!manaList.isNull("posterImageUrl")) {
                                            manaItem.setPosterImageUrl(manaList.getString("posterImageUrl"));
                                        }
                                        if (!manaList.isNull("manaInfo")) {
                                            JSONObject nmanaInfo = manaList.getJSONObject("manaInfo");
                                            // ManaInfo is attached only when videoSmallImage is
                                            // present, and in that case name and videoId are also
                                            // required.
                                            if (nmanaInfo.has("videoSmallImage")) {
                                                String videoSmallImage = nmanaInfo.getString("videoSmallImage");
                                                ManaInfo manaInfo = new ManaInfo();
                                                manaInfo.setVideoSmallImage(nmanaInfo.getString("videoSmallImage"));
                                                manaInfo.setName(nmanaInfo.getString("name"));
                                                manaInfo.setVideoId(nmanaInfo.getInt("videoId"));
                                                manaItem.setManaInfo(manaInfo);
                                            }
                                        }
                                        manaRecommendItemList.add(manaItem);
                                    }
                                }

                                ArwenChanPagerBean arwenChanPagerBean = new ArwenChanPagerBean();
                                arwenChanPagerBean.setId(id);
                                arwenChanPagerBean.setName(name);
                                arwenChanPagerBean.setTitle(title);
                                arwenChanPagerBean.setManaChannelId(manaChannelId);
                                arwenChanPagerBean.setShowType(showType);
                                arwenChanPagerBean.setManaRecommendItemList(manaRecommendItemList);
                                newList.add(arwenChanPagerBean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Stale reply: a newer channel was requested after this one,
                                    // so the list is left for that reply.
                                    if (mId != currentRecomId) {
                                        return;
                                    }
                                    // Clearing and refilling in one UI-thread step means the
                                    // adapter never sees a half-built list; the old channel's
                                    // items are replaced, not appended to.
                                    dataList.clear();
                                    dataList.addAll(newList);
                                    arwenChanPageAdapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMsg) {

            }
        });
    }
}
