/*
 * Stand-in for SimpleCropView's load callback (see CropImageView.java).
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
