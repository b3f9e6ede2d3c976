package com.gcssloop.view.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

public class CanvasUtils {
    private CanvasUtils() {

    }

    /**
     * 画线
     * 简化画线的方式
     * @param start 开始点
     * @param stop  结束点
     * @param canvas 画布
     * @param paint  画笔
     */
    public static void drawLine(Point start, Point stop, Canvas canvas, Paint paint) {
        // save and restore bracket the draw so that any canvas state changed around it does not
        // leak to later drawing.
        canvas.save();
        canvas.drawLine(start.x, start.y, stop.x, stop.y, paint);
        canvas.restore();
    }

    /**
     * This overload is an instance method, yet the only constructor is private, so it can only be
     * reached from inside this class.
     */
    public void drawLine(PointF start, PointF stop, Canvas canvas, Paint paint) {
        canvas.save();
        canvas.drawLine(start.x, start.y, stop.x, stop.y, paint);
        canvas.restore();
    }
}
