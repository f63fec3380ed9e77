/*
 * Launches SplashActivity through a fresh AppHost in each test and checks which screen follows it.
 * With nothing saved in MySharedpreference, LoginActivity should open. With a driver saved,
 * DashboardActivity should open, and its driverDashboardList should reach four rows. The host is
 * stopped after every test, so no test reuses another's host.
 */
package com.ds.nationalsameday;

import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.activities.LoginActivity;
import com.ds.nationalsameday.activities.SplashActivity;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.preferences.MySharedpreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The program starts at SplashActivity and goes on as the stored driver decides. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutStoredDriverTheLoginScreenOpens() {
        host.launch(SplashActivity.class);
        assertTrue(host.waitFor(() -> host.current() instanceof LoginActivity));
    }

    @Test
    public void withStoredDriverTheDashboardShowsTheirOrders() {
        // The driver is saved before launch, because the splash screen picks its next screen when
        // it starts.
        new MySharedpreference(host.app).saveDriverInfo("Alice", "alice.walker@example.com", "1", 0);
        // The database of the version before, whose route tables have full_address already, is upgraded.
        new DatabaseModel(host.app).getRouteOrders();
        // openDatabase with OPEN_READWRITE and no CREATE flag fails on a missing file, so the
        // getRouteOrders call above must have created it.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(host.app.getDatabasePath("National_Sameday").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.setVersion(13);
        old.close();
        host.launch(SplashActivity.class);
        assertTrue(host.waitFor(() -> host.current() instanceof DashboardActivity));
        assertTrue(host.waitFor(() -> {
            ListView list = (ListView) host.current().findViewById(R.id.driverDashboardList);
            // The null checks let the condition be polled before the dashboard has built its list
            // and adapter.
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 4;
        }));
    }
}
