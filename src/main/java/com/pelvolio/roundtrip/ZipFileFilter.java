/*
 * Accepts only names ending in the case-sensitive suffix .zip; FeedbackTask uses it to delete old
 * archives before zipping.
 */
package com.pelvolio.roundtrip;

import java.io.File;
import java.io.FilenameFilter;

class ZipFileFilter implements FilenameFilter {
    final FeedbackTask task;

    ZipFileFilter(FeedbackTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".zip");
    }
}
