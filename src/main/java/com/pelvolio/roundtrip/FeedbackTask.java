/*
 * Builds a feedback message in the background. The body is a device report. If the logger
 * directory holds any files not ending in .zip, they are packed into a fresh timestamped zip and
 * attached. Earlier zips are deleted first. A progress dialog shown in onPreExecute is dismissed
 * in onPostExecute, which either opens a share chooser or toasts the error, then finishes the
 * activity if finishAfter is set.
 */
package com.pelvolio.roundtrip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pelvolio.billing.RegistrationHelper;
import com.pelvolio.logging.FileLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedbackTask extends AsyncTask<Void, Void, Void> {

    /**
     * Created in onPreExecute and dismissed in showFeedbackResult; both run on the UI thread.
     */
    ProgressDialog progressDialog;

    private Intent shareIntent;
    String errorMessage;
    boolean finishAfter;
    private boolean includeReport;

    final AboutActivity activity;

    public FeedbackTask(AboutActivity activity, boolean includeReport, boolean finishAfter) {
        this.activity = activity;
        this.includeReport = includeReport;
        this.finishAfter = finishAfter;
    }

    protected Void buildFeedback(Void... params) {

        String message = RegistrationHelper.buildDeviceReport(activity.context);
        // The text is appended straight after the report with no separator.
        if(includeReport) message += "Reporting problem";

        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, message)
                    .putExtra(Intent.EXTRA_EMAIL, new String[] { "support@feedback.example" })
                    .putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + activity.getApplicationInfo().loadLabel(
                    activity.getPackageManager()).toString() + " App");
        try {

            File dir = FileLogger.getExternalDirectory(activity.context);

            // Old archives are removed before listing so they do not pile up. A null listing
            // throws, and the error is reported through errorMessage.
            File[] filesToDelete = dir.listFiles(new ZipFileFilter(this));
            for (File file : filesToDelete) {
                file.delete();
            }


            File[] files = dir.listFiles(new NonZipFileFilter(this));

            // With no log files nothing is zipped, and the intent goes out as plain text only.
            if (files.length > 0) {

                // The timestamp keeps each archive's name distinct. The listing above was taken
                // before this file existed, so the archive never includes itself.
                File logfile = new File(dir, "logs" + FileLogger.getTimestamp() + ".zip");

                FileOutputStream dest = new FileOutputStream(logfile);
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                        dest));
                try {

                    byte data[] = new byte[4096];

                    for (File file : files) {

                        String fileName = file.getName();
                        FileInputStream fi = new FileInputStream(file);
                        try {
                            ZipEntry entry = new ZipEntry(fileName);
                            out.putNextEntry(entry);
                            int count;
                            // Copies in chunks of up to 4096 bytes until file.length() bytes are
                            // written; e.g. a 10000-byte file takes reads of 4096, 4096 and 1808.
                            for (int i = 0; i < file.length(); i += count) {
                                count = fi.read(data, 0, 4096);
                                out.write(data, 0, count);
                            }
                            out.closeEntry();
                        } finally {
                            fi.close();
                        }
                    }
                } finally {
                    // Closing the zip stream also closes the buffered and file streams under it,
                    // which completes the archive before it is attached.
                    out.close();
                }

                intent.setType("application/zip");

                Uri zipUri = Uri.fromFile(logfile);
                intent.putExtra(Intent.EXTRA_STREAM, zipUri);
            }
            else {
                intent.setType("text/plain");
            }
            // Set only when every step succeeded. Otherwise the exception message is kept, or the
            // exception's name when it has no message.
            shareIntent = intent;
        } catch (Exception e) {
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    protected void showFeedbackResult(Void result) {

        // Runs on the UI thread. The dialog is dismissed whether or not building succeeded.
        progressDialog.dismiss();
        if (shareIntent != null) {
            activity.startActivity(Intent.createChooser(shareIntent, null));
        } else if (errorMessage != null) {
            Toast.makeText(activity.context, errorMessage, Toast.LENGTH_SHORT).show();
        }

        // The activity is finished after either outcome, success chooser or error toast.
        if (finishAfter) {
           activity.finish();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        return buildFeedback(params);
    }


    @Override
    protected void onPostExecute(Void result) {

        showFeedbackResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setTitle(activity.getString(R.string.processing));
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.show();
    }
}
