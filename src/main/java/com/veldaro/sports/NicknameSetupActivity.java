/*
 * Lets the user edit a nickname and accepts it only after a local format check and a server-side
 * check. The "完成" menu action runs validateNickname. If that passes, it starts a
 * ValidateNickNameAsyncTask with a URL built from the nickname and the device id, and passes this
 * activity as the task's listener. onPreAction shows a progress dialog, and onValidateReqeust
 * fetches and parses the JSON reply. onPostAction dismisses the dialog, then either saves the name
 * and finishes with RESULT_OK or shows a toast. The name is stored in default SharedPreferences
 * under "nickname_setting", which also seeds the text field.
 */
package com.veldaro.sports;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.veldaro.sports.asyntask.ValidateNickNameAsyncTask;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameSetupActivity extends BaseActivity implements ValidateNickNameAsyncTask.OnNicknameSetupListener{
	
	private static final String TAG = "NicknameSetupActivity";
	private EditText mNicknameEt;
	private MenuItem completeMenuItem;
	private ActionBar actionbar;
	
	public ProgressDialog loadingDialog;
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {

    	// The menu is prepared repeatedly; if the "完成" item is already present, this returns
    	// without adding a second copy.
    	for (int i = 0; i < menu.size(); i++) {
    		if (menu.getItem(i) == completeMenuItem)
    			return true;
    	}
    	completeMenuItem = menu.add("完成");
    	MenuItemCompat.setShowAsAction(completeMenuItem,
                MenuItemCompat.SHOW_AS_ACTION_IF_ROOM
                        | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true; 
    } 
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (completeMenuItem != null
				&& completeMenuItem.getItemId() == item.getItemId()) {
			if(validateNickname(mNicknameEt.getText().toString())){
				//validate nickname in remote server				
				String device_id = ZbbUtils.getUniqueDeviceId(this);
				// An empty device id is sent as-is; otherwise it gets a prefix, e.g. "abc" becomes
				// "mb_abc".
				if(!device_id.equals(""))
					device_id = "mb_" + device_id;
				// The URL is the base, then the raw nickname, then "/device_id/", then the
				// possibly prefixed id.
				new ValidateNickNameAsyncTask(this, mNicknameEt.getText().toString()).execute(Config.VALIDATE_DUPLICATE_NICKNAME_URL + mNicknameEt.getText().toString() + "/device_id/" + device_id);
			}else{
				Toast.makeText(this, R.string.nickname_setup_tips, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		// Any other item is also reported as handled, so superclass handling never runs here.
		return true;
	}
    
	
    private void saveNickNameToSP(String nickname)
    {
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("nickname_setting", nickname);
		// commit() writes synchronously before the result is returned to the caller.
		editor.commit();
    }
    
	private boolean validateNickname(String nickname)
	{
		boolean ret = false;
		
		// The length counts UTF-16 chars, and 3 to 30 inclusive is allowed: "ab" is rejected,
		// "abc" passes on to the pattern.
		if(nickname.length() < 3 || nickname.length() > 30)
		{
			return false;
		}
		
		// 匹配：中文、英文、数字、下划线
		Pattern p = Pattern.compile("[\u4E00-\u9FA5a-zA-Z_0-9]+");
		// matches() requires the entire string to use only ideographs U+4E00 to U+9FA5, ASCII
		// letters, digits or underscore. "ab c" fails because of the space.
		Matcher m = p.matcher(nickname);
		
		Utils.printLog("NicknameSetupActivity", "<<<<<validate result:" + m.matches());
		
		if(m.matches())
			ret = true;
		
		return ret;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        
        setTitle(getTitleResourceId());    
        
        actionbar = getSupportActionBar();
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        
        mNicknameEt = (EditText) findViewById(R.id.nickname_edit);
        //init editing textview with latest nickname setting
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this); 
        String nickname = settings.getString("nickname_setting", "");
        mNicknameEt.setText(nickname);
        mNicknameEt.requestFocus();
        
        // Show the soft keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

	@Override
	public int getTitleResourceId() {
		return R.string.nickname_title;
	}

	@Override
	public void onPreAction() {
		loadingDialog = ProgressDialog.show(this, "", "正在验证昵称...", true);
		// Cancelable, so back dismisses the dialog. show() above has already displayed it.
		loadingDialog.setCancelable(true);
		loadingDialog.show();	
	}

	@Override
	public JSONObject onValidateReqeust(String url) {
		JSONObject jo = null;
		try {
			// A JSONException leaves jo null, and onPostAction reports null as a validation
			// failure.
			jo = new JSONObject(ZbbUtils.requestStringFromServer(url, this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jo;
	}

	@Override
	public void onPostAction(JSONObject param, String nickname) {
		loadingDialog.dismiss();
		if(param != null)
		{
			Boolean ret = false;
			String msg = null;
			try{
				// Both keys are required. A reply lacking "msg" lands in the catch even when
				// "success" is true.
				ret = param.getBoolean("success");
				msg = param.getString("msg");
			}catch(JSONException e)
			{
				//json parse fail
				Toast.makeText(this, R.string.nickname_val_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(ret)
			{
				//save to sharedpreference
				saveNickNameToSP(nickname);
				
				//return a result
				Intent intent = new Intent();
				// The caller reads the accepted name from the "result" extra.
				intent.putExtra("result", nickname);
				setResult(RESULT_OK, intent);
				finish();
			}else
			{
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
			
		}else
		{
			Toast.makeText(this, R.string.nickname_val_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
