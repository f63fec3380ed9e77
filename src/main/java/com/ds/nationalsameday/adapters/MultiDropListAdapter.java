/*
 * Supplies a ListView with one row per drop of a single delivery order, inflating drop_item_row
 * and reusing a ViewHolder kept on each row's tag. setData must be called before the list draws,
 * because getCount reports zero until then and getItem reads the stored list directly. Each row's
 * two buttons carry their position as a tag. One opens the drop's address in a maps link. The
 * other pushes the goods-delivered screen onto the hosting DashboardActivity, then records an
 * at-delivery status for that drop and for the whole order. The delivery click casts the context
 * to DashboardActivity, so the adapter must be built with one.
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
import com.ds.nationalsameday.fragments.GoodsDeliveredFragment;
import com.ds.nationalsameday.model.DatabaseModel;
import com.ds.nationalsameday.vo.DeliveryOrderVO;
import com.ds.nationalsameday.vo.MultiDropVO;
import com.ds.nationalsameday.vo.UpdateStatusVO;

import java.util.ArrayList;

public class MultiDropListAdapter extends BaseAdapter
{
    /**
     * Used to inflate rows, to start the map activity, to open the database and, by cast, to reach
     * DashboardActivity.
     */
    private Context _context;

    private ArrayList<MultiDropVO> list;
    private LayoutInflater mLayoutInflater;
    /**
     * The order every listed drop belongs to; its order ID is stamped on each status update
     * written from this adapter.
     */
    private DeliveryOrderVO deliveryOrderItem;
    /**
     * Copied unchanged into each status update built by updateStatusFromHere.
     */
    private String deviceId;

    public MultiDropListAdapter(Context mContext,DeliveryOrderVO deliveryOrderItem,String deviceId)
    {
        this._context = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.deliveryOrderItem = deliveryOrderItem;
        this.deviceId = deviceId;
    }

    @Override
    public int getCount()
    {
        // A list that setData has not yet supplied counts as empty, so the ListView draws no rows
        // instead of failing on a null list.
        if (this.list != null)
            return this.list.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids follow row order and change when setData
        // swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // A null convertView means a brand-new row whose views must be looked up once; a recycled
        // row already holds its ViewHolder on its tag.
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.drop_item_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.companyName = (TextView) convertView.findViewById(R.id.companyName);
            viewHolder.deliveryAddress = (TextView) convertView.findViewById(R.id.deliveryAddress);
            viewHolder.gotoMap = (Button) convertView.findViewById(R.id.gotoMapDelivery);
            viewHolder.deliveryAddress = (TextView) convertView.findViewById(R.id.deliveryAddress);
            viewHolder.gotoDelivery = (Button) convertView.findViewById(R.id.arivedDeliveryButton);
            viewHolder.items = (TextView) convertView.findViewById(R.id.items);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight);
         viewHolder.jobRef = (TextView) convertView.findViewById(R.id.JobRef);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemsLayout);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so every field a previous drop wrote into
        // a recycled row is overwritten here.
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

        public Button gotoMap;
        public Button gotoDelivery;

        public LinearLayout itemLayout;

    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so a list already on screen
     * redraws only when the caller notifies it.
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

            // The label is wrapped in bold tags and rendered through Html.fromHtml; for example 3
            // items shows "items: 3" with only "items:" in bold.
            String item = "<b>items:</b> "+vo.getItems();
            String weight = "<b>Weight:</b> " +vo.getWeight();

            viewHolder.items.setText(Html.fromHtml(item));
            viewHolder.weight.setText(Html.fromHtml(weight));
         // A missing reference is written as empty text so a recycled row does not keep the
         // previous drop's reference.
         if(vo.getRef()!=null)
            viewHolder.jobRef.setText(vo.getRef());
         else
            viewHolder.jobRef.setText("");
            // A drop with zero items hides the whole items-and-weight block; any other count shows
            // it again, undoing a hide left on a recycled row.
            if(vo.getItems() == 0){
                viewHolder.itemLayout.setVisibility(View.GONE);
            }else {
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
            }

            // Both buttons share one listener per adapter, so the row position stored in the tag
            // is what tells the listener which drop was tapped.
            viewHolder.gotoMap.setTag(i);
            viewHolder.gotoMap.setOnClickListener(onMapButtonClickListener);

            viewHolder.gotoDelivery.setTag(i);
            viewHolder.gotoDelivery.setOnClickListener(onDeliveryClickListener);

        }
    }

    public View.OnClickListener onMapButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as a boxed Integer by bindView, and this cast unboxes it back to
            // the position.
            int position = (int) v.getTag();
            MultiDropVO multiDropVO =(MultiDropVO) getItem(position);
            goToMap(multiDropVO.getDeliveryAddress());
        }
    };



    /**
     * The delivery screen is pushed first, then the at-delivery status is written for the drop and
     * its order.
     */
    public View.OnClickListener onDeliveryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            MultiDropVO multiDropVO =(MultiDropVO) getItem(position);
            ((DashboardActivity)_context).addFragment(GoodsDeliveredFragment.newInstance1(multiDropVO,deliveryOrderItem), "DELIVER GOODS", false);
            updateStatusFromHere(multiDropVO.getDropId());
        }
    };

    /**
     * Builds a status record with the device id, the drop and order IDs, the AT_DELIVERY status,
     * an empty proof-of-delivery name and signature, and the current epoch milliseconds as text.
     * The record is handed to the activity, then the order row is updated as well.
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
        // The parent order receives the same AT_DELIVERY status as the drop, so the order row
        // matches the drop just marked.
        updateStatusOrder(deliveryOrderItem.getOrderID(),DeliveryStatus.AT_DELIVERY.getStatus());
    }

    private void updateStatusOrder(int orderId,int statusId) {
        DatabaseModel databaseModel = new DatabaseModel(_context);
        databaseModel.updateOrderStatus(orderId,statusId);
    }
    private void goToMap(String address)
    {
        // Uri.encode percent-encodes the address so spaces and commas stay inside the single q
        // parameter; "1 High St" becomes "1%20High%20St".
        String uri = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
        Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(uri));
        // ACTION_VIEW on the web link lets whichever installed app handles it open the map.
        _context.startActivity(mapIntent);
    }

}
