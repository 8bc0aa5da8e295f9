/*
 * Records uncaught exceptions. applicationCreate installs the one shared instance as the
 * process-wide default handler and remembers whichever handler was there before. On a crash, it
 * appends a timestamp, the version from setAppVersion, the thread name and the stack trace to
 * crash_report.txt in the app's files directory, then passes the crash on to the remembered
 * handler.
 */
package com.crash.base;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 崩溃收集 : 把崩溃信息与应用版本写入应用目录下的 crash_report.txt , 再交给原来的处理器
 */
public final class CrashReportManager implements Thread.UncaughtExceptionHandler {

	private static volatile CrashReportManager instance;

	public static CrashReportManager getInstance() {
		if (instance == null) {
			synchronized (CrashReportManager.class) {
				if (instance == null) {
					instance = new CrashReportManager();
				}
			}
		}
		return instance;
	}

	private Application application;
	private Thread.UncaughtExceptionHandler previousHandler;
	private String appVersion = "";

	public void applicationCreate(Application application) {
		this.application = application;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Comparing with this stops a repeated call from saving itself as the previous handler,
		// which would make uncaughtException call itself without end.
		if (current != this) {
			previousHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public File getReportFile() {
		return new File(application.getFilesDir(), "crash_report.txt");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// Append mode keeps earlier reports; any failure while writing is only logged, so the
		// previous handler still runs.
		try (PrintWriter writer = new PrintWriter(new FileWriter(getReportFile(), true))) {
			writer.println(new Date() + " , version : " + appVersion + " , thread : " + thread.getName());
			throwable.printStackTrace(writer);
		} catch (Exception e) {
			Log.e("CrashReport", "write crash report failed", e);
		}
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, throwable);
		}
	}
}
