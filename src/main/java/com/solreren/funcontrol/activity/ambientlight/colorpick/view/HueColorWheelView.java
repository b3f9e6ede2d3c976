/*
 * Draws a hue ring with a white selector circle and turns touches on the ring into a hue angle.
 * onSizeChanged and onDraw both derive the center and the inner and outer radii from the view
 * size. onTouchEvent reads those same fields to test whether a touch lies inside the ring. A touch
 * in the ring stores the rounded angle, moves the selector onto the ring's middle circle and calls
 * invalidate so onDraw paints it there. getSelectedColorAngle returns the stored angle, and
 * touching is the only way it changes.
 */
package com.solreren.funcontrol.activity.ambientlight.colorpick.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.bertsir.zbar.R;

/**
 * HueColorWheelView 带渐变环的色相取色控件
 * 外环为可滑动的色相渐变环，其中包含一个可拖动的白色选择点。
 */
public class HueColorWheelView extends View {

    /**
     * One Paint is shared by the ring and the selector, so onDraw resets shader, style, color and
     * stroke width before drawing each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔对象
    private float centerX, centerY;             // 视图中心坐标
    private float radiusInner;                  // 环的内径
    private float radiusOuter;                  // 环的外径
    private int selectedColorAngle = 0;         // 当前选中颜色的角度（0°~360°）
    private float selectorX, selectorY;         // 选择点的当前坐标
    /**
     * These three defaults are replaced in init by dimension resources converted to whole pixels.
     */
    private float selectorRadius = 35f;         // 选择点半径
    private float selectorStroke = 6f;          // 选择点的描边宽度
    private float ringWidth = 80f;              // 渐变环的宽度

    public HueColorWheelView(Context context) {
        super(context);
        init();
    }

    public HueColorWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化画笔属性
     */
    private void init() {
        // 读取尺寸资源文件中的参数
        ringWidth = getResources().getDimensionPixelSize(R.dimen.dp_40);
        selectorRadius = getResources().getDimensionPixelSize(com.solreren.uicommon.R.dimen.dp_20);
        selectorStroke = getResources().getDimensionPixelSize(com.solreren.intlfuncontrol.R.dimen.dp_3);
        // 设置画笔基本属性
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取中心坐标
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;

        // 计算环形的外径和内径
        radiusOuter = Math.min(centerX, centerY) - selectorRadius;
        radiusInner = radiusOuter - ringWidth;

        // 构建色相环的渐变色数组（0~360度，饱和度和亮度为1）
        int[] hueColors = createHueColors();

        // 设置色相渐变环的 SweepGradient 渲染
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, hueColors, null);
        paint.setShader(sweepGradient);
        paint.setStrokeWidth(ringWidth);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on its path, so a circle at the middle radius with width ringWidth
        // fills exactly from radiusInner to radiusOuter. In the example above that radius is 110.
        float midRadius = (radiusOuter + radiusInner) / 2;
        canvas.drawCircle(centerX, centerY, midRadius, paint);

        // 绘制选择点（白色圆圈）
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(selectorStroke);
        canvas.drawCircle(selectorX, selectorY, selectorRadius, paint);
    }

    /**
     * 构建 HSV 色相渐变颜色数组（0~360度）
     *
     * @return 渐变颜色数组
     */
    private int[] createHueColors() {
        // The 361 stops cover hues 0 to 360 inclusive, so the first and last stops are both red
        // and the ring shows no seam where the sweep closes. Passing null positions spreads the
        // stops evenly.
        int[] colors = new int[361];
        for (int i = 0; i <= 360; i++) {
            float[] hsv = {i, 1f, 1f};  // 色相，饱和度=100%，亮度=100%
            colors[i] = Color.HSVToColor(hsv);
        }
        return colors;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 相对中心点的坐标
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        // 触点到中心的距离
        double distance = Math.sqrt(dx * dx + dy * dy);
        // 只有在环形区域内的触摸才有效
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (distance >= radiusInner && distance <= radiusOuter) {
                // 计算当前触点对应的角度
                float angle = (float) (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
                selectedColorAngle = Math.round(angle); // 记录角度，用于颜色计算
                // 设置选择点位置（环形的中间）
                float midRadius = (radiusInner + radiusOuter) / 2;
                selectorX = centerX + (float) (midRadius * Math.cos(Math.toRadians(angle)));
                selectorY = centerY + (float) (midRadius * Math.sin(Math.toRadians(angle)));
                invalidate();  // 触发重绘
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取当前用户选择的颜色角度（0~360°）
     */
    public int getSelectedColorAngle() {
        return selectedColorAngle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 重新计算中心点
        centerX = w / 2f;
        centerY = h / 2f;
        radiusOuter = Math.min(centerX, centerY) - selectorRadius;
        radiusInner = radiusOuter - ringWidth;

        // 初始化默认选择点位置（位于 selectedColorAngle 对应的环中线上）
        float midRadius = (radiusInner + radiusOuter) / 2;
        // The selector starts on the middle circle at selectedColorAngle, so at the initial 0 it
        // sits directly to the right of the center.
        selectorX = centerX + (float) (midRadius * Math.cos((float) Math.toRadians(selectedColorAngle)));
        selectorY = centerY + (float) (midRadius * Math.sin((float) Math.toRadians(selectedColorAngle)));
    }
}
