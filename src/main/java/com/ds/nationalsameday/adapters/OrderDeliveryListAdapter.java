/*
 * Binds a list of MultiDropVO delivery drops to RecyclerView rows inflated from
 * order_delivery_adapter_row. setData swaps in the list and triggers a full refresh. The
 * RecyclerView then calls onCreateViewHolder to inflate rows and cache their views in a
 * ViewHolder. It calls onBindViewHolder to fill each row's address, company, job reference, items
 * and weight for its index. A click listener can be registered, and the index of the latest bound
 * row is kept in mPosition.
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

public class OrderDeliveryListAdapter extends RecyclerView.Adapter<OrderDeliveryListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Stays null until setData is called, so setData must run before the RecyclerView asks for the
     * item count or binds any row.
     */
    private ArrayList<MultiDropVO> childs;
    private OnItemClickListener mItemClickListener;
    private Context context;
    /**
     * Overwritten on every bind, so it holds the index of whichever row was bound last, not of a
     * selected row.
     */
    private int mPosition;

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public OrderDeliveryListAdapter(Context c)
    {
        context = c;
    }
    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
        }

    }

    //Provide a reference to the views for each data item
    //Complex data items may need more than one view per item, and
    //you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public TextView deliveryAddress;
        public TextView companyName;
        public TextView orderInfo;
        public LinearLayout itemLayout;
        public TextView items;
        public TextView weight;
        public TextView jobRef;

        public ViewHolder(View view)
        {
            super(view);

            deliveryAddress = (TextView) view.findViewById(R.id.deliveryDetails);
            companyName = (TextView)view.findViewById(R.id.companyName);
            orderInfo = (TextView)view.findViewById(R.id.orderInfo);
            itemLayout = (LinearLayout)view.findViewById(R.id.itemsLayout);
            items = (TextView)view.findViewById(R.id.items);
            weight = (TextView)view.findViewById(R.id.weight);
            jobRef = (TextView)view.findViewById(R.id.JobRef);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the actual attaching to the RecyclerView.
        View myView = inflater.inflate(R.layout.order_delivery_adapter_row,parent,false);

        ViewHolder vh = new ViewHolder(myView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i)
    {
        MultiDropVO data = childs.get(i);
        setmPosition(i);
        viewHolder.deliveryAddress.setText(data.getDeliveryAddress());

        // Cleared first because holders are recycled: without it, a row whose company is missing
        // would keep the name shown by the previous row bound to this holder.
        viewHolder.companyName.setText("");
        if(data.getCompanyName() != null) {

            // The literal text "null" counts as absent too. When either check skips the update,
            // the TextView stays empty.
            if(!data.getCompanyName().equals("null"))
                viewHolder.companyName.setText(data.getCompanyName());
        }

        // The job reference follows the same clear-then-fill rule as the company name, so a
        // recycled row never shows a stale reference.
        viewHolder.jobRef.setText("");
        if(data.getRef() != null ) {
            if(!data.getRef().equals("null"))
                viewHolder.jobRef.setText(data.getRef());
        }

        // Html.fromHtml renders the b tags, so a drop with 3 items shows "items: 3" with only the
        // label in bold; the weight line is built the same way.
        String itemsString = "<b>items:</b> "+data.getItems();
        String weightString = "<b>Weight:</b> "+data.getWeight();

        viewHolder.items.setText(Html.fromHtml(itemsString));
        viewHolder.weight.setText(Html.fromHtml(weightString));

        // A count of zero hides the whole items layout, and any other count shows it again, which
        // also undoes a hide left behind by a recycled holder.
        if(data.getItems() == 0){
            viewHolder.itemLayout.setVisibility(View.GONE);
        } else {
            viewHolder.itemLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return childs.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, MultiDropVO data);
    }

    /**
     * Keeps the caller's list reference rather than copying it, and redraws every row because no
     * per-item change is reported.
     */
    public void setData(ArrayList<MultiDropVO> data) {
        childs = data;
        notifyDataSetChanged();
    }
}
