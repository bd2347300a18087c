/*
 * onRequestFinished receives the result text with a URL string, while onRequestError takes no
 * arguments.
 */
package com.veldaro.sports.interfaces;

public interface OnRequestCallbackListener {
    public void onRequestFinished(String httpResult, String comUrl);

    public void onRequestError();
}
