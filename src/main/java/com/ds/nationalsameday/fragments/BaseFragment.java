package com.ds.nationalsameday.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the dashboard's screens. Each one reports itself to the hosting activity when it
 * starts, which then sets titles, Back handling and the route-order callbacks for it.
 */
public abstract class BaseFragment extends Fragment {

    protected BackHandlerInterface backHandlerInterface;

    public abstract String getTagText();

    /**
     * Returns true when the fragment has handled Back itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof BackHandlerInterface) {
            backHandlerInterface = (BackHandlerInterface) getActivity();
        } else {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mark this fragment as the selected Fragment.
        backHandlerInterface.setSelectedFragment(this);
    }

    public interface BackHandlerInterface {
        void setSelectedFragment(BaseFragment selectedFragment);
    }
}
