package com.veldaro.sports;

import android.app.ProgressDialog;

/**
 * Base of the screens that show a list and a loading dialog while it is fetched.
 */
public abstract class BaseListActivity extends BaseActivity {

	private ProgressDialog loadingDialog;

	protected void showLoadingDialog(String loadingTxt) {
		// One dialog is created lazily and reused for later loads.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(this, "", loadingTxt, true);
		}
		loadingDialog.setMessage(loadingTxt);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
