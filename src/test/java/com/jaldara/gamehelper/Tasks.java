/*
 * Helpers for tests that drive the app's AsyncTasks. waitTasks drains the serial executor and the
 * main looper in turn. blockTasks holds the executor so a test can act while tasks wait. write
 * makes zero-filled files of a given size.
 */
package com.jaldara.gamehelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: the app's AsyncTasks and the files the tests make on the real file system.
 */
public class Tasks {

	/**
	 * Waits for the tasks queued so far, then runs what they posted to the main looper; again,
	 * for the tasks that this starts.
	 */
	public static void waitTasks() throws InterruptedException {
		// Four rounds cover chains in which a finished task's main-thread callback starts the next
		// task, up to four deep.
		for (int i = 0; i < 4; i++) {
			CountDownLatch done = new CountDownLatch(1);
			// The executor is serial, so this marker runs only after every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
			// Fails the test instead of hanging when a task never finishes.
			assertTrue(done.await(30, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Holds the task queue until the latch is counted down.
	 */
	public static CountDownLatch blockTasks() {
		CountDownLatch gate = new CountDownLatch(1);
		// Everything queued after this task waits behind it until the gate opens.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gate.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return gate;
	}

	public static void write(File file, int size) throws Exception {
		// Creates missing parent folders, so nested paths can be written in one call.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}
}
