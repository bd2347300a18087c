package com.veldaro.sports;

/**
 * The article screen under the name that releases before Honeycomb open: the same screen as
 * NativeNewsDetailActivity.
 */
public class NewsDetailActivity extends NativeNewsDetailActivity {
}
