/* Stand-in for the Umeng social SDK's callback types; written for this project. */
package com.umeng.socialize.bean;

public class CallbackConfig {
	/** Common type of the listeners the share service takes. */
	public interface ICallbackListener {
	}
}
