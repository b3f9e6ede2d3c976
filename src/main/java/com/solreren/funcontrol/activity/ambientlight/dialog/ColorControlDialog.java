/*
 * Shows a bottom-anchored list dialog whose rows pick a color option and forwards the tapped index
 * to a callback. setData and setLottieData each set the title and install a new adapter on the
 * same RecyclerView, one text-only and one with animations. Both wire the adapter's clicks to the
 * single stored ColorControlCallback. The callback is read at click time, so setSelectCallback may
 * be called before or after either data method. The dialog closes through the top-right button or
 * when a touch is released outside the list_device view.
 */
package com.solreren.funcontrol.activity.ambientlight.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.base.R;
import com.solreren.funcontrol.activity.ambientlight.dialog.adapter.ColorControlAdapter;
import com.solreren.funcontrol.activity.ambientlight.dialog.adapter.ColorControlLottieAdapter;
import com.solreren.funcontrol.activity.ambientlight.dialog.bean.ColorControlCallback;
import com.solreren.funcontrol.activity.ambientlight.dialog.bean.ColorItemData;

import java.util.List;

public class ColorControlDialog extends Dialog implements View.OnClickListener {
    private String TAG = "ColorControlDialog";
    private RecyclerView dev_rel;
    private ColorControlAdapter colorControlAdapter;
    private ColorControlLottieAdapter colorControlLottieAdapter;
    private ColorControlCallback colorControlCallback;

    public ColorControlDialog(Context context) {
        super(context, R.style.DialogTheme);
        setContentView(View.inflate(context, com.solreren.intlfuncontrol.R.layout.color_projection_dev, null));
        // The window is pinned to the bottom of the screen, full width, with its height wrapping
        // the content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        findViewById(com.solreren.intlfuncontrol.R.id.top_right_iv).setOnClickListener(this);
        dev_rel = findViewById(com.solreren.intlfuncontrol.R.id.dev_rel);
        dev_rel.setLayoutManager(new LinearLayoutManager(getContext()));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP outside the list dismisses here, so the dialog closes on release rather
        // than on press. In-bounds touches and other actions fall through to the default Dialog
        // handling.
        if (isOutOfBounds(getContext(), event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        // Raw coordinates are screen-based, matching getLocationOnScreen below, so the test holds
        // wherever the window sits. If list_device is absent, no touch counts as outside. Edges
        // count as inside: for a view at top 1200 with height 600, the span is 1200 to 1800, so y
        // 1100 is outside.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        View carve_card_view = findViewById(com.solreren.intlfuncontrol.R.id.list_device);
        if (carve_card_view == null) {
            return false;
        }
        int[] location = new int[2];
        carve_card_view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + carve_card_view.getWidth();
        int bottom = top + carve_card_view.getHeight();
        return x < left || x > right || y < top || y > bottom;
    }

    public void setData(String title, List<ColorItemData> data) {
        TextView title_tv = findViewById(com.solreren.intlfuncontrol.R.id.title_tv);
        title_tv.setText(title);
        // Installing this adapter replaces whichever adapter was set before, including one from
        // setLottieData. The adapter keeps the given list and flips its select flags on tap.
        colorControlAdapter = new ColorControlAdapter(data);
        dev_rel.setAdapter(colorControlAdapter);
        // The index passed on is the adapter position, counted from 0 in the given list.
        colorControlAdapter.setOnItemClickListener(position -> {
            if (colorControlCallback != null) {
                colorControlCallback.onItemChange(position);
            }
        });
    }

    public void setLottieData(String title, List<ColorItemData> data) {
        TextView title_tv = findViewById(com.solreren.intlfuncontrol.R.id.title_tv);
        title_tv.setText(title);
        // Same flow as setData, except each row also plays an animation loaded from assets
        // according to its position.
        colorControlLottieAdapter = new ColorControlLottieAdapter(data);
        dev_rel.setAdapter(colorControlLottieAdapter);
        colorControlLottieAdapter.setOnItemClickListener(position -> {
            if (colorControlCallback != null) {
                colorControlCallback.onItemChange(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button is registered with this listener, in initView.
        if (id == com.solreren.intlfuncontrol.R.id.top_right_iv) {
            dismiss();
        }
    }

    public void setSelectCallback(ColorControlCallback callback) {
        this.colorControlCallback = callback;
    }
}
