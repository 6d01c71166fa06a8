/*
 * RecyclerView adapter that inflates single_employee_detail rows for a fixed count of ten items.
 * Binding does nothing, so each row shows only the layout's own content.
 */
package com.TorleNex.ssa.masters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.TorleNex.ssa.R;

public class EmpListAdapter extends RecyclerView.Adapter<EmpListAdapter.ViewHolder> {

    Context context;

    public EmpListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public EmpListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_employee_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmpListAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Fixed at 10 whatever the data, since the adapter holds no list.
        return 10;
    }

    /**
     * Holds only the row view and keeps no references to its child views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }
}
