/*
 * Runs AppDriver once as a JUnit test, so the app starts under Robolectric with the steps file
 * named by the first argument, then prints each failure's trace and the run time.
 */
package com.raldara.tabs.run;

import com.raldara.stubs.server.StubServers;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app under Robolectric, its host here, outside the tests: RunApp steps-file (see README, ./run). */
public final class RunApp {
  public static void main(String[] args) {
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    // args[0] is required; with no argument this throws before the stub servers start.
    System.setProperty("run.steps", args[0]);
    // the replacement servers (stubs/server) and the setting that points the app at them, before the app starts
    StubServers.start();
    long t0 = System.nanoTime();
    Result r = new JUnitCore().run(AppDriver.class);
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTrace());
    }
    // Nanoseconds divided by 1e9 give seconds, so 2,500,000,000 ns prints "2.5 s".
    System.out.printf("run %s in %.1f s%n", r.wasSuccessful() ? "ok" : "FAILED", (System.nanoTime() - t0) / 1e9);
    // Robolectric's "SDK 35 Main Thread" is not a daemon: exec:java would wait for it forever.
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
