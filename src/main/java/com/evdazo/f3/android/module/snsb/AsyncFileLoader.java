/*
 * Keeps a disk cache of remote files under YYConstants.YY_FILE, naming each file by the MD5 of its
 * URL. checkFile reports success at once if the file exists. Otherwise it downloads on a pool of
 * three threads and posts the result to a Handler made on the calling thread, so checkFile must be
 * called from a thread with a Looper. stop shuts the pool down, and later downloads cannot run.
 */
package com.evdazo.f3.android.module.snsb;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncFileLoader {

    private ExecutorService executorService = Executors.newFixedThreadPool(3);

    public synchronized void checkFile(final View view, final String _url,
            final LoadedCallback _callback) {
        // A null or empty URL returns without calling either callback method.
        if (_url == null || "".equals(_url))
            return;

        // The no-argument Handler binds to the caller's Looper, so the success and failure
        // runnables posted below run on the thread that called checkFile.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                _callback.loadSuccess(view);
            }
        };

        if (checkLocalFile(_url)) {
            // On a cache hit the callback runs at once on the calling thread, before checkFile
            // returns.
            _callback.loadSuccess(view);
        } else {
            // The extra thread only submits the job; the download itself runs on one of the pool's
            // three threads.
            new Thread() {
                @Override
                public void run() {
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (loadFileFromUrl(_url)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        _callback.loadSuccess(view);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        _callback.loadFailure();
                                    }
                                });
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * check local file
     */
    private boolean checkLocalFile(String url) {
        boolean flag = false;
        try {
            String md5Name = StringUtil.toMD5(url);
            File f = new File(YYConstants.YY_FILE + md5Name);
            if (f.exists()) {
                flag = true;
                // Every hit sets the file's modification time to now.
                f.setLastModified(System.currentTimeMillis());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    /**
     * load file from url into local
     */
    public boolean loadFileFromUrl(String url) {
        // Starts true and turns false only when an exception is thrown. A null stream writes an
        // empty file and still reports success.
        boolean flag = true;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = null;

        try {
            URL tempUrl = new URL(url);
            // A URL whose content is not an InputStream throws ClassCastException, which is caught
            // and reported as failure.
            inputStream = (InputStream) tempUrl.getContent();

            // The root directory is created before the file directory inside it.
            FileUtils.createDir(YYConstants.YY_ROOT, true);
            FileUtils.createDir(YYConstants.YY_FILE, true);

            String fileName = StringUtil.toMD5(url);
            file = new File(YYConstants.YY_FILE, fileName);
            fileOutputStream = new FileOutputStream(file);

            if (inputStream != null) {
                int i = -1;
                // Copies one byte per read and write call, with no buffering.
                while ((i = inputStream.read()) != -1) {
                    fileOutputStream.write(i);
                }
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            // Errors while closing are ignored and do not change the returned result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e2) {
            }
            if (!flag && file != null) {
                file.delete();
            }

        }
        return flag;
    }

    /**
     * loadSuccess gets back the view passed to checkFile, so the caller knows which view the file
     * belongs to.
     */
    public interface LoadedCallback {

        void loadSuccess(View view);

        void loadFailure();
    }

    public void stop() {
        try {
            // shutdownNow interrupts running downloads and makes the pool refuse any new job.
            executorService.shutdownNow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
