/*
 * Feeds a RecyclerView with one row per item of a multi-drop order, showing the item's reference,
 * its length, width and height, and a tick image that depends on whether the item has been
 * scanned. The list passed to the constructor or to setData must not be null, because getItemCount
 * reads its size directly. setData replaces the list and redraws every row.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.vo.OrderItemsVo;

import java.util.ArrayList;

public class MultiOrderItemsListAdapter extends RecyclerView.Adapter<MultiOrderItemsListAdapter.ViewHolder> {
    private ArrayList<OrderItemsVo.Data.MultiDropItem> items;
   private Context context;


    public MultiOrderItemsListAdapter(Context context,ArrayList<OrderItemsVo.Data.MultiDropItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multi_order, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderItemsVo.Data.MultiDropItem data = items.get(position);

        holder. tvReference.setText(data.getRefNo());
        // Appending an empty string turns the value into text, so setText shows the number itself;
        // a bare int would be taken as a string resource id.
        holder.textLength.setText(data.getLength() + "");
        holder.textWidth.setText(data.getWidth() + "");
        holder.textHeight.setText(data.getHeight() + "");

        // The status view's background switches between the scanned and unscanned tick, and both
        // branches set it so a recycled row never keeps the wrong image.
        if (data.isItemScanned()) {
            holder.status.setBackgroundResource(R.drawable.tick_ok);
        } else {
            holder.status.setBackgroundResource(R.drawable.tick_no);
        }
    }

    @Override
    public int getItemCount() {
     return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the default, which gives no stable ids.
        return super.getItemId(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvReference;
        public TextView status;

        public TextView textWidth;
        public TextView textHeight;
        public TextView textLength;
        public ViewHolder(View view) {
            super(view);

            tvReference = view.findViewById(R.id.tvOrderRef);
            textLength  = view.findViewById(R.id.tvLength);
            textHeight = view.findViewById(R.id.tvHeight);
            textWidth  = view.findViewById(R.id.tvWidth);
            status = view.findViewById(R.id.tvStatus);

        }
    }



        /**
         * Swaps in the new list and calls notifyDataSetChanged so every visible row rebinds
         * against it.
         */
        public void setData(ArrayList<OrderItemsVo.Data.MultiDropItem> list)
{
    this.items = list;
    notifyDataSetChanged();
}

}
