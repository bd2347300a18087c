/*
 * Has the same base behaviour as BaseFragment, without the database setup, tab title or paging
 * constants: it logs lifecycle steps under the subclass's simple name, sends the action bar home
 * item up to the parent activity, and opens LoginActivity for a result. Subclasses supply
 * getTitleResourceId, and dbHandler is never assigned here, so subclasses must set it themselves.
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

public abstract class BaseV4Fragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected GameDbHandler dbHandler;

    public abstract int getTitleResourceId();
    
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
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = true; 
        // Home means Up navigation and returns true as handled; any other item falls back to
        // Fragment's default.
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
        // Request code 101 identifies the login result when it returns to onActivityResult.
        startActivityForResult(in, 101);
    }
}
