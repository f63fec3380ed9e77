package com.ds.nationalsameday;

import android.app.Activity;

import com.ds.nationalsameday.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app: the replacement backend on 127.0.0.1, then SplashActivity under Robolectric,
 * following each screen the app opens. Prints each screen as it comes up and saves a PNG of it in
 * target/screens/. Run with: mvn -q test-compile exec:java
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        private int shown;

        @Test
        public void start() throws Exception {
            AppHost host = new AppHost();
            System.out.println("Backend at " + host.backend.baseUrl());
            host.listener = activity -> save(activity, "Screen up: ");
            host.launch(SplashActivity.class);
            host.settle();
            save(host.current(), "Screen settled: ");
            host.stop();
        }

        private void save(Activity activity, String what) {
            File png = new File("target/screens/" + (++shown) + "-" + activity.getClass().getSimpleName() + ".png");
            try {
                AppHost.savePng(activity, png);
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println(what + activity.getClass().getSimpleName() + " (" + png + ")");
        }
    }
}
