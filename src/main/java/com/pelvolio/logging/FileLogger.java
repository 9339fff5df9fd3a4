/*
 * Provides one logger per name, cached in a static map. Each logger appends to "<external files
 * dir>/<name>-log.txt". When the file is over 2097152 bytes at open, or after a write, it starts
 * the file again from empty. Instance methods lock on the logger, and getInstance locks on the
 * class.
 */
package com.pelvolio.logging;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.HashMap;

public class FileLogger {
	private String filePath;
	/**
	 * This stays null if opening fails, and every log call then does nothing.
	 */
	private FileWriter writer = null;
	private long bytesWritten;
	public static HashMap<String, FileLogger> instances = new HashMap<String, FileLogger>();
	
	public static File getExternalDirectory(Context context) {
		return context.getExternalFilesDir(null);
	}
	
	/**
	 * Builds yyyyMMddHHmmss with zero padding. For example, month 3, day 7 at 9:05:02 gives the
	 * year followed by "0307090502".
	 */
	public static String getTimestamp() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		
		StringBuffer buffer = new StringBuffer(256);
		buffer.append(year);
		if (month < 10) {
			buffer.append('0');
		}
		buffer.append(month);
		if (day < 10) {
			buffer.append('0');
		}
		buffer.append(day);
		if (hour < 10) {
			buffer.append('0');
		}
		buffer.append(hour);
		if (minute < 10) {
			buffer.append('0');
		}
		buffer.append(minute);
		if (second < 10) {
			buffer.append('0');
		}
		buffer.append(second);
		
		return buffer.toString();
	}
	
	public static String getLogDirectoryPath(Context context) {
		return getExternalDirectory(context).getAbsolutePath();
	}
	
	private FileLogger(Context context, String logName) {
		try {
			String directoryPath = getLogDirectoryPath(context);
			filePath = directoryPath + "/" + logName + "-log.txt";
			File file = new File(filePath);
			boolean append = true;
			if (file.exists()) {
				bytesWritten = file.length();
				// A file already over the limit is truncated by opening it without append.
				if (bytesWritten > 2097152)	{
					append = false;
					bytesWritten = 0;
				}
			}
			else {
				bytesWritten = 0;
			}
			writer = new FileWriter(filePath, append);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void logException(Exception err) {
		if (writer != null) {
			// The stack trace goes out through a PrintWriter on the same writer. Its size is not
			// added to bytesWritten, so only log lines count toward the limit.
			log("Exception", "Stack trace follows...");
			PrintWriter printWriter = new PrintWriter(writer);
			err.printStackTrace(printWriter);
			printWriter.flush();
		}
	}
	
	public synchronized void log(String message) {
		log("", message);
	}
	
	public synchronized void log(String level, String message) {
		String timestamp = "[" + getTimestamp() + "]";
		if (level != null) {
			// A null level adds nothing. An empty level still adds "|", so log("x") writes
			// "[<timestamp>]|x\r\n".
			timestamp += level + '|'; 
		}		
		String line = timestamp + message + "\r\n";
		if (writer != null) {
			try {
				writer.write(line);
				writer.flush();
				try {
					// The size is estimated as two bytes per character, not the actual encoded
					// length.
					bytesWritten = bytesWritten + (line.length() * 2);
					if (bytesWritten > 2097152) {
						writer.close();
						// Reopening without append truncates the file once the estimate passes the
						// limit.
						writer = new FileWriter(filePath, false);
						bytesWritten = 0;
					}
				}
				catch (Exception e) {}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The context from the first call for a name is used to build that logger. Later calls with
	 * the same name get the cached instance.
	 */
	public static synchronized FileLogger getInstance(Context context, String logName) {
		FileLogger instance;
		if (!instances.containsKey(logName)) {
			instance = new FileLogger(context, logName);
			instances.put(logName, instance);
		}
		else {
			instance = instances.get(logName);
		}
		return instance;
	}
}
