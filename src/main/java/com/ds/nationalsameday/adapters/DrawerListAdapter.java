/*
 * Supplies the rows of a navigation drawer list, turning each item of an untyped ArrayList into
 * the text of one drawer_row view. Rows are recycled through a ViewHolder stored in each view's
 * tag.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ds.nationalsameday.R;

import java.util.ArrayList;

/**
 * DrawerListAdapter adapter class for list items
 * <p>
 */

public class DrawerListAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context _context;
    private ArrayList list;

    public DrawerListAdapter(Context aContext, ArrayList obj) {
        this._context = aContext;
        this.list = obj;
        mLayoutInflater = LayoutInflater.from(aContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving no rows.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * getView stores each row here and returns this field.
     */
    View view;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // The text colour is set only when a row is inflated; recycled rows keep it
                // because bindView changes only the text.
                view = mLayoutInflater.inflate(R.layout.drawer_row, parent, false);
                holder.deliveryId = (TextView) view.findViewById(R.id.item);
                holder.deliveryId.setTextColor(_context.getResources().getColor(R.color.blue_text_lbl));
                view.setTag(holder);

            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            bindView(holder, position);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public void bindView(ViewHolder holder, int position) {
        // Concatenating with "" turns any item into its string form, so a null item shows as
        // "null".
        holder.deliveryId.setText((String) (list.get(position) + ""));
    }

    public static class ViewHolder {
        public TextView deliveryId;
    }

}
