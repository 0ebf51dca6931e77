/*
 * Keeps a static handle to the one Application instance, and a main-looper Handler, so helpers and
 * receivers with no Context can reach them. Both are set in attachBaseContext, which runs before
 * onCreate. The inflater is only set in onCreate and stays null until then.
 */
package com.jaldara.gamehelper.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

/**
 * The application: hands out its context, preferences, a main-thread handler and an inflater to
 * code that has no context of its own.
 */
public class GlobalApplication extends Application {

	/**
	 * 0 is this standalone build, which offers feedback and update in its menu and asks before
	 * exit.
	 */
	public static final int BUILDTYPE = 0;

	/**
	 * Null until onCreate has run.
	 */
	public static LayoutInflater inf;

	private static GlobalApplication context;

	private static Handler handler;

	/**
	 * Set here rather than in onCreate: the manifest's receivers are made before onCreate runs,
	 * and BroadcastListener asks for the context as it is built.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		context = this;
		// The Handler is bound to the main looper, so anything posted through it runs on the UI
		// thread whatever thread posts it.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		inf = LayoutInflater.from(this);
	}

	public static Context getContext() {
		return context;
	}

	public static SharedPreferences getPreferences() {
		// Works from attachBaseContext on, because it uses the stored context.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Handler getHandler() {
		return handler;
	}
}
