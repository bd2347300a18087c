/*
 * Registers a recent-search suggestions provider whose authority is its own class name and which
 * records past queries only.
 */
package com.veldaro.providers;

import android.content.SearchRecentSuggestionsProvider;

public class ZbbSearchRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = ZbbSearchRecentSuggestionsProvider.class
            .getName();

    public final static int MODE = DATABASE_MODE_QUERIES;

    public ZbbSearchRecentSuggestionsProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
