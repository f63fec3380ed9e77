/*
 * Supplies a ListView with one row per drop of a delivery order, using the go_to_delivery_row
 * layout and a ViewHolder cached on each row's tag. The list comes from setData, and until it is
 * set getCount reports zero. Each row holds a map button, relabelled "Show in maps", and an
 * arrived-at-delivery button, both tagged with the row position. The map button opens the drop's
 * address as a maps link. The arrival button pushes GoodsDeliveredFragment_old_order onto the
 * DashboardActivity and stores an AT_DELIVERY status for the drop and its order. The context must
 * therefore be a DashboardActivity.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.enums.DeliveryStatus;
import com.ds.nationalsameday.fragments.GoodsDeliveredFragment_old_order;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

public class MultiDropListAdapter_old_order extends BaseAdapter
{
    /**
     * Inflates rows, starts the map intent, opens DatabaseModel, and is cast to DashboardActivity
     * for fragment and status calls.
     */
    private Context _context;

    private ArrayList<MultiDropVO> list;
    private LayoutInflater mLayoutInflater;
    /**
     * Parent order of every drop shown; its order ID goes into each status write.
     */
    private DeliveryOrderVO deliveryOrderItem;
    /**
     * Copied into every UpdateStatusVO this adapter builds.
     */
    private String deviceId;

    public MultiDropListAdapter_old_order(Context mContext,DeliveryOrderVO deliveryOrderItem,String deviceId)
    {
        this._context = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.deliveryOrderItem = deliveryOrderItem;
        this.deviceId = deviceId;
    }

    @Override
    public int getCount()
    {
        // Before setData runs the list is null, and reporting zero keeps the ListView from asking
        // for rows.
        if (this.list != null)
            return this.list.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Reads the list directly, so it depends on the ListView asking only for positions below
        // getCount.
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // Views are looked up only when a row is first inflated; recycled rows take their holder
        // back from the tag.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.go_to_delivery_row, parent, false);
            viewHolder = new ViewHolder();
            // This layout's name, reference and contact views are mapped onto the shared holder
            // field names, so bindView fills them exactly as in the other drop layout.
            viewHolder.deliveryAddress = (TextView) convertView.findViewById(R.id.delivery_Name_order_tv);
            viewHolder.jobRef = (TextView) convertView.findViewById(R.id.delivery_ref_order_tv);
            viewHolder.companyName = (TextView) convertView.findViewById(R.id.delivery_Contact_order_tv);
            viewHolder.items = (TextView) convertView.findViewById(R.id.items_old);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight_old);
            viewHolder.gotoDelivery = (Button) convertView.findViewById(R.id.button_arrived_delivery);
            viewHolder.gotoMap = (Button) convertView.findViewById(R.id.button_on_route_to_delivery);
            // The relabel happens once per inflated row and survives recycling because bindView
            // never changes the button text.
            viewHolder.gotoMap.setText("Show in maps");
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemLayout_old);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call so recycled rows are rebound to the drop at their new position.
        bindView(viewHolder,position);

        return convertView;
    }

    public static class ViewHolder
    {
        public TextView companyName;
        public TextView deliveryAddress;
        public TextView deliveryId;

        public TextView items;
        public TextView weight;
        public TextView jobRef;
        public Button button_on_route_to_delivery;

        public Button gotoMap;
        public Button gotoDelivery;

        public LinearLayout itemLayout;
    }

    /**
     * Stores the reference without notifying the ListView; callers that replace a visible list
     * must notify it themselves.
     */
    public void setData(ArrayList<MultiDropVO> list)
    {
        this.list = list;
    }

    public void bindView(ViewHolder viewHolder, int i)
    {
        MultiDropVO vo = (MultiDropVO) getItem(i);
        if (vo != null)
        {

            viewHolder.companyName.setText(vo.getCompanyName());
            viewHolder.deliveryAddress.setText(vo.getDeliveryAddress());

            // Html.fromHtml renders the bold tags, so a weight of 12 shows "Weight: 12" with the
            // label in bold.
            String item = "<b>items:</b> "+vo.getItems();
            String weight = "<b>Weight:</b> " +vo.getWeight();

            viewHolder.items.setText(Html.fromHtml(item));
            viewHolder.weight.setText(Html.fromHtml(weight));
         // A null reference becomes empty text, clearing whatever a recycled row showed before.
         if(vo.getRef()!=null)
            viewHolder.jobRef.setText(vo.getRef());
         else
            viewHolder.jobRef.setText("");
            // Zero items hides the items block and any other count shows it, so recycling cannot
            // leave a stale visibility behind.
            if(vo.getItems() == 0){
                viewHolder.itemLayout.setVisibility(View.GONE);
            }else {
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
            }

            // The position is saved on each button because one listener serves every row.
            viewHolder.gotoMap.setTag(i);
            viewHolder.gotoMap.setOnClickListener(onMapButtonClickListener);

            viewHolder.gotoDelivery.setTag(i);
            viewHolder.gotoDelivery.setOnClickListener(onDeliveryClickListener);

        }
    }

    public View.OnClickListener onMapButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer tag that bindView set to recover the tapped row.
            int position = (int) v.getTag();
            MultiDropVO multiDropVO =(MultiDropVO) getItem(position);
            goToMap(multiDropVO.getDeliveryAddress());
        }
    };



    /**
     * Opens the delivery screen for the tapped drop and then writes the arrival status.
     */
    public View.OnClickListener onDeliveryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            MultiDropVO multiDropVO =(MultiDropVO) getItem(position);
            ((DashboardActivity)_context).addFragment(GoodsDeliveredFragment_old_order.newInstance1(multiDropVO,deliveryOrderItem), "DELIVER GOODS", false);
            updateStatusFromHere(multiDropVO.getDropId());
        }
    };

    /**
     * Fills a status record with the device id, the drop and order IDs, AT_DELIVERY, empty POD
     * name and signature, and the current time in epoch milliseconds as a string. The activity
     * stores it, and the order row is then set to the same status.
     */
    private void updateStatusFromHere(int dropID) {
        DatabaseModel databaseModel = new DatabaseModel(_context);
        UpdateStatusVO updateStatusVO = new UpdateStatusVO();
        updateStatusVO.setDeviceId(deviceId);
        updateStatusVO.setDropID(dropID);
        updateStatusVO.setOrderID(deliveryOrderItem.getOrderID());
        updateStatusVO.setStatusID(DeliveryStatus.AT_DELIVERY.getStatus());
        updateStatusVO.setPodName("");
        updateStatusVO.setSignature("");
        updateStatusVO.setUpdateTime(String.valueOf(System.currentTimeMillis()));
        ((DashboardActivity)_context).updateDeliveryStatusOnDB(updateStatusVO);
        // Keeps the order's own status in step with the drop just marked as at delivery.
        updateStatusOrder(deliveryOrderItem.getOrderID(),DeliveryStatus.AT_DELIVERY.getStatus());
    }

    private void updateStatusOrder(int orderId,int statusId) {
        DatabaseModel databaseModel = new DatabaseModel(_context);
        databaseModel.updateOrderStatus(orderId,statusId);
    }
    private void goToMap(String address)
    {
        // Percent-encoding keeps the whole address in the q parameter even when it holds spaces,
        // commas or ampersands.
        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri));
        _context.startActivity(mapIntent);
    }

}
