/*
 * Gives support-library fragments shared behaviour: lifecycle logging tagged with the subclass
 * name, Up navigation from the action bar home button, a lazily created GameDbHandler and a helper
 * that opens LoginActivity. Subclasses must supply getTitleResourceId and may override the empty
 * loadInitData and setmPath hooks.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.veldaro.sports.LoginActivity;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.utils.Utils;

public abstract class BaseFragment extends Fragment {
    /**
     * getClass() returns the concrete subclass, so log lines carry names such as
     * BonusDetailFragment instead of BaseFragment.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Paging modes for subclasses; BonusDetailFragment clears its list before adding rows on
     * pull-down and appends on pull-up.
     */
    protected static final Integer TYPE_PULL_UP = 0;
    protected static final Integer TYPE_PULL_DOWN = 1;
    
    protected GameDbHandler dbHandler;
    private String tabTitle = "";

    public abstract int getTitleResourceId();
    
    /**
     * Creates the handler once and only while attached; before onAttach or after onDetach
     * getActivity() is null and dbHandler stays null, so callers still have to check it.
     */
    protected void initDbHandler() {
        if(dbHandler == null) {
            if(getActivity() != null) {
                dbHandler = new GameDbHandler(getActivity());
            }
        }
    }
    
    @Override
    public void onAttach(Activity activity){
    	Utils.printLog(TAG, "onAttach");
    	super.onAttach(activity);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.printLog(TAG, "onActivityCreated");
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	Utils.printLog(TAG, "onResume");
    }
    
    @Override
    public void onDetach(){
    	super.onDetach();
    }
    
    public void loadInitData() {
        
    }
    
    public void setmPath(String mPath) {
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = true; 
        // The home item goes to the parent activity through NavUtils and is reported as handled;
        // other items get Fragment's default handling.
        switch (item.getItemId()){
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(getActivity());
                break;
            default:
            	result = super.onOptionsItemSelected(item);
        }
        return result; 
    }
    
    protected void startLoginActivity() {
        Intent in = new Intent(getActivity(), LoginActivity.class);
        // The result returns to this fragment's onActivityResult with request code 101.
        startActivityForResult(in, 101);
    }
    
    public void setTabTitle(String tabTitle){
        this.tabTitle = tabTitle;
    }
    
    // 1 = vertical, 0 = horizontal
    protected int getLayoutManagerOrientation(int activityOrientation) {
        // Maps 1 to 1 and any other value, such as 0 or 2, to 0.
        return activityOrientation == 1 ? 1 : 0;
    }
}
