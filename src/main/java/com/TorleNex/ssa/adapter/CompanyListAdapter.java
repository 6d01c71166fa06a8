/*
 * Turns a list of CompanyPojo into ListView rows. A row view is inflated from the given layout
 * only when the list offers none to reuse. Each row shows the company's name and address in its
 * tv_company_name and tv_address TextViews, which that layout must contain.
 */
package com.TorleNex.ssa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.TorleNex.ssa.R;
import com.TorleNex.ssa.data.CompanyPojo;

import java.util.ArrayList;

public class CompanyListAdapter extends ArrayAdapter<CompanyPojo> {

    /**
     * ArrayAdapter keeps the layout id it was given private, so a copy is held here for inflating
     * rows.
     */
    private int resource;

    public CompanyListAdapter(Context context, int resource, ArrayList<CompanyPojo> companyPojoArrayList) {
        super(context, resource, companyPojoArrayList);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        CompanyPojo companyPojo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_company_name)).setText(companyPojo.getCompanyName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(companyPojo.getAddress());
        return convertView;
    }
}
