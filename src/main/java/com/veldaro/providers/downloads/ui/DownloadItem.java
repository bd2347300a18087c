package com.veldaro.providers.downloads.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.veldaro.sports.R;

/**
 * A row of the downloads list: tells its select listener when its check box is ticked or cleared,
 * and its play listener when its play button is pressed, with the button's tag ("play" or
 * "refresh").
 */
public class DownloadItem extends RelativeLayout {

    public interface DownloadSelectListener {
        void onDownloadSelectionChanged(long id, boolean isSelected);

        boolean isDownloadSelected(long id);
    }

    public interface PlayBtnClickListener {
        void onPlayBtnClick(long downloadId, String tag);
    }

    private long mDownloadId;
    private CheckBox mCheckBox;
    private DownloadSelectListener mSelectListener;
    private PlayBtnClickListener mPlayBtnClickListener;

    public DownloadItem(Context context) {
        super(context);
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCheckBox = (CheckBox) findViewById(R.id.download_checkbox);
        mCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onDownloadSelectionChanged(mDownloadId, mCheckBox.isChecked());
                }
            }
        });
        findViewById(R.id.play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayBtnClickListener != null) {
                    mPlayBtnClickListener.onPlayBtnClick(mDownloadId, (String) v.getTag());
                }
            }
        });
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    public void setSelectListener(DownloadSelectListener listener) {
        mSelectListener = listener;
    }

    public void setPlayBtnClickListener(PlayBtnClickListener listener) {
        mPlayBtnClickListener = listener;
    }

    /** Clears the check box without telling the listener. */
    public void cancelCheckMark() {
        mCheckBox.setChecked(false);
    }
}
