/*
 * Runs the driver's main screen: a drawer menu, a custom header, a row of header buttons and one
 * fragment container whose contents are swapped as the driver moves through jobs, reports and the
 * network section. Server traffic takes two paths. RequestDataModule replies arrive in
 * onSuccess(String, int), and Retrofit BaseRequest replies arrive in onSuccess(int, String). Each
 * path dispatches on the request tag to a handler that parses the JSON, writes it to the local
 * database through DatabaseModel and the DB adapters, and redraws the dashboard. When there is no
 * connection, the same state is reloaded from the database. A timer pushes queued status rows
 * every 30 seconds between onResume and onPause. Much of the state lives in static fields here and
 * in Utils and GlobalClass, so the values a method reads depend on which handler last wrote them.
 */
package com.ds.nationalsameday.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.adapters.DrawerListAdapter;
import com.ds.nationalsameday.adapters.DriverDashboardAdapter;
import com.ds.nationalsameday.db.DeliveryDBAdapter;
import com.ds.nationalsameday.db.MultiPropDBAdapter;
import com.ds.nationalsameday.db.NewOrdersDBAdapter;
import com.ds.nationalsameday.db.RoadTrafficIncidentDBAdapter;
import com.ds.nationalsameday.db.RouteOfOrdersDBAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.enums.DriverType;
import com.ds.nationalsameday.fragments.BaseFragment;
import com.ds.nationalsameday.fragments.BeginJobFragment;
import com.ds.nationalsameday.fragments.BeginJobFragment_Route;
import com.ds.nationalsameday.fragments.BoxesListFragment;
import com.ds.nationalsameday.fragments.CheckInFragment;
import com.ds.nationalsameday.fragments.CollectGoodFragment;
import com.ds.nationalsameday.fragments.CompleteJobFragment;
import com.ds.nationalsameday.fragments.DashBoardFragment;
import com.ds.nationalsameday.fragments.DriverAvailablityFragment;
import com.ds.nationalsameday.fragments.GoodsDeliveredFragment;
import com.ds.nationalsameday.fragments.GotoCollectionFragment;
import com.ds.nationalsameday.fragments.GotoCollectionOrderFragment;
import com.ds.nationalsameday.fragments.GotoDeliveryFragment;
import com.ds.nationalsameday.fragments.GotoDeliveryOrderFragment;
import com.ds.nationalsameday.fragments.LoghoursFragment;
import com.ds.nationalsameday.fragments.PODOrderFragment;
import com.ds.nationalsameday.fragments.PodPictureFragment;
import com.ds.nationalsameday.fragments.PodSignatureFragment;
import com.ds.nationalsameday.fragments.RoadTrafficIncidentFragment;
import com.ds.nationalsameday.fragments.VehicleCheckOutFragment;
import com.ds.nationalsameday.fragments.VehicleDefectReportFragment;
import com.ds.nationalsameday.fragments.VehicleFuelReportFragment;
import com.ds.nationalsameday.fragments.network.AddressItemsFragment;
import com.ds.nationalsameday.fragments.network.NetworkSectionFragment;
import com.ds.nationalsameday.helper.ResponseDelegate;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.model.BaseResponseNew;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.model.DeliveryStatusModel;
import com.ds.nationalsameday.model.JsonDataParser;
import com.ds.nationalsameday.model.LoginModel;
import com.ds.nationalsameday.preferences.MySharedpreference;
import com.ds.nationalsameday.services.GPSTracker;
import com.ds.nationalsameday.services.OfflinePushDataService;
import com.ds.nationalsameday.services.RoadTrafficIncidentImagesService;
import com.ds.nationalsameday.services.ScreenReceiver;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.DriverAvailableVO;
import com.ds.nationalsameday.vo.DriverCheckinVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.NewOrder_getVO;
import com.ds.nationalsameday.vo.Order_NewVO;
import com.ds.nationalsameday.vo.RTIPoliceAttendanceVO;
import com.ds.nationalsameday.vo.RTIVO;
import com.ds.nationalsameday.vo.RTIWitnessesVO;
import com.ds.nationalsameday.vo.SaveVehicleDefectReportVO;
import com.ds.nationalsameday.vo.SaveVehicleFuelReportVO;
import com.ds.nationalsameday.vo.UpdateOrderStatusVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;
import com.ds.nationalsameday.vo.VehicleFuelReportVO;
import com.ds.nationalsameday.vo.VehicleMileageVO;
import com.ds.nationalsameday.vo.VehicleVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Implements the callbacks of fragments, the location service, the image chooser, button clicks
 * and both request paths, so all of them report back to this one object. Replies are told apart
 * only by their request tag. A new request type therefore needs a matching branch in whichever
 * onSuccess its request path calls.
 */
@SuppressLint("InflateParams")
public class DashboardActivity extends ActionBarActivity implements
		ResponseDelegate, BaseFragment.BackHandlerInterface, GPSTracker.LocationUpdateCallbacks,
		ImageChooserListener, View.OnClickListener, ServiceCallBack {

	/**
	 * DashBoardFragment
	 */
	public static final String DASHBOARD = "DASHBOARD";

	/**
	 * Title of the order summary screen
	 */
	public static final String BEGIN_JOB = "ORDER SUMMARY";

	/**
	 * Title of the collection screen
	 */
	public static final String GOTO_COLLECTION = "COLLECTION";

	/**
	 * Title of the delivery screen
	 */
	public static final String GOTO_DELIVERY = "DELIVERY";

	/**
	 * Title of the collect goods screen
	 */
	public static final String COLLECT_GOODS = "COLLECT GOODS";

	/**
	 * Title of the deliver goods screen
	 */
	public static final String DELIVER_GOODS = "DELIVER GOODS";

	/**
	 * Title of the complete job screen
	 */
	public static final String COMPLETE_JOB = "COMPLETE JOB";

	public static int flag_old_new_vehicle_fuel_report = 0;
	/**
	 * Container view id, set in onCreate. The fragment helpers, getListener and onBackPressed use
	 * it to replace or look up the shown fragment, so it must be set before any of them runs.
	 */
	private int FRAME_CONTAINER;

	/**
	 * flag for checking old or new Vehicle Defect Report
	 */
	public static int flag_old_new_defect_report = 0;

	/**
	 * GPSTracker instance
	 */
	public static GPSTracker locationService = null;

	/**
	 * Binds this activity to GPSTracker. On connect it fills the static locationService, which
	 * stays null until then, so tracking calls made before the connection do nothing.
	 */
	private LocationServiceConnection locationConnection;

	/**
	 * The same intent both binds and starts GPSTracker in onCreate.
	 */
	private Intent locationIntent;

	/**
	 * Number order(s) for refresh the dashboard
	 */
	public int sizeOfOrders = 0;
	/**
	 * path for signature image to be store
	 */
	public static String signature_POD_activity = "";

	/**
	 * store Name from POD Signature Activity
	 */
	public static String name_POD_activity = "";

	/**
	 * Store current status (complete, dispatched, arrived at delivery etc...)
	 * of order
	 */
	public static String is_valueOf_collectionOrDelivery = "";

	/**
	 * Whether the current order is saved as completed after the route order
	 * is saved
	 */
	public static boolean is_end_order = false;

	public View layout_alert;
	TextView text_view_snakbar;
	TextView text_view_version;

	public ArrayList<UpdateOrderStatusVO> updateOrderStatusVOArrayList;
	/**
	 * menu list of left navigation
	 */
	ArrayList menuItems = new ArrayList<>();

	/**
	 * check whether the drawer is close or open
	 */
	private boolean isDrawerOpened;

	/**
	 * dashBoardFragment instance
	 */
	private DashBoardFragment dashBoardFragment;

	/**
	 * Title for each page header of application
	 */
	private TextView mTitleTextView;

	/**
	 * call image in the action bar
	 */
	ImageView imageCall;

	private DrawerLayout mDrawerLayout;

	/**
	 * ListView
	 */
	private ListView drawerList;
	/**
	 * Wraps menuItems itself. getDashBoardData edits that list in place and then calls
	 * notifyDataSetChanged to redraw the drawer.
	 */
	DrawerListAdapter drawerListAdapter;

	/**
	 * For network call
	 */
	private RequestDataModule mRequestDataModule;

	/**
	 * driver id
	 */
	private String driverId;

	public static ArrayList<String> ImageBytesforServer = new ArrayList<String>();
	public static ArrayList<String> ImageBytesforServer_pod = new ArrayList<String>();
	public static ArrayList<String> listOfImagesPaththumbnail_pod = new ArrayList<String>();

	/**
	 * Image chooser library(POD picture)
	 */
	private ImageChooserManager imageChooserManager;

	/**
	 * POD Picture fragment
	 */
	private int chooserType;
	/**
	 * Path returned by ImageChooserManager.choose(). It is saved across recreation and passed to
	 * reinitialize when the chooser has to be rebuilt for a pending result.
	 */
	private String filePath;
	/**
	 * Paths of the last chosen image. They are kept for the delayed hand-over to
	 * PodPictureFragment and saved in onSaveInstanceState.
	 */
	private String originalFilePath;
	private String thumbnailFilePath;
	/**
	 * Set once an image has been chosen. It is saved and restored together with the image paths.
	 */
	private boolean isActivityResultOver = false;

	/**
	 * Instance of DashboardActivity
	 */
	public static DashboardActivity instance;
	private MyTimerTask myTimerTask;
	/**
	 * Created in onCreate and read statically. The user name, user id and driver type used here
	 * all come from it.
	 */
	public static MySharedpreference mySharedpreference;

	/**
	 * Armed by the first back press on the dashboard. The next back press there finishes the
	 * activity, and the flag stays armed with no time limit.
	 */
	boolean doubleBackToExitPressedOnce = false;

	/**
	 * A new Timer is made on each onResume. onPause and onDestroy cancel it and set it to null.
	 */
	private Timer timer;

	/**
	 * Currently selected fragment
	 */
	private Fragment currentFragment;

	/**
	 * Filled from the database by refreshAndAddToDB_DriverAvailability when offline.
	 */
	public static DriverAvailableVO.Data dDriverAvailableVO_Data;
	public static ArrayList<DriverAvailableVO.Data.Available> dDriverAvailableVO_Data_avail_array;
	/**
	 * Holds the last availability reply or the database rebuild of it.
	 * Button_availbility_color_check reads its AvailableNow value.
	 */
	public DriverAvailableVO dDriverAvailableVO;
	public static BufferedWriter out = null;

	/** Progress Dialog */
	private ProgressDialog mProgressDialog;

	/**
	 * VEHICLE MILEAGE For reading existing mileage
	 */
	public static VehicleMileageVO.Data dataVehicleMileageVO;
	/**
	 * Parsed mileage reply, saved by saveMileageToDB. dataVehicleMileageVO above is the copy
	 * reread from the database after that save.
	 */
	public static VehicleMileageVO vehicleMileageVO;

	/**
	 * load all the vehicles
	 */
	public VehicleVO vehicleVO;
	/**
	 * Vehicle list reread from the database after each vehicle save and on the offline reload.
	 */
	public static ArrayList<VehicleVO.Data> getVehiclesArrayList;

	/**
	 * load all fuel report
	 */
	public ArrayList<VehicleFuelReportVO> vehicleFuelReportVO;

	/**
	 * check if RTI is saved to refresh otherwise not call
	 */
	public boolean is_savedRTI = false;

	/**
	 * Availability of Driver on dashboard
	 */
	public Button btnAvailable;

	/**
	 * Check In Availability of Driver on dashboard
	 */
	public Button btn_CheckIn;
	/**
	 * Its background is cast to GradientDrawable and recolored in onCreate and is_online, so the
	 * layout must give it a shape drawable background.
	 */
	public Button button_order_status;
	/**
	 * Hidden in network mode together with the order status button; it is shown again when network
	 * mode ends.
	 */
	private Button button_refresh;
	public Button btn_network;

	Button insideTheIncludedLayout;

	/**
	 * handle driver checkin response
	 */
	DriverCheckinVO driverCheckinVO;
	/**
	 * Holds the check-in record read back from the database by saveDataFromDBforDriverCheckin and
	 * getDataFromDBDriverCheckin.
	 */
	public DriverCheckinVO.Data completeOrders;

	/**
	 * Local defect reports, loaded by callVehicleDefectReport when offline.
	 */
	public ArrayList<SaveVehicleDefectReportVO.Data> vehicleDefectReport;

	public Order_NewVO order_newVO;
	/**
	 * Route orders collected by getRouteOfOrders1, with no duplicate order ids. readDataFromDB
	 * resets it.
	 */
	public ArrayList<Order_NewVO.Data> order_newVOArrayList = new ArrayList<Order_NewVO.Data>();
	/**
	 * Stored route orders, with collections and boxes attached by getOrdersFromNewOrderList.
	 */
	public ArrayList<Order_NewVO.Data> getorder_newVOArrayList = new ArrayList<Order_NewVO.Data>();
	/**
	 * Completed route orders. saveCompletedInDB checks Utils.OrderID against this list so a
	 * completion is not recorded twice.
	 */
	public ArrayList<Order_NewVO.Data> completedArrayList = new ArrayList<Order_NewVO.Data>();
	/**
	 * Header views created by customActionbar. setTitle, hideView and setTitleWithReset use them
	 * without null checks, so customActionbar must run first.
	 */
	LinearLayout layoutReset, layoutTracking;

	/**
	 * broadcast receiver for receive device screen on-off
	 */
	private BroadcastReceiver mReceiver = null;
	/**
	 * Guards the refresh button. It is true while a driver type request started by that button is
	 * pending.
	 */
	private boolean isRefresh;
	/**
	 * Set by getDriverType. While it is true, getRoutesOfOrders sends nothing, and the driver type
	 * reply reloads the orders.
	 */
	private boolean isSwipeRefresh;
	/**
	 * True only between a notification launch in onCreate and the first refreshHome broadcast that
	 * follows it.
	 */
	private boolean isFromNotification;

	/**
	 * Broadcast action that refreshHome receives while the activity is resumed. onCreate sends it
	 * itself for notification launches.
	 */
	public static final String REFRESH_JOB = "com.ds.refreshList";
	/** The click listener for ListView in the navigation drawer */
	private AdapterView.OnItemClickListener listClickItem = new AdapterView.OnItemClickListener() {

		// Drawer entries are matched by their text, not their position. A label renamed in
		// onCreate or getDashBoardData must be renamed here as well.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			hideKeyboard();
			String item = (String) parent.getItemAtPosition(position);
			// Home leaves network mode and shows the stored jobs at once. refresh_Data then asks
			// the server again when online.
			if (item.equals("Home")) {
				networkSectionDeactive();
				GlobalClass.isNetworkClicked = false;
				refreshDashboardFromDb();
				refresh_Data();
				mDrawerLayout.closeDrawers();
			} else if (item.equals("Network")) {
				networkSectionActive();
				GlobalClass.isNetworkClicked = true;
				NetworkSectionFragment networkSectionFragment = new NetworkSectionFragment();
				addFragment(networkSectionFragment, "Network", false);

				mDrawerLayout.closeDrawers();

			} else if (item.equals("Privacy Policy")) {
				// Opens the page in an external viewer. Unlike the other entries, this one leaves
				// the drawer open.
				Uri uri = Uri
						.parse("http://www.courier-portal.example/mobile-application-privacy-policy/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else if (item.equals("Road Traffic Incident")) {
				networkSectionDeactive();
				GlobalClass.isNetworkClicked = false;
				// The report screens replace the container without a back stack entry, and
				// onBackPressed ignores back while they are current.
				RoadTrafficIncidentFragment roadTrafficIncidentFragment = new RoadTrafficIncidentFragment();
				addFragment(roadTrafficIncidentFragment,
						"Road Traffic Incident", false);
				mDrawerLayout.closeDrawers();
			} else if (item.equals("Vehicle Fuel Report")) {
				networkSectionDeactive();
				GlobalClass.isNetworkClicked = false;
				VehicleFuelReportFragment vehicleFuelReportFragment = new VehicleFuelReportFragment();
				addFragment(vehicleFuelReportFragment, "Vehicle Fuel Report",
						false);
				mDrawerLayout.closeDrawers();
			} else if (item.equals("Vehicle Defect Report")) {
				networkSectionDeactive();
				GlobalClass.isNetworkClicked = false;
				VehicleDefectReportFragment vehicleDefectReportFragment = new VehicleDefectReportFragment();
				addFragment(vehicleDefectReportFragment, "Vehicle Defect Report", false);
				mDrawerLayout.closeDrawers();
			} else if (item.equals("Log Hours")) {
				networkSectionDeactive();
				GlobalClass.isNetworkClicked = false;
				LoghoursFragment loghoursFragment = new LoghoursFragment();
				addFragment(loghoursFragment, "Log Hours", false);
				mDrawerLayout.closeDrawers();
			}
		}
	};
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Network mode swaps the order status and refresh buttons for the network button.
	 * networkSectionDeactive reverses the swap.
	 */
	public void networkSectionActive() {
		button_order_status.setVisibility(View.GONE);
		button_refresh.setVisibility(View.GONE);
		btn_network.setVisibility(View.VISIBLE);
	}

	public void networkSectionDeactive() {
		button_order_status.setVisibility(View.VISIBLE);
		button_refresh.setVisibility(View.VISIBLE);
		btn_network.setVisibility(View.GONE);
	}

	public String getDriverId() {

		return driverId;
	}

	/**
	 * Hides the soft keyboard only when some view has focus, because the window token comes from
	 * that view.
	 */
	public void hideKeyboard() {
		try {
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void isLocationService(boolean isService) {
		// Shows the disabled-service message whatever value isService holds.
		Utils.showToast(getApplicationContext(),
				"Location service is disable.");
	}

	@Override
	public void onLocationUpdate(Location location) {
		 // Shows a toast with the latitude for every update the service reports.
		 Toast.makeText(getApplicationContext(), "Location updated" +
				 location.getLatitude(), Toast.LENGTH_LONG).show();


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.dashboard_layout);
			try{
				// One ScreenReceiver is registered under two filters, screen on and screen off.
				// The single unregisterReceiver call in onDestroy removes both registrations.
				IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
				IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
				mReceiver = new ScreenReceiver();
				registerReceiver(mReceiver, screenOnFilter);
				registerReceiver(mReceiver, screenOffFilter);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Published statically as soon as the layout exists, before any request is sent.
			instance = this;

			FRAME_CONTAINER = R.id.container;
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

			
			dashBoardFragment = new DashBoardFragment();

			mySharedpreference = new MySharedpreference(this);

			// create objects of view to show

			drawerList = (ListView) findViewById(R.id.navigation_drawer);
			text_view_version = (TextView) findViewById(R.id.text_view_version);
			try
			{
				SpannableStringBuilder colorText = new SpannableStringBuilder();
				SpannableString textFirst = new SpannableString("2.8");
				textFirst.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
						3, 0);
				colorText.append(textFirst);
				text_view_version.setText("\tVersion : " +  colorText);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// add items to menu
			menuItems.add(0, mySharedpreference.getUserName());
			menuItems.add(1, "Home");
			menuItems.add(2, "Network");
			menuItems.add(3, "Privacy Policy");

			layout_alert = findViewById(R.id.layout_alert);
			insideTheIncludedLayout = (Button) layout_alert
					.findViewById(R.id.button_snack_bar_status);
			text_view_snakbar = (TextView) layout_alert
					.findViewById(R.id.text_view_snakbar);
			layout_alert.setVisibility(View.GONE);
			drawerListAdapter = new DrawerListAdapter(this, menuItems);
			drawerList.setAdapter(drawerListAdapter);

			drawerList.setOnItemClickListener(listClickItem);

			// The toggle keeps isDrawerOpened in step with the drawer. The header menu icon reads
			// that flag to choose between opening and closing.
			mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
			mDrawerLayout, /* DrawerLayout object */
			R.string.app_name, /* "open drawer" description for accessibility */
			R.string.app_name /* "close drawer" description for accessibility */
			) {
				public void onDrawerClosed(View view) {
					hideKeyboard();
					invalidateOptionsMenu(); // creates call to
					// onPrepareOptionsMenu()
					isDrawerOpened = false;
				}

				public void onDrawerOpened(View drawerView) {
					hideKeyboard();
					invalidateOptionsMenu(); // creates call to
					// onPrepareOptionsMenu()
					isDrawerOpened = true;
				}
			};

			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			// show custom actionbar
			customActionbar(this, DASHBOARD);
			driverDashboardAdapter = new DriverDashboardAdapter(this);
			// The driver id from preferences, sent in the assigned orders and check-in requests.
			driverId = mySharedpreference.getUserId();
			btn_CheckIn = (Button) findViewById(R.id.btn_check_in);
			btnAvailable = (Button) findViewById(R.id.btn_available);
			button_order_status = (Button) findViewById(R.id.btn_order_status);
			btn_network = (Button) findViewById(R.id.btn_network);
			button_refresh = (Button) findViewById(R.id.button_refresh);

			btn_CheckIn.setOnClickListener(this);
			btnAvailable.setOnClickListener(this);
			button_order_status.setOnClickListener(this);
			btn_network.setOnClickListener(this);
			button_refresh.setOnClickListener(this);

			// Utils.driverID and Utils.DeviceID are shared statics that the request builders here
			// read, so they are set before any request goes out.
			Utils.driverID = getDriverId();
			Utils.DeviceID = Utils.getDeviceIdNew(this);

			// The service is both bound and started. Binding delivers locationService, and
			// starting keeps the service running after onDestroy unbinds.
			locationConnection = new LocationServiceConnection();
			locationIntent = new Intent(this, GPSTracker.class);
			bindService(locationIntent, locationConnection, Context.BIND_AUTO_CREATE);
			startService(locationIntent);

			// Online, this fetches the assigned orders and the check-in state. Offline, is_online
			// takes its database branch and reloads everything stored.
			if (Utils.getConnectivityStatus(this)) {
				getRequestAssignedOrdersDriver(Utils.getDeviceIdNew(this), driverId);
				getDriverCheckin();

			} else {
				is_online();
			}

			// Runs before any reply has arrived, so the check-in button and the menu follow the
			// driver type already saved in preferences.
			getDashBoardData(true);
			// The availability request is sent whatever the connectivity.
			getDriverAvailibity(Utils.DeviceID, Utils.driverID);
			GradientDrawable grad = (GradientDrawable) button_order_status
					.getBackground();
			grad.setColor(getResources().getColor(R.color.btn_label_green));

			if (!Utils.getConnectivityStatus(this)) {
				Utils.showSnackbarWithMessage(findViewById(R.id.container),
						"Please check your internet connection.");
			}

			isFromNotification = false;
			// A launch from a notification broadcasts REFRESH_JOB with the order id, posted so that
			// onResume has registered refreshHome by then. isFromNotification makes refreshHome
			// store that id instead of showing the new orders message.
			if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromNotification"))
			{
				isFromNotification = true;
				final Intent in = new Intent(REFRESH_JOB);
				in.putExtra("orderID", getIntent().getExtras().getString("orderID"));
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						sendBroadcast(new Intent(in));
					}
				});
			}
			else if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromNetwork"))
			{
				networkSectionActive();
				NetworkSectionFragment networkSectionFragment = new NetworkSectionFragment();
				addFragment(networkSectionFragment, "Network", false);
				mDrawerLayout.closeDrawers();
			}

	}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private DriverDashboardAdapter driverDashboardAdapter;

	@Override
	public void onClick(View v) {
		hideKeyboard();
		if (v == btn_CheckIn) {

			// Keeps the network or order buttons as they were, based on
			// GlobalClass.isNetworkClicked.
			if (GlobalClass.isNetworkClicked) {

				networkSectionActive();
			} else {
				networkSectionDeactive();
			}

			// The button text holds the check-in state. CHECK IN means the driver is not checked
			// in and opens CheckInFragment; CHECK OUT opens the vehicle check out screen. Both
			// screens go on the back stack.
			String checkInOrOut = ((Button) v).getText().toString();

			btnAvailable.setEnabled(true);
			button_order_status.setEnabled(true);

			if (checkInOrOut.equals("CHECK IN")
					&& btn_CheckIn.getVisibility() == View.VISIBLE) {
				Utils.showSnackbarWithMessage(v, "Check in to commence work.");
				CheckInFragment checkInFragment = new CheckInFragment();
				addFragment(checkInFragment, "Check In", true);
				btn_CheckIn.setEnabled(false);

			} else if (checkInOrOut.equals("CHECK OUT")) {

				VehicleCheckOutFragment vehicleCheckOutFragment = new VehicleCheckOutFragment();
				addFragment(vehicleCheckOutFragment, "Check Out", true);
				btn_CheckIn.setEnabled(false);
			}
		}

		else if (v == btnAvailable) {

			if (GlobalClass.isNetworkClicked) {

				networkSectionActive();
			} else {
				networkSectionDeactive();
			}

			button_order_status.setEnabled(true);
			btnAvailable.setEnabled(false);
			btn_CheckIn.setEnabled(true);
			DriverAvailablityFragment driverAvailableFragment = new DriverAvailablityFragment();

			addFragment(driverAvailableFragment, "Driver Availability", false);
		}
		else if (v == button_refresh) {
			// A tap while a refresh is pending is ignored. isRefresh takes the connectivity
			// status, so offline it stays false and the next tap is not blocked. Online, the
			// driver type reply or onFail clears it.
			if (!isRefresh) {
				isRefresh = Utils.getConnectivityStatus(this);
				getDriverType(false);
			}

		}
		else if (v == button_order_status) {
			// Asks for the driver type and shows the stored jobs at once, without waiting for the
			// reply.
			getDriverType(false);
			callDashboard(new DatabaseModel(this).getAllJobs());
		} else if (v == btn_network) {
			btn_CheckIn.setEnabled(true);
			btnAvailable.setEnabled(true);
			// Pops every back stack entry before showing the network screen, so back from it
			// cannot return to an earlier screen.
			getSupportFragmentManager().popBackStackImmediate(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			NetworkSectionFragment networkSectionFragment = new NetworkSectionFragment();
			addFragment(networkSectionFragment, "Network", false);
			mDrawerLayout.closeDrawers();

		}
	}

	/**
	 * Online, posts {DeviceID, Data:{DriverID}}; the getDriverType_TAG branch of onSuccess(int,
	 * String) saves the type and refreshes. Offline, call_fine_refresh runs at once with the
	 * stored type. isSwipeRefresh is recorded first so the reply knows whether to reload the
	 * orders.
	 */
	public void getDriverType(boolean isSwipeRefresh) {
		this.isSwipeRefresh = isSwipeRefresh;
		try {
			if (Utils.getConnectivityStatus(this)) {
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonData = new JSONObject();
				jsonObject.put("DeviceID", Utils.DeviceID);
				jsonData.put("DriverID", Utils.driverID);
				jsonObject.put("Data", jsonData);
				BaseRequest request = new BaseRequest(this);
				request.setServiceCallBack(this);
				request.setRequestTag(UrlFactory.getDriverType_TAG);
				Api restApi = (Api) request.execute(Api.class);
				if (restApi != null)
					restApi.getDriverType(new TypedByteArray("application/json", jsonObject.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());
			} else {
				call_fine_refresh();
			}



		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Resets the RTI and service flags and asks for assigned orders when online. It asks for the
	 * check-in state only while the driver is not checked in, and shows the stored jobs straight
	 * away. The server reply later redraws the list through readDataFromDB.
	 */
	public void refresh_Data() {

		try {

			is_savedRTI = false;
			((GlobalClass) getApplicationContext()).setIs_calledService(false);

			if (Utils.getConnectivityStatus(this)) {
				getRequestAssignedOrdersDriver(Utils.getDeviceIdNew(this),
						driverId);

			}

			if (btn_CheckIn.getText().toString().equals("CHECK IN")) {
				getDriverCheckin();
			}
			driverDashboardAdapter = new DriverDashboardAdapter(this);
			callDashboard(new DatabaseModel(this).getAllJobs());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void hideView() {
		layoutReset.setVisibility(View.GONE);
		layoutTracking.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// refreshHome is registered only while the activity is resumed and is unregistered in
			// onPause, so broadcasts sent while paused are not received.
			registerReceiver(refreshHome, new IntentFilter(REFRESH_JOB));
			// Push pending status updates to the server every 30 seconds
			startTimerForUpdate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateStatusFromHere(String name, String signature_path) {
		// Queues a completed status row for Utils.OrderID holding the POD name and the signature
		// file path. updateStatusFromBackground later turns that path into Base64. The update time
		// is epoch milliseconds written as a string.
		UpdateStatusVO updateStatusVO1 = new UpdateStatusVO();
		updateStatusVO1.setDeviceId(Utils.DeviceID);
		updateStatusVO1.setOrderID(Utils.OrderID);

		updateStatusVO1.setStatusID(DeliveryStatus.COMPLETED.getStatus());
		updateStatusVO1.setPodName(name);

		updateStatusVO1.setSignature(signature_path);

		updateStatusVO1.setUpdateTime("" + System.currentTimeMillis());

		updateOrderStatusOnDB(updateStatusVO1);
		updateStatusOrder(Utils.OrderID, DeliveryStatus.COMPLETED.getStatus());


	}

	private void updateStatusOrder(int orderID, int status) {
		DatabaseModel dbModel = new DatabaseModel(this);
		dbModel.updateOrderStatus_routeOrders(orderID, status);

	}

	protected void onDestroy() {
		super.onDestroy();
		try
		{
			if(mReceiver != null) {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		((GlobalClass) getApplicationContext()).setIs_calledService(false);
		stoptimertask();

		// unbindService only ends the binding; the started GPSTracker keeps running.
		if (locationConnection != null) {
			unbindService(locationConnection);
		}
	}

	protected void onPause() {
		// Stops the status timer as well, so queued statuses are pushed only while the activity is
		// in front.
		super.onPause();
		unregisterReceiver(refreshHome);

		stoptimertask();

	}

	/**
	 * Start drive tracking service
	 */
	public void startDriverTracking(int orderId) {
		// Has no effect until the service connection has delivered locationService.
		if (locationService != null) {
			locationService.startTracking(orderId);
		}
	}

	/**
	 * Stop driver tracking service
	 */
	public void stopDriverTracking() {
		try {
			if (locationService != null) {
				locationService.stopTracking();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the uploading state of the tracking service
	 */
	public void enableUploadingImage() {
		// Clears the service's uploading flag. It does nothing before the service is connected.
		if (locationService != null) {
			locationService.setIsUploading(false);
		}
	}

	/**
	 * Show or hide the check in button and the driver menu items according to
	 * the driver type and the check in state
	 */
	public void getDashBoardData(boolean loadTitle) {
		// NSD drivers see the check-in button. While they are checked in (the text reads CHECK
		// OUT), the four driver items are inserted at indexes 3 to 6; otherwise those items are
		// removed. Contractors never see the button or the items. The loadTitle argument is not
		// read.
		try {

			if (mySharedpreference.getDriverType() == DriverType.NSD.getType()) {
				if (btn_CheckIn.getVisibility() == View.GONE) {
					btn_CheckIn.setVisibility(View.VISIBLE);
				}
				if (driverId != null) {
					if (btn_CheckIn.getText().toString().equals("CHECK OUT")) {

						// Items are inserted in rising index order. Example: [name, Home, Network,
						// Privacy Policy] becomes [name, Home, Network, Log Hours, Road Traffic
						// Incident, Vehicle Fuel Report, Vehicle Defect Report, Privacy Policy].
						if (!menuItems.contains("Log Hours"))
							menuItems.add(3, "Log Hours");
						if (!menuItems.contains("Road Traffic Incident"))
							menuItems.add(4, "Road Traffic Incident");
						if (!menuItems.contains("Vehicle Fuel Report"))
							menuItems.add(5, "Vehicle Fuel Report");
						if (!menuItems.contains("Vehicle Defect Report"))
							menuItems.add(6, "Vehicle Defect Report");

						drawerListAdapter.notifyDataSetChanged();

					} else {
						// Removal runs from index 6 down to 3, so each removal leaves the lower
						// indexes in place. Removal is by position, so it relies on each item
						// sitting where the insertion above put it.
						if (menuItems.contains("Vehicle Defect Report"))
							menuItems.remove(6);
						if (menuItems.contains("Vehicle Fuel Report"))
							menuItems.remove(5);
						if (menuItems.contains("Road Traffic Incident"))
							menuItems.remove(4);
						if (menuItems.contains("Log Hours"))
							menuItems.remove(3);
						drawerListAdapter.notifyDataSetChanged();

					}
				}
			}
			if (mySharedpreference.getDriverType() == DriverType.CONTRACTOR.getType()) {

				if (btn_CheckIn.getVisibility() == View.VISIBLE) {
					btn_CheckIn.setVisibility(View.GONE);
				}
				if (menuItems.contains("Vehicle Defect Report"))
					menuItems.remove(6);
				if (menuItems.contains("Vehicle Fuel Report"))
					menuItems.remove(5);
				if (menuItems.contains("Road Traffic Incident"))
					menuItems.remove(4);
				if (menuItems.contains("Log Hours"))
					menuItems.remove(3);
				drawerListAdapter.notifyDataSetChanged();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the offline push service, then branches on connectivity. Online, it copies the last
	 * check-in reply into the Utils statics, and asks for check-in again when the button reads
	 * CHECK OUT but the reply has vehicle id 0. Offline, it reloads orders, jobs, vehicles,
	 * mileage, check-in and availability from the database.
	 */
	public void is_online() {
		try {

			GradientDrawable grad = (GradientDrawable) button_order_status
					.getBackground();
			grad.setColor(getResources().getColor(R.color.btn_label_green));
			pushOfflineData();
			if (Utils.getConnectivityStatus(this)) {
				// driverCheckinVO is null until a check-in reply or a database load has filled it.
				// The exception that follows in that case is caught here, and the Utils values
				// stay as they were.
				try {

					Utils.driverID = String
							.valueOf(driverCheckinVO.getData().getDriverID());
					Utils.mileage = String
							.valueOf(driverCheckinVO.getData().getMileage());
					Utils.vehicleID = String.valueOf(driverCheckinVO.getData()
							.getVehicleID());
					Utils.vehicleType = String.valueOf(driverCheckinVO.getData()
							.getVehicleType());
					if (driverCheckinVO.getData().getVehicleID() == 0
							&& btn_CheckIn.getText().toString()
									.equals("CHECK OUT")) {
						getDriverCheckin();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				refresh_OrderData();
				refreshDashboardFromDb();
				refreshAndAddToDB_vehicles();
				refreshAndAddToDB_mileaGE();
				getDataFromDBDriverCheckin();
				refreshAndAddToDB_DriverAvailability();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pushOfflineData() {
		// Starts OfflinePushDataService only when isMyServiceRunning finds no running instance.
		if (!isMyServiceRunning(OfflinePushDataService.class)) {
			startService(new Intent(this, OfflinePushDataService.class));
		}
	}

	/**
	 * Loads the completed route orders and the stored route orders. getOrdersFromNewOrderList then
	 * attaches collections and boxes to the stored orders in place and returns the same list.
	 */
	public void refresh_OrderData()
	{
		try {
			DatabaseModel dbModel = new DatabaseModel(this);
			getorder_newVOArrayList = dbModel.getRouteOrders();
			completedArrayList = dbModel.getCompleteJobsRouteOrders();
			getorder_newVOArrayList = getOrdersFromNewOrderList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds {DeviceID, Data:{DriverId, id, IncidentTime, Latitude, Longitude, LocationName,
	 * Details, Witnesses:[...], PoliceAttendance:[...]}}. Any exception ends the build silently
	 * and returns what was put so far. For example, a null witness list leaves Data without both
	 * arrays.
	 */
	public JSONObject getRTIJson(RTIVO rtivo) {
		JSONObject rtiObject = new JSONObject();
		try {

			JSONObject dataObject = new JSONObject();
			rtiObject.put("DeviceID", rtivo.getDeviceID());
			dataObject.put("DriverId", rtivo.getDriverId());
			dataObject.put("id", rtivo.getId());
			dataObject.put("IncidentTime", rtivo.getIncidentTime());
			dataObject.put("Latitude", rtivo.getLatitude());
			dataObject.put("Longitude", rtivo.getLongitude());
			dataObject.put("LocationName", rtivo.getLocationName());
			dataObject.put("Details", rtivo.getDetails());
			rtiObject.put("Data", dataObject);

			JSONArray witnessesArray = new JSONArray();
			for (RTIWitnessesVO ob : rtivo.getWitnesses()) {
				JSONObject witnessesObject = new JSONObject();
				witnessesObject.put("Name", ob.getName());
				witnessesObject.put("Tel", ob.getTel());
				witnessesObject.put("Email", ob.getEmail());
				witnessesObject.put("Notes", ob.getNotes());
				witnessesArray.put(witnessesObject);
			}
			dataObject.put("Witnesses", witnessesArray);

			JSONArray policeAtt = new JSONArray();
			for (RTIPoliceAttendanceVO pob : rtivo.getPoliceAttendance()) {
				JSONObject policeAttObject = new JSONObject();
				policeAttObject.put("Name", pob.getName());
				policeAttObject.put("Location", pob.getLocation());
				policeAttObject.put("Notes", pob.getNotes());
				policeAtt.put(policeAttObject);
			}
			dataObject.put("PoliceAttendance", policeAtt);
		} catch (Exception exception) {
		}

		return rtiObject;
	}

	/* Refresh and add data to the database */
	public void refreshAndAddToDB_DriverAvailability() {
		// Rebuilds the availability object from the stored Available rows only and publishes it to
		// GlobalClass.
		DatabaseModel dbModel = new DatabaseModel(this);
		dDriverAvailableVO_Data = dbModel.getDriverAvailable();
		dDriverAvailableVO_Data_avail_array = dbModel
				.getDriverAvailable_Available();
		dDriverAvailableVO = new DriverAvailableVO();
		dDriverAvailableVO_Data = new DriverAvailableVO.Data();
		dDriverAvailableVO_Data
				.setAvailability(dDriverAvailableVO_Data_avail_array);
		dDriverAvailableVO.setData(dDriverAvailableVO_Data);
		((GlobalClass) getApplicationContext())
				.setdDriverAvailableVO(dDriverAvailableVO);
	}

	public void refreshAndAddToDB_vehicles() {
		try {
			DatabaseModel dbModel = new DatabaseModel(this);
			getVehiclesArrayList = dbModel.getVehicles();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void refreshAndAddToDB_mileaGE() {
		try {
			DatabaseModel dbModel = new DatabaseModel(this);
			dataVehicleMileageVO = dbModel.getMileage();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void save_vehicle_defect_report_success(String fuel_report_str) {
		// Deletes the local copy of the sent report, using the driver, vehicle and report ids from
		// the reply. It then shows the message chosen by flag_old_new_defect_report and clears the
		// form if the defect screen is current.
		try {
			Gson gson = new Gson();
			SaveVehicleDefectReportVO save_vehicle_defect_report = gson.fromJson(
					fuel_report_str, SaveVehicleDefectReportVO.class);
			DatabaseModel db_model = new DatabaseModel(this);
			db_model.deleteVehicleDefectReport(save_vehicle_defect_report
					.getData().getDriverID(), save_vehicle_defect_report
					.getData().getVehicleID(), save_vehicle_defect_report
					.getData().getReportId());
			if (flag_old_new_defect_report == 2) {
				Utils.showSuccessDialogs(this,"Report sent successfully.");
			} else if (flag_old_new_defect_report == 1) {
				Utils.showSuccessDialogs(this,"Old report sent successfully.");
			}

			if (currentFragment instanceof VehicleDefectReportFragment) {
				((VehicleDefectReportFragment) currentFragment).clearAll();
			}

		} catch (Exception exception) {

			exception.printStackTrace();
		}

	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		// Compares class names against the list from getRunningServices. Integer.MAX_VALUE asks
		// for the whole list.
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void save_RoadTraffic_Incident(String save_RTI) {
		// On a successful reply, removes the local incident by its local id and moves its photos
		// from that id to the server's rtiId. A reply with a false status changes nothing.
		try {
			BaseResponseNew<RTIVO> baseResponseNew = JsonDataParser
					.getInternalParser(
							save_RTI,
							new TypeToken<BaseResponseNew<RTIVO>>() {
							}.getType());

			if (baseResponseNew.getStatus()) {
				is_savedRTI = false;
				RoadTrafficIncidentDBAdapter roadTrafficIncidentDBAdapter = new RoadTrafficIncidentDBAdapter(
						this);
				roadTrafficIncidentDBAdapter.open();

				roadTrafficIncidentDBAdapter.deleteRTIData(baseResponseNew
						.getData().getId() + "");
				roadTrafficIncidentDBAdapter.updateRTIPhotos(baseResponseNew
						.getData().getId(), baseResponseNew.getData()
						.getRtiId());
				roadTrafficIncidentDBAdapter.close();
				// The photos now carry the server's incident id and can be uploaded.
				startService(new Intent(this, RoadTrafficIncidentImagesService.class));
				Utils.showSuccessDialogs(this,"Incident sent successfully.");

			}

		} catch (Exception exception) {

			exception.printStackTrace();
		}

	}

	public void save_vehicle_fuel_report_success(String fuel_report_str) {
		// Same pattern as the defect report: delete the sent report locally by driver, vehicle and
		// report id, confirm, and clear the form if the fuel screen is current.
		try {
			Gson gson = new Gson();
			SaveVehicleFuelReportVO save_vehicle_fuel_report = gson.fromJson(
					fuel_report_str, SaveVehicleFuelReportVO.class);
			DatabaseModel db_model = new DatabaseModel(this);
			db_model.deleteVehicleFuelReportObj(save_vehicle_fuel_report
					.getData().getDriverID(), save_vehicle_fuel_report
					.getData().getVehicleID(), save_vehicle_fuel_report
					.getData().getReportId());
			Utils.showSuccessDialogs(this,"Report sent successfully.");
			if (currentFragment instanceof VehicleFuelReportFragment) {
				((VehicleFuelReportFragment) currentFragment).clearAll();
			}

		} catch (Exception exception) {

			exception.printStackTrace();
		}

	}

	/**
	 * Handle the action bar item clicks here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		switch (item.getItemId()) {
		case R.id.action_bar:
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try
		{
			// syncState runs after the restore so that the drawer indicator matches the drawer's
			// actual state.
			super.onPostCreate(savedInstanceState);

			mDrawerToggle.syncState();
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);

	}

	/**
	 * Number of status rows in the last send. The success handler passes this count to
	 * deleteStatusFromDB, so rows queued after the send are not counted.
	 */
	private int sentStatuses;

	/**
	 * Sends every queued status row in one request: {DeviceID, Data:[{OrderID, StatusID, DropID,
	 * PodName, Signature, isArrivedAtCollection, TimeStamp}, ...]}. A null or empty queue sends
	 * nothing and leaves sentStatuses unchanged.
	 */
	public void updateStatusFromBackground() {

		DatabaseModel dbModel = new DatabaseModel(this);
		ArrayList<UpdateStatusVO> dbList = dbModel.getAllDeliveryStatus();

		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if (dbList != null && !dbList.isEmpty()) {
			sentStatuses = dbList.size();
			for (int i = 0; i < dbList.size(); i++) {
				UpdateStatusVO updateStatusVO = dbList.get(i);
				JSONObject itemObject = new JSONObject();
				try {
					itemObject.put("OrderID", updateStatusVO.getOrderID());
					itemObject.put("StatusID", updateStatusVO.getStatusID());
					itemObject.put("DropID", updateStatusVO.getDropID());
					itemObject.put("PodName", updateStatusVO.getPodName());

					// Signature holds a file path in the database and is sent as Base64 image
					// data. An empty path sends an empty string.
					itemObject.put("Signature",
							getBase64StringImage(updateStatusVO.getSignature()));
					// The stored int becomes a JSON boolean: 1 gives true, and any other value
					// gives false.
					if (updateStatusVO.getArrivedAtCollection() == 1) {
						itemObject.put("isArrivedAtCollection", true);
					} else {
						itemObject.put("isArrivedAtCollection", false);
					}
					itemObject.put("TimeStamp",
							updateStatusVO.getUpdateTime());
					jsonArray.put(i, itemObject);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			try {
				jsonObject.put("DeviceID", Utils.getDeviceIdNew(this));
				jsonObject.put("Data", jsonArray);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Push the pending status updates to the server
			mRequestDataModule = new RequestDataModule(this);
			mRequestDataModule.setMethodType(UrlFactory.POST_METHOD);
			mRequestDataModule.setUrl(UrlFactory.getOrderStatusUpdateUrl());
			mRequestDataModule
					.setRequestTag(UrlFactory.DRIVER_START_JOB_TAG);
			// The sent rows are deleted only in the success callback for tag 100004. A failed
			// send keeps them for the next timer run.
			mRequestDataModule.setHttpEntity(jsonObject.toString());
			mRequestDataModule.execute();
		}
	}

	/**
	 * Decodes the file, re-encodes it as PNG and returns Base64 text; the quality value 40 has no
	 * effect on PNG. Paths of length 0 or 1, and any decode or compress failure, give an empty
	 * string.
	 */
	public String getBase64StringImage(String url) {
		Bitmap bitmap;
		if (url.length() > 1) {

			try {
				bitmap = BitmapFactory.decodeFile(url);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);

				byte[] byteArray = baos.toByteArray();

				String imageBase64 = Base64.encodeToString(byteArray,
						Base64.DEFAULT);
				return imageBase64;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";

	}

	public void updateDeliveryStatusOnDB(UpdateStatusVO updateStatusVO) {
		DatabaseModel dbModel = new DatabaseModel(this);
		dbModel.updateDeliveryStatus(updateStatusVO);
	}

	public void updateOrderStatusOnDB(UpdateStatusVO updateStatusVO) {
		DatabaseModel dbModel = new DatabaseModel(this);
		dbModel.updateStatus_routeOrders(updateStatusVO);
	}

	public void Button_availbility_color_check() {
		// Colors the availability button green when AvailableNow is true and red otherwise.
		// dDriverAvailableVO must already hold a reply or the database rebuild.
		Boolean availableDriver = Boolean.valueOf(dDriverAvailableVO.getData().getAvailableNow());
		 if(availableDriver) {
			 // Driver is available
			GradientDrawable grad = (GradientDrawable) btnAvailable
					.getBackground();
			 grad.setColor(getResources().getColor(R.color.btn_label_green));
		} else {
			// Driver is un available
			GradientDrawable grad = (GradientDrawable) btnAvailable
					.getBackground();
			grad.setColor(getResources().getColor(R.color.btn_label_red));

		}
	}

	/**
	 * RequestDataModule callback
	 */
	@Override
	public void onSuccess(String mBaseResponse, int requestTag) {

		// RequestDataModule replies arrive here. Retrofit replies go to onSuccess(int, String)
		// instead.
		if (requestTag == UrlFactory.REQUEST_ASSIGNED_ORDER_DRIVER) {

			Utils.showLog("Dashboard tag :",
					"REQUEST_ASSIGNED_ORDER_DRIVER " + requestTag);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// The reply is merged with stored completed jobs in readDataFromDB. That task's
			// onPreExecute has already run inside execute, so clearing the swipe flag afterwards
			// affects only later loads, which then show their dialog again.
			readDataFromDB(mBaseResponse);
			if (((GlobalClass) getApplicationContext()).isSwipeRefresh()) {
				((GlobalClass) getApplicationContext()).setSwipeRefresh(false);
			}
		} else if (requestTag == UrlFactory.DRIVER_START_JOB_TAG) {

			Utils.showLog("Dashboard tag :", "DRIVER_START_JOB_TAG "
					+ requestTag);
			DeliveryStatusModel.updateCurrentStatus(mBaseResponse);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// Deletes only as many status rows as the last send carried. A failed send never
			// reaches this branch, so those rows stay queued.
			new DatabaseModel(this).deleteStatusFromDB(sentStatuses);
		} else if (requestTag == UrlFactory.VEHICLE_LIST_TAG) {

			Utils.showLog("Dashboard tag :", "VEHICLE_LIST_TAG " + requestTag);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			Gson gson = new Gson();
			// The parsed vehicle list is saved and then reread into getVehiclesArrayList.
			vehicleVO = gson.fromJson(mBaseResponse, VehicleVO.class);
			saveVehiclesToDB();

		}

	}

	public void saveMileageToDB() {
		DatabaseModel dbModel = new DatabaseModel(this);
		// Saves only when a mileage reply has been parsed, then refreshes dataVehicleMileageVO
		// from the database.
		if (vehicleMileageVO != null) {
			dbModel.saveMileage(vehicleMileageVO);
			refreshAndAddToDB_mileaGE();
		}
	}

	public void saveVehiclesToDB() {
		DatabaseModel dbModel = new DatabaseModel(this);
		if (vehicleVO != null) {
			dbModel.saveVehicles(vehicleVO.getData());
			refreshAndAddToDB_vehicles();
		}
	}

	void saveDriverAvailableToDB() {
		DatabaseModel dbModel = new DatabaseModel(this);
		// Saves the availability reply and also publishes it to GlobalClass, matching what the
		// offline rebuild does.
		if (dDriverAvailableVO != null) {
			dbModel.saveDriverAvailable(dDriverAvailableVO);
			((GlobalClass) getApplicationContext())
					.setdDriverAvailableVO(dDriverAvailableVO);
		}

	}

	void saveCheckin_data() {
		// A reply counts as checked in only with non-null data and the message success. In that
		// case the record is saved as success and the button becomes CHECK OUT in green.
		// Otherwise, if the button still reads CHECK IN and is visible, the driver is prompted and
		// the record is saved as failure. Either way, is_online and getDashBoardData then bring
		// the Utils values and the menu into line.
		if (driverCheckinVO.getData() != null
				&& driverCheckinVO.getMessage().equals("success")) {

			saveDataFromDBforDriverCheckin("success");
			// Uses the Utils strings that saveDataFromDBforDriverCheckin has just copied from the
			// reply, parsed back to numbers.
			updateCheckin(Integer.parseInt(Utils.driverID),
					Long.parseLong(Utils.mileage),
					Integer.parseInt(Utils.vehicleID), Utils.vehicleReg,
					Utils.vehicleType, "success");
			btn_CheckIn.setText("CHECK OUT");
			GradientDrawable grad = (GradientDrawable) btn_CheckIn
					.getBackground();
			grad.setColor(getResources().getColor(R.color.btn_label_green));

		} else {
			try {
				if (btn_CheckIn.getText().toString().equals("CHECK IN")
						&& btn_CheckIn.getVisibility() == View.VISIBLE) {
					Utils.showSnackbarWithMessage(findViewById(R.id.container),"Check in to commence work.");
					saveDataFromDBforDriverCheckin("failure");
					updateCheckin(Integer.parseInt(Utils.driverID),
							Long.parseLong(Utils.mileage),
							Integer.parseInt(Utils.vehicleID), Utils.vehicleReg,
							Utils.vehicleType, "failure");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		is_online();
		getDashBoardData(true);
	}

	/**
	 * Records the completion of Utils.OrderID once. If completedArrayList already holds that id,
	 * nothing happens. Otherwise the route order is marked completed, a status row with the POD
	 * name and signature is queued, the completed list is reread and the dashboard refreshed.
	 * Example: with completed ids [5, 8], OrderID 8 is skipped and OrderID 9 is recorded.
	 */
	public void saveCompletedInDB() {

		boolean already = false;
		for (int i = 0; i < completedArrayList.size(); i++) {
			if (completedArrayList.get(i).getOrderID() == Utils.OrderID) {
				already = true;
				break;
			}

		}
		if (already == false) {
			// The duplicate check and updateStatusFromHere both use Utils.OrderID.
			updateStatusOrder(Utils.OrderID,
					DeliveryStatus.COMPLETED.getStatus());
			updateStatusFromHere(name_POD_activity, signature_POD_activity);
			completedArrayList = new DatabaseModel(this).getCompleteJobsRouteOrders();
			refresh_Data();
		}

	}

	public void check_out_data() {
		// Runs after a successful check out. The button returns to CHECK IN in red and is enabled,
		// and getDashBoardData removes the driver menu items.
		Utils.showSnackbarWithMessage(findViewById(R.id.container),"Successfully checked out.");

		refreshDashboardFromDb();
		btn_CheckIn.setText("CHECK IN");
		btn_CheckIn.setEnabled(true);
		GradientDrawable grad = (GradientDrawable) btn_CheckIn.getBackground();
		grad.setColor(getResources().getColor(R.color.btn_label_red));
		getDashBoardData(true);

	}

	public void saveDataFromDBforDriverCheckin(String message) {
		// Copies the reply into the Utils statics and replaces the driver's stored check-in row
		// with one tagged by message. It then reads the row back into completeOrders and
		// driverCheckinVO and redraws the job list.
		try {
			Utils.vehicleID = "" + driverCheckinVO.getData().getVehicleID();
			Utils.vehicleReg = "" + driverCheckinVO.getData().getReg();
			Utils.mileage = "" + driverCheckinVO.getData().getMileage();
			Utils.vehicleType = "" + driverCheckinVO.getData().getVehicleType();
			Utils.driverID = getDriverId();
			Utils.DeviceID = Utils.getDeviceIdNew(this);
			deleteCheckin(Utils.driverID);
			DatabaseModel dbModel = new DatabaseModel(this);
			JSONObject jobj = new JSONObject();
			jobj.put("vehicleID", Utils.vehicleID);
			jobj.put("driverID", Utils.driverID);
			jobj.put("vehicleReg", Utils.vehicleReg);
			jobj.put("mileage", Utils.mileage);
			jobj.put("vehicleType", Utils.vehicleType);

			jobj.put("Message", message);
			dbModel.saveDriverCheckin(jobj);
			completeOrders = dbModel.getDriverCheckin();
			if (driverCheckinVO == null) {
				driverCheckinVO = new DriverCheckinVO(new JSONObject());
			}
			driverCheckinVO.setData(completeOrders);
			callDashboard(dbModel.getAllJobs());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getDataFromDBDriverCheckin() {
		// Offline source of the check-in state. With no stored row, the driver is prompted to
		// check in. With a row, its values go into Utils, and a success message sets the button to
		// CHECK OUT in green. Concatenating with "" turns a null message into the text null, which
		// compares unequal instead of throwing.
		try {
			DatabaseModel dbModel = new DatabaseModel(this);
			completeOrders = dbModel.getDriverCheckin();
			if (driverCheckinVO == null) {
				driverCheckinVO = new DriverCheckinVO(new JSONObject());
			}
			driverCheckinVO.setData(completeOrders);

			if (driverCheckinVO.getData() == null) {

				if (btn_CheckIn.getText().toString().equals("CHECK IN")
						&& btn_CheckIn.getVisibility() == View.VISIBLE) {
					Utils.showSnackbarWithMessage(findViewById(R.id.container),"Check in to commence work.");
				}

			} else {

				Utils.mileage = "" + completeOrders.getMileage();
				Utils.driverID = "" + completeOrders.getDriverID();
				Utils.vehicleID = "" + completeOrders.getVehicleID();
				Utils.vehicleReg = "" + completeOrders.getReg();
				Utils.vehicleType = "" + completeOrders.getVehicleType();

				if (("" + completeOrders.getMessage())
						.equals("success")) {
					btn_CheckIn.setText("CHECK OUT");
					GradientDrawable grad = (GradientDrawable) btn_CheckIn
							.getBackground();
					grad.setColor(getResources().getColor(
							R.color.btn_label_green));
				} else {
					if (btn_CheckIn.getText().toString().equals("CHECK IN")
							&& btn_CheckIn.getVisibility() == View.VISIBLE) {
						Utils.showSnackbarWithMessage(findViewById(R.id.container),"Check in to commence work.");
					}
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void deleteCheckin(String driver_id) {
		DatabaseModel dbModel = new DatabaseModel(this);
		dbModel.deleteCheckin(driver_id);
	}

	public void updateCheckin(int driver_id, long mileage, int vehicleId,
			String vehicleReg, String vehicleType, String msg) {
		// Writes the values, then reloads them through getDataFromDBDriverCheckin, which also sets
		// the button text and color.
		DatabaseModel dbModel = new DatabaseModel(this);
		dbModel.updateCheckin(driver_id, mileage, vehicleId, vehicleReg,
				vehicleType, msg);
		getDataFromDBDriverCheckin();

	}

	@Override
	public void onFailure() {
		try {
			Utils.showSnackbarWithMessage(findViewById(R.id.container),
					"Please check your internet connection.");
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Call this method to add new fragment in stack Add with animation
	 * 
	 * @param fragment
	 *            New fragment object
	 */
	public void addFragmentWithStack(Fragment fragment, String title,
			boolean isToAddInStack) {
		// Adds the fragment on top of the current one instead of replacing it, so the fragment
		// below stays in the container. addFragment below replaces instead.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right, R.anim.slide_in_right,
				R.anim.slide_out_left);

		// Add this fragment on top of the fragment_container view
		fragmentTransaction.add(FRAME_CONTAINER, fragment);

		// With isToAddInStack, the transaction gets a back stack entry that super.onBackPressed or
		// popBackStack can undo. Otherwise no entry is made.
		if (isToAddInStack)
			fragmentTransaction.addToBackStack(fragment.getTag() + "stack_item");
		else
			fragmentTransaction.disallowAddToBackStack();

		if (mTitleTextView != null)
			mTitleTextView.setText(title);
		// Commit the transaction
		fragmentTransaction.commit();

	}

	public void addFragment(Fragment fragment, String title,
			boolean isToAddInStack) {
		// Replaces the container's content. The title is set at once, before the queued commit
		// takes effect.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right, R.anim.slide_in_right,
				R.anim.slide_out_left);

		// Replace whatever is in the fragment_container view with this
		// fragment
		fragmentTransaction.replace(FRAME_CONTAINER, fragment);

		if (isToAddInStack)
			fragmentTransaction.addToBackStack(fragment.getTag() + "stack_item");
		else
			fragmentTransaction.disallowAddToBackStack();

		if (mTitleTextView != null)
			mTitleTextView.setText(title);
		// Commit the transaction
		fragmentTransaction.commit();

	}

	/**
	 * Move Next fragment without adding it to the back stack, with animation
	 * 
	 * @param fragment
	 *            New fragment object
	 * @param title
	 *            - title string to display
	 */
	public void moveNextStepFragment(Fragment fragment, String title) {
		// Same as addFragment with isToAddInStack false, so back cannot return to the step being
		// left.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
				R.anim.slide_out_right, R.anim.slide_in_right,
				R.anim.slide_out_left);

		// Replace whatever is in the fragment_container view with this
		// fragment
		fragmentTransaction.replace(FRAME_CONTAINER, fragment);

		fragmentTransaction.disallowAddToBackStack();
		if (mTitleTextView != null)
			mTitleTextView.setText(title);

		// Commit the transaction
		fragmentTransaction.commit();
	}

	/**
	 * Clear the ActionBar's title text and show the tracking layout
	 */
	public void setTitleWithstatus() {
		// The header has three modes: a title, the tracking layout and the reset layout. This one
		// shows tracking with an empty title, and does nothing before customActionbar has created
		// mTitleTextView.
		if (mTitleTextView != null) {
			mTitleTextView.setText("");
			layoutTracking.setVisibility(View.VISIBLE);
			layoutReset.setVisibility(View.GONE);

		}

	}

	public void setTitle(String title) {
		if (mTitleTextView != null)
			mTitleTextView.setText(title);
		layoutReset.setVisibility(View.GONE);
		layoutTracking.setVisibility(View.GONE);
	}

	public void setTitleWithReset(final int orderID) {
		// Shows the reset layout. Tapping it restarts tracking for orderID and switches the header
		// to the tracking layout.
		if (mTitleTextView != null) {
			mTitleTextView.setText("");
			layoutReset.setVisibility(View.VISIBLE);
			layoutTracking.setVisibility(View.GONE);

			layoutReset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDriverTracking(orderID);
					setTitleWithstatus();
					layoutReset.setVisibility(View.GONE);
				}
			});
		}

	}

	/**
	 * Custom Action Bar
	 * 
	 * @param activity
	 * @param title
	 */
	@SuppressLint("InflateParams")
	public void customActionbar(ActionBarActivity activity, String title) {
		// Replaces the standard action bar with header_layout. It keeps references to the layout's
		// title, tracking and reset views for the title methods, and wires the menu icon to the
		// drawer.
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		activity.getSupportActionBar().setHomeButtonEnabled(false);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		activity.getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		View customActionbarView = LayoutInflater.from(activity).inflate(
				R.layout.header_layout, null);
		mTitleTextView = (TextView) customActionbarView
				.findViewById(R.id.title);

		layoutTracking = (LinearLayout) customActionbarView
				.findViewById(R.id.layout_tracking);
		layoutReset = (LinearLayout) customActionbarView
				.findViewById(R.id.layout_reset);
		mTitleTextView.setTextColor(getResources().getColor(R.color.white));
		imageCall = (ImageView) customActionbarView
				.findViewById(R.id.img_call);

		imageCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mTitleTextView.setText(title);
		activity.getSupportActionBar().setCustomView(customActionbarView,
				layoutParams);
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		activity.getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#0050AB")));
		ImageView mActionBarMenuImageView = (ImageView) customActionbarView
				.findViewById(R.id.menuIcon);

		mActionBarMenuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening or closing the drawer from the icon re-enables all three header buttons,
				// undoing the lock set when a screen was opened.
				button_order_status.setEnabled(true);
				btn_CheckIn.setEnabled(true);
				btnAvailable.setEnabled(true);

				if (isDrawerOpened)
					mDrawerLayout.closeDrawers();
				else
					mDrawerLayout.openDrawer(Gravity.LEFT);

			}
		});

	}

	@Override
	public void onBackPressed() {

		// The fragment actually in the container is checked first. An address items screen goes
		// back to the network screen by performing the network button click, which also clears the
		// back stack.
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				FRAME_CONTAINER);

		if (fragment instanceof AddressItemsFragment) {
			btn_network.performClick();
		} else {
			try {
				button_order_status.setEnabled(true);
				btn_CheckIn.setEnabled(true);
				btnAvailable.setEnabled(true);

				// Otherwise, back depends on currentFragment as reported through
				// setSelectedFragment. Job step screens reload the dashboard and POD screens pop.
				// Report, availability and check out screens ignore back. The POD order screen
				// returns to the order summary, and the dashboard needs two presses to exit.
				if (currentFragment != null) {
					if (currentFragment instanceof CompleteJobFragment) {
						refreshDashboardFromDb();
					} else if (currentFragment instanceof GoodsDeliveredFragment) {
						refreshDashboardFromDb();
					} else if (currentFragment instanceof GotoDeliveryFragment) {
						refreshDashboardFromDb();
					} else if (currentFragment instanceof CollectGoodFragment) {
						refreshDashboardFromDb();
					} else if (currentFragment instanceof GotoCollectionFragment) {
						refreshDashboardFromDb();
					} else if (currentFragment instanceof PodSignatureFragment) {
						getSupportFragmentManager().popBackStack();
					} else if (currentFragment instanceof PodPictureFragment) {

						getSupportFragmentManager().popBackStack();
					} else if (currentFragment instanceof AddressItemsFragment) {

						getSupportFragmentManager().popBackStack();
					}
					else if(currentFragment instanceof BeginJobFragment || currentFragment instanceof BeginJobFragment_Route)
					{
						// From an order summary, a boxes list shown in the container takes the
						// default back. Anything else returns to the dashboard.
						Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);
						if(frag != null && frag instanceof BoxesListFragment)
							super.onBackPressed();
						else
							refreshDashboardFromDb();
					}
					else if (currentFragment instanceof RoadTrafficIncidentFragment
							|| currentFragment instanceof VehicleDefectReportFragment
							|| currentFragment instanceof VehicleFuelReportFragment
							|| currentFragment instanceof DriverAvailablityFragment
							|| currentFragment instanceof VehicleCheckOutFragment) {
						// Back is ignored on these screens
					} else if (currentFragment instanceof PODOrderFragment) {
						// Rebuilds the order summary from the delivery order item held in
						// GlobalClass and adds it to the back stack.
						BeginJobFragment beginJobFragment = BeginJobFragment
								.newInstance(((GlobalClass) getApplicationContext())
										.getDeliveryOrderItem());
						addFragment(beginJobFragment, BEGIN_JOB, true);
					} else if (currentFragment instanceof DashBoardFragment) {

						if (doubleBackToExitPressedOnce) {

							doubleBackToExitPressedOnce = false;
							finish();
						} else {
							Utils.showSnackbarWithMessage(findViewById(R.id.container),"Please click BACK again to exit.");
							doubleBackToExitPressedOnce = true;

						}

					} else {
						super.onBackPressed();
					}
				} else {
					super.onBackPressed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStart() {
		try {
			// Locks the screen to portrait and shows the action bar before super.onStart runs.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getSupportActionBar().show();
			super.onStart();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/********************************************************************************************
	 * 100003 - REQUEST_ASSIGNED_ORDER_DRIVERS
	 *********************************************************************************************/
	public void getRequestAssignedOrdersDriver(String id, String
			driverId) {
		// Create deviceID json object
		JSONObject deviceIdJsonObject = new JSONObject();
		// Posts {DeviceID, Data:{DriverID}} through RequestDataModule. The reply comes to
		// onSuccess(String, int) under REQUEST_ASSIGNED_ORDER_DRIVER and is passed to
		// readDataFromDB.
		JSONObject jsonData = new JSONObject();
		try {
			deviceIdJsonObject.put("DeviceID", id);
			jsonData.put("DriverID", driverId);
			deviceIdJsonObject.put("Data", jsonData);


			mRequestDataModule = new RequestDataModule(this);
			mRequestDataModule.setMethodType(UrlFactory.POST_METHOD);
			mRequestDataModule.setUrl(UrlFactory.getRequestAssignedOrdersDriver());
			mRequestDataModule.setRequestTag(UrlFactory.REQUEST_ASSIGNED_ORDER_DRIVER);
			mRequestDataModule.setHttpEntity(deviceIdJsonObject.toString());
			mRequestDataModule.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/********************************************************************************************
	 * 100015 - GET_DRIVER_CHECKIN
	 *********************************************************************************************/
	public void getDriverCheckin() {

		try {

			// Create deviceID json object
			JSONObject deviceIdJsonObject = new JSONObject();
			// Posts {DeviceID, Data:{DriverId}}. The GETDRIVERCHECKIN_TAG reply is parsed into
			// driverCheckinVO and passed to saveCheckin_data.
			JSONObject jsonData = new JSONObject();
			try {
				deviceIdJsonObject.put("DeviceID", Utils.getDeviceIdNew(this));

				jsonData.put("DriverId", driverId);
				deviceIdJsonObject.put("Data", jsonData);


				BaseRequest request = new BaseRequest(this);
				request.setServiceCallBack(this);
				request.setRequestTag(UrlFactory.GETDRIVERCHECKIN_TAG);
				Api restApi = (Api) request.execute(Api.class);
				if (restApi != null)
					restApi.getDriverCheckin(new TypedByteArray("application/json", deviceIdJsonObject.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void callVehicleDefectReport(
			JSONObject defectReportJson) {
		// Sends the report whatever the connectivity. Offline, it also passes each stored report
		// with flag 0 to updateVehicleDefectReport, together with the current Utils driver and
		// vehicle ids, and tells the driver the report will go later.
		try {
			BaseRequest request = new BaseRequest(this);
			request.setServiceCallBack(this);
			request.setRequestTag(UrlFactory.SAVEVehicleDefectReport_TAG);
			Api restApi = (Api) request.execute(Api.class);
			if (restApi != null)
				restApi.saveVehicleDefectReport(new TypedByteArray("application/json", defectReportJson.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!Utils.getConnectivityStatus(this)) {

			DatabaseModel dbModel = new DatabaseModel(this);
			vehicleDefectReport = dbModel.getVehicleDefectReport();
			for (SaveVehicleDefectReportVO.Data data : vehicleDefectReport) {
				if (data.getFlag() == 0) {

					dbModel.updateVehicleDefectReport(Utils.driverID,
							Utils.vehicleID, data.getID(), 0);

				}
			}
			Utils.showSuccessDialogs(this,"Report will automatically submitted once connected with internet.");

		}
	}

	public void getRoutesOfOrders(int orderID, int version) {
		// Skipped while a swipe refresh is in progress. Version is sent at the top level beside
		// DeviceID and kept in Utils.version. The reply goes to getRouteOfOrders only when its
		// isSuccess field is true; otherwise its message is shown.
		if (!isSwipeRefresh) {
			try {
				Utils.DeviceID = Utils.getDeviceIdNew(this);
				Utils.version = version;
				JSONObject jOBJ = new JSONObject();
				JSONObject jData = new JSONObject();
				jOBJ.put("DeviceID", Utils.DeviceID);
				jOBJ.put("Version", version);
				jData.put("OrderID", orderID);
				jOBJ.put("Data", jData);
				BaseRequest request = new BaseRequest(this);
				request.setServiceCallBack(this);
				request.setRequestTag(UrlFactory.getRoutesOfOrder_TAG);
				Api restApi = (Api) request.execute(Api.class);
				if (restApi != null)
					restApi.getRoutesOfOrder(new TypedByteArray("application/json", jOBJ.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void callsaveRouteOrder(JSONObject orderData) {
		// The reply is handled by saveRouteOfOrders, which reads is_valueOf_collectionOrDelivery
		// and is_end_order. Those statics must therefore hold the step being saved when the reply
		// arrives.
		try {
			BaseRequest request = new BaseRequest(this);
			request.setServiceCallBack(this);
			request.setRequestTag(UrlFactory.saveRouteOrder_TAG);
			Api restApi = (Api) request.execute(Api.class);
			if (restApi != null)
				restApi.saveRouteOrder(new TypedByteArray("application/json", orderData.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void saveDriverCheckOut() {
		// Shows a progress dialog and sends the Utils vehicle and driver ids. The reply handler
		// dismisses the dialog and calls check_out_data; a failure while building the request
		// dismisses it here.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Loading...");
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		// Create deviceID json object
		try {

			JSONObject deviceIdJsonObject = new JSONObject();
			JSONObject jsonData = new JSONObject();
			try {
				deviceIdJsonObject.put("DeviceID", Utils.getDeviceIdNew(this));

				jsonData.put("VehicleID", Utils.vehicleID);
				jsonData.put("DriverID", Utils.driverID);

				deviceIdJsonObject.put("Data", jsonData);

				BaseRequest request = new BaseRequest(this);
				request.setServiceCallBack(this);
				request.setRequestTag(UrlFactory.saveDriverCheckOut_TAG);
				Api restApi = (Api) request.execute(Api.class);
				if (restApi != null)
					restApi.saveDriverCheckOut(new TypedByteArray("application/json", deviceIdJsonObject.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());

			} catch (JSONException e) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				e.printStackTrace();
			}
		} catch (Exception e) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			e.printStackTrace();
		}

	}

	/********************************************************************************************
	 * 100012 - GET_DRIVER_AVAILABILITY
	 *********************************************************************************************/
	public void getDriverAvailibity(String id, String
			driverId) {
		// Create deviceID json object
		JSONObject deviceIdJsonObject = new JSONObject();

		JSONObject jsonData = new JSONObject();
		try {
			deviceIdJsonObject.put("DeviceID", id);
			// Data is put before DriverID is added to it. org.json keeps the reference to the
			// object, so DriverID still appears in the sent text.
			deviceIdJsonObject.put("Data", jsonData);
			jsonData.put("DriverID", driverId);


			BaseRequest request = new BaseRequest(this);
			request.setServiceCallBack(this);
			request.setRequestTag(UrlFactory.GETDRIVERAVAILABILITY);
			Api restApi = (Api) request.execute(Api.class);
			if (restApi != null)
				restApi.getDriverAvailability(new TypedByteArray("application/json", deviceIdJsonObject.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void getMileage(String vehicleID) {
		// Posts {DeviceID, Data:{VehicleID, DriverId}}. The reply is saved by saveMileageToDB and
		// reread into dataVehicleMileageVO.
		try {
			// Create deviceID json object
			JSONObject deviceIdJsonObject = new JSONObject();
			JSONObject jsonData = new JSONObject();
			try {
				deviceIdJsonObject.put("DeviceID", Utils.DeviceID);

				jsonData.put("VehicleID", vehicleID);
				jsonData.put("DriverId", Utils.driverID);
				deviceIdJsonObject.put("Data", jsonData);

				BaseRequest request = new BaseRequest(this);
				request.setServiceCallBack(this);
				request.setRequestTag(UrlFactory.VEHICLE_MILEAGE_TAG);
				Api restApi = (Api) request.execute(Api.class);
				if (restApi != null)
					restApi.getVehicleMileage(new TypedByteArray("application/json", deviceIdJsonObject.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callRoadTrafficIncident(JSONObject deviceIdJsonObject) {
		// The caller builds the whole body. The SAVERTI reply goes to save_RoadTraffic_Incident.
		try {
			BaseRequest request = new BaseRequest(this);
			request.setServiceCallBack(this);
			request.setRequestTag(UrlFactory.SAVERTI);
			Api restApi = (Api) request.execute(Api.class);
			if (restApi != null)
				restApi.saveRTI(new TypedByteArray("application/json", deviceIdJsonObject.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public void callSubmitFuelReport(JSONObject fuelReportJson) {
		// Same pattern as callVehicleDefectReport. Offline, each stored fuel report with flag 0 is
		// updated with the current Utils driver, vehicle and mileage values, and the driver is
		// told it will be sent later.
		try {
			BaseRequest request = new BaseRequest(this);
			request.setServiceCallBack(this);
			request.setRequestTag(UrlFactory.saveVehicleFuelReport_TAG);
			Api restApi = (Api) request.execute(Api.class);
			if (restApi != null)
				restApi.saveVehicleFuelReport(new TypedByteArray("application/json", fuelReportJson.toString().getBytes(Charset.forName("UTF-8"))), request.requestCallback());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!Utils.getConnectivityStatus(this)) {

			DatabaseModel dbModel = new DatabaseModel(this);
			vehicleFuelReportVO = dbModel.getVehicleFuelReport();
			for (VehicleFuelReportVO data : vehicleFuelReportVO) {
				if (data.getFlag() == 0) {

					dbModel.updateVehicleFuelReport(Utils.driverID,
							Utils.vehicleID, Utils.mileage, data.getID(), 0);

				}
			}
			Utils.showSuccessDialogs(this,"Report will automatically submitted once connected with internet.");

		}

	}


	@Override
	public void onSuccess(int requestTag, String json) {
		// Retrofit replies arrive here. The shared progress dialog is dismissed first, for every
		// tag.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}

		if (requestTag == UrlFactory.GETDRIVERCHECKIN_TAG) {
			Utils.showLog("Dashboard tag :", "GETDRIVERCHECKIN_TAG "
					+ requestTag);
			Gson gson = new Gson();
			driverCheckinVO = gson.fromJson(json, DriverCheckinVO.class);

			saveCheckin_data();
		}
		else if (requestTag == UrlFactory.SAVEVehicleDefectReport_TAG) {
			Utils.showLog("Dashboard tag :", "SAVEVehicleDefectReport_TAG  "
					+ requestTag);

			save_vehicle_defect_report_success(json);

		}
		else if (requestTag == UrlFactory.getRoutesOfOrder_TAG) {
			Utils.showLog("Dashboard tag :", "getRoutesOfOrder_TAG  "
					+ requestTag);
			try {
				JSONObject jOBJ = new JSONObject(json);
				// Route replies are checked for a true isSuccess before being parsed as
				// Order_NewVO; otherwise only the server's message is shown.
				if (jOBJ.optBoolean("isSuccess")) {
					getRouteOfOrders(json);
				} else {
					Toast.makeText(this, jOBJ.optString("message"),
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestTag == UrlFactory.saveRouteOrder_TAG) {
			Utils.showLog("Dashboard tag :", "saveRouteOrder_TAG  "
					+ requestTag);
			saveRouteOfOrders(json);

		} else if (requestTag == UrlFactory.saveDriverCheckOut_TAG) {
			Utils.showLog("Dashboard tag :", "saveDriverCheckOut_TAG  "
					+ requestTag);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			check_out_data();

		} else if (requestTag == UrlFactory.GETDRIVERAVAILABILITY) {
			Utils.showLog("Dashboard tag :", "GETDRIVERAVAILABILITY  "
					+ requestTag);
			Gson gson = new Gson();
			dDriverAvailableVO = gson.fromJson(json, DriverAvailableVO.class);

			saveDriverAvailableToDB();
			Button_availbility_color_check();

		} else if (requestTag == UrlFactory.VEHICLE_MILEAGE_TAG) {
			Utils.showLog("Dashboard tag :", "VEHICLE_MILEAGE_TAG  "
					+ requestTag);

			Gson gson = new Gson();
			vehicleMileageVO = gson.fromJson(json, VehicleMileageVO.class);
			saveMileageToDB();

		} else if (requestTag == UrlFactory.SAVERTI) {
			Utils.showLog("Dashboard tag :", "SAVERTI  "
					+ requestTag);
			save_RoadTraffic_Incident(json);

		} else if (requestTag == UrlFactory.saveVehicleFuelReport_TAG) {
			Utils.showLog("Dashboard tag :", "saveVehicleFuelReport_TAG  "
					+ requestTag);

			save_vehicle_fuel_report_success(json);

		} else if (requestTag == UrlFactory.getDriverType_TAG) {
			Utils.showLog("Dashboard tag :", "getDriverType_TAG  "
					+ requestTag);
			try
			{
				// The driver type is the first element of the data array, parsed as an int.
				// Example: {"data":[2]} saves 2. The refresh flags below are checked even when
				// this parsing fails.
				JSONObject object = new JSONObject(json);
				JSONArray array = object.getJSONArray("data");
				mySharedpreference.saveDriverType(Integer.parseInt(array.get(0).toString()));
				call_fine_refresh();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Both flags trigger refresh_Data, and each is cleared so that the next refresh button
			// tap or swipe is accepted.
			if (isRefresh) {
				refresh_Data();
				isRefresh = false;

			}
			if (isSwipeRefresh) {
				isSwipeRefresh = false;
				refresh_Data();
			}

		}

	}

	public void call_fine_refresh() {
		// Reloads according to connectivity: online it runs is_online, offline it rebuilds the
		// dashboard from the database. It then sets the menu and re-enables the check-in and
		// availability buttons.
		try
		{
			if (Utils.getConnectivityStatus(this)) {
				is_online();
			} else {
				refreshDashboardFromDb();
			}

			getDashBoardData(true);
			btn_CheckIn.setEnabled(true);
			btnAvailable.setEnabled(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(RetrofitError e) {
		// Clears both refresh flags so that a failed Retrofit request does not keep the refresh
		// button blocked.
		isRefresh = false;
		isSwipeRefresh = false;
	}

	public void saveRouteOfOrders(String json) {
		// Handles a saved route order step. On success, the current screen is advanced according
		// to is_valueOf_collectionOrDelivery, the matching new-order rows are deleted by push id,
		// drop ids and order ids, and the order is recorded as completed if is_end_order is set.
		// On failure, the delivery, new order and route order tables are emptied and the assigned
		// orders fetched again.
		try {

			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			NewOrder_getVO newOrder_getVO = new Gson().fromJson(json,
					NewOrder_getVO.class);
			RouteOfOrdersDBAdapter routeOrders_dbAdapter = new RouteOfOrdersDBAdapter(
					this);
			if (newOrder_getVO.getStatus()) {
				if (currentFragment != null) {
					if (currentFragment instanceof BeginJobFragment)
					{
						// Each step value calls the BeginJobFragment check that enables the next
						// button. Begin and Finish share one check, goodsDeliveredTme only resets
						// the title, and All or unlisted values do nothing.
						switch (is_valueOf_collectionOrDelivery) {
							case "Begin":
								((BeginJobFragment) currentFragment).checkStatusForbutton_begin();
								break;
							case "Finish":
								((BeginJobFragment) currentFragment).checkStatusForbutton_begin();
								break;
							case "RouteToCollection":
								((BeginJobFragment) currentFragment).checkStatusForbutton_arrived_collection();
								break;
							case "ArrivedAtCollection":
								((BeginJobFragment) currentFragment).checkStatusForbutton_goods_on_board();
								break;
							case "GoodsOnBoard":
								((BeginJobFragment) currentFragment).checkStatusForAllDone();
								break;
							case "RouteToDelivery":
								((BeginJobFragment) currentFragment).checkStatusOfCollections_ArrivedAtDeliveryTime();
								break;
							case "ArrivedAtDelivery":
								((BeginJobFragment) currentFragment).callPODFragmentAfterArrivedDeliverySuccess();
								break;
							case "goodsDeliveredTme":
								setTitle(BEGIN_JOB);
								break;
							case "All":
								break;
						}
					} else if (currentFragment instanceof GotoCollectionOrderFragment) {
						// On the collection order screen, the route and arrival steps update the
						// screen and then return through onBackPressed, which reloads the
						// dashboard only for the fragment types it lists.
						switch (is_valueOf_collectionOrDelivery) {
							case "All":
								break;
							case "RouteToCollection":
								((GotoCollectionOrderFragment) currentFragment).checkStatusForbutton_arrived_collection();
								onBackPressed();
								break;
							case "ArrivedAtCollection":
								((GotoCollectionOrderFragment) currentFragment).checkStatusForbutton_goods_on_board();
								onBackPressed();
								break;
							case "GoodsOnBoard":
								((GotoCollectionOrderFragment) currentFragment).checkStatusForAllDone();
								break;
						}

					} else if (currentFragment instanceof GotoDeliveryOrderFragment) {
						switch (is_valueOf_collectionOrDelivery) {
							case "goodsDeliveredTme":
								onBackPressed();
								setTitle(BEGIN_JOB);
								break;
							case "All":
								break;
							case "ArrivedAtDelivery":
								((GotoDeliveryOrderFragment) currentFragment).callPODFragmentAfterArrivedDeliverySuccess();
								break;
							case "RouteToDelivery":
								((GotoDeliveryOrderFragment) currentFragment).checkStatusOfCollections_ArrivedAtDeliveryTime();
								onBackPressed();
								break;
						}

					} else if (currentFragment instanceof PODOrderFragment) {
						// The POD order screen reacts only to the goods delivered step; every
						// other value leaves it unchanged.
						switch (is_valueOf_collectionOrDelivery) {
							case "goodsDeliveredTme":
								((PODOrderFragment) currentFragment).callPODFragmentAfterArrivedDeliverySuccess();
								break;
							case "All":
								break;
						}

					}

				}

			} else {
				// Route order not saved: clear local orders and reload them
				Utils.showSnackbarWithMessage(findViewById(R.id.container),newOrder_getVO.getMessage());
				new DeliveryDBAdapter(this).deleteRecords();
				new NewOrdersDBAdapter(this).deleteAllOrdersFromDB();
				routeOrders_dbAdapter.deleteRecordsROUTE_ORDERS();
				getRequestAssignedOrdersDriver(Utils.getDeviceIdNew(this), driverId);
				return;
			}
			try {
				DatabaseModel dbModel = new DatabaseModel(this);
				dbModel.deleteNewOrderOnCompletepushID(newOrder_getVO.getData().getPushId());
				for (int i = 0; i < newOrder_getVO.getData().getDropId().size(); i++) {
					dbModel.deleteNewOrderOnCompletedropId(newOrder_getVO.getData().getDropId().get(i));
				}
				for (int i = 0; i < newOrder_getVO.getData().getOrderId().size(); i++) {
					dbModel.deleteNewOrderOnCompleteorderId(newOrder_getVO.getData().getOrderId().get(i));
				}
				Utils.showSnackbarWithMessage(findViewById(R.id.container), newOrder_getVO.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
			try {
				// Runs after the new-order rows have been removed, so the completion is recorded
				// against an already saved route order.
				if (is_end_order)
					saveCompletedInDB();

			}
			catch (Exception e) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}

	}

	/**
	 * Stores one order's route reply. If a route order with the same id is stored, it and its
	 * collections are updated in place, each reply collection matched by position to the stored
	 * collection row ids read from the cursor. Otherwise the order, its collections and boxes are
	 * saved with flag 1. The cached lists are then reloaded and the order summary opened through
	 * calldashboardAdapter.
	 */
	public void getRouteOfOrders(String json) {
		try {


			order_newVO = new Gson().fromJson(json, Order_NewVO.class);
			boolean isUpdate = false;
			if (order_newVO.isSuccess()) {
				try {
					mySharedpreference.saveDriverType(order_newVO.getData().getDriverType());
				} catch (Exception e) {
					e.printStackTrace();
				}

				DatabaseModel dbModel = new DatabaseModel(this);
				RouteOfOrdersDBAdapter routeOrders_dbAdapter =new RouteOfOrdersDBAdapter(this);
				ArrayList<Order_NewVO.Data> orderList = dbModel.getRouteOrders();
				dbModel.getRouteOrders_collections();
				ArrayList<Order_NewVO.Data.Collections_order> collections_ordersList = new ArrayList<Order_NewVO.Data.Collections_order>();
				if (orderList != null) {
					for (int i = 0, size = orderList.size(); i < size; i++) {
						if (orderList.get(i).getOrderID() == order_newVO.getData().getOrderID()) {

							// Reads the stored collection rows only for their ID column, which
							// updateRouteOfOrdersCollections uses to target each row.
							Cursor c = routeOrders_dbAdapter.getRouteOfOrders_collectionByOrders(orderList.get(i).getOrderID());


							if (c.moveToFirst()) {

								do {
									Order_NewVO.Data.Collections_order co = new Order_NewVO.Data.Collections_order();
									co.setId(c.getInt(c
											.getColumnIndex("ID")));
									collections_ordersList.add(co);
									orderList.get(i).setCollections(collections_ordersList);

								} while (c.moveToNext());

							}
							c.close();

							routeOrders_dbAdapter.updateOrders(order_newVO.getData().getOrderID(), order_newVO.getData());
							// Example: stored rows with ids 11 and 12 receive reply collections 0
							// and 1. The count comes from the stored list, so the reply must have
							// at least as many collections.
							for (int j = 0; j < orderList.get(i).getCollections().size(); j++)
							{
								if (order_newVO.getData().getCollections().get(j).isCollection())
								{
									routeOrders_dbAdapter.updateRouteOfOrdersCollections(order_newVO.getData().getOrderID(), order_newVO.getData().getCollections().get(j), orderList.get(i).getCollections().get(j).getId());
								}
								else
								{
									routeOrders_dbAdapter.updateRouteOfOrdersCollections(order_newVO.getData().getOrderID(), order_newVO.getData().getCollections().get(j), orderList.get(i).getCollections().get(j).getId());
								}
							}
							isUpdate = true;
							break;
						}
					}
					if (!isUpdate)
						saveRouteOrders(order_newVO.getData(), 1);
				} else {
					saveRouteOrders(order_newVO.getData(), 1);
				}
				getorder_newVOArrayList = new ArrayList<Order_NewVO.Data>();
				completedArrayList = new ArrayList<Order_NewVO.Data>();
				getorder_newVOArrayList = dbModel.getRouteOrders();
				completedArrayList = dbModel.getCompleteJobsRouteOrders();
				getorder_newVOArrayList = getOrdersFromNewOrderList();
			}

		} catch (Exception e) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			e.printStackTrace();
		}
		try {
			if (order_newVO.getData() != null) {
				// A reply without data shows the raw reply text as a toast instead of opening the
				// summary.
				calldashboardAdapter(order_newVO.getData().getOrderID(), order_newVO.getData().getTrackingStatus());
			} else {
				Toast.makeText(this, json, Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Finds the stored job by order id, sets the tracking status on it and hands it to the adapter
	 * to open the order summary. An unknown id does nothing.
	 */
	void calldashboardAdapter(int order_id, int tracking_Status) {
		try
		{
			DatabaseModel dbModel = new DatabaseModel(this);

			ArrayList<DeliveryOrderVO> arrayList = dbModel.getAllJobs();
			for (DeliveryOrderVO vo : arrayList) {
				if (vo.getOrderID() == order_id) {
					vo.setTrackingStatus(tracking_Status);
					driverDashboardAdapter.setDataToBeginOrderSummary(vo);
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Offline counterpart of getRoutesOfOrders. An order with no stored route asks for a
	 * connection; a stored one has its cached lists reloaded and is opened through
	 * calldashboardAdapter. The version argument is not used.
	 */
	public void getRoutesOfOrdersOffline(int orderID, int version) {
		try {
			ArrayList<Order_NewVO.Data> getroutenewVOArrayList = new ArrayList<Order_NewVO.Data>();
			boolean already = false;
			Order_NewVO.Data storedOrder = null;
			DatabaseModel dbModel = new DatabaseModel(this);
			RouteOfOrdersDBAdapter routeOrders_dbAdapter = new RouteOfOrdersDBAdapter(
					this);
			getroutenewVOArrayList = dbModel.getRouteOrders();
			if (getroutenewVOArrayList != null) {
				for (int i = 0, size = getroutenewVOArrayList.size(); i < size; i++) {
					if (getroutenewVOArrayList.get(i).getOrderID() == orderID) {

						storedOrder = getroutenewVOArrayList.get(i);
						already = true;
						break;
					}

				}
				if (already == false) {
					Utils.showSnackbarWithMessage(findViewById(R.id.container),"Please check your internet connection.");
				} else {
					// The tracking status is the stored route order's with this id; it is not stored, so 0.
					refresh_OrderData();
					calldashboardAdapter(orderID,
							storedOrder.getTrackingStatus());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects replies for several orders into order_newVOArrayList, skipping an order id already
	 * present, and dismisses the dialog when the count equals sizeOfOrders. Example: with
	 * sizeOfOrders 3, the third distinct order dismisses it; a repeated order does not count.
	 */
	public void getRouteOfOrders1(String json) {
		try {

			order_newVO = new Gson().fromJson(json, Order_NewVO.class);
			if (order_newVO.isSuccess()) {
				try {
					mySharedpreference.saveDriverType(order_newVO.getData().getDriverType());
				} catch (Exception e) {
					e.printStackTrace();
				}

				boolean already = false;
				for (int i = 0; i < order_newVOArrayList.size(); i++) {
					if (order_newVOArrayList.get(i).getOrderID() == order_newVO.getData().getOrderID()) {

						already = true;
						break;
					}

				}
				if (already == false) {
					order_newVOArrayList.add(order_newVO.getData());
				}

				if (sizeOfOrders == order_newVOArrayList.size() && mProgressDialog != null) {
					mProgressDialog.dismiss();

				}

			}

		} catch (Exception e) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			e.printStackTrace();
		}

	}

	/**
	 * To know the current instance of fragment being loaded
	 */
	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		// Tracks the shown fragment for onBackPressed, saveRouteOfOrders, the report handlers and
		// the image callback. It also sets the title for the job step, dashboard and POD picture
		// screens; other fragments keep the current title.
		currentFragment = selectedFragment;
		if (currentFragment instanceof CompleteJobFragment) {
			setTitle(COMPLETE_JOB);
		} else if (currentFragment instanceof GoodsDeliveredFragment) {
			setTitle(DELIVER_GOODS);
		} else if (currentFragment instanceof GotoDeliveryFragment) {
			setTitle(GOTO_DELIVERY);
		} else if (currentFragment instanceof CollectGoodFragment) {
			setTitle(COLLECT_GOODS);
		} else if (currentFragment instanceof GotoCollectionFragment) {
			setTitle(GOTO_COLLECTION);
		} else if (currentFragment instanceof DashBoardFragment) {
			setTitle(DASHBOARD);
		} else if (currentFragment instanceof PodPictureFragment) {
			setTitle("Capture POD pictures");
		} else if (currentFragment instanceof PodSignatureFragment) {

		}
	}

	/**
	 * The first run is immediate, then runs repeat at a fixed rate every 30000 ms. Each call
	 * creates a new Timer, so it must be paired with stoptimertask, as onResume and onPause are.
	 */
	public void startTimerForUpdate() {
		this.timer = new Timer();

		myTimerTask = new MyTimerTask();

		timer.scheduleAtFixedRate(myTimerTask, 0, 30000);
	}

	/**
	 * Runs on the Timer's own thread and posts the connectivity check and status push to the UI
	 * thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {

			try {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// Push the pending status updates to the server
							if (Utils
									.getConnectivityStatus(DashboardActivity.this))
								updateStatusFromBackground();

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void stoptimertask() {
		// stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Rebuilds the multi-drop table from scratch: it is emptied, then each order with drops saves
	 * a row list. When the order's podId is 0, that list starts with a row built from the order
	 * itself, with drop id, pod id and position 0, followed by the drops. Orders without drops
	 * save nothing. Example: an order with podId 0 and 2 drops saves 3 rows; with podId 4, it
	 * saves 2.
	 */
	public void setAllOrderDrop(DatabaseModel dbModel,
			ArrayList<DeliveryOrderVO> dboObjectList) {

		MultiPropDBAdapter dbAdapter = new MultiPropDBAdapter(this);
		dbAdapter.deleteRecords();

		for (int i = 0; i < dboObjectList.size(); i++) {
			DeliveryOrderVO order = dboObjectList.get(i);
			MultiDropVO multiDropVO = new MultiDropVO();
			multiDropVO.setDeliveryAddress(order.getDelivery());
			multiDropVO.setCollectionAddress(order.getCollection());

			multiDropVO.setCompanyName(order.getCompanyName());
			multiDropVO.setOrderID(order.getOrderID());

			multiDropVO.setItems(order.getItems());
			multiDropVO.setWeight(order.getWeight());

			multiDropVO.setRef(order.getJobReference());
			multiDropVO.setContactCollectionName(order
					.getContactCollectionName());
			multiDropVO.setPodId(0);

			multiDropVO.setPosition(0);
			multiDropVO.setCollectionID(order.getCollectionID());
			multiDropVO.setDeliveryAddessID(order.getDeliveryID());

			multiDropVO.setArrivalTime("");
			multiDropVO.setDropId(0);

			ArrayList<MultiDropVO> droplist = order.getDropList();

			if (droplist != null && !droplist.isEmpty()) {
				ArrayList<MultiDropVO> dropRows = new ArrayList<MultiDropVO>();
				if (!(order.getPodId() != 0))
					dropRows.add(multiDropVO);
				dropRows.addAll(droplist);

				dbModel.saveDropOrder(dropRows);

			}

		}

	}

	/**
	 * Returns a listener that calls onFragmentResume on the dashboard whenever a back stack change
	 * leaves the dashboard in the container.
	 */
	private FragmentManager.OnBackStackChangedListener getListener() {
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				FragmentManager manager = getSupportFragmentManager();

				if (manager != null
						&& manager.findFragmentById(FRAME_CONTAINER) instanceof DashBoardFragment) {
					Fragment fragment = manager.findFragmentById(FRAME_CONTAINER);
					((DashBoardFragment) fragment).onFragmentResume();
				}
			}
		};

		return result;
	}

	public void deleteAllStatusFromDB() {
		DatabaseModel dbmodel = new DatabaseModel(this);
		dbmodel.deleteAllStatusFromDB();
	}

	/**
	 * Checks only the GPS provider; network-based location does not count as enabled.
	 */
	public boolean isGPSEnable() {
		final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			return true;
		}

		return false;
	}

	/**
	 * The dialog cannot be cancelled and has only a Yes button, which opens the location settings.
	 */
	public void buildAlertMessageNoGps() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your GPS seems to be disabled, Please enable to move ahead.")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							}
						});
		builder.create().show();
	}

	@Override
	public void onImageChosen(final ChosenImage image) {
		// Stores the chosen paths on the UI thread. If the POD picture screen is current, the
		// paths are handed over after 1000 ms, after checking again that the screen is still
		// current.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					isActivityResultOver = true;

					originalFilePath = image.getFilePathOriginal();
					thumbnailFilePath = image.getFileThumbnail();

					if (currentFragment instanceof PodPictureFragment) {
						new Handler().postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								if (currentFragment instanceof PodPictureFragment)
									((PodPictureFragment) currentFragment).setGalleryImage(originalFilePath, thumbnailFilePath);
							}
						}, 1000);
						System.gc();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onError(final String reason) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	// ================================For Image
	// choose================================================================

	public void takePicture() {
		// capture picture request
		chooserType = 294;

		// Request code 294 marks a capture and 291 a pick. onActivityResult routes both to the
		// chooser, and chooserType lets reinitializeImageChooser rebuild the right kind.
		imageChooserManager = new ImageChooserManager(this,
				294, true);
		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void chooseImage() {
		// pick picture request
		chooserType = 291;
		imageChooserManager = new ImageChooserManager(this,
				291, true);

		imageChooserManager.setImageChooserListener(this);
		try {
			filePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void reinitializeImageChooser() {
		// Used when a result arrives after recreation left imageChooserManager null. It rebuilds
		// the chooser from the restored type and path.
		imageChooserManager = new ImageChooserManager(this, chooserType, true);
		imageChooserManager.setImageChooserListener(this);
		imageChooserManager.reinitialize(filePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 121 goes to the fragment in the container. Capture and pick results with
		// RESULT_OK go to the chooser. Other results are dropped.
		if (requestCode == 121) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.container);

			fragment.onActivityResult(requestCode, resultCode, data);

		} else {
			if (resultCode == RESULT_OK) {
				// pick picture or capture picture request
				if (requestCode == 291
						|| requestCode == 294) {
					if (imageChooserManager == null) {
						reinitializeImageChooser();
					}
					imageChooserManager.submit(requestCode, data);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the chooser type, pending path and chosen image paths so that a result arriving
		// after recreation can still be handled.
		outState.putBoolean("activity_result_over", isActivityResultOver);
		outState.putInt("chooser_type", chooserType);
		outState.putString("media_path", filePath);
		outState.putString("orig", originalFilePath);
		outState.putString("thumb", thumbnailFilePath);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The original and thumbnail paths are restored only when activity_result_over was saved,
		// which onSaveInstanceState always does.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("chooser_type")) {
				chooserType = savedInstanceState.getInt("chooser_type");
			}
			if (savedInstanceState.containsKey("media_path")) {
				filePath = savedInstanceState.getString("media_path");
			}
			if (savedInstanceState.containsKey("activity_result_over")) {
				isActivityResultOver = savedInstanceState
						.getBoolean("activity_result_over");
				originalFilePath = savedInstanceState.getString("orig");
				thumbnailFilePath = savedInstanceState.getString("thumb");

			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onStartService() {

	}

	@Override
	public void onStartLocationUpdate() {

	}

	@Override
	public void onStopLocationUpdate() {
	}

	/**
	 * Saves the order, then its collections, then each collection's boxes under the order id. i is
	 * passed through to saveRouteOfOrders; getRouteOfOrders passes 1.
	 */
	public void saveRouteOrders(Order_NewVO.Data data, int i) {
		try {
			RouteOfOrdersDBAdapter routeOrders_dbAdapter = new RouteOfOrdersDBAdapter(
					this);
			try {

				routeOrders_dbAdapter.saveRouteOfOrders(data, i);
				routeOrders_dbAdapter.saveRouteOfOrders_collection(
						data.getCollections(), data.getOrderID());
				for (int j = 0; j < data.getCollections().size(); j++) {
					routeOrders_dbAdapter
							.saveRouteOfOrders_collection_Boxes(data
									.getCollections().get(j).getBoxes(), data
									.getOrderID());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works in place on getorder_newVOArrayList. For each order it loads the stored collections,
	 * and for each collection that has drop ids it fetches boxes by drop id. Example: a collection
	 * with drop ids [7, 9] gets two boxes, one per drop.
	 */
	public ArrayList<Order_NewVO.Data> getOrdersFromNewOrderList() {
		DatabaseModel dbModel = new DatabaseModel(this);
		for (int i = 0; i < getorder_newVOArrayList.size(); i++) {
			ArrayList<Order_NewVO.Data.Collections_order> collections = dbModel
					.getRouteOrders_collectionsByOrder(getorder_newVOArrayList
							.get(i).getOrderID());

			getorder_newVOArrayList.get(i).setCollections(collections);
			if (getorder_newVOArrayList.get(i).getCollections().size() > 0) {
				for (int k = 0; k < getorder_newVOArrayList.get(i)
						.getCollections().size(); k++) {
					if (getorder_newVOArrayList.get(i).getCollections().get(k)
							.getDropID().size() > 0) {
						ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxes = new ArrayList<Order_NewVO.Data.Collections_order.Boxes>();
						for (int j = 0; j < getorder_newVOArrayList.get(i)
								.getCollections().get(k).getDropID().size(); j++) {
							ArrayList<Order_NewVO.Data.Collections_order.Boxes> boxCollect = dbModel
									.getRouteOrders_collections_BoxesByOrder(getorder_newVOArrayList
											.get(i).getCollections().get(k)
											.getDropID().get(j));
							// Only the first box row for each drop id is kept. A drop id with no
							// box rows throws, which the catch blocks in the callers absorb.
							boxes.add(boxCollect.get(0));
						}
						getorder_newVOArrayList.get(i).getCollections().get(k)
								.setBoxes(boxes);
					}
				}
			}

		}
		return getorder_newVOArrayList;

	}

	/**
	 * Reload the dashboard from the local database
	 */
	public void refreshDashboardFromDb() {
		// Reads all stored jobs off the UI thread behind its own local progress dialog, separate
		// from the mProgressDialog field. It then shows the network screen if network mode is on,
		// or else a new dashboard built with setArgumentUI(array, false).
		try {
			final ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Loading...");
			new AsyncTask() {

				ArrayList<DeliveryOrderVO> array = null;

				protected void onPreExecute() {
					super.onPreExecute();

					if (mProgressDialog != null) {
						mProgressDialog.show();
					}
				};

				@Override
				protected Object doInBackground(Object... arg0) {
					try {
						ArrayList<DeliveryOrderVO> arrayList = new DatabaseModel(
								DashboardActivity.this).getAllJobs();
						array = new ArrayList<DeliveryOrderVO>();
						if (arrayList != null) {
							array.addAll(arrayList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				protected void onPostExecute(Object result) {

					try {
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
						if (array != null) {
							if (GlobalClass.isNetworkClicked) {
								networkSectionActive();
								NetworkSectionFragment networkSectionFragment = new NetworkSectionFragment();
								addFragment(networkSectionFragment, "Network",false);
							} else {

								dashBoardFragment = new DashBoardFragment();
								dashBoardFragment.setArgumentUI(array, false);
								addFragment(dashBoardFragment, DASHBOARD, false);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				};

			}.execute(null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronous variant, used when the jobs are already at hand. It passes true to setArgumentUI
	 * and calls onSuccess on the new fragment right after the commit is queued.
	 */
	void callDashboard(ArrayList<DeliveryOrderVO> array) {
		try {

		
			if (GlobalClass.isNetworkClicked) {

				networkSectionActive();
				NetworkSectionFragment networkSectionFragment = new NetworkSectionFragment();
				addFragment(networkSectionFragment, "Network", false);
			} else {

				dashBoardFragment = new DashBoardFragment();
				dashBoardFragment.setArgumentUI(array, true);
				addFragment(dashBoardFragment, DASHBOARD, false);
				dashBoardFragment.onSuccess();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Merge the assigned orders of the response with the completed jobs, save
	 * them and show the dashboard
	 * 
	 * @param mBaseResponse
	 */
	@SuppressWarnings("deprecation")
	public void readDataFromDB(final String mBaseResponse) {
		// Merges the assigned orders in the reply with the locally completed jobs on a background
		// thread. It then saves the merged list, rebuilds the multi-drop table and shows the
		// dashboard. The dialog is skipped during a swipe refresh.
		try {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("Loading...");

			new AsyncTask() {

				ArrayList<DeliveryOrderVO> array = null;

				protected void onPreExecute() {
					super.onPreExecute();
					if (!((GlobalClass) getApplicationContext())
							.isSwipeRefresh() && mProgressDialog != null) {
						mProgressDialog.show();
					}
				}

				@Override
				protected Object doInBackground(Object... arg0) {
					try {
						ArrayList<DeliveryOrderVO> arrayList = LoginModel.getAllOrder(
								mBaseResponse).getOrderList();
						ArrayList<DeliveryOrderVO> completeList = new DatabaseModel(
								DashboardActivity.this).getCompleteJobs();
						array = new ArrayList<DeliveryOrderVO>();

						if (arrayList != null && !arrayList.isEmpty()) {
							array.addAll(arrayList);
						}

						if (completeList != null && completeList.size() > 0) {
							try {
								// Drops server orders already completed locally, stepping i back
								// after each removal so the next order is not skipped, then
								// appends the completed jobs. Example: server [1, 2, 3] and
								// completed [2] give [1, 3, 2].
								for (int i = 0; i < array.size(); i++) {
									for (int k = 0; k < completeList.size(); k++) {
										if (array.get(i).getOrderID() == completeList
												.get(k).getOrderID()) {
											array.remove(i);
											i--;
											break;
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							array.addAll(completeList);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					return null;
				}

				protected void onPostExecute(Object result) {

					try {
						// Reset before the dismissal check, so the dialog is dismissed here unless
						// sizeOfOrders changes during callDashboard.
						sizeOfOrders = 0;
						DatabaseModel dbModel = new DatabaseModel(
								DashboardActivity.this);
						if (array != null) {
							order_newVOArrayList = new ArrayList<Order_NewVO.Data>();
							getorder_newVOArrayList = new ArrayList<Order_NewVO.Data>();
							for (int i = 0; i < array.size(); i++) {

								DeliveryOrderVO deliveryOrderVO = array.get(i);

								int statusId = deliveryOrderVO.getStatusId();
								// Dispatched orders take their reviewed flag from the delivery
								// table before the list is saved.
								if (statusId == DeliveryStatus.DISPATCHED
										.getStatus()) {

									DeliveryDBAdapter dbAdapter = new DeliveryDBAdapter(
											DashboardActivity.this);
									boolean orderReview = dbAdapter
											.getOrderReviewStatus(deliveryOrderVO
													.getOrderID());

									array.get(i).setIsOrderReviewed(orderReview);
								}
							}

							dbModel.saveDeliveryJobs(array);
							setAllOrderDrop(dbModel, array);

							callDashboard(array);
							if (sizeOfOrders == 0 && mProgressDialog != null) {
								mProgressDialog.dismiss();

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}

				};

			}.execute(null, null, null);
		} catch (Exception e) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			e.printStackTrace();
		}

	}

	/**
	 * Registered in onResume and removed in onPause, so it reacts only while the activity is in
	 * front.
	 */
	public BroadcastReceiver refreshHome = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent i)
		{

			// With isFromNotification the order id is kept in Utils.BroadCastOrderId and must
			// parse as an int; onCreate has asked for the orders. Otherwise a new orders message
			// is shown and, online, the assigned orders are asked for. Either way the state is
			// reloaded.
			String id = i.getStringExtra("orderID");
			try
			{
				if(isFromNotification) {
					isFromNotification = false;
					Utils.BroadCastOrderId = Integer.parseInt(id);
				}
				else {
					Utils.showSnackBar(DashboardActivity.this,"2","New Order(s) Received.");
					if (Utils.getConnectivityStatus(DashboardActivity.this))
						getRequestAssignedOrdersDriver(Utils.getDeviceIdNew(DashboardActivity.this), driverId);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}


			is_online();
			getDashBoardData(true);


		}
	};


	/**
	 * Stores the bound GPSTracker in the static locationService and registers this activity for
	 * its callbacks. A disconnect does nothing, so the stored reference stays.
	 */
	private class LocationServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			locationService = ((GPSTracker.LocationBinder) service).getService();
			locationService.setCallbackListener(DashboardActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}
}
