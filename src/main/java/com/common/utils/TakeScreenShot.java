/*
 * Captures the current screen of CommonMgr._activity as a PNG and saves it to the shared Pictures
 * folder. The constructor reads the root view, the status bar height and the display size once,
 * and getInst caches that object, so later shots use the sizes measured on first use. screenshot()
 * checks the storage permission and copies the view's drawing cache into a display-sized bitmap.
 * It then writes the image through MediaStore on Android 10 and later, or as a scanned file before
 * that, and returns its Uri or null.
 */
package com.common.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.CommonMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TakeScreenShot {
    public static String TAG = "TakeScreenShot";
    public static TakeScreenShot _Inst =null ;

    public static TakeScreenShot getInst(){
        if(_Inst == null){
            _Inst =new TakeScreenShot();
        }
        return _Inst;
    }

    public static void showE(String content){
        Log.e(TAG,content);
    }

    public TakeScreenShot(){
        showE("TakeScreenShot");

        _view = CommonMgr._activity.getWindow().getDecorView().getRootView();

        Rect frame = new Rect();
        _view.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is taken as the status bar height: 63 when a 63-pixel bar sits
        // above the content, and 0 in full screen.
        this._statusBarHeight = frame.top;
        Display display = CommonMgr._activity.getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13; older systems use getWidth and getHeight.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1){
            Point point = new Point();
            display.getSize(point);
            this._viewW = point.x;
            this._viewH = point.y;
        }else {
            this._viewW = display.getWidth();
            this._viewH = display.getHeight();
        }
    }
    public View _view = null;
    public int _viewW = 0;
    public int _viewH = 0;
    public int _statusBarHeight = 0;

    /**
     * 截取当前屏幕,需要存储权限
     */
    public  Uri screenshot(){
        showE("screenshot");
        // Without the permission it asks for it with request code 54 and returns null at once, so
        // the caller has to call again once the permission is granted.
        if(ContextCompat.checkSelfPermission(CommonMgr._activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(CommonMgr._activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 54);
            Toast.makeText(CommonMgr._activity, "请至权限中心打开应用权限", Toast.LENGTH_LONG).show();
            showE("请至权限中心打开应用权限");
            return null;
        }

        _view.setDrawingCacheEnabled(true);
        // Copying the cache first keeps the pixels valid after the cache is turned off on the next
        // line.
        Bitmap btp = Bitmap.createBitmap(_view.getDrawingCache());
        _view.setDrawingCacheEnabled(false);


        Bitmap statusBmp = null;
        Bitmap bitmap = Bitmap.createBitmap(_viewW, _viewH, Bitmap.Config.ARGB_8888);
        // Bitmap.createBitmap throws if _viewW is wider than the captured view. A window with no
        // status bar strip above it (full screen) has no strip to copy: the shot is the view alone.
        if (_statusBarHeight > 0) statusBmp = Bitmap.createBitmap(btp, 0, 0, _viewW, _statusBarHeight);

        Canvas canvas=new Canvas(bitmap);
        // The view is drawn at the top left. With a 1080x2340 display and a 63-pixel status bar,
        // the strip is a 1080x63 copy of the view's own top rows, drawn back over the same place.
        canvas.drawBitmap(btp,0,0,null);
        if (statusBmp != null) canvas.drawBitmap(statusBmp,0,0,null);

        String name = "screenshot_" + System.currentTimeMillis() + ".png";
        try {
            // 判断Android版本是否不低于Android 10
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                showE("saveQUp");
                // Android 10 on: into the shared Pictures collection through MediaStore.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                ContentResolver resolver = CommonMgr._activity.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // openOutputStream opens the new MediaStore entry, and save writes the PNG into it
                // and closes the stream.
                save(bitmap, resolver.openOutputStream(uri));
                return uri;
            } else {
                showE("saveQNext");
                // Before Android 10: a file in the public Pictures folder, then scanned into the
                // gallery.
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
                // mkdirs creates the Pictures folder when absent; if the folder still cannot be
                // written, FileOutputStream throws and the method returns null.
                file.getParentFile().mkdirs();
                save(bitmap, new FileOutputStream(file));
                systemMgr.scanFile(CommonMgr._activity, file.getPath());
                return Uri.fromFile(file);
            }
        } catch (IOException e) {
            showE("screenshot save failed: " + e.getMessage());
            return null;
        }
    }

    private static void save(Bitmap bitmap, OutputStream out) throws IOException {
        try (OutputStream stream = out) {
            // try-with-resources closes the stream even if compress fails; PNG is lossless, so the
            // quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
