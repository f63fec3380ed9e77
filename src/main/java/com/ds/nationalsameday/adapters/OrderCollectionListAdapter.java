/*
 * Feeds a RecyclerView with one row per drop, showing its collection address, company name, job
 * reference, item count and weight. The list arrives through setData, which also redraws;
 * getItemCount reads it directly, so setData must run before the view lays out. Company and
 * reference values that are null, or that hold the literal text "null", are shown as empty. Row
 * taps are not handled here: the adapter's own onClick does nothing, and the stored item listener
 * is only kept.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.vo.MultiDropVO;

import java.util.ArrayList;

public class OrderCollectionListAdapter extends RecyclerView.Adapter<OrderCollectionListAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private  ArrayList<MultiDropVO> childs;
    private OnItemClickListener mItemClickListener;
    /**
     * Overwritten with the position of each row as it is bound, so it reflects bind order, not a
     * user selection.
     */
    private int mPosition;

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public OrderCollectionListAdapter(Context context) {

        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicks are not forwarded to the item listener.
    }

    @Override
    public OrderCollectionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_delivery_adapter_row, parent, false);
         return new OrderCollectionListAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(OrderCollectionListAdapter.ViewHolder viewHolder, final int position) {
      final MultiDropVO vo = childs.get(position);
         // Each bind replaces the stored position, so after a scroll it holds whichever row was
         // bound last.
         setmPosition(position);
              // Shows the collection address, not the delivery address, even though the view field
              // is named for delivery.
              viewHolder.deliveryAddress.setText(vo.getCollectionAddress());
        // Both a null value and the literal string "null" count as missing; a company name of
        // "null" shows as blank text.
        if(vo.getCompanyName()!=null && !vo.getCompanyName().equals("null"))
                viewHolder.companyName.setText(vo.getCompanyName());
        else
                viewHolder.companyName.setText("");

            if(vo.getRef()!=null && !vo.getRef().equals("null"))
                viewHolder.jobRef.setText(vo.getRef());
            else
                viewHolder.jobRef.setText("");


            // Item count and weight are rendered through Html.fromHtml so their labels appear
            // bold.
            String item = "<b>items:</b> " + vo.getItems();
            String weight = "<b>Weight:</b> " + vo.getWeight();
            viewHolder.items.setText(Html.fromHtml(item));
            viewHolder.weight.setText(Html.fromHtml(weight));

            // Zero items hides the items block; any other count makes it visible again for
            // recycled rows.
            if(vo.getItems() == 0){
                viewHolder.itemLayout.setVisibility(View.GONE);
            }else {
                viewHolder.itemLayout.setVisibility(View.VISIBLE);
            }

    }
    @Override
    public int getItemCount() {
        return childs.size();
    }
    @Override
    public long getItemId(int position) {
        // Falls back to the default, which provides no stable ids.
        return super.getItemId(position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

  /**
   * Replaces the drop list and triggers a full redraw through notifyDataSetChanged.
   */
  public void setData(ArrayList<MultiDropVO> childs)
    {
        this.childs = childs;
        notifyDataSetChanged();
      }


    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView deliveryAddress;
        public TextView companyName;
        public TextView orderInfo;
        public TextView items;
        public TextView weight;
        public TextView jobRef;
        public LinearLayout itemLayout;

        public ViewHolder(View itemView)
        {
            super(itemView);
            deliveryAddress = (TextView) itemView.findViewById(R.id.deliveryDetails);
            companyName = (TextView)itemView.findViewById(R.id.companyName);
            orderInfo = (TextView) itemView.findViewById(R.id.orderInfo);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itemsLayout);
            items = (TextView) itemView.findViewById(R.id.items);
            weight = (TextView) itemView.findViewById(R.id.weight);
            jobRef = (TextView) itemView.findViewById(R.id.JobRef);
        }
    }

    /**
     * Callback type for a tapped row, carrying the row's view and its drop; an implementation is
     * stored through setOnItemClickListener.
     */
    public interface  OnItemClickListener {
        public void onItemClick(View view, MultiDropVO obj);
    }
}
