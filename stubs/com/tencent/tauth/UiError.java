/* Stand-in for the Tencent (QQ) open SDK's error passed to IUiListener.onError; written for this project. */
package com.tencent.tauth;

public class UiError {
}
