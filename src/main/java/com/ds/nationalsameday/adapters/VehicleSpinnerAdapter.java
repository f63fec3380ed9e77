/*
 * Supplies vehicle rows to a spinner, showing each VehicleVO.Data entry's registration in the
 * tv_item TextView of the given layout. The closed spinner and its dropdown list both go through
 * getView. That method inflates a row only when no recycled view is offered, and it caches the
 * TextView in a RecordHolder tag for reuse.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.vo.VehicleVO;

import java.util.ArrayList;

public class VehicleSpinnerAdapter extends ArrayAdapter<VehicleVO.Data>
{
    Context context;
    int layoutResourceId;
    /**
     * This is the same list handed to the ArrayAdapter superclass, and getView reads entries from
     * it by position.
     */
    ArrayList<VehicleVO.Data> data = null;

    public VehicleSpinnerAdapter(Context context, int layoutResourceId, ArrayList<VehicleVO.Data> data)
    {
        super(context,layoutResourceId,data);
        this.context = context;
        this.data = data;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Delegating keeps each dropdown entry identical in layout and text to the view shown when
        // the spinner is closed.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        View row = convertView;
        RecordHolder holder = new RecordHolder();
        VehicleVO.Data data1 = data.get(position);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row looks up its TextView once and stores the holder as a tag. A recycled row
        // takes its holder back from the tag, so the RecordHolder created above is dropped.
        if(convertView == null)
        {
            row = inflater.inflate(layoutResourceId,parent,false);
            holder.tvItem = (TextView)row.findViewById(R.id.tv_item);
            row.setTag(holder);
        }
        else
        {
            holder = (RecordHolder)row.getTag();
        }

        holder.tvItem.setText(data1.getReg());
        return row;
    }

    static class RecordHolder
    {
        private TextView tvItem;
    }
}
