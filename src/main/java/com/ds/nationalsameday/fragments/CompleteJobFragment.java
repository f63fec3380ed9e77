/*
 * Shows the end-of-job screen, where either of two buttons reloads the dashboard from the local
 * database and stops driver tracking. newInstance stores a MultiDropVO under "item", and onCreate
 * reads it back. onCreate also locks portrait and shows the activity's action bar, and
 * onViewCreated wires both buttons to onClick.
 */
package com.ds.nationalsameday.fragments;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ds.nationalsameday.R;
import com.ds.nationalsameday.activities.DashboardActivity;
import com.ds.nationalsameday.vo.MultiDropVO;

public class CompleteJobFragment extends BaseFragment implements View.OnClickListener {
    private  Button nextJob,returnToBaseButton;
    private MultiDropVO deliveryOrderItem;
    public static CompleteJobFragment newInstance(MultiDropVO itemObj) {
        CompleteJobFragment fragment = new CompleteJobFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", itemObj);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((DashboardActivity) getActivity()).getSupportActionBar().show();
        if (getArguments() != null) {
            deliveryOrderItem = getArguments().getParcelable("item");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.complete_job_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextJob=(Button)view.findViewById(R.id.nextJobButton);
        returnToBaseButton=(Button)view.findViewById(R.id.returnToBaseButton);
        nextJob.setOnClickListener(this);
        returnToBaseButton.setOnClickListener(this);
    }
    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Returns true, whereas the other fragments shown here return false from onBackPressed.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // The dashboard is refreshed before tracking stops; both steps go through
        // DashboardActivity, so the fragment must be attached to it.
        if (view == nextJob) {
            ((DashboardActivity)getActivity()).refreshDashboardFromDb();
            ((DashboardActivity)getActivity()).stopDriverTracking();
        } else if (view == returnToBaseButton) {
            // Only this branch catches failures, so an error on the return-to-base path is logged
            // while the same error from nextJob propagates.
            try {
                ((DashboardActivity)getActivity()).refreshDashboardFromDb();
                ((DashboardActivity)getActivity()).stopDriverTracking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
