/*
 * Background task that tries to delete each entry directly inside the logger's external directory,
 * and ignores any error.
 */
package com.pelvolio.roundtrip;

import android.os.AsyncTask;

import com.pelvolio.logging.FileLogger;

import java.io.File;

class CacheClearTask extends AsyncTask<Void, Void, Void> {

    final AboutActivity activity;

    CacheClearTask(AboutActivity activity) {
        this.activity = activity;
    }

    protected Void deleteCacheFiles(Void... params) {

        try {

            File dir = FileLogger.getExternalDirectory(activity.context);

            // If the directory or its listing is null, the exception lands in the empty catch
            // below, so the task quietly does nothing.
            for (File file : dir.listFiles()) {
                file.delete();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {

        return deleteCacheFiles(params);
    }
}
