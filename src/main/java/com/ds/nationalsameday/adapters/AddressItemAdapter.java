/*
 * Shows the network items for one collection or delivery address in a RecyclerView, one row per
 * item in the list given to the constructor. Each row shows the network ID, company, client
 * reference, dimensions as length x width x height, weight, and a tick image for whether the item
 * has been scanned.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.fragments.network.GetNetworkItemsByCollectionDeliveryAddressResponse;

import java.util.List;

public class AddressItemAdapter extends RecyclerView.Adapter<AddressItemAdapter.AddressItemHolder> {

    /**
     * Held by reference and read on every bind; getList returns this same list, so changes made
     * through it appear in later binds.
     */
    private List<GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean> list;
    private Context context;

    public AddressItemAdapter(Context context, List<GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public AddressItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_address_item_layout, parent, false);
        AddressItemHolder vh = new AddressItemHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AddressItemHolder holder, int position) {
        GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean data = list.get(position);
        // Dimensions are joined without spaces, e.g. 40x30x20.
        holder.tv_dims.setText(data.getLength()+"x"+data.getWidth()+"x"+data.getHeight());
        // Prefixing "" makes a String, so a numeric value is shown as text and not passed to the
        // setText overload that takes a resource id.
        holder.tv_weight.setText(""+data.getWeight());
        holder.tv_customer_ref.setText(data.getClientRefNumber());
        holder.tv_customer_name.setText(data.getCompanyName());
        holder.tv_network_ref.setText(""+data.getNetworkID());
        // The background is set in both branches, so a recycled row never keeps the tick from an
        // earlier item.
        if(data.isScanned())
            holder.tv_action.setBackgroundResource(R.drawable.tick_ok);
        else
            holder.tv_action.setBackgroundResource(R.drawable.tick_no);
    }

    public List<GetNetworkItemsByCollectionDeliveryAddressResponse.DataBean.NetworkItemListBean> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the six row views once when a row is created, so each bind only sets their content.
     */
    class AddressItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_network_ref;
        private TextView tv_customer_name;
        private TextView tv_customer_ref;
        private TextView tv_dims;
        private TextView tv_weight;
        private TextView tv_action;

        public AddressItemHolder(View view) {
            super(view);
            tv_network_ref = (TextView) view.findViewById(R.id.tv_network_ref);
            tv_customer_name = (TextView) view.findViewById(R.id.tv_customer_name);
            tv_customer_ref = (TextView) view.findViewById(R.id.tv_customer_ref);
            tv_dims = (TextView) view.findViewById(R.id.tv_dims);
            tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            tv_action = (TextView) view.findViewById(R.id.tv_action);
        }
    }
}
