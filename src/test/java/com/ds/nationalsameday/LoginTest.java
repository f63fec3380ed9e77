/*
 * Exercises the path from splash to login against the stub backend. A seed with a different
 * appVersion must raise the update prompt and send the user to the store listing. A valid phone
 * number and the texted code must reach the dashboard and store driver 1's details. A blank number
 * or code must be stopped with an alert before any request is made. The texted code is read back
 * from the backend with lastCodeSentTo, so the test never needs to know it in advance.
 */
package com.ds.nationalsameday;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.LoginActivity;
import com.ds.nationalsameday.activities.SplashActivity;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.preferences.MySharedpreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.CourierBackend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check with its update prompt, and the two login steps. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each test creates its own host in setUp and stops it in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Gives the alert's message text as the shadow holds it, so prompts can be compared word for
     * word.
     */
    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aDifferentServerVersionShowsTheUpdatePrompt() throws Exception {
        // Copies the shared seed into a temp file with "appVersion": 5 replaced by 6. The replace
        // matches only that exact text, with one space after the colon.
        Path seed = Files.createTempFile("seed", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), "UTF-8")
                .replace("\"appVersion\": 5", "\"appVersion\": 6").getBytes("UTF-8"));
        // A second backend is started from the edited seed, so the server's version differs from
        // the app's.
        CourierBackend newer = CourierBackend.start(0, seed);
        try {
            // Points the app's requests at the newer backend before the splash screen starts.
            UrlFactory.BASE_URL = newer.baseUrl();
            SplashActivity splash = host.launch(SplashActivity.class);
            assertTrue(host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("A new version is available. Please update the app.", message(prompt));
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the tasks posted to the main looper, so the store intent has been started
            // before it is read.
            shadowOf(getMainLooper()).idle();
            Intent store = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.ds.nationalsameday&hl=en", store.getDataString());
            // The splash screen finishes itself once the user is sent to the store.
            assertTrue(splash.isFinishing());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the second backend running.
            newer.stop();
        }
    }

    @Test
    public void driverLogsInWithTheTextedCodeAfterChangingNumber() {
        host.launch(SplashActivity.class);
        assertTrue(host.waitFor(() -> host.current() instanceof LoginActivity));
        LoginActivity login = (LoginActivity) host.current();
        EditText number = (EditText) login.findViewById(R.id.phoneNumber);
        number.setText("+44 7700 900202");
        login.findViewById(R.id.submit).performClick();
        assertTrue(host.waitFor(() -> login.findViewById(R.id.VerifyLayout).getVisibility() == View.VISIBLE));
        // Change Number returns to the first step: the number field is cleared and the code entry
        // is hidden.
        login.findViewById(R.id.changeNumber).performClick();
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.VerifyLayout).getVisibility());

        number.setText("+44 7700 900101");
        login.findViewById(R.id.submit).performClick();
        assertTrue(host.waitFor(() -> login.findViewById(R.id.VerifyLayout).getVisibility() == View.VISIBLE));
        ((EditText) login.findViewById(R.id.oneTimePass)).setText(host.backend.lastCodeSentTo("+447700900101"));
        login.findViewById(R.id.VerifyButton).performClick();

        assertTrue(host.waitFor(() -> host.current() instanceof DashboardActivity));
        MySharedpreference stored = new MySharedpreference(host.app);
        // After verification the stored driver is user id "1", name Alice, driver type 0.
        assertEquals("1", stored.getUserId());
        assertEquals("Alice", stored.getUserName());
        assertEquals(0, stored.getDriverType());
    }

    @Test
    public void anEmptyNumberOrCodeIsRefusedBeforeAnythingIsSent() {
        host.launch(SplashActivity.class);
        assertTrue(host.waitFor(() -> host.current() instanceof LoginActivity));
        LoginActivity login = (LoginActivity) host.current();
        // The token upload shows its own progress dialog; let it finish first.
        assertTrue(host.waitFor(() -> host.backend.snapshot().getAsJsonObject("deviceTokens").size() > 0));
        host.settle();
        ((EditText) login.findViewById(R.id.phoneNumber)).setText("   ");
        login.findViewById(R.id.submit).performClick();
        host.settle();
        assertEquals("Please enter mobile number", message(ShadowAlertDialog.getLatestAlertDialog()));
        // No SMS was sent, which shows that no code was requested for the blank number.
        assertTrue("no code was requested", host.backend.sentSms().isEmpty());

        ((EditText) login.findViewById(R.id.phoneNumber)).setText("+447700900101");
        login.findViewById(R.id.submit).performClick();
        assertTrue(host.waitFor(() -> login.findViewById(R.id.VerifyLayout).getVisibility() == View.VISIBLE));
        // Presses Verify with the code field left empty.
        login.findViewById(R.id.VerifyButton).performClick();
        host.settle();
        assertEquals("Please enter pass code for verification.", message(ShadowAlertDialog.getLatestAlertDialog()));
        // Login is still pending: the same LoginActivity is current and no user id has been
        // stored.
        assertTrue("still logging in", host.current() == login && new MySharedpreference(host.app).getUserId() == null);
    }
}
