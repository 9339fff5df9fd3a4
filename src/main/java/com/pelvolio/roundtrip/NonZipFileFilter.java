/*
 * Accepts names that do not end in the case-sensitive suffix .zip; these are the files that get
 * archived.
 */
package com.pelvolio.roundtrip;

import java.io.File;
import java.io.FilenameFilter;

class NonZipFileFilter implements FilenameFilter {
    final FeedbackTask task;

    NonZipFileFilter(FeedbackTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File dir, String name) {
        return !name.endsWith(".zip");
    }
}
