/*
 * Binds a list of driver delivery orders to dashboard rows and turns taps on those rows into order
 * actions. The order list is a static field that setData assigns, so every adapter instance reads
 * and edits the same list, and getCount reports 0 until the list is set. getView inflates a row or
 * reuses a recycled one, caches its views in a ViewHolder, and calls bindView. bindView reads each
 * order's stored status and review flag from the local database, picks a label and colour for the
 * status button, and hides received or completed orders. A tap goes through onClickListener, which
 * either offers to delete a completed order or marks the order reviewed and asks the host
 * DashboardActivity to load its routes online or offline. The context must be a DashboardActivity
 * whose application object is a GlobalClass, because the code casts it to both.
 */
package com.ds.nationalsameday.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.db.DeliveryDBAdapter;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.fragments.BeginJobFragment;
import com.ds.nationalsameday.fragments.BeginJobFragment_Route;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.utils.Utils;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

public class DriverDashboardAdapter extends BaseAdapter
{

  private Context _context;
  private LayoutInflater mLayoutInflater;
  private boolean _sync;
  /**
   * Shared by all instances of the adapter. It holds the very list passed to setData, so removals
   * made in the delete dialogs also change the caller's list.
   */
  public static ArrayList<DeliveryOrderVO> list;

  public DriverDashboardAdapter(Context context) {
    this._context = context;
    mLayoutInflater = LayoutInflater.from(context);
  }

  /**
   * Returns 0 before setData is called or after it is given null, so the ListView shows no rows
   * instead of throwing.
   */
  @Override public int getCount() {
    if (list != null) {
      return list.size();
    }
    return 0;
  }

  /**
   * Returns the list element itself; bindView casts it to DeliveryOrderVO and changes its status
   * and review flag in place.
   */
  @Override public Object getItem(int i) {
    return list.get(i);
  }

  /**
   * The position doubles as the id, so an order's id shifts when an earlier order is removed.
   */
  @Override public long getItemId(int i) {
    return i;
  }

  /**
   * Views are looked up and listeners attached only when no recycled view is passed in. Recycled
   * rows reuse the holder stored in their tag, and both paths end in bindView.
   */
  @Override public View getView(int i, View convertView, ViewGroup viewGroup) {
    ViewHolder viewHolder;
    if (convertView == null) {
      convertView = mLayoutInflater.inflate(R.layout.dashboard_row_oder, viewGroup, false);
      viewHolder = new ViewHolder();
      viewHolder.collectionAddress_order_text =
          (TextView) convertView.findViewById(R.id.collectionAddress_order_text);
      viewHolder.deliveryAddress_order_text =
          (TextView) convertView.findViewById(R.id.deliveryAddress_order_text);
      viewHolder.order_status_ordertext =
          (TextView) convertView.findViewById(R.id.order_status_ordertext);
      viewHolder.statusAddress_ll = (LinearLayout) convertView.findViewById(R.id.statusAddress_ll);

      viewHolder.collectionAddress_ll =
          (LinearLayout) convertView.findViewById(R.id.collectionAddress_ll);
      viewHolder.deliveryAddress_ll =
          (LinearLayout) convertView.findViewById(R.id.deliveryAddress_ll);
      viewHolder.deliveryId = (TextView) convertView.findViewById(R.id.deliveryId_order);
      viewHolder.bookingDate = (TextView) convertView.findViewById(R.id.bookingDate_order);
      viewHolder.collectionAddress = (TextView) convertView.findViewById(R.id.collectionAddress_order);
      viewHolder.deliveryAddress = (TextView) convertView.findViewById(R.id.deliveryAddress_order);
      viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status_order);
      viewHolder.button_status_order = (Button) convertView.findViewById(R.id.button_status_order);

      viewHolder.button_status_orderCompleted =
          (Button) convertView.findViewById(R.id.button_status_orderCompleted);
      // Starts hidden, and each status branch in bindView that sets a label hides it again.
      viewHolder.button_status_orderCompleted.setVisibility(View.GONE);
      viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root);
      viewHolder.dashboard_row_linear_layout =
          (LinearLayout) convertView.findViewById(R.id.dashbaord_row_linear_layout);

      viewHolder.dashboard_row_scrollview =
          (ScrollView) convertView.findViewById(R.id.dashboard_row_scrollview);
      try {

        viewHolder.dashboard_row_scrollview.setOnTouchListener(new View.OnTouchListener() {

          @Override public boolean onTouch(View v, MotionEvent arg1) {
            // Let the row's parent intercept touches again while the inner scroll view is touched
            viewHolder.rootLayout.getParent().requestDisallowInterceptTouchEvent(false);

            // Returning false leaves the event unconsumed, so the scroll view still scrolls.
            return false;
          }
        });
        viewHolder.rootLayout.setOnTouchListener(new View.OnTouchListener() {

          @Override public boolean onTouch(View v, MotionEvent event) {
            // Keep the parent from intercepting touches on the row itself
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false lets the touch carry on to the row's normal handling, including its
            // click listener.
            return false;

          }
        });
      } catch (Exception e2) {
        e2.printStackTrace();
      }

      // Storing the holder as the tag is what lets the else branch skip the findViewById lookups
      // for recycled rows.
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    bindView(viewHolder, i);
    return convertView;
  }

  /**
   * Replaces the shared static list but does not call notifyDataSetChanged itself.
   */
  public void setData(ArrayList<DeliveryOrderVO> listData, boolean sync) {
    list = listData;
    this._sync = sync;
  }

  /**
   * Fills one row from the order at position i. The status comes from the database when it stores
   * a non-zero id for the order; otherwise the order keeps the status it arrived with. That status
   * then selects the first matching branch of the chain below, and the branch sets the button
   * colour and label. Any exception is printed, which can leave the row only partly bound.
   */
  public void bindView(final ViewHolder viewHolder, final int i) {
    try {
      // Reset because the completed/received branch and the address checks below may have
      // hidden or relabelled this recycled row for an earlier order.
      viewHolder.dashboard_row_linear_layout.setVisibility(View.VISIBLE);
      viewHolder.collectionAddress_order_text.setText("Collection: ");
      viewHolder.collectionAddress_ll.setVisibility(View.VISIBLE);
      viewHolder.deliveryAddress_ll.setVisibility(View.VISIBLE);
      final DeliveryOrderVO vo = (DeliveryOrderVO) getItem(i);
      // Order type 4 gets a light blue row background, and every other type is reset to white so a
      // recycled row does not keep the blue.
      if (vo.getOrderType() == 4) {
        viewHolder.dashboard_row_linear_layout.setBackgroundColor(_context.getResources()
            .getColor(R.color.light_blue_bg));
      } else {
        viewHolder.dashboard_row_linear_layout.setBackgroundColor(_context.getResources()
            .getColor(R.color.white));
      }
      ((DashboardActivity) _context).btnAvailable.setEnabled(true);
      ((DashboardActivity) _context).button_order_status.setEnabled(true);
      if (vo == null) {
        return;
      }
      viewHolder.deliveryId.setText("" + vo.getOrderID());
      viewHolder.bookingDate.setText(vo.getBookingDate());

      // A collection address takes priority over a route name. When both are empty, the whole
      // collection block is hidden.
      if (!vo.getCollection().equals("")) {
        viewHolder.collectionAddress.setText(vo.getCollection());
      } else if (!vo.getRouteName().equals("")) {
        viewHolder.collectionAddress_order_text.setText("Route:");
        viewHolder.collectionAddress.setText(vo.getRouteName());
      } else {
        viewHolder.collectionAddress_ll.setVisibility(View.GONE);
      }
      if (!vo.getDelivery().equals("")) {
        viewHolder.deliveryAddress.setText(vo.getDelivery());
      } else {
        viewHolder.deliveryAddress_ll.setVisibility(View.GONE);
      }
      String statusLable = "";
      // This is the background of the activity's single status button. Only the New branch below
      // recolours it, so the last New row to be bound decides its colour.
      GradientDrawable gradientDrawable =
          (GradientDrawable) ((DashboardActivity) _context).button_order_status.getBackground();

      try {
        DeliveryDBAdapter dbAdapter = new DeliveryDBAdapter(_context);
        // A result of 0 is treated as meaning the database has no status for the order.
        int statusId = dbAdapter.getDeliveryJobsStstusID(vo.getOrderID());
        if (statusId != 0) {
          vo.setStatusId(statusId);
        } else {
          vo.setStatusId(vo.getStatusId());
        }
        // When the lookups succeed, the review flag from the database replaces the one carried on
        // the order.
        vo.setIsOrderReviewed(dbAdapter.getOrderReviewStatus(vo.getOrderID()));
      } catch (Exception e1) {
        e1.printStackTrace();
      }
      // Only the first matching branch applies. A reviewed order at or below DISPATCHED shows
      // Reviewed in amber whether or not it has been begun; for example, a reviewed DISPATCHED
      // order never reaches the New branch.
      if (vo.getStatusId() <= DeliveryStatus.DISPATCHED.getStatus() && vo.isOrderReviewed()) {
        try {
          GradientDrawable gradientDrawable1 =
              (GradientDrawable) viewHolder.button_status_order.getBackground();
          gradientDrawable1.setColor(_context.getResources().getColor(R.color.amber));
          statusLable = "Reviewed";
          viewHolder.button_status_orderCompleted.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (vo.getStatusId() != DeliveryStatus.RECEIVED.getStatus()
          && vo.getStatusId() <= DeliveryStatus.DISPATCHED.getStatus()
          && !vo.isOrderReviewed() && !vo.isBegin()) {
        // This is the only branch that also recolours the activity's shared status button red. The
        // other branches change only this row's button.
        try {
          GradientDrawable gradientDrawable1 =
              (GradientDrawable) viewHolder.button_status_order.getBackground();
          gradientDrawable1.setColor(_context.getResources().getColor(R.color.btn_label_red));
          gradientDrawable.setColor(_context.getResources().getColor(R.color.btn_label_red));
          statusLable = "New";
          viewHolder.button_status_orderCompleted.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }  else if (vo.getStatusId() != DeliveryStatus.RECEIVED.getStatus()
          && vo.getStatusId() != DeliveryStatus.RECEIVED.getStatus() && vo.isBegin()
          && vo.getStatusId() >= DeliveryStatus.DISPATCHED.getStatus()
          && vo.getStatusId() < DeliveryStatus.COMPLETED.getStatus()
          || vo.getStatusId() >= DeliveryStatus.IN_PROGRESS.getStatus()
          && vo.getStatusId() < DeliveryStatus.COMPLETED.getStatus()) {

        // && binds tighter than ||, so this branch takes a begun order from DISPATCHED up to just
        // below COMPLETED, or any order from IN_PROGRESS up to just below COMPLETED. Because it
        // catches every status in that second range, the two branches after it can only match
        // statuses below IN_PROGRESS.
        try {
          GradientDrawable gradientDrawable1 =
              (GradientDrawable) viewHolder.button_status_order.getBackground();
          gradientDrawable1.setColor(_context.getResources().getColor(R.color.blue_text_lbl));
          statusLable = "In Progress";
          viewHolder.button_status_orderCompleted.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (vo.getStatusId() != DeliveryStatus.RECEIVED.getStatus()
          && vo.getStatusId() >= DeliveryStatus.ON_ROUTE_TO_DELIVERY.getStatus()
          && vo.getStatusId() < DeliveryStatus.COMPLETED.getStatus()) {

        // Uses the same orange as the At Delivery branch; only the label tells the two apart.
        try {
          GradientDrawable gradientDrawable1 =
              (GradientDrawable) viewHolder.button_status_order.getBackground();
          gradientDrawable1.setColor(_context.getResources().getColor(R.color.orange_order));
          statusLable = "On Route To Delivery";
          viewHolder.button_status_orderCompleted.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (vo.getStatusId() != DeliveryStatus.RECEIVED.getStatus()
          && vo.getStatusId() >= DeliveryStatus.AT_DELIVERY.getStatus()
          && vo.getStatusId() < DeliveryStatus.COMPLETED.getStatus()) {

        try {
          GradientDrawable gradientDrawable1 =
              (GradientDrawable) viewHolder.button_status_order.getBackground();
          gradientDrawable1.setColor(_context.getResources().getColor(R.color.orange_order));
          statusLable = "At Delivery";
          viewHolder.button_status_orderCompleted.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (vo.getStatusId() <= DeliveryStatus.RECEIVED.getStatus()
          || vo.getStatusId() == DeliveryStatus.COMPLETED.getStatus()) {
        // Reached only when no earlier branch matched. These received-or-earlier and completed
        // orders get no label, and their row is hidden until the reset at the top makes it visible
        // again on reuse.
        viewHolder.dashboard_row_linear_layout.setVisibility(View.GONE);
      }

      try {
        // The text is cleared when no branch set a label, so a recycled row does not show the
        // previous order's status.
        if (statusLable != "") {
          viewHolder.order_status.setText(statusLable);
        } else {
          viewHolder.order_status.setText("");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (viewHolder.order_status.getText().toString() == "" && statusLable != "") {
        viewHolder.statusAddress_ll.setVisibility(View.GONE);
      }
      // During a swipe refresh no listener is attached here. The listener also checks the flag
      // itself when it is tapped.
      if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh()) {
        viewHolder.dashboard_row_linear_layout.setOnClickListener(onClickListener);
      }
      // The order is stored as the tag so that onClickListener can read it back from the tapped
      // view.
      viewHolder.dashboard_row_linear_layout.setTag(vo);

      try {
        // Opens the order summary once for the order whose id is in Utils.BroadCastOrderId. The id
        // is cleared to 0 as soon as that order's row is bound, even when a swipe refresh stops
        // the fragment from opening, so later binds never reopen it. Order type 5 opens the route
        // version of the summary.
        if (Utils.BroadCastOrderId != 0) {
          if (Utils.BroadCastOrderId == vo.getOrderID()) {
            Utils.BroadCastOrderId = 0;
            if (vo.getOrderType() == 5) {
              if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh) {
                ((DashboardActivity) _context).addFragment(
                    BeginJobFragment_Route.newInstance(vo),
                    "ORDER SUMMARY", true);
              }
            } else if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh){
              ((DashboardActivity) _context).addFragment(
                  BeginJobFragment.newInstance(vo),
                  "ORDER SUMMARY", true);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }



  /**
   * Taps are ignored during a swipe refresh. A completed order leads to a delete prompt. Any other
   * order proceeds only if the check-in button is visible and reads CHECK OUT, or the driver type
   * is 1; since && binds before ||, driver type 1 skips the check-in test.
   */
  public View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {

      if (((GlobalClass) _context.getApplicationContext()).isSwipeRefresh()) {
      } else {
        try {
          DeliveryOrderVO vo = (DeliveryOrderVO) v.getTag();
          int orderStatus = vo.getStatusId();
          if (orderStatus == DeliveryStatus.COMPLETED.getStatus() ) {
            getDelete_orderAlertMessage(vo);

          } else {
            if (((DashboardActivity) _context).btn_CheckIn.getText().toString().equals("CHECK OUT")
                && ((DashboardActivity) _context).btn_CheckIn.getVisibility() == View.VISIBLE
                || DashboardActivity.mySharedpreference.getDriverType() == 1) {
              // Opening an order at or below DISPATCHED marks it reviewed, so bindView labels it
              // Reviewed the next time the row is drawn.
              if (orderStatus <= DeliveryStatus.DISPATCHED.getStatus()) {
                DeliveryDBAdapter dbAdapter = new DeliveryDBAdapter(_context);
                dbAdapter.updateOrderReviewStatus(vo.getOrderID(), true);
              }
              // Routes are loaded from the network when there is a connection and from local data
              // otherwise. Either way the order's version is passed along, and the swipe-refresh
              // flag is checked again just before the call.
              if (Utils.getConnectivityStatus(_context)) {
                if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh()) {
                  ((DashboardActivity) _context).getRoutesOfOrders(vo.getOrderID(),vo.getVersion());
                }
              } else if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh()){
                  ((DashboardActivity) _context).getRoutesOfOrdersOffline(vo.getOrderID(),vo.getVersion());
              }
            } else {
              Utils.showToast(_context,
                  "You need to check in first to proceed further.");
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  };
  /**
   * Opens the plain delete prompt for the order tagged on the tapped view.
   */
  public View.OnClickListener onDeleteClickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {

      DeliveryOrderVO vo = (DeliveryOrderVO) v.getTag();
      getDeleteAlertMessage(vo);

    }
  };
  /**
   * Holds a row's views so getView looks each one up only once per inflated row; only the fields
   * assigned in getView are ever set.
   */
  public static class ViewHolder {
    public TextView deliveryId;
    public TextView bookingDate;
    public TextView collectionAddress;
    public TextView deliveryAddress;
    public ImageView inProgress;
    public ImageView deleteButton;
    public Button nextButton;
    public TextView deliveryId_order;
    public TextView bookingDate_order;
    public TextView collectionAddress_order;
    public TextView deliveryAddress_order;
    public TextView order_status;
    public TextView order_status_order;
    public Button button_status_order;
    public RelativeLayout rootLayout;
    public LinearLayout statusAddress_ll, collectionAddress_ll, deliveryAddress_ll, dashboard_row_linear_layout;
    public TextView collectionAddress_order_text,deliveryAddress_order_text,order_status_ordertext;
    public Button button_status_orderCompleted;
    public ScrollView dashboard_row_scrollview;
  }

  /**
   * Builds a status update with an empty POD name and signature and the current time in
   * milliseconds as text. It hands the update to the activity to store, then writes the same
   * status into the order table.
   */
  private void updateStatusFromHere(int id, int statusId) {

    UpdateStatusVO vo = new UpdateStatusVO();
    vo.setDeviceId(Utils.DeviceID);
    vo.setOrderID(id);
    vo.setStatusID(statusId);
    vo.setPodName("");
    vo.setSignature("");
    vo.setUpdateTime(String.valueOf(System.currentTimeMillis()));
    ((DashboardActivity) _context).updateDeliveryStatusOnDB(vo);
    updateStatusOrder(id, statusId);
  }

  private void updateStatusOrder(int id, int statusId) {
    DatabaseModel dbModel = new DatabaseModel(_context);
    dbModel.updateOrderStatus(id, statusId);
  }

  /**
   * Opens the order summary for the given order, using the route version for order type 5. Nothing
   * opens during a swipe refresh.
   */
  public void setDataToBeginOrderSummary(DeliveryOrderVO vo){
    try {
      if (vo.getOrderType() == 5) {
        if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh()) {
          ((DashboardActivity) _context).addFragment(
              BeginJobFragment_Route.newInstance(vo), "ORDER SUMMARY",
              true);
        }
      } else if (!((GlobalClass) _context.getApplicationContext()).isSwipeRefresh()) {
        ((DashboardActivity) _context).addFragment(
            BeginJobFragment.newInstance(vo), "ORDER SUMMARY",
            true);
      }
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Asks before deleting a completed order. Yes removes the order from the activity's completed
   * list, the completed-jobs table, the shared list and the order table, then redraws. Both list
   * removals use ArrayList.remove(Object), which matches by equals.
   */
  public void getDelete_orderAlertMessage( final DeliveryOrderVO vo){
    final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
    builder.setMessage("Are you sure you want to delete?")
        .setCancelable(false)
        .setPositiveButton("Yes",
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int id) {

                ((DashboardActivity) _context).completedArrayList.remove(vo);
                DatabaseModel dbModel = new DatabaseModel(_context);
                dbModel.deleteOrderCompletedJob(vo.getOrderID());
                list.remove(vo);
                dbModel.deleteOrder(vo.getOrderID());
                notifyDataSetChanged();
              }
            })
        .setNegativeButton("No",
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();

              }
            });
    AlertDialog alert = builder.create();
    // Calling setCancelable(true) on the built dialog overrides the builder's false, so the back
    // key still dismisses it.
    alert.setCancelable(true);
    alert.show();
  }
  /**
   * Same confirmation for an order that is not completed. Yes removes the order only from the
   * shared list and the order table, then redraws.
   */
  public void getDeleteAlertMessage( final DeliveryOrderVO vo){
    final AlertDialog.Builder builder = new AlertDialog.Builder(_context);
    builder.setMessage("Are you sure you want to delete?")
        .setCancelable(false)
        .setPositiveButton("Yes",
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int id) {

                list.remove(vo);
                DatabaseModel dbModel = new DatabaseModel(_context);
                dbModel.deleteOrder(vo.getOrderID());
                notifyDataSetChanged();
              }
            })
        .setNegativeButton("No",
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int id) {
                builder.create().dismiss();

              }
            });
    AlertDialog alert = builder.create();
    alert.setCancelable(true);
    alert.show();
  }
  /**
   * Returns the number of drops that the local database holds for the given order id.
   */
  private int getMultiDropSize(int id) {

    DatabaseModel dbModel = new DatabaseModel(_context);
    return dbModel.getOrderDropCount(id);
  }

}
