/*
 * Shows a driver's per-day availability (in hours, out of hours, on call) as a list of toggle rows
 * with an "available now" toggle, and posts the edited schedule to the server. onCreate copies the
 * availability held by GlobalClass into a fragment-local DriverAvailableVO, so row toggles edit
 * that copy while the shared object keeps its loaded values. initView binds the widgets, fills the
 * list and wires the submit and location buttons. Submitting serializes the local copy to JSON and
 * sends it through BaseRequest with this fragment as callback. onSuccess stores the parsed
 * response back into GlobalClass and, for a save, restarts DashboardActivity.
 */
package com.ds.nationalsameday.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.WebServicesRetrofit.Api;
import com.ds.nationalsameday.WebServicesRetrofit.BaseRequest;
import com.ds.nationalsameday.WebServicesRetrofit.ServiceCallBack;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.helper.UrlFactory;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DriverAvailableVO;
import com.ds.nationalsameday.webrequests.RequestDataModule;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Implements ServiceCallBack so BaseRequest can report the save result to onSuccess or onFail with
 * the request tag it was given.
 */
public class DriverAvailablityFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ServiceCallBack {
    /**
     * Its checked state, not the value in dDriverAvailableVO, is what gets sent as AvailableNow.
     */
    ToggleButton button_avaiable_now_show;
    private Button button_submit_availablity, button_get_location;

    /**
     * Set to true each time the submit button is pressed.
     */
    boolean isChanged;
    /**
     * isTrue holds the AvailableNow value read in initView. Being static, both flags are shared by
     * every instance of this fragment.
     */
    static boolean isAvailableTrue,isTrue;

    private ArrayList<DriverAvailableVO.Data.Available> mDataAvailability = new ArrayList<>();
    /**
     * Fragment-local working copy. The list rows mutate its items directly, and
     * getSaveDriverAvailibity serializes it.
     */
    DriverAvailableVO dDriverAvailableVO;
    /**
     * Reassigned by the adapter's getView to the item of the row currently being bound.
     */
    public DriverAvailableVO.Data.Available availability;
    private TextView text_view_available_now, textview_out_hour,textview_in_hour;
    RequestDataModule mRequestDataModule;
    String deviceId,driverId;
    ListView listView_driver;
    /**
     * A new dialog is created for each save; onSuccess dismisses it.
     */
    private ProgressDialog mProgressDialog;

    ScrollView scroll_view_avalibilty;
    /**
     * Callback used to communicate from a fragment to the activity.
     */
    protected BackHandlerInterface backHandlerInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception in this block is only printed, including the ClassCastException thrown
        // below. Fields assigned before the failure keep their values.
        try {
            GlobalClass globalClass = ((GlobalClass) getActivity().getApplicationContext());
            dDriverAvailableVO = new DriverAvailableVO();
            DriverAvailableVO.Data data = new DriverAvailableVO.Data();
            ArrayList<DriverAvailableVO.Data.Available> arraylist = new ArrayList<>();
            // Reads the shared list from GlobalClass. A null data object there throws here and
            // ends up in the catch.
            ArrayList<DriverAvailableVO.Data.Available> listArray = globalClass.getdDriverAvailableVO().getData().getAvailability();
            // Copies each item field by field into new objects, so toggling rows changes only this
            // fragment's copy until a save response replaces the shared data.
            for (DriverAvailableVO.Data.Available item : listArray) {
                DriverAvailableVO.Data.Available table_item = new DriverAvailableVO.Data.Available();
                table_item.setOwnid(item.getOwnid());
                table_item.setInHours(item.isInHours());
                table_item.setOnCall(item.isOnCall());
                table_item.setId(item.getId());
                table_item.setOutHours(item.isOutHours());
                table_item.setDate(item.getDate());
                arraylist.add(table_item);
            }

            // AvailableNow is copied unchanged; initView later turns it into the toggle state.
            data.setAvailableNow(globalClass.getdDriverAvailableVO().getData().getAvailableNow());
            data.setAvailability(arraylist);

            dDriverAvailableVO.setData(data);

            // Make sure that container activity implement the callback interface
            if (getActivity() instanceof BackHandlerInterface) {
                // Kept so onStart can register this fragment as the selected one.
                backHandlerInterface = (BackHandlerInterface) getActivity();
            } else {
                throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the system attaches the returned view to the container.
        View view = inflater.inflate(R.layout.driver_available_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // All widget setup and list filling happens in initView. A failure there is printed
            // and leaves the screen partly bound.
            initView(view);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *
     * @parms String deviceId
     * the deviceid of the driver
     * @parms String driverId
     * the driverId for the selected driver
     * */

    public void getSaveDriverAvailibity(String deviceId, String driverId) {
        // Builds the body {"DeviceID", "Data": {"DriverID", "AvailableNow", "Availability":
        // [...]}}. Data is put into postCapture before it is filled, which still works because
        // org.json stores the object reference and serializes its final contents in toString.
        JSONObject postCapture = new JSONObject();
        JSONObject Data = new JSONObject();
        JSONArray Availability = new JSONArray();
        // The message is set before show, so the dialog opens with the loading text.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading...");
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        try {
            postCapture.put("DeviceID", deviceId);
            postCapture.put("Data", Data);
            // Reads the items that the list rows toggle, because the adapter holds the same item
            // objects as dDriverAvailableVO.
            for (int i = 0; i < dDriverAvailableVO.getData().getAvailability().size(); i++) {
                DriverAvailableVO.Data.Available item = dDriverAvailableVO.getData().getAvailability().get(i);
                JSONObject child_object = new JSONObject();
                // Each date is reparsed from the server's yyyy-MM-dd'T'HH:mm:ss form and written
                // as dd-MMM-yyyy: the time part is dropped and the month becomes its short name.
                // If any item's date fails to parse, the whole loop aborts into the catch and no
                // request is sent.
                SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat dt1 = new SimpleDateFormat("dd-MMM-yyyy");
                child_object.put("Date", dt1.format(dt.parse(item.getDate())));
                child_object.put("InHours", item.isInHours());
                child_object.put("OutHours", item.isOutHours());
                child_object.put("OnCall", item.isOnCall());
                // Putting at index i keeps the JSON array in the same order as the list.
                Availability.put(i, child_object);
            }
            Data.put("DriverID", driverId);
            // AvailableNow comes from the toggle's current state, so a change there is saved even
            // if no row changed.
            Data.put("AvailableNow", button_avaiable_now_show.isChecked());
            Data.put("Availability", Availability);
            // The request tag set here is the one onSuccess checks to decide whether to return to
            // the dashboard.
            BaseRequest baseRequest = new BaseRequest(getActivity());
            baseRequest.setServiceCallBack(this);
            baseRequest.setRequestTag(UrlFactory.SAVEDRIVERAVAILABILITY);
            // If execute returns null, nothing is sent.
            Api request = (Api) baseRequest.execute(Api.class);
            if (request != null) {
                // Sends the JSON as raw UTF-8 bytes with an application/json content type, not as
                // form fields.
                request.SaveDriverAvailibity(new TypedByteArray("application/json",
                        postCapture.toString().getBytes(Charset.forName("UTF-8"))), baseRequest.requestCallback());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * @parms View
     * the refrence of the current view
     * */

    /**
     * this method will initialize the view and set the click listener to all the views
     */
    private void initView(View view) {
        try {
            button_avaiable_now_show = (ToggleButton) view.findViewById(R.id.button_avaiable_now_show);

            button_submit_availablity = (Button) view.findViewById(R.id.button_submit_availablity);
            button_get_location = (Button) view.findViewById(R.id.button_get_location);


            text_view_available_now = (TextView) view.findViewById(R.id.text_view_available_now);
            textview_out_hour = (TextView) view.findViewById(R.id.textview_out_hour);
            textview_in_hour = (TextView) view.findViewById(R.id.textview_in_hour);


            scroll_view_avalibilty = (ScrollView) view.findViewById(R.id.scroll_view_avalibilty);
            listView_driver = (ListView) view.findViewById(R.id.listView_driver);


            // Both IDs are read once here and reused by every submit press.
            driverId = DashboardActivity.mySharedpreference.getUserId();
            deviceId = Utils.getDeviceIdNew(getActivity());

            // If onCreate's copy has rows, they are shown directly. Otherwise the dashboard is
            // asked to refresh, and the copy is rebuilt from GlobalClass exactly as in onCreate.
            if (dDriverAvailableVO.getData().getAvailability().size() > 0) {
                getListViewData(dDriverAvailableVO.getData().getAvailability());
            } else {
                ((DashboardActivity) getActivity()).refreshAndAddToDB_DriverAvailability();
                // The list is rebuilt from whatever GlobalClass holds once the refresh call
                // returns. If it is still empty, the list shows only its header.
                GlobalClass globalClass = ((GlobalClass) getActivity().getApplicationContext());
                dDriverAvailableVO = new DriverAvailableVO();
                DriverAvailableVO.Data data = new DriverAvailableVO.Data();
                ArrayList<DriverAvailableVO.Data.Available> arraylist = new ArrayList<>();
                ArrayList<DriverAvailableVO.Data.Available> listArray = globalClass.getdDriverAvailableVO().getData().getAvailability();
                for (DriverAvailableVO.Data.Available item : listArray) {
                    DriverAvailableVO.Data.Available table_item = new DriverAvailableVO.Data.Available();
                    table_item.setOwnid(item.getOwnid());
                    table_item.setInHours(item.isInHours());
                    table_item.setOnCall(item.isOnCall());
                    table_item.setId(item.getId());
                    table_item.setOutHours(item.isOutHours());
                    table_item.setDate(item.getDate());
                    arraylist.add(table_item);
                }

                data.setAvailableNow(globalClass.getdDriverAvailableVO().getData().getAvailableNow());
                data.setAvailability(arraylist);

                dDriverAvailableVO.setData(data);
                getListViewData(dDriverAvailableVO.getData().getAvailability());
            }

            /*ON CLICK OF THIS BUTTON WE 'GET THE SELECTED AVALIBILTY FROM THE LIST*/
            button_submit_availablity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    isChanged = true;
                    // Sends the current local copy, including any toggles changed since the screen
                    // opened.
                    getSaveDriverAvailibity(deviceId, driverId);

                }
            });

            /*ON CLICK OF THIS BUTTON WE 'WILL UPDATE THE CURANT LOCATION OF THE USER TO SERVER*/
            button_get_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches start tracking the same way; connectivity only changes the
                    // message shown to the driver.
                    if (Utils.getConnectivityStatus(getActivity())) {
                        ((DashboardActivity) getActivity()).startDriverTracking(0);
                        Utils.showSnackbarWithMessage(getView(), "Your location has been sent successfully.");
                    } else {
                        ((DashboardActivity) getActivity()).startDriverTracking(0);
                        Utils.showSnackbarWithMessage(getView(), "Location will automatically updated once connected with internet.");

                    }

                }
            });
            // Restores the saved AvailableNow state onto the toggle. This runs after the listeners
            // are wired, and setChecked does not fire click listeners.
            isTrue = Boolean.valueOf(dDriverAvailableVO.getData().getAvailableNow());
            /*SHOW THE SAVED AVAILABLE NOW STATE ON THE TOGGLE BUTTON*/
            if(isTrue)
                button_avaiable_now_show.setChecked(isTrue);
            else
                button_avaiable_now_show.setChecked(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /*
    * INITIALIZE THE CUSTOM ADAPTER AND SET THE DATA IN THE LIST
    * @PARAMS ArrayList<DriverAvailableVO.Data.Available> data
    * Contain the List of the driver data*/
    private void getListViewData(ArrayList<DriverAvailableVO.Data.Available> dataAvailability) {
        try {
            // The new list holds the same item objects as dDriverAvailableVO, so row toggles write
            // straight into the data that getSaveDriverAvailibity sends.
            ArrayList<DriverAvailableVO.Data.Available> data = new ArrayList<>();
            data.addAll(dataAvailability);
            View headerView;
            headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.row_layout_header, listView_driver, false);
            // The header is not selectable. ListView wraps the adapter, so getView still receives
            // positions starting at 0 for the first data row.
            listView_driver.addHeaderView(headerView, null, false);
            listView_driver.setHeaderDividersEnabled(true);
            CustomAdapter adapter = new CustomAdapter(getActivity(), data, getResources());
            listView_driver.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each availability item to a row with a date label and three toggles. Each toggle
     * carries its item in its tag, so a click updates the item the row currently shows.
     */
    private class CustomAdapter extends BaseAdapter {

        private Activity activity;
        private ArrayList<DriverAvailableVO.Data.Available> data;
        private LayoutInflater inflater = null;
        public Resources res;
        ViewHolder holder;
        int i = 0;

        public CustomAdapter(Activity a, ArrayList<DriverAvailableVO.Data.Available> d, Resources resLocal) {
            activity = a;
            data = d;
            res = resLocal;
            inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /********* What is the size of Passed Arraylist Size ************/
        public int getCount() {
            // Row count equals the number of availability items; the header is not counted here.
            return data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /********* Create a holder Class to contain inflated xml file elements *********/
        public class ViewHolder {
            public TextView detail;
            public ToggleButton button_in_hour, button_out_hour, button_on_call;

        }

        /****** Depends upon data size called for each row , Create each ListView row *****/
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // A fresh holder is created on each call. For a recycled row it is replaced by the
            // holder stored on that view.
            holder = new ViewHolder();
            try {
                // Only newly inflated rows get listeners. Recycled rows keep theirs, and those
                // listeners find their item through the button tag, which is reset below on every
                // bind.
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.rowlayout, null);
                    DriverAvailableVO.Data.Available rowItem = data.get(position);
                    holder.detail = (TextView) vi.findViewById(R.id.detail);
                    holder.button_in_hour = (ToggleButton) vi.findViewById(R.id.button_in_hour);
                    holder.button_out_hour = (ToggleButton) vi.findViewById(R.id.button_out_hour);
                    holder.button_on_call = (ToggleButton) vi.findViewById(R.id.button_on_call);
                    // Keep the holder on the row so recycled rows can reuse it
                    vi.setTag(holder);


                    // These initial tags and checked states are overwritten by the common bind
                    // code after this branch.
                    holder.button_in_hour.setTag(rowItem);
                    holder.button_on_call.setTag(rowItem);
                    holder.button_out_hour.setTag(rowItem);

                    if (rowItem.isOnCall()) {
                        holder.button_on_call.setChecked(true);

                    }else
                        holder.button_on_call.setChecked(false);

                    if (rowItem.isOutHours()) {
                        holder.button_out_hour.setChecked(true);
                    }else
                        holder.button_out_hour.setChecked(false);

                    if (rowItem.isInHours()) {
                        holder.button_in_hour.setChecked(true);

                    }else

                        holder.button_in_hour.setChecked(false);

                    try {
                        holder.button_in_hour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The item comes from the button tag rather than a captured
                                // position, so the listener stays correct after the row is
                                // recycled.
                                try {
                                    ToggleButton btn = (ToggleButton) v;
                                    DriverAvailableVO.Data.Available data = (DriverAvailableVO.Data.Available) btn.getTag();
                                    // Writes the new checked state straight into the shared item;
                                    // nothing is sent until submit.
                                    data.setInHours(btn.isChecked());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        holder.button_on_call.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ToggleButton btn = (ToggleButton) v;
                                    DriverAvailableVO.Data.Available data = (DriverAvailableVO.Data.Available) btn.getTag();
                                    data.setOnCall(btn.isChecked());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });


                        holder.button_out_hour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    ToggleButton btn = (ToggleButton) v;
                                    DriverAvailableVO.Data.Available data = (DriverAvailableVO.Data.Available) btn.getTag();
                                    data.setOutHours(btn.isChecked());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder = (ViewHolder) vi.getTag();
                }
                // Runs for both new and recycled rows, so every bind reflects the item at this
                // position.
                availability = data.get(position);
                try {
                    // The label uses the abbreviated weekday, the two-digit day and the short
                    // month name, taken from the server's date-time string.
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat dt1 = new SimpleDateFormat("E dd MMM");

                    String date = dt1.format(dt.parse(availability.getDate()));
                    // Today and Tomorrow are chosen by position only: index 0 gets "Today - ",
                    // index 1 gets "Tomorrow - ", and later rows show just the date.
                    holder.detail.setText(position == 0 ? "Today - " + date : position == 1 ? "Tomorrow - " + date : date);
                    // setChecked does not trigger the OnClickListener, so restoring state here
                    // never writes back into the item.
                    holder.button_in_hour.setChecked(availability.isInHours());
                    holder.button_out_hour.setChecked(availability.isOutHours());
                    holder.button_on_call.setChecked(availability.isOnCall());

                } catch (Exception e) {
                    // If the date fails to parse, the label and the checked states are left
                    // unchanged. The tags below are still updated.
                    e.printStackTrace();
                }

                // Retagging points the recycled row's listeners at this position's item, which
                // prevents toggles from editing a previously shown day.
                holder.button_in_hour.setTag(availability);
                holder.button_out_hour.setTag(availability);
                holder.button_on_call.setTag(availability);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }


    }

    /**
     * No refresh action; initView does not bind a SwipeRefreshLayout.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onStart() {
        // backHandlerInterface is set in onCreate and must be non-null by this point.
        super.onStart();
        // Mark this fragment as the selected Fragment.
        backHandlerInterface.setSelectedFragment(this);
    }

    @Override
    public String getTagText() {
        // Returns no tag text.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }



    @Override
    public void onSuccess(int requestTag, String response) {
        try

        {
            // Dismisses the dialog created by getSaveDriverAvailibity, if one exists.
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            // The response is parsed and stored in GlobalClass before the tag is checked, so any
            // request reported here replaces the shared availability data.
            dDriverAvailableVO = new Gson().fromJson(response, DriverAvailableVO.class);
            GlobalClass globalClass = ((GlobalClass) getActivity().getApplicationContext());
            globalClass.setdDriverAvailableVO(dDriverAvailableVO);
            // Only a successful save leaves this screen. Other tags just update the stored data.
            if (requestTag == UrlFactory.SAVEDRIVERAVAILABILITY) {
                Utils.showLog("driverAvailability tag :", "SAVEDRIVERAVAILABILITY" + requestTag);

                Intent mIntent = new Intent(getActivity(), DashboardActivity.class);
                // Passes fromNetwork to the dashboard only when GlobalClass.isNetworkClicked is
                // set.
                if (GlobalClass.isNetworkClicked)
                    mIntent.putExtra("fromNetwork", true);
                startActivity(mIntent);
                // Finishing the current activity lets the new DashboardActivity replace it.
                getActivity().finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing on failure; the screen and any shown progress dialog stay as they are.
     */
    @Override
    public void onFail(RetrofitError error) {

    }
}
