package com.brivofen.glideProgress;

/**
 * Called with a whole percentage on the thread that reads the response.
 */
public interface ProgressListener {
    /**
     * 进度回调
     * @param progress 进度
     */
    void onProgress(int progress);
}
