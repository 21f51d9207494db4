// Stand-in for the social SDK's image view that loads its picture from a URL on a thread of its own.
package com.jalvedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.jalvedex.activity.Log;
import com.jalvedex.activity.MainThread;
import com.jalvedex.activity.NetworkTask;
import com.jalvedex.activity.StringUtil;

import java.net.URL;

public class LazyImageView extends ImageView {
    public LazyImageView(Context context) {
        super(context);
    }

    public void setImageUrl(final String url) {
        if (StringUtil.isEmpty(url)) return;
        new Thread(new Runnable() {
            public void run() {
                try {
                    byte[] data = NetworkTask.fetch(new URL(url));
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    MainThread.runInHandlerThread(new Runnable() {
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Log.w(e, "Failed to load image %s", url);
                }
            }
        }).start();
    }
}
