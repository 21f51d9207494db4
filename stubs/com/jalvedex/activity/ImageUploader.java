// Stand-in for the social SDK's photo upload: keeps the server's answer per upload tag (image id, or 0 when it failed).
package com.jalvedex.activity;

import android.util.SparseIntArray;

public final class ImageUploader {
    private static final SparseIntArray uploaded = new SparseIntArray();

    private ImageUploader() {
    }

    public static void onImageUploaded(int tag, int imageID) {
        uploaded.put(tag, imageID);
    }

    public static void onImageUploadFailed(int tag) {
        uploaded.put(tag, 0);
        Log.e("Image upload %d failed", tag);
    }
}
