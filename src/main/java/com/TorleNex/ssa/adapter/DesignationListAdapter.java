/*
 * Turns a list of DesignationPojo into ListView rows that show the designation name in
 * tv_designation_name. Old row views are reused, and a new one is inflated only when convertView
 * is null.
 */
package com.TorleNex.ssa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TorleNex.ssa.R;
import com.TorleNex.ssa.data.DesignationPojo;

import java.util.ArrayList;

public class DesignationListAdapter extends ArrayAdapter<DesignationPojo> {

    /**
     * ArrayAdapter keeps its own layout id private, so this copy is what getView inflates.
     */
    private int resource;

    public DesignationListAdapter(Context context, int resource, ArrayList<DesignationPojo> designationPojoArrayList) {
        super(context, resource, designationPojoArrayList);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_designation_name)).setText(getItem(position).getDesName());
        return convertView;
    }
}
