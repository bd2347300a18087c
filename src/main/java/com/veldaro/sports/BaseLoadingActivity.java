/*
 * Abstract layer adding nothing; subclasses get BaseActivity's behavior unchanged.
 */
package com.veldaro.sports;

import android.os.Bundle;

public abstract class BaseLoadingActivity extends BaseActivity
       {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

}
