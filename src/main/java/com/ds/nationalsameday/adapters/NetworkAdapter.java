/*
 * Lists network collection and delivery addresses in a RecyclerView, numbering rows from one and
 * shading alternate rows. Tapping a row stores the chosen company name on the application's
 * GlobalClass instance, and the address id and collection flag in static GlobalClass fields. It
 * then pushes AddressItemsFragment onto the DashboardActivity. The selection is therefore in place
 * before that screen is created. The context must be a DashboardActivity, and the list must not be
 * null because getItemCount reads its size.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ds.nationalsameday.GlobalClass;
import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.fragments.network.AddressItemsFragment;
import com.ds.nationalsameday.fragments.network.GetNetworkItemsAddressResponse;

import java.util.List;

public class NetworkAdapter extends RecyclerView.Adapter<NetworkAdapter.NetworkHolder> {
    private Context context;
    private List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> list;

    public NetworkAdapter(Context context, List<GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NetworkHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with the adapter's stored context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.row_network_layout, viewGroup, false);
        return new NetworkHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NetworkHolder holder, int i) {
        GetNetworkItemsAddressResponse.DataBean.NetworkCollecitonDeliveryAddressesBean ab = list.get(i);
        holder.tv_address.setText(ab.getComapnyName());
        // The visible number is the position plus one, so position 0 shows "1".
        holder.tv_s_num.setText((i + 1) + "");

        // Even positions get a white background and odd positions a translucent one, and each bind
        // sets one of them so recycled rows take the shade of their new position.
        if (i % 2 == 0) {
            holder.ll_root_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.ll_root_layout.setBackgroundColor(Color.parseColor("#80C3D5FD"));
        }

        // A fresh listener is attached on every bind, capturing the address for this position so a
        // recycled row opens the address it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((GlobalClass) context.getApplicationContext()).setNetworkAddrss(ab.getComapnyName());
                // The address id is stored as text in a static field, which every later reader
                // sees until the next tap replaces it.
                GlobalClass.ADDRESS_ID = ab.getAddressId() + "";
                GlobalClass.IS_COLLECTION_ADDRESS = ab.isIsCollectionAddress();


                ((DashboardActivity) context).addFragment(new AddressItemsFragment(), "Address Item", false);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class NetworkHolder extends RecyclerView.ViewHolder {
        TextView tv_s_num, tv_address;
        LinearLayout ll_root_layout;

        public NetworkHolder(@NonNull View itemView) {
            super(itemView);

            tv_s_num = itemView.findViewById(R.id.tv_s_num);
            tv_address = itemView.findViewById(R.id.tv_address);
            ll_root_layout = itemView.findViewById(R.id.ll_root_layout);
        }
    }
}
