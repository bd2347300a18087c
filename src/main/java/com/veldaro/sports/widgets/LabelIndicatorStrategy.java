/*
 * Creates tab indicator views for a TabHost. It inflates the layout given to the constructor, or
 * tab_indicator_holo when none was given, against the TabHost's tab widget, and writes the label
 * into that layout's android.R.id.title TextView.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.veldaro.sports.R;

public class LabelIndicatorStrategy
{
  private Context mContext;
  private int mIndicatorView;
  private final CharSequence mLabel;

  public LabelIndicatorStrategy(Context context, CharSequence label)
  {
    this.mContext = context;
    this.mLabel = label;
  }

  public LabelIndicatorStrategy(Context context, CharSequence label, int indicatorView)
  {
    this(context, label);
    this.mIndicatorView = indicatorView;
  }

  public View createIndicatorView(TabHost tabHost)
  {
    // Zero means no layout was passed, as with the two-argument constructor; the fallback is
    // stored, so later calls reuse it.
    if (this.mIndicatorView == 0)
      this.mIndicatorView = R.layout.tab_indicator_holo;
    LayoutInflater inflater = (LayoutInflater)this.mContext.getSystemService("layout_inflater");
    // Passing false returns the inflated view unattached, with layout params derived from the tab
    // widget.
    View indicator = inflater.inflate(this.mIndicatorView, tabHost.getTabWidget(), false);
    ((TextView)indicator.findViewById(android.R.id.title)).setText(this.mLabel);
    return indicator;
  }
}
