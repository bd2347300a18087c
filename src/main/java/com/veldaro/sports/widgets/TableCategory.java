/*
 * A TableLayout subclass holding an initially empty GameNewNav list. Apart from its two standard
 * constructors it adds no behaviour, so rows are laid out as in TableLayout.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import com.veldaro.sports.models.GameNewNav;

import java.util.ArrayList;
import java.util.List;

public class TableCategory extends TableLayout {

    List<GameNewNav> dataList = new ArrayList<GameNewNav>();

    public TableCategory(Context context) {
        super(context);
    }

    public TableCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
