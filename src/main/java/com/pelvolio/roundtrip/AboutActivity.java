/*
 * Shows the About screen, wires each button to a listener, and binds a LicenseServiceBinder for
 * the life of the activity, releasing it in onDestroy. When started with the SEND_FEEDBACK action,
 * it skips the layout entirely and runs a FeedbackTask that closes the activity when done. The
 * logs button saves error-level logcat output to a file in the logger's directory and also feeds
 * the tap to CounterClickListener, while a long press goes to AboutLongClickListener.
 */
package com.pelvolio.roundtrip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.pelvolio.billing.LicenseServiceBinder;
import com.pelvolio.logging.FileLogger;

public class AboutActivity extends Activity {

	private LicenseServiceBinder licenseServiceBinder;

	private Process logcatProcess;
	
	int counter;
	
	Context context;
	
	private Button logsButton;
	
	private void collectLogs(long timestamp) {
		// check if log collection is already started
		if (this.logcatProcess!=null) {
			// The process reference is never cleared in this class, so only the first successful
			// start in this activity's life writes a file, and later taps return here.
			return;
		}
		
		// logcat -d dumps the current buffer to the file and exits; -s with *:E keeps only
		// error-level lines, and -v time adds timestamps. Any failure is only printed.
		try {
			// build the filename
			String workdir = FileLogger.getLogDirectoryPath(this.context);
			String logFile = workdir + '/' + "roundtrip-logcat" + FileLogger.getTimestamp() + ".txt";

			// notify the user
			Toast.makeText(this.context, "logs will be collected to " + logFile, Toast.LENGTH_SHORT).show();
			// create the process
			this.logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-f", logFile, "-v", "time", "-s", "*:E"});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Captures logcat into the log directory for the given time in ms, then stops the capture.
	 */
	void startLogcat(int time) {
		try {
			String workdir = FileLogger.getLogDirectoryPath(this.context);
			String logFile = workdir + '/' + "roundtrip-logcat" + FileLogger.getTimestamp() + ".txt";

			Toast.makeText(this.context, "logs will be collected to " + logFile, Toast.LENGTH_SHORT).show();
			// without -d logcat keeps writing until it is stopped
			final Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-f", logFile, "-v", "time", "-s", "*:E"});
			// The Handler is bound to the calling thread's Looper, so this must run on a thread
			// that has one; after time ms, e.g. 5000 for about five seconds, destroying the
			// process stops the capture.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					process.destroy();
				}
			}, time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a background task to send feedback.
	 * 
	 * @param attachLog
	 */
	void sendFeedback(boolean attachLog) {
		// Leaves the activity open afterwards, unlike the SEND_FEEDBACK path in onCreate.
		runFeedbackTask(attachLog, false);
	}

	/**
	 * Start a background feedback task, optionally it will close the activity when done. 
	 * @param attachLog
	 * @param closeWhenDone
	 */
	private void runFeedbackTask(boolean attachLog, boolean closeWhenDone) {
		new FeedbackTask(this, attachLog, closeWhenDone).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The log methods use this field as their Context, so it must be set before any button can
		// fire.
		this.context = this;
		
		Intent intent = getIntent();
		
		if (intent != null && "com.pelvolio.billing.action.SEND_FEEDBACK".equals(intent.getAction() ))
        {
            // send the feedback
            runFeedbackTask(false, true);
            // Returning before setContentView means no views are looked up and
            // licenseServiceBinder stays null, which onDestroy checks for.
            return;
        }
		
		setContentView(R.layout.about);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setHomeButtonEnabled(true);

		findViewById(R.id.helpBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
				
		findViewById(R.id.openSrcBtn).setOnClickListener(new OpenSourceClickListener(this));
		
		findViewById(R.id.feedbackBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    sendFeedback(false);
			}
		});
				
		findViewById(R.id.recommendBtn).setOnClickListener(new ShareContactsClickListener(this));
				
		findViewById(R.id.rateBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
				
		findViewById(R.id.licenseBtn).setOnClickListener(new UpgradeClickListener(this));
		
		findViewById(R.id.eulaBtn).setOnClickListener(new EulaClickListener(this));
        
		findViewById(R.id.cleanLogsBtn).setOnClickListener(new ClearCacheClickListener(this));

		
		this.logsButton = (Button) findViewById(R.id.logsBtn); 
		this.logsButton .setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectLogs(System.currentTimeMillis());
				// Logs are collected first, then the same tap is forwarded to a new
				// CounterClickListener each time.
				new CounterClickListener(AboutActivity.this).onClick(v);
			}
		});
		this.logsButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AboutLongClickListener(AboutActivity.this).onLongClick(v);
				// Returning true consumes the long press, so a normal click is not also delivered.
				return true;
			}
		});
		
		this.licenseServiceBinder = new LicenseServiceBinder(this); 
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// the home/up button enabled in onCreate goes back
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		// Null when the SEND_FEEDBACK path returned early from onCreate.
		if (this.licenseServiceBinder!=null) {
			this.licenseServiceBinder.release();
		}
		
		super.onDestroy();
	}
}
