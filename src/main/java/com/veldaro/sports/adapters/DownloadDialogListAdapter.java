/*
 * Lists download links in a dialog with each link's name, extension, size and whether it is
 * already downloaded. The list stays empty until setSourceList is called. On every row bind the
 * adapter asks the OnDownloadDialogLoadListener whether that link is downloaded and uses the
 * answer to pick the label and colours.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.DownloadLink;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter to show download links in a list
 *
 */
public class DownloadDialogListAdapter extends BaseAdapter {

	private Context mContext;
    private List<DownloadLink> sourceList = new LinkedList<DownloadLink>();
	private LayoutInflater mLayoutInflater;
	private OnDownloadDialogLoadListener mCallback;

	/**
	 * Implemented by the dialog's owner; returning true marks the link as already downloaded.
	 */
	public interface OnDownloadDialogLoadListener {
		public boolean onDownloadDialogLoaded(DownloadLink dlink);
	}

	public DownloadDialogListAdapter(Context context, OnDownloadDialogLoadListener callback) {

		mContext = context;
		mCallback = callback;
		mLayoutInflater = LayoutInflater.from(mContext);
	}


	public int getCount() {
		return sourceList.size();
	}

	public DownloadLink getItem(int i) {
		return sourceList.get(i);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int i) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is filled on every call and the views are looked up each time, since the
		// holder is never stored in the row's tag.
		ViewHolder viewHolder = new ViewHolder();
		View vi = convertView;

		if (vi == null) {
			vi = mLayoutInflater.inflate(R.layout.item_download_list_dialog, null);
		}

		viewHolder.downloadSource = (TextView) vi.findViewById(R.id.download_source);
		viewHolder.downloadType = (TextView) vi.findViewById(R.id.download_type);
		viewHolder.downloadSize = (TextView) vi.findViewById(R.id.download_size);
		viewHolder.isDownloaded = (TextView) vi.findViewById(R.id.is_downloaded);

        DownloadLink dlink = sourceList.get(position);
		viewHolder.downloadSource.setText(dlink.getName());

        // An empty size or extension hides that view with INVISIBLE, which keeps its space so the
        // rows stay aligned; a size of 12MB is shown as (12MB).
        if (dlink.getSize().isEmpty()) {
            viewHolder.downloadSize.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.downloadSize.setVisibility(View.VISIBLE);
            viewHolder.downloadSize.setText("(" + dlink.getSize()+ ")");
        }

        if (dlink.getExtension().isEmpty()){
            viewHolder.downloadType.setVisibility(View.INVISIBLE);
        }
        else {
            viewHolder.downloadType.setVisibility(View.VISIBLE);
            viewHolder.downloadType.setText(dlink.getExtension());
        }
		// The callback runs on every bind, so it must be set. Downloaded links get the label, gray
		// name text and a gray type badge; others get a hidden empty label, black name and a pink
		// badge.
		if (mCallback.onDownloadDialogLoaded(dlink)) {
			viewHolder.isDownloaded.setText("[已下载]");
			viewHolder.isDownloaded.setVisibility(View.VISIBLE);
			viewHolder.downloadSource.setTextColor(mContext.getResources().getColor(R.color._text__gray_light_dark));
            viewHolder.downloadType.setBackgroundColor(mContext.getResources().getColor(R.color._text__gray_light_dark));
		} else {
			viewHolder.isDownloaded.setText("");
			viewHolder.isDownloaded.setVisibility(View.INVISIBLE);
			viewHolder.downloadSource.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.downloadType.setBackgroundColor(mContext.getResources().getColor(R.color._text__pink));

		}

		return vi;
	}

    public final class ViewHolder {
        public TextView downloadSource;
        public TextView downloadType;
        public TextView downloadSize;
        public TextView isDownloaded;
    }

    /**
     * Replaces the list reference only; call notifyDataSetChanged afterwards.
     */
    public void setSourceList(List<DownloadLink> sourceList) {
        this.sourceList = sourceList;
    }
}
