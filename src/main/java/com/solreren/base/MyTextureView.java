/*
 * A TextureView that opens the device camera, fits the preview to the view's aspect ratio, picks a
 * JPEG picture size and hands each taken picture on as a Bitmap. The constructor runs init, which
 * opens the camera and registers a surface listener; only when the texture becomes available are
 * the parameters (preview size, picture size, focus, antibanding) staged in param, applied, the
 * display orientation set by roteChange and the preview started. The isCanTakePicture flag makes
 * take and startPreview alternate: take clears it, startPreview sets it again. The picture
 * callback stops the preview and passes the JPEG bytes to FileSaver, which decodes them, turns
 * them by 180 degrees when displayRotation is 270 and calls the registered FileSaverLintener.
 */
package com.solreren.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.solreren.config.JGNetGlobal;
import com.solreren.config.ThreadUtils;
import com.solreren.config.debug.JGDebugManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Texture实现
 */

@SuppressLint("ViewConstructor")
public class MyTextureView extends TextureView implements View.OnLayoutChangeListener {

    Camera camera;
    Matrix matrix;
    /**
     * Shared by the surface listener, take, the preview methods and the picture callback; it is
     * set to null when the surface texture is destroyed and reopened in onSurfaceTextureAvailable.
     */
    public Camera mCamera;              //摄像头对象
    /**
     * Set true once a preview is running; take clears it so a second take is ignored until
     * startPreview runs.
     */
    private boolean isCanTakePicture = false;  //是否能够拍照
    /**
     * Refilled from the default display metrics in init and in onLayoutChange.
     */
    int mWidth = 0;                            //屏幕宽度
    int mHeight = 0;                           //屏幕高度
    int orientation = 0;                       //相机角度
    /**
     * Picture size passed to setPictureSize; parseCameraPicSize overwrites both values before that
     * call.
     */
    private int tempWidth = IMG_MIN_WIDTH;
    private int tempHeight = IMG_MIN_HEIGHT;
    /**
     * Degrees from roteChange (0, 90, 180 or 270); FileSaver reads it to decide whether to turn
     * the decoded picture.
     */
    int displayRotation = 0; //显示的旋转角度

    //预览的尺寸
    private static final int IMG_MIN_WIDTH_BASE = 1920;
    /**
     * Together with the width above, this 1920x1080 pair is the fallback: the surface buffer size
     * when no preview size is chosen, and the picture size when neither pass of parseCameraPicSize
     * matches.
     */
    private static final int IMG_MIN_HEIGHT_BASE = 1080;

    //拍摄的照片尺寸
    private static final int IMG_MIN_WIDTH = 3840;
    /**
     * Smallest picture size that either pass of parseCameraPicSize accepts.
     */
    private static final int IMG_MIN_HEIGHT = 2160;

    //拍摄的照片最大边尺寸
    private static final int IMG_MAX_WIDTH  = 8000;
    /**
     * Only IMG_MAX_WIDTH is read, as an exclusive width limit in the second pass of
     * parseCameraPicSize.
     */
    private static final int IMG_MAX_HEIGHT = 2500;
    /**
     * Parameters fetched once per surface availability; setPreViewSize and the listener stage
     * changes in it, and setParameters applies them together.
     */
    private Camera.Parameters param;
    private Context context;

    /**
     * The camera is opened here through init, before any surface texture exists.
     */
    public MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化摄像头配置
     */
    @SuppressWarnings("deprecation")
    private void init() {
        // Resets the picture size so each init starts from the minimum.
        tempWidth = IMG_MIN_WIDTH;
        tempHeight = IMG_MIN_HEIGHT;
        try {
            WindowManager wm = (WindowManager) JGNetGlobal
                    .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            mWidth = metric.widthPixels; // 宽度（PX）
            mHeight = metric.heightPixels; // 高度（PX）
            // Camera.open() with no id opens the first back-facing camera.
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            // Configuration waits for the texture, because setPreViewSize needs getSurfaceTexture
            // and the measured view size.
            this.setSurfaceTextureListener(new SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                                                        int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if (mCamera != null) {
                        mCamera.stopPreview();
                        mCamera.release();
                        mCamera = null;
                        // The camera is released here, and mCamera stays null until the surface
                        // texture is available again; take() and startPreview() then do nothing,
                        // whatever the flag says.
                        isCanTakePicture = true;
                    }

                    // Returning true lets TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface,
                                                      int width, int height) {
                    // param must be fetched before setPreViewSize, which writes the preview size
                    // into it. Any exception here skips the remaining configuration, but the
                    // second try below still attempts the preview.
                    try {
                        if (mCamera == null) {
                            mCamera = Camera.open();
                        }
                        param = mCamera.getParameters();
                        setPreViewSize();
                        param.setPictureFormat(ImageFormat.JPEG);
                        param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                        // Sets tempWidth and tempHeight, which are applied just after the logging.
                        parseCameraPicSize();
                        Log.e("tempWidth", "" + tempWidth);
                        Log.e("tempHeight", "" + tempHeight);
                        param.setPictureSize(tempWidth, tempHeight);

                        // One device model is kept on plain auto focus; all others use continuous
                        // picture focus when the camera supports it.
                        if (!"KORIDY H30".equals(Build.MODEL)) {
                            if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, param.getSupportedFocusModes())) {
                                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            }
                        } else {
                            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }

                        // Switches to 60 Hz only when an antibanding mode is reported, differs
                        // from 60 Hz and 60 Hz is in the supported list.
                        if (param.getAntibanding() != null && !param.getAntibanding().equals(Camera.Parameters.ANTIBANDING_60HZ)) {
                            if (isSupported(Camera.Parameters.ANTIBANDING_60HZ, param.getSupportedAntibanding())) {
                                JGDebugManager.getInstance().debugDewarPingMsg("60hz.....");

                                param.setAntibanding(Camera.Parameters.ANTIBANDING_60HZ);
                            }
                        }
                        mCamera.setParameters(param);
                        // Runs after setParameters, since it calls setDisplayOrientation on
                        // mCamera.
                        roteChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A separate try so the preview is still attempted when configuration failed;
                    // if opening the camera failed, the exception is caught here.
                    try {
                        mCamera.setPreviewTexture(surface);
                        mCamera.startPreview();
                        isCanTakePicture = true;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns the display rotation into a camera display orientation. Example: a back camera whose
     * sensor orientation is 90, with display rotation 0, gives (90 - 0 + 360) % 360 = 90.
     */
    private void roteChange() {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            // A rotation value outside the four cases leaves displayRotation unchanged.
            switch (rotation) {
                case Surface.ROTATION_0:
                    displayRotation = 0;
                    break;
                case Surface.ROTATION_90:
                    displayRotation = 90;
                    break;
                case Surface.ROTATION_180:
                    displayRotation = 180;
                    break;
                case Surface.ROTATION_270:
                    displayRotation = 270;
                    break;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Orientation data is read for camera id 0.
            Camera.getCameraInfo(0, info);
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                result = (info.orientation - displayRotation + 360) % 360;
            } else {
                // Front-camera formula, which also undoes the mirroring: sensor 270 with display
                // rotation 90 gives (360 - 360 % 360) % 360 = 0.
                result = (360 - (info.orientation + displayRotation) % 360) % 360;
            }
            mCamera.setDisplayOrientation(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers recompute the display orientation when the device turns.
     */
    public void onSensorChanged() {
        roteChange();
    }

    /**
     * 看看支不支持抗频闪
     */
    private boolean isSupported(String item, List<String> list) {
        boolean isSupport = false;
        for (int i = 0; i < list.size(); i++) {
            if (item.equals(list.get(i))) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * Chooses the preview size whose width/height ratio is closest to the view's measured ratio.
     * Sizes are grouped by ratio and only the widest of each group is kept. Example: view
     * 1920x1080 (ratio 1.7778) with sizes 1920x1080, 1280x720 and 640x480 gives keys 1.7778 ->
     * 1920x1080 and 1.3333 -> 640x480, and 1920x1080 is chosen.
     */
    public void setPreViewSize() {
        int deviceWidth = getMeasuredWidth();
        int deviceHeight = getMeasuredHeight();
        Camera.Parameters cameraParameters = mCamera.getParameters();
        List<Camera.Size> sizes = cameraParameters.getSupportedPreviewSizes();

        // 在相机的Size列表中选择合适的Size
        float requestRatio = (float) deviceWidth / (float) deviceHeight;
        Log.e("我须要的宽高比为", String.valueOf(requestRatio));

        //存储(宽/高比例,Camera.Size)键值对，如果出现宽/高比例相同的类型，只存储宽相对大的那一个
        LinkedHashMap<Float, Camera.Size> map = new LinkedHashMap<>();

        // 遍历所有Size，按宽高比分组，并记录最接近所需比例的值
        Camera.Size optimalSize = null;
        float findRatio = 0;
        for (Camera.Size currentSize : sizes) {
            if (!map.containsKey((float) currentSize.width / currentSize.height)) {
                map.put((float) currentSize.width / (float) currentSize.height, currentSize);
            } else {
                Camera.Size size = map.get((float) currentSize.width / (float) currentSize.height);
                if (currentSize.width > size.width) {
                    map.put((float) currentSize.width / (float) currentSize.height, currentSize);
                }
            }

            if (findRatio == 0 ||
                    Math.abs(requestRatio - (float) currentSize.width / (float) currentSize.height) < Math
                            .abs(requestRatio - findRatio)) {
                findRatio = (float) currentSize.width / (float) currentSize.height;
                Log.e("map比例", "" + findRatio);
            }
        }

        //找到最适比例值
        float finalRatio = 100;
        // finalRatio starts at 100, so the first key within that distance is taken. Because the
        // comparison is strict, a later key with an equal distance does not replace an earlier one
        // in insertion order.
        for (Float f : map.keySet()) {
            if (Math.abs(requestRatio - f) < finalRatio) {
                finalRatio = Math.abs(requestRatio - f);
                optimalSize = map.get(f);
            }
        }

        //找不到合适Size采用默认尺寸
        if (optimalSize == null) {
            this.getSurfaceTexture().setDefaultBufferSize(IMG_MIN_WIDTH_BASE, IMG_MIN_HEIGHT_BASE);
            return;
        }

        // Sizes the surface buffer to the chosen size, and sets the same preview size on the
        // shared parameters.
        this.getSurfaceTexture().setDefaultBufferSize(optimalSize.width, optimalSize.height);
        // param is null if this runs before the first texture became available; then only the
        // buffer size is set.
        if (param != null) {
            param.setPreviewSize(optimalSize.width, optimalSize.height);
        }
        Log.e("最佳的Camera.Size", optimalSize.width + "---" + optimalSize.height);
    }


    /**
     * Two passes over the supported picture sizes, each keeping the first match in list order. The
     * first pass needs at least 3840x2160 and an exact 16:9 ratio. The second pass needs at least
     * 3840x2160 and a width below 8000. Example: [4160x3120, 3840x2160] gives 3840x2160 in pass
     * one; [4160x3120] alone gives 4160x3120 in pass two. With no match, 1920x1080 is used.
     */
    private void parseCameraPicSize() {
        int expectWidth = IMG_MIN_WIDTH;
        int expectHeight = IMG_MIN_HEIGHT;
        List<Camera.Size> mSupportedPictureSizes = mCamera.getParameters().getSupportedPictureSizes();
        for (int enu = 0; enu < mSupportedPictureSizes.size(); enu++) {
            Camera.Size item = mSupportedPictureSizes.get(enu);
            if (item != null) {
                JGDebugManager.getInstance().debugDewarPingMsg("W=" + item.width + "，H=" + item.height);
                if (item != null) {
                    int getWidth = item.width;
                    int getHeight = item.height;

                    if (getWidth >= expectWidth && getHeight >= expectHeight) {
                        if (equalRate(getWidth, getHeight)) {
                            tempWidth = getWidth;
                            tempHeight = getHeight;
                            return;
                        }
                    }
                }
            }
        }

        for (int enu = 0; enu < mSupportedPictureSizes.size(); enu++) {
            Camera.Size item = mSupportedPictureSizes.get(enu);
            if (item != null) {
                int getWidth = item.width;
                int getHeight = item.height;

                if (getWidth >= expectWidth && getHeight >= expectHeight) {
                    if (getWidth < IMG_MAX_WIDTH) {
                        tempWidth = getWidth;
                        tempHeight = getHeight;
                        return;
                    }
                }
            }
        }
        tempWidth = IMG_MIN_WIDTH_BASE;
        tempHeight = IMG_MIN_HEIGHT_BASE;
    }

    /**
     * Tolerance of 0.0001 around 16/9: 3840/2160 = 1.77778 passes, while 1920/1088 = 1.7647 fails.
     */
    public boolean equalRate(int width, int height) {
        float r = (float) (width) / (float) (height);
        float r1 = Math.abs(r - 1.7777778f);

        JGDebugManager.getInstance().debugDewarPingMsg("equalRate " + r1);

        if (r1 <= (0.0001f)) { //16:9
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a directory whose path is the app's external
     * files path with "BarcodeBitmap" appended directly. The file is then registered with
     * MediaStore and a media scan is broadcast for it.
     */
    @SuppressLint("SdCardPath")
    public void debugSaveImageToGallery(Context context, Bitmap bitmap) {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, a toast is shown and nothing is written.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShort(getResources().getString(
                    R.string.needopen));
            return;
        } else {
            File root = new File(context.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
            // 如果该目录不存在，先创建
            if (!root.exists()) {
                root.mkdir();
            }
            // A millisecond timestamp names the file, so two saves in the same millisecond share
            // one name.
            String fileName = System.currentTimeMillis() + ".jpg";
            final File file = new File(root, fileName);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Runs even when writing the file above failed, since those exceptions are only
                // printed.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }


    /**
     * 拍照
     */
    @SuppressWarnings("deprecation")
    public void take() {
        try {
            if (mCamera != null && isCanTakePicture) {
                isCanTakePicture = false;
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = mAudioManager.getRingerMode();
                // The shutter sound is turned off when the ringer is silent or the music stream
                // volume is 0, and turned on otherwise.
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    mCamera.enableShutterSound(false);
                } else {
                    if (((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE))
                            .getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        mCamera.enableShutterSound(false);
                    } else {
                        mCamera.enableShutterSound(true);
                    }
                }
                // No raw-data callback is given; only the JPEG callback mPictureCallback receives
                // data.
                mCamera.takePicture(new Camera.ShutterCallback() {
                                        @Override
                                        public void onShutter() {
                                        }
                                    },
                        null, mPictureCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only acts after a take has cleared the flag. It also removes the background drawable and
     * marks the view as ready to take again.
     */
    public void startPreview() {
        try {
            if (mCamera != null && !isCanTakePicture) {
                this.setBackgroundDrawable(null);
                mCamera.startPreview();
                isCanTakePicture = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves isCanTakePicture unchanged, so a later startPreview does nothing while the flag is
     * still true.
     */
    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Stops the preview after each picture; it stays stopped until startPreview is called.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                if (mCamera != null) {
                    mCamera.stopPreview();
                    FileSaver fileSaver = new FileSaver(data);
                    fileSaver.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Only refreshes the stored display width and height; the preview and picture sizes are not
     * recomputed.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        WindowManager wm = (WindowManager) JGNetGlobal.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        mWidth = metric.widthPixels;  // 宽度（PX）
        mHeight = metric.heightPixels;  // 高度（PX）
    }

    /**
     * 根据所传的度数对图片进行旋转，并回收原图
     */
    public static Bitmap rota(float degress, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degress, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }


    /**
     * 图片保存
     *
     */
    private class FileSaver implements Runnable {

        private final byte[] buffer;
        Bitmap             bitmap;


        public FileSaver(byte[] buffer) {
            this.buffer = buffer;
        }

        public void save() {
            new Thread(this).start();
        }

        @Override
        public void run() {

            try {
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null buffer shows an error toast and no listener call is made.
                        if (buffer == null) {
                            ToastUtils.showShort(getResources().getString(R.string.bitmaperror));
                            return;
                        }
                        bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        // Only display rotation 270 triggers the 180-degree turn; other rotations
                        // pass the decoded bitmap through as decoded.
                        if (displayRotation == 270) {
                            bitmap = rota(180.0f, bitmap);
                        }
                        // Without a registered listener, the decoded bitmap is dropped.
                        if (fileSaverLintener != null) {
                            fileSaverLintener.saver(bitmap);
                        }
                    }
                }, 1L);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Receives each decoded picture from the Runnable that FileSaver posts.
     */
    public interface FileSaverLintener {
        void saver(Bitmap bitmap);
    }

    public FileSaverLintener getFileSaverLintener() {
        return fileSaverLintener;
    }

    public void setFileSaverLintener(FileSaverLintener fileSaverLintener) {
        this.fileSaverLintener = fileSaverLintener;
    }

    /**
     * Stays null until setFileSaverLintener is called.
     */
    private FileSaverLintener fileSaverLintener;

}
