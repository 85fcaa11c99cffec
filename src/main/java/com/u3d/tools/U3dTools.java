/*
 * Static helpers that act on the Unity player's current activity: opening a URL with a view
 * intent, and writing or reading plain text on the system clipboard. Clipboard work runs on the
 * activity's UI thread. The setter posts its work and returns at once. The getter blocks its
 * caller on a FutureTask until the UI thread hands back the text. Any failure while waiting gives
 * an empty string.
 */
package com.u3d.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class U3dTools {
    /**
     * The url is parsed unchanged, and the system picks the app that handles ACTION_VIEW for it.
     */
    public static void OpenBrowser(String url){
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        safedkStartActivity(UnityPlayer.currentActivity, it);
    }

    public static void SetClipboard(final String text){
        final Activity activity = UnityPlayer.currentActivity;
        // The clipboard is written on the UI thread, so this method returns before the clip is
        // set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipData.Item item = new ClipData.Item(text);
                String[] mimeType = { ClipDescription.MIMETYPE_TEXT_PLAIN };
                ClipDescription mClipDescription = new ClipDescription("text_data",mimeType);
                ClipData mClipData = new ClipData(mClipDescription,item);
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(mClipData);
            }
        });

    }

    public static String GetClipboard(){
        final Activity activity = UnityPlayer.currentActivity;
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd =  cm.getPrimaryClip();
                // Only the first item of the primary clip is read; an empty clipboard gives "".
                if(cd != null){ return cd.getItemAt(0).getText().toString(); }
                return "";
            }
        });
        // If the caller is already on the UI thread, runOnUiThread runs the task at once, so the
        // get below does not wait forever.
        activity.runOnUiThread(task);
        try {
            // Blocks until call() finishes; an exception thrown inside call() comes out of get()
            // wrapped.
            return task.get();
        } catch (Exception e) {
        }
        // Reached when get() is interrupted or call() failed, so callers always get a non-null
        // string.
        return "";
    }

    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        
        // A null intent is dropped quietly instead of being passed to startActivity.
        if(intent == null)
        {
            return;
        }
        
        activity.startActivity(intent);
    }
}
