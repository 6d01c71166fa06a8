/*
 * Turns a list of DepartmentPojo into ListView rows that show only the department name in
 * tv_department_name. A row view is inflated from the given layout only when the list offers none
 * to reuse.
 */
package com.TorleNex.ssa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TorleNex.ssa.R;
import com.TorleNex.ssa.data.DepartmentPojo;

import java.util.ArrayList;

public class DepartmentListAdapter extends ArrayAdapter<DepartmentPojo> {

    private int resource;

    public DepartmentListAdapter(Context context, int resource, ArrayList<DepartmentPojo> departmentPojoArrayList) {
        super(context, resource, departmentPojoArrayList);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, because the ListView adds the row itself; the parent
            // only supplies layout parameters.
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_department_name)).setText(getItem(position).getDepartmentName());
        return convertView;
    }
}
