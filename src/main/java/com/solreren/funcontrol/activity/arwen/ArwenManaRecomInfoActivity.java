/*
 * Two GET requests use the artwork id: one for its details, and one on each tap of the picture for
 * its video address. The details are parsed on the callback's thread into fields. Those fields are
 * then pushed to the views on the UI thread. Once details arrive, isLoaded opens the use button,
 * which passes the same fields to JGArwenManager. Which branch the button takes is read from the
 * manager's mana type each time it is tapped.
 */
package com.solreren.funcontrol.activity.arwen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.arwenbean.WallPageInfo;
import com.solreren.base.ToastUtils;
import com.solreren.config.JGNetAddressIntl;
import com.solreren.config.JGStringConfig;
import com.solreren.devicecontrol.devicemanager.JGArwenManager;
import com.solreren.funcontrol.activity.adapter.ArwenTagAdapter;
import com.solreren.funcontrol.activity.base.BaseActivity;
import com.solreren.intlfuncontrol.R;
import com.solreren.manager.JGManager;
import com.solreren.network.net.JGHttpRequest;
import com.solreren.uicommon.utils.ImageUtil;
import com.solreren.uicommon.view.AlbumVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One artwork (the "id" extra is its video id): its picture, name, tags and description, and a
 * preview video on a tap of the picture. The button uses it by the mode the caller set: in change
 * mode it is handed to the page being edited (ArwenWallInfoActivity reads it in onResume),
 * otherwise it is added to the desktop as a new art page.
 */
public class ArwenManaRecomInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 0 when the intent carries no "id" extra; the requests are still sent with 0.
     */
    private int videoId;
    private String name = "";
    private String wallImageUrl = "";
    private String videoSmallImage = "";
    private int hasAudio = 0;
    /**
     * Set only after details are shown; until then the use button does nothing.
     */
    private boolean isLoaded = false;
    private ImageView wall_bg;
    private AlbumVideo mana_video;
    private TextView title_name, mana_desc;
    /**
     * The same list object is given to the adapter and refilled in place.
     */
    private final List<String> tags = new ArrayList<>();
    private ArwenTagAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arwen_mana_recom_info);
        initImmersionBar();
        setTitleBarViewTitle(com.solreren.base.R.string.mana_title);
        videoId = getIntent().getIntExtra("id", 0);
        wall_bg = findViewById(R.id.wall_bg);
        wall_bg.setOnClickListener(this);
        mana_video = findViewById(R.id.mana_video);
        title_name = findViewById(R.id.title_name);
        mana_desc = findViewById(R.id.mana_desc);
        RecyclerView tag_list = findViewById(R.id.tag_list);
        tag_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tagAdapter = new ArwenTagAdapter(tags);
        tag_list.setAdapter(tagAdapter);
        TextView use_mana = findViewById(R.id.use_mana);
        use_mana.setOnClickListener(this);
        // The button label is changed only in change mode; the layout's own text stays otherwise.
        if (JGStringConfig.MSG_TYPE_CHANGE_MANA.equals(JGArwenManager.getInstance().getManaType())) {
            use_mana.setText(com.solreren.base.R.string.arwen_set_page);
        }
        getManaInfo();
    }

    private void getManaInfo() {
        // The address is the base address with the id appended, so id 12 requests HOST_MANA_INFO
        // followed by "12".
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_MANA_INFO + videoId, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String entity) {
                try {
                    JSONObject json = new JSONObject(entity);
                    // Other codes, a null "data" and request failures leave the screen empty and
                    // isLoaded false.
                    if (json.getInt("code") == 0 && !json.isNull("data")) {
                        JSONObject data = json.getJSONObject("data");
                        // opt getters give "" or 0 for missing fields instead of throwing.
                        name = data.optString("name");
                        wallImageUrl = data.optString("wallImageUrl");
                        videoSmallImage = data.optString("videoSmallImage");
                        hasAudio = data.optInt("hasAudio");
                        String desc = data.optString("description");
                        // Null when "tags" is absent; the loop guard below then adds nothing.
                        JSONArray tagArray = data.optJSONArray("tags");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                title_name.setText(name);
                                mana_desc.setText(desc);
                                tags.clear();
                                for (int i = 0; tagArray != null && i < tagArray.length(); i++) {
                                    tags.add(tagArray.optString(i));
                                }
                                tagAdapter.setNewData(tags);
                                // The image load is skipped when ImageUtil.isDestroy reports the
                                // activity gone.
                                if (!ImageUtil.isDestroy(ArwenManaRecomInfoActivity.this)) {
                                    ImageUtil.load(wall_bg, wallImageUrl);
                                }
                                // Set last, so the button opens only once every field is filled
                                // and shown.
                                isLoaded = true;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMsg) {
            }
        });
    }

    /**
     * Asks for the artwork's video address and plays it over the picture.
     */
    private void playManaVideo() {
        // Each tap sends a fresh request, so repeated taps replay the video.
        JGHttpRequest.getInstance().requestGet(JGNetAddressIntl.HOST_MANA_VIDEO + videoId, null, new JGHttpRequest.RequestStringCallback() {
            @Override
            public void onSuccess(String url, String entity) {
                try {
                    JSONObject json = new JSONObject(entity);
                    if (json.getInt("code") == 0 && !json.isNull("data")) {
                        // getString throws when "url" is missing, which the catch below absorbs,
                        // and then no video is shown.
                        String videoUrl = json.getJSONObject("data").getString("url");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mana_video.setVisibility(View.VISIBLE);
                                // The artwork name, which is empty before the details arrive, is
                                // passed along with the address.
                                mana_video.setUp(videoUrl, name);
                                mana_video.startVideo();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, JGHttpRequest.FailMessage failMsg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wall_bg) {
            playManaVideo();
        } else if (v.getId() == R.id.use_mana && isLoaded) {
            // The mode is read again at tap time, not taken from onCreate.
            if (JGStringConfig.MSG_TYPE_CHANGE_MANA.equals(JGArwenManager.getInstance().getManaType())) {
                // In change mode there is no page-count check, because no new page is created.
                JGArwenManager.getInstance().addManaData(name, videoId, wallImageUrl, videoSmallImage, hasAudio);
                JGArwenManager.getInstance().setManaName(name);
                JGManager.getInstance().setManaId((long) videoId);
            } else if (JGArwenManager.getInstance().getWallPageInforArr().size() >= JGStringConfig.MAX_PAGE_NUM) {
                ToastUtils.showShort(getString(com.solreren.base.R.string.beyond_limit_ten));
                return;
            } else {
                // Adds the artwork's data, then a mana-type page that refers to it by id.
                JGArwenManager.getInstance().addManaData(name, videoId, wallImageUrl, videoSmallImage, hasAudio);
                WallPageInfo mInfo = new WallPageInfo();
                mInfo.setType(JGStringConfig.MSG_TYPE_MANA);
                mInfo.setName(name);
                mInfo.setManaId(videoId);
                JGArwenManager.getInstance().addWallPage(mInfo, true);
                JGArwenManager.getInstance().setCurrentIntem(-1);
            }
            // Both successful paths close the screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // All players are released so the preview does not keep playing after the screen closes.
        AlbumVideo.releaseAllVideos();
        super.onDestroy();
    }
}
