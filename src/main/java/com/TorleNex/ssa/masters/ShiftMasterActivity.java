/*
 * Shows the shift master layout when created; it loads no data and sets no listeners.
 */
package com.TorleNex.ssa.masters;

import android.app.Activity;
import android.os.Bundle;

import com.TorleNex.ssa.R;

public class ShiftMasterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_master);
    }
}
