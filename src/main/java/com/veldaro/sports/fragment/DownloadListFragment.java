/*
 * Lists download tasks from the app's DownloadManager provider and, when mType is 0, a second list
 * of queued items read from the local download_queue table. onActivityCreated opens the cursors,
 * caches column indices and binds DownloadAdapter and DownloadQueueAdapter; onResume and onPause
 * attach and detach observers on mDateSortedCursor, and those observers requery the task and queue
 * cursors and redraw the list. Row selection is held in boolean arrays indexed by row position,
 * and these arrays drive a support action mode offering delete, pause and resume. Deleting or
 * restarting a task empties its video directory and, when no task matches the running filter,
 * starts the next item from the queue table. Finished downloads are played through
 * ZbbUtils.playVideo; m3u8 playlists are first pruned in the background so they list only segments
 * present on disk.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import com.veldaro.providers.DownloadManager;
import com.veldaro.providers.downloads.ui.DownloadAdapter;
import com.veldaro.providers.downloads.ui.DownloadItem;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.DownloadQueueAdapter;
import com.veldaro.sports.dbHandler.GameDbHandler;
import com.veldaro.sports.models.DownloadQueueItem;
import com.veldaro.sports.services.DownloadTools;
import com.veldaro.sports.utils.StorageUtils;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadListFragment extends BaseListFragment implements
		ExpandableListView.OnChildClickListener, DownloadItem.PlayBtnClickListener,
		View.OnClickListener, DialogInterface.OnCancelListener {
	
	/**
	 * Rewrites a downloaded m3u8 playlist on a worker thread while a loading dialog is shown, then
	 * plays it; onPreExecute and onPostExecute run on the UI thread, so the dialog and the player
	 * are handled there.
	 */
	public class FileCheckAsyncTask extends AsyncTask<Void, Void, Void>{
		
		public String filePath;
		private String title;

		public FileCheckAsyncTask(String filePath, String title){
			this.filePath = filePath;
			this.title = title;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("正在检查文件...");
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The playlist is read and overwritten here because the file I/O would block the UI
			// thread.
			checkDownloadTsFile(filePath);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// filePath is a URI string, so getPath strips the scheme before the plain path is
			// handed to the player.
			Uri localUri = Uri.parse(filePath);
			ZbbUtils.playVideo(pActivity, localUri.getPath(), title, false, "");
		}
		
	}
	/**
	 * Matches any name containing ".ts" anywhere, so a name such as "b.ts.tmp" also passes;
	 * checkDownloadTsFile uses it to collect segment files beside the playlist.
	 */
	public class TsFileFilter implements FilenameFilter{

		@Override
		public boolean accept(File dir, String filename) {
			return filename.contains(".ts");
		}
		
	}

	private List<com.veldaro.sports.models.DownloadItem> downloadList = new ArrayList<com.veldaro.sports.models.DownloadItem>();

	private SQLiteDatabase db;
	private Activity pActivity;

	/**
	 * Defaults to 1; onCreate sets it to 1 - position, so tab position 0 gives 1 and position 1
	 * gives 0. Type 0 gets the queue list and the resume and pause actions.
	 */
	private Integer mType = 1;
	
	private ProgressDialog loadingDialog;

	private static final String ARG_POSITION = "position";
	private static final String CNTV_M3U8_TYPE = "application/x-mpegurl";
	private static final String M3U8_TYPE = "application/vnd.apple.mpegurl";

	public DownloadListFragment() {
	}
	
	/**
	 * The position travels in the arguments bundle so it survives recreation; onCreate reads it
	 * back.
	 */
	public static DownloadListFragment newInstance(int position) {
		Utils.printLog("DownloadListFragment", "newInstance >> " + position);
		DownloadListFragment f = new DownloadListFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	/**
	 * Filled in onActivityCreated from mDateSortedCursor; mDownloadIdColumnId and mTypeColumnId
	 * are taken from mTaskCursor instead.
	 */
	private int mStatusColumnId;
	private int mIdColumnId;
	private int mReasonColumndId;
	private int mLocalUriColumnId;
	private int mMediaTypeColumnId;
	private int mTitleColumnId;
	private int mDownloadIdColumnId;
	private int mTypeColumnId;
	/**
	 * Id of the download whose queued-for-wifi dialog is open; handleDownloadsChanged cancels
	 * mQueuedDialog once that download is no longer paused for wifi. A value of 0 means no dialog
	 * is pending.
	 */
	private int mQueuedDownloadId;
	private AlertDialog mQueuedDialog;

	private static final String TAG = "DownloadListFragment";
	private static final String TABLE_DOWNLOAD_QUEUE = "download_queue";
	private static final String TABLE_DOWNLOAD_INFO = "download_info";

	private static final String KEY_ID = "_id";
	private static final String KEY_STATUS = "status";
	private static final String KEY_NAME = "name";
	private static final String KEY_THUMB_URL = "thumb_url";
	private static final String KEY_ADD_TIME = "add_time";

	private static final String KEY_CUR_BYTES = "cur_bytes";
	private static final String KEY_TOTAL_BYTES = "total_bytes";
	private static final String KEY_REASON = "reason";
	
	private static final String KEY_TYPE = "type";

	private static final String KEY_MEDIA_TYPE = "media_type";
	private static final String KEY_LOCAL_URI = "local_uri";
	private static final String KEY_TITLE = "title";
	private ActionMode mActionmode;
	private static final String KEY_MUTASK_NUM = "mutask_num";
	private static final String KEY_FINISH_MUTASK_NUM = "finish_mutask_num";
	private static final String KEY_DATE = "date";
	private static final String KEY_VIDEO_URL = "video_url";
	private static final String KEY_VIDEO_SID = "video_sid";
	private MyContentObserver mContentObserver = new MyContentObserver();
	private MyDataSetObserver mDataSetObserver = new MyDataSetObserver();
	private DownloadManager mDownloadManager;
	private DownloadAdapter mSizeSortedAdapter;
	private boolean mIsSortedBySize = false;
	private Cursor mDateSortedCursor;
	private Cursor mTaskCursor;
	private View mEmptyView;
	/**
	 * Bundle keys for the two selection arrays, written in onSaveInstanceState and read back in
	 * onActivityCreated.
	 */
	private static final String SELECTION_STATES = "listviewtipsandtricks:selection_states";
	private static final String QUEUE_SELECTION_STATES = "listviewtipsandtricks:queue_selection_states";

	/**
	 * Pruned by checkSelectionForDeletedEntries so it keeps only ids still present in
	 * mDateSortedCursor.
	 */
	private Set<Long> mSelectedIds = new HashSet<Long>();
	/**
	 * Both selection arrays have this fixed length; the listeners ignore positions at or beyond
	 * it, so rows from position 63 onward cannot be selected.
	 */
	private static final int MAX_SELECTION_ARR = 63;
	private boolean[] mSelectionStates;
	private boolean[] mQueueSelectionStates;

	/**
	 * Recomputed by the selection listeners as "at least one flag is set".
	 */
	private boolean isToolMenuShown = false;
	private ListView mQueueListView;

	private DownloadQueueAdapter mQueueAdapter;

	private Cursor mQueueCursor;

	/**
	 * Action mode shown while rows are selected; ending it for any reason clears the list
	 * selection through clearAllSelection.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			clearAllSelection();
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			android.view.MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.download_list_menu, menu);
			// For mType 1 the resume and pause items are hidden, leaving delete.
			if (mType == 1) {
				menu.findItem(R.id.resume_menu_item).setVisible(false);
				menu.findItem(R.id.pause_menu_item).setVisible(false);
			}
			return true;

		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
			// Each action finishes the mode through onActionbarClosed, which triggers
			// clearAllSelection. deleteSelectDownloadTask copies the selected positions into its
			// own lists before that happens, so its confirm dialog still knows which rows to
			// delete.
			case R.id.del_menu_item:
				deleteSelectDownloadTask();
				onActionbarClosed();
				return true;
			case R.id.resume_menu_item:
				// Pause and resume take effect only for mType 0, but the mode closes either way.
				if(mType == 0){
					resumeSelectDownloadTask();
				}
				onActionbarClosed();
				return true;
			case R.id.pause_menu_item:
				if(mType == 0){
					pauseSelectDownloadTask();
				}
				onActionbarClosed();
				return true;
			default:
				return false;
			}
		}

	};

	/**
	 * Shows an options dialog built from operate_array; every choice falls through without action,
	 * and returning false leaves the long press unconsumed.
	 */
	private AdapterView.OnItemLongClickListener onDownItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle(R.string.download_options).setItems(
					R.array.operate_array,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								break;
							case 1:
								break;
							case 2:
								break;
							}
						}
					});
			builder.show();
			return false;
		}
	};

	/**
	 * Queue rows: a set flag starts the action mode; a cleared flag triggers a rescan of all
	 * flags, and the mode finishes only when none remain set.
	 */
	private DownloadItem.DownloadSelectListener onQueueDownloadSelectionChanged = new DownloadItem.DownloadSelectListener() {
		@Override
		public void onDownloadSelectionChanged(long pos, boolean isSelected) {
			if ((int) pos < mQueueSelectionStates.length) {
				mQueueSelectionStates[(int) pos] = isSelected;
				if (isSelected) {
					isToolMenuShown = true;
				} else {
					isToolMenuShown = false;
					for (int i = 0; i < mQueueSelectionStates.length; i++) {
						if (mQueueSelectionStates[i]) {
							isToolMenuShown = true;
						}
					}
				}

				if (isToolMenuShown) {
					mActionmode = ((ActionBarActivity) getActivity())
							.startSupportActionMode(mActionModeCallback);
				} else {
					if (mActionmode != null)
						mActionmode.finish();
				}

			}

		}

		// Queue rows always report unselected to the adapter.
		@Override
		public boolean isDownloadSelected(long id) {
			return false;
		}
	};
	/**
	 * Main list: compares whether any flag was set before the change (diff) with after it, so the
	 * mode starts only on the none-to-some transition and closes only on some-to-none. Example:
	 * all false, select 2, then diff is false and after is true, so the mode starts; deselect 2
	 * while 5 is still set, then both are true and nothing happens.
	 */
	private DownloadItem.DownloadSelectListener onDownloadSelectionChanged = new DownloadItem.DownloadSelectListener() {
		@Override
		public void onDownloadSelectionChanged(long pos, boolean isSelected) {
			if ((int) pos < mSelectionStates.length) {
				isToolMenuShown = false;
				for (int i = 0; i < mSelectionStates.length; i++) {
					if (mSelectionStates[i]) {
						isToolMenuShown = true;
					}
				}
				boolean diff = isToolMenuShown;
				mSelectionStates[(int) pos] = isSelected;
				isToolMenuShown = false;
				for (int i = 0; i < mSelectionStates.length; i++) {
					if (mSelectionStates[i]) {
						isToolMenuShown = true;
					}
				}
				if (isToolMenuShown) {
					if (!diff) {
						onActionbarChanged();
					}
				} else {
					if (diff) {
						onActionbarClosed();
					}
				}
			}

		}

		@Override
		public boolean isDownloadSelected(long pos) {
			boolean res = false;
			if ((int) pos < mSelectionStates.length) {
				res = mSelectionStates[(int) pos];
			}
			return res;
		}
	};

	/**
	 * The refresh button on a queue row starts the next queued download, but only when
	 * hasRunningTask finds nothing running.
	 */
	private DownloadItem.PlayBtnClickListener onQueueRefreshClickListener = new DownloadItem.PlayBtnClickListener() {

		@Override
		public void onPlayBtnClick(long downloadId, String tag) {
			boolean hasRunningTask = hasRunningTask();
			Utils.printLog(TAG, "hasRunningTask >> " + hasRunningTask);
			if (!hasRunningTask) {
				startQueueOtherDownloadTask();
			}
		}
	};

	/**
	 * After pruning the selection, a pending queued-for-wifi dialog is cancelled when its row is
	 * found and is either not paused or paused for another reason; moveToDownload leaves the
	 * cursor on that row so the status read belongs to it.
	 */
	void handleDownloadsChanged() {
		checkSelectionForDeletedEntries();
		if (mQueuedDownloadId > 0) {
			if (moveToDownload(mQueuedDownloadId)) {
				int status = mDateSortedCursor.getInt(mStatusColumnId);
				if (status != DownloadManager.STATUS_PAUSED
						|| !isPausedForWifi(mDateSortedCursor)) {
					mQueuedDialog.cancel();
				}
			}
		}
	}

	/**
	 * Gathers every id in mDateSortedCursor, then drops selected ids missing from that set; the
	 * scan leaves the cursor past its last row.
	 */
	private void checkSelectionForDeletedEntries() {
		Set<Long> allIds = new HashSet<Long>();
		for (mDateSortedCursor.moveToFirst(); !mDateSortedCursor.isAfterLast(); mDateSortedCursor
				.moveToNext()) {
			allIds.add(mDateSortedCursor.getLong(mIdColumnId));
		}
		Iterator<Long> iterator = mSelectedIds.iterator();
		while (iterator.hasNext()) {
			if (!allIds.contains(iterator.next())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Reads the reason column at the cursor's current position, so the caller must position the
	 * cursor first.
	 */
	private boolean isPausedForWifi(Cursor cursor) {
		return cursor.getInt(mReasonColumndId) == DownloadManager.PAUSED_QUEUED_FOR_WIFI;
	}

	/**
	 * Requeries the task cursor, then shows the empty view when mDateSortedCursor is missing or
	 * has no rows; otherwise hides it and forces the rows to redraw.
	 */
	private void chooseListToShow() {
		mTaskCursor.requery();
		if (mDateSortedCursor == null || mDateSortedCursor.getCount() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else {

			mEmptyView.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			getListView().invalidateViews();
		}
	}

	/**
	 * The Handler is created when the fragment field is initialised, so onChange is delivered on
	 * that thread's looper. It requeries the task and queue cursors while the observer is
	 * registered on mDateSortedCursor.
	 */
	private class MyContentObserver extends ContentObserver {
		public MyContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			mTaskCursor.requery();
			if (mQueueCursor != null)
				mQueueCursor.requery();
		}
	}

	/**
	 * Fires when mDateSortedCursor's data set changes, for example after refresh requeries it.
	 */
	private class MyDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			chooseListToShow();
		}
	}

	/**
	 * The queue array exists only when a queue adapter was created, so it is saved only in that
	 * case.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBooleanArray(SELECTION_STATES, mSelectionStates);
		if (mQueueSelectionStates != null) {
			outState.putBooleanArray(QUEUE_SELECTION_STATES,
					mQueueSelectionStates);
		}
	}

	/**
	 * Requerying mDateSortedCursor notifies MyDataSetObserver, which runs chooseListToShow, so
	 * mTaskCursor is requeried there as well as on the next line.
	 */
	private void refresh() {
		mDateSortedCursor.requery();
		mTaskCursor.requery();
	}

	/**
	 * mDateSortedCursor is not closed here; it was handed to the activity through
	 * startManagingCursor.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mTaskCursor != null) mTaskCursor.close();
		if (mQueueCursor != null) mQueueCursor.close();
		if (db != null) db.close();
	}

	/**
	 * Observers are attached only while resumed and only when both cursors exist; refresh picks up
	 * changes made while the fragment was paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (haveCursors()) {
			mDateSortedCursor.registerContentObserver(mContentObserver);
			mDateSortedCursor.registerDataSetObserver(mDataSetObserver);
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (haveCursors()) {
			mDateSortedCursor.unregisterContentObserver(mContentObserver);
			mDateSortedCursor.unregisterDataSetObserver(mDataSetObserver);
		}
	}

	/**
	 * Linear scan by id. On true the cursor is left on the matching row so callers can read its
	 * columns; on false it ends past the last row.
	 */
	private boolean moveToDownload(long downloadId) {

		for (mDateSortedCursor.moveToFirst(); !mDateSortedCursor.isAfterLast(); mDateSortedCursor
				.moveToNext()) {
			long curId = mDateSortedCursor.getLong(mIdColumnId);
			if (curId == downloadId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same scan over mTaskCursor; the int column value is widened to long for the comparison.
	 */
	private boolean moveToDownloadTask(long taskId) {

		for (mTaskCursor.moveToFirst(); !mTaskCursor.isAfterLast(); mTaskCursor
				.moveToNext()) {
			int curId = mTaskCursor.getInt(mIdColumnId);
			if (curId == taskId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.mType = 1 - bundle.getInt(ARG_POSITION);
			
		}
	}

	/**
	 * Each factory captures the id, so the dialog button acts on the row that opened the dialog.
	 */
	private DialogInterface.OnClickListener getDeleteClickHandler(
			final int downloadId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				deleteDownloadTask(downloadId);
			}
		};
	}

	private DialogInterface.OnClickListener getPauseClickHandler(
			final long downloadId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.pauseDownload(downloadId);
			}
		};
	}

	private DialogInterface.OnClickListener getResumeClickHandler(
			final int downloadId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDownloadManager.resumeDownload(downloadId);
			}
		};
	}

	private DialogInterface.OnClickListener getRestartClickHandler(
			final int downloadId) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				restartDownloadTask(downloadId);
			}
		};
	}

	/**
	 * Kept for dialogs, storage paths, database helpers and playback throughout the fragment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		pActivity = activity;
	}

	/**
	 * Finishing the mode runs onDestroyActionMode, which clears the selection flags.
	 */
	private void onActionbarClosed() {
		if (mActionmode != null)
			mActionmode.finish();

	}

	/**
	 * Starts a new mode and keeps it so onActionbarClosed can finish it later.
	 */
	private void onActionbarChanged() {
		mActionmode = ((ActionBarActivity) getActivity())
				.startSupportActionMode(mActionModeCallback);

	}

	/**
	 * Row clicks do nothing; opening a finished download goes through onPlayBtnClick.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Columns are looked up by name, not through the cached indices; only successful downloads are
	 * opened, and every other status is ignored.
	 */
	protected void handleOldItemClick(Cursor cursor) {
		int status = cursor.getInt(cursor
				.getColumnIndexOrThrow(KEY_STATUS));
		switch (status) {
		case DownloadManager.STATUS_SUCCESSFUL:
			openOldCurrentDownload(cursor);
			break;
		}
	}

	/**
	 * Shows the dialog or opens the player that matches the download's status.
	 */
	private void handleItemClick(Cursor cursor, int taskId) {
		// id and status come from the cursor's current row. In the failed case the dialog receives
		// taskId instead, so its delete and retry buttons act on that task.
		int id = cursor.getInt(mIdColumnId);
		int status = cursor.getInt(mStatusColumnId);
		switch (status) {
		case DownloadManager.STATUS_PAUSED:
			if (isPausedForWifi(cursor)) {
				// The id and dialog are remembered so handleDownloadsChanged can dismiss the
				// dialog when the download moves on. The keep button has no listener and only
				// closes the dialog; cancelling it goes to onCancel.
				mQueuedDownloadId = id;
				mQueuedDialog = new AlertDialog.Builder(pActivity)
						.setTitle(R.string.dialog_title_queued_body)
						.setMessage(R.string.dialog_queued_body)
						.setPositiveButton(R.string.keep_queued_download, null)
						.setNegativeButton(R.string.remove_download,
								getDeleteClickHandler(id))
						.setOnCancelListener(this).show();
			} else {
				showPausedDialog(id);
			}
			break;
		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PENDING:
			showRunningDialog(id);
			break;
		case DownloadManager.STATUS_FAILED:
			showFailedDialog(taskId, getErrorMessage(cursor));
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			openCurrentDownload(cursor);
			break;
		}
	}

	/**
	 * Maps the reason code to a message. The file-exists text is used only for files on external
	 * storage; insufficient space picks the external or cache wording by the same test.
	 */
	private String getErrorMessage(Cursor cursor) {
		switch (cursor.getInt(mReasonColumndId)) {
		case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
			if (isOnExternalStorage(cursor)) {
				return getString(R.string.dialog_file_already_exists);
			}
			return getUnknownErrorMessage();

		case DownloadManager.ERROR_INSUFFICIENT_SPACE:
			if (isOnExternalStorage(cursor)) {
				return getString(R.string.dialog_insufficient_space_on_external);
			}
			return getString(R.string.dialog_insufficient_space_on_cache);

		case DownloadManager.ERROR_DEVICE_NOT_FOUND:
			return getString(R.string.dialog_media_not_found);

		case DownloadManager.ERROR_CANNOT_RESUME:
			return getString(R.string.dialog_cannot_resume);

		default:
			return getUnknownErrorMessage();
		}
	}

	/**
	 * A null local URI or a scheme other than "file" counts as not external; otherwise the path is
	 * prefix-compared with the external storage root. For example, with a root of /sdcard, a path
	 * of /sdcard/v/a.mp4 matches.
	 */
	private boolean isOnExternalStorage(Cursor cursor) {
		String localUriString = cursor.getString(mLocalUriColumnId);
		if (localUriString == null) {
			return false;
		}
		Uri localUri = Uri.parse(localUriString);
		if (!localUri.getScheme().equals("file")) {
			return false;
		}
		String path = localUri.getPath();
		String externalRoot = Environment.getExternalStorageDirectory()
				.getPath();
		return path.startsWith(externalRoot);
	}

	private String getUnknownErrorMessage() {
		return getString(R.string.dialog_failed_body);
	}

	/**
	 * Running or pending: the negative button deletes the task and the positive one pauses the
	 * download.
	 */
	private void showRunningDialog(int downloadId) {
		new AlertDialog.Builder(pActivity)
				.setTitle(R.string.download_running)
				.setMessage(R.string.dialog_running_body)
				.setNegativeButton(R.string.cancel_running_download,
						getDeleteClickHandler(downloadId))
				.setPositiveButton(R.string.pause_download,
						getPauseClickHandler(downloadId)).show();
	}

	/**
	 * Paused for a reason other than wifi: delete, or resume through the download manager.
	 */
	private void showPausedDialog(int downloadId) {
		new AlertDialog.Builder(pActivity)
				.setTitle(R.string.download_queued)
				.setMessage(R.string.dialog_paused_body)
				.setNegativeButton(R.string.delete_download,
						getDeleteClickHandler(downloadId))
				.setPositiveButton(R.string.resume_download,
						getResumeClickHandler(downloadId)).show();
	}

	/**
	 * Failed: delete, or restart, which removes the task and enqueues the same URL again.
	 */
	private void showFailedDialog(int downloadId, String dialogBody) {
		new AlertDialog.Builder(pActivity)
				.setTitle(R.string.dialog_title_not_available)
				.setMessage(dialogBody)
				.setNegativeButton(R.string.delete_download,
						getDeleteClickHandler(downloadId))
				.setPositiveButton(R.string.retry_download,
						getRestartClickHandler(downloadId)).show();
	}

	/**
	 * For m3u8 media types the path is rebuilt as default storage path + sid + "/video.m3u8", and
	 * the method stops with a toast if that file is missing. On SDK levels below 11 the path is
	 * rebuilt again from the file name of local_uri: sid "abc" and "/x/y/clip.mp4" give the
	 * default path followed by "abc/clip.mp4". sid is appended straight after the storage path,
	 * with no separator added.
	 */
	private void openOldCurrentDownload(Cursor cursor) {
		cursor.getLong(cursor.getColumnIndexOrThrow(KEY_ID));

		String local_uri = cursor.getString(cursor
				.getColumnIndexOrThrow(KEY_LOCAL_URI));
		String sid = cursor.getString(cursor
				.getColumnIndexOrThrow(KEY_VIDEO_SID));
		String media_type = cursor.getString(cursor
				.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
		String title = cursor.getString(cursor
				.getColumnIndexOrThrow(KEY_TITLE));
		if (media_type.equals(CNTV_M3U8_TYPE)
				|| media_type.equals(M3U8_TYPE)) {
			String file_path = StorageUtils
					.getDefaultStoragePath(pActivity) + sid + "/" + "video.m3u8";
			File localUri = new File(file_path);
			if (!localUri.exists()) {
				Toast.makeText(pActivity, "视频文件不存在，请重新下载",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				local_uri = file_path;
			}
		}
		if (android.os.Build.VERSION.SDK_INT < 11) {
			String fileName = FilenameUtils.getName(local_uri);
			String file_path = StorageUtils
					.getDefaultStoragePath(pActivity) + sid + "/" + fileName;
			File localUri = new File(file_path);
			if (!localUri.exists()) {
				Toast.makeText(pActivity, "视频文件不存在，请重新下载",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				local_uri = file_path;
			}
		}
		ZbbUtils.playVideo(pActivity, local_uri, title, false, "");
	}
	
	/**
	 * Stops with a toast when the file no longer exists. A path containing "video.m3u8" after its
	 * first character is pruned and played by FileCheckAsyncTask; anything else plays at once.
	 */
	private void openCurrentDownload(Cursor cursor) {
		String filePath = cursor.getString(mLocalUriColumnId);
		Uri localUri = Uri.parse(filePath);
		String title = cursor.getString(mTitleColumnId);
		
		if (!isVideoExists(localUri.getPath())) {
			Toast.makeText(pActivity, "文件已经不存在，请删除记录后重新下载", Toast.LENGTH_SHORT).show();
		} else {
			if (filePath.indexOf("video.m3u8") > 0) {
				FileCheckAsyncTask checkFileTask = new FileCheckAsyncTask(filePath, title);
				checkFileTask.execute();
			} else {
				ZbbUtils.playVideo(pActivity, localUri.getPath(), title, false, "");
			}
		}
	}
	
	/**
	 * Does nothing when the playlist's directory holds no ".ts" file or cannot be listed.
	 * Otherwise it keeps every line starting with "#", plus each other line that contains ".ts"
	 * and whose trimmed text equals the name of a segment on disk, and then overwrites the
	 * playlist. Example: "#EXTINF:10,", "s1.ts", "#EXTINF:10,", "s2.ts" with only s1.ts present
	 * keeps both tags but only "s1.ts". An exception while reading leaves the file unwritten.
	 */
	private void checkDownloadTsFile(String localUri){
		File file = new File(Uri.parse(localUri).getPath());
		File[] tsfiles = file.getParentFile().listFiles(new TsFileFilter());
		if(tsfiles != null && tsfiles.length > 0){
			try {
				FileInputStream fis = new FileInputStream(file);
				BufferedReader br = new BufferedReader(new InputStreamReader(
						fis, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					if (line.startsWith("#")) {
						sb.append(line);
						sb.append('\n');
					} else {
						if (line.indexOf(".ts") > 0) {
							for(int i = 0; i < tsfiles.length; i++){
								if (line.trim().equals(FilenameUtils.getName(tsfiles[i].getPath()))) {
									sb.append(line);
									sb.append('\n');
									break;
								}
							}
						}
					}
				}
				br.close();
				FileUtils.writeStringToFile(file, sb.toString());
				Utils.printLog(TAG, "sb:" + sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True for an existing file or directory.
	 */
	private boolean isVideoExists(String path) {
		File dir = new File(path);
		return dir.exists();
	}

	/**
	 * Removes the given download; finished downloads in the default storage
	 * are only marked as deleted.
	 */
	private void deleteDownload(long downloadId) {
		// moveToDownload positions mDateSortedCursor on the row before status and local URI are
		// read. isDone covers successful and failed downloads; any row that is not found, not
		// done, or stored outside the default storage path falls through to remove.
		if (moveToDownload(downloadId)) {
			int status = mDateSortedCursor.getInt(mStatusColumnId);
			boolean isDone = status == DownloadManager.STATUS_SUCCESSFUL
					|| status == DownloadManager.STATUS_FAILED;
			String localUri = mDateSortedCursor.getString(mLocalUriColumnId);
			if (isDone && localUri != null) {
				String path = Uri.parse(localUri).getPath();
				if (path.startsWith(StorageUtils
						.getDefaultStoragePath(pActivity))) {
					mDownloadManager.markRowDeleted(downloadId);
					return;
				}
			}
		}
		mDownloadManager.remove(downloadId);
	}

	/**
	 * Removes the given task and its files, then starts the next queued
	 * download if nothing is running.
	 */
	private void deleteDownloadTask(int taskId) {
		// An empty or null sid skips the file cleanup. cleanDirectory empties the sid directory
		// but keeps the directory itself. Afterwards the next queued item starts if nothing is
		// running, and both cursors are requeried so the adapters drop the removed row.
		if (moveToDownloadTask(taskId)) {
			int tId = mTaskCursor.getInt(mTaskCursor.getColumnIndex("_id"));
			String vSid = mTaskCursor.getString(mTaskCursor
					.getColumnIndex("video_sid"));
			mDownloadManager.removeTask(tId);
			// 删除下载的m3u8文件和切片
			if (vSid != null && !vSid.equals("")) {
				String filePath = StorageUtils
						.getDefaultStoragePath(pActivity) + vSid;
				File dir = new File(filePath);

				if (dir.exists()) {
					try {
						FileUtils.cleanDirectory(dir);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (!hasRunningTask()) {
				startQueueOtherDownloadTask();
			}
			mTaskCursor.requery();
			if (mQueueCursor != null) {
				mQueueCursor.requery();
			}
		}
	}

	/**
	 * Removes the given task and its files and downloads it again.
	 */
	private void restartDownloadTask(int taskId) {
		// The task's values are read before removeTask so the new download can reuse them. The
		// source URL comes from the "uri" column of the matching download row; if that row is not
		// in mDateSortedCursor, nothing is removed or restarted.
		if (moveToDownloadTask(taskId)) {
			int tId = mTaskCursor.getInt(mTaskCursor.getColumnIndex("_id"));
			long dId = mTaskCursor.getInt(mTaskCursor
					.getColumnIndex("download_id"));
			String vSid = mTaskCursor.getString(mTaskCursor
					.getColumnIndex("video_sid"));

			String vTitle = mTaskCursor.getString(mTaskCursor
					.getColumnIndex("title"));
			if (moveToDownload(dId)) {
				String vUrl = mDateSortedCursor.getString(mDateSortedCursor
						.getColumnIndex("uri"));
				mDownloadManager.removeTask(tId);
				// 删除下载的m3u8文件和切片
				if (vSid != null && !vSid.equals("")) {
					String filePath = StorageUtils
							.getDefaultStoragePath(pActivity) + vSid;
					File dir = new File(filePath);

					if (dir.exists()) {
						try {
							FileUtils.cleanDirectory(dir);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				DownloadTools tools = new DownloadTools(pActivity);
				GameDbHandler helper = new GameDbHandler(pActivity);
				// Enqueues the same URL, sid and title again through DownloadTools, so the
				// restarted task refills the directory that was just emptied.
				tools.download(mDownloadManager, helper, vUrl, "", vSid,vTitle, "");
				if (!hasRunningTask()) {
					startQueueOtherDownloadTask();
				}
				mTaskCursor.requery();
				if (mQueueCursor != null) {
					mQueueCursor.requery();
				}
			}
		}

	}

	/**
	 * Observer registration and column setup need both cursors.
	 */
	private boolean haveCursors() {
		return (mDateSortedCursor != null) && (mTaskCursor != null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle mSavedInstanceState) {
		// Inflated with no parent; the empty view and queue list are cached for onActivityCreated
		// and chooseListToShow.
		View view = inflater.inflate(R.layout.fragment_download_detail, null);
		mEmptyView = view.findViewById(R.id.empty);
		mQueueListView = (ListView) view.findViewById(R.id.queue_list);
		
		return view;
	}
	
	
	/**
	 * Order matters here: the cursors are opened before their column indices are cached, and the
	 * indices before the adapter binds and chooseListToShow runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		mDownloadManager = new DownloadManager(pActivity.getContentResolver(),
				pActivity.getPackageName());
		mDownloadManager.setAccessAllDownloads(true);
		DownloadManager.Query baseQuery = new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true);
		DownloadManager.Query taskQuery = new DownloadManager.Query();
		if (mType == 0) {
			// mType 0 uses the same status filter, 23, that hasRunningTask counts; other types use
			// 8.
			taskQuery.setFilterByStatus(23);
		} else {
			taskQuery.setFilterByStatus(8);
		}

		mDateSortedCursor = mDownloadManager.query(baseQuery);
		mTaskCursor = mDownloadManager.queryTask(taskQuery);
		if (mType > 0) {
			if (db == null) {
				GameDbHandler helper = new GameDbHandler(pActivity);
				db = helper.getWritableDatabase();
			}

		} else {
			if (db == null) {
				GameDbHandler helper = new GameDbHandler(pActivity);
				db = helper.getWritableDatabase();
			}
			// Only mType 0 builds the queue cursor and adapter; the queue list is hidden when the
			// table has no matching rows.
			mQueueCursor = getQueueCursorByStatus(db, 1);

			if (mQueueCursor.getCount() > 0) {
				mQueueListView.setVisibility(View.VISIBLE);
			} else {
				mQueueListView.setVisibility(View.GONE);
			}

			if (mQueueAdapter == null) {
				mQueueAdapter = new DownloadQueueAdapter(pActivity,
						mQueueCursor, onQueueDownloadSelectionChanged,
						onQueueRefreshClickListener);
			}
			mQueueListView.setAdapter(mQueueAdapter);
		}
		if (haveCursors()) {
			pActivity.startManagingCursor(mDateSortedCursor);
			mStatusColumnId = mDateSortedCursor
					.getColumnIndexOrThrow(KEY_STATUS);
			mIdColumnId = mDateSortedCursor.getColumnIndexOrThrow(KEY_ID);
			mLocalUriColumnId = mDateSortedCursor
					.getColumnIndexOrThrow(KEY_LOCAL_URI);
			mMediaTypeColumnId = mDateSortedCursor
					.getColumnIndexOrThrow(KEY_MEDIA_TYPE);
			mReasonColumndId = mDateSortedCursor
					.getColumnIndexOrThrow(KEY_REASON);
			mTitleColumnId = mDateSortedCursor
					.getColumnIndexOrThrow(KEY_TITLE);

			mDownloadIdColumnId = mTaskCursor
					.getColumnIndexOrThrow("download_id");
			mTypeColumnId = mTaskCursor
					.getColumnIndexOrThrow(KEY_TYPE);
			mSizeSortedAdapter = new DownloadAdapter(pActivity, mTaskCursor,
					onDownloadSelectionChanged, this);
			
			getListView().setAdapter(mSizeSortedAdapter);
		}
		chooseListToShow();

		if (savedInstanceState != null) {
			mSelectionStates = savedInstanceState
					.getBooleanArray(SELECTION_STATES);
			mQueueSelectionStates = savedInstanceState
					.getBooleanArray(QUEUE_SELECTION_STATES);
		} else {
			// Fresh state: all flags start false. The queue array is allocated only when a queue
			// adapter exists, so it stays null for mType 1.
			mSelectionStates = new boolean[MAX_SELECTION_ARR];
			if (mQueueAdapter != null) {
				mQueueSelectionStates = new boolean[MAX_SELECTION_ARR];
				for (int i = 0; i < mQueueSelectionStates.length; i++) {
					mQueueSelectionStates[i] = false;
				}
			}

		}
	}

	/**
	 * Returns rows of download_queue whose type is 1, with the five listed columns, ordered by
	 * add_time ascending.
	 */
	private Cursor getQueueCursorByStatus(SQLiteDatabase qdb, int status) {
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projection = { KEY_ID, KEY_STATUS, KEY_NAME, KEY_THUMB_URL,
				KEY_ADD_TIME };
		return qdb.query(TABLE_DOWNLOAD_QUEUE, projection, KEY_TYPE
				+ " = 1", null, null, null, KEY_ADD_TIME, null);
	}

	/**
	 * pos is the row position in mTaskCursor. The "refresh" tag resumes that task by its
	 * download_id; any other tag opens it only when the task status is successful and its download
	 * row is found.
	 */
	@Override
	public void onPlayBtnClick(long pos, String tag) {

		if (tag.equals("refresh")) {
			mTaskCursor.moveToPosition((int) pos);
			long did = mTaskCursor.getInt(mTaskCursor
					.getColumnIndex("download_id"));
			mDownloadManager.resumeDownloadTask(pActivity, did);
		} else {
			mTaskCursor.moveToPosition((int) pos);
			long did = mTaskCursor.getInt(mDownloadIdColumnId);
			int tId = mTaskCursor.getInt(mIdColumnId);
			DownloadManager.Query baseQuery = new DownloadManager.Query();
			baseQuery.setFilterById(did);
			// A separate cursor filtered to this download id feeds handleItemClick; it is closed
			// after the switch.
			Cursor cursor = mDownloadManager.query(baseQuery);
			int status = mTaskCursor.getInt(mTaskCursor
					.getColumnIndex(KEY_STATUS));

			switch (status) {
			case DownloadManager.STATUS_SUCCESSFUL:
				if (cursor.moveToFirst()) {
					handleItemClick(cursor, tId);
				}
				break;
			}
			cursor.close();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Each selected position is mapped to its task row. Type 0 is paused as a plain download,
	 * types 1 and 2 as tasks, and other types are skipped; an exception on one row is swallowed so
	 * the remaining rows are still processed.
	 */
	public void pauseSelectDownloadTask() {
		List<Integer> pausedIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectionStates.length; i++) {
			if (mSelectionStates[i]) {
				pausedIds.add(i);
			}
		}
		if(!pausedIds.isEmpty()){
			for(Integer pauseId : pausedIds){
				mTaskCursor.moveToPosition(pauseId);
				int taskDownloadId = mTaskCursor.getInt(mDownloadIdColumnId);
				int taskType = mTaskCursor.getInt(mTypeColumnId);
				try {
					if (taskType == 0) {
						mDownloadManager.pauseDownload(taskDownloadId);
					} else if (taskType == 2 || taskType == 1) {
						mDownloadManager.pauseDownloadTask(taskDownloadId);
					}
				} catch (Exception e) {}
			}
		}
		
		
	}

	/**
	 * Collects the selected task and queue positions and asks for confirmation with their combined
	 * count. Here the negative button confirms and the positive one cancels.
	 */
	public void deleteSelectDownloadTask() {
		final List<Integer> deletedIds = new ArrayList<Integer>();
		final List<Integer> deletedQueueIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectionStates.length; i++) {
			if (mSelectionStates[i]) {
				deletedIds.add(i);
			}
		}
		if (mQueueSelectionStates != null) {
			for (int i = 0; i < mQueueSelectionStates.length; i++) {
				if (mQueueSelectionStates[i]) {
					deletedQueueIds.add(i);
				}
			}
		}

		if (!deletedIds.isEmpty() || !deletedQueueIds.isEmpty()) {
			new AlertDialog.Builder(getActivity())
					.setTitle(R.string.delete)
					.setMessage(
							String.format(
									getResources().getString(
											R.string.delete_selected_download),
									deletedIds.size() + deletedQueueIds.size()))
					.setNegativeButton(R.string.delete_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Cursors are requeried only after both loops, so the
									// positions still point at the rows as they were when
									// selected.
									for (Integer deleteId : deletedIds) {
										mTaskCursor.moveToPosition(deleteId);
										int tId = mTaskCursor
												.getInt(mTaskCursor
														.getColumnIndex("_id"));
										String vSid = mTaskCursor
												.getString(mTaskCursor
														.getColumnIndex("video_sid"));
										mDownloadManager.removeTask(tId);
										// 删除下载的m3u8文件和切片
										if (vSid != null && !vSid.equals("")) {
											String filePath = StorageUtils
													.getDefaultStoragePath(pActivity)
													+ vSid;
											File dir = new File(filePath);

											if (dir.exists()) {
												try {
													FileUtils
															.cleanDirectory(dir);
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}
									}
									for (Integer deleteId : deletedQueueIds) {
										mQueueCursor.moveToPosition(deleteId);
										mQueueSelectionStates[deleteId] = false;

										// Guards against a selected position past the end of the
										// queue cursor, where moveToPosition fails and no row
										// could be read.
										if (mQueueCursor.getCount() > deleteId) {
											int tId = mQueueCursor
													.getInt(mQueueCursor
															.getColumnIndex("_id"));

											GameDbHandler helper = new GameDbHandler(
													pActivity);

											helper.deleteQueueTaskById(tId);
										}
									}
									// Once rows are gone, a queued item may start in the freed
									// slot, and the requery refreshes both lists.
									if (!hasRunningTask()) {
										startQueueOtherDownloadTask();
									}
									mTaskCursor.requery();
									if (mQueueCursor != null) {
										mQueueCursor.requery();
									}
								}
							})
					.setPositiveButton(R.string.delete_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									onActionbarClosed();
								}
							}).show();
		}
	}

	/**
	 * Requires a queue item with a non-empty URL; it is enqueued first and then its row is removed
	 * from the queue table by id.
	 */
	private void startQueueOtherDownloadTask() {

		GameDbHandler gDbHandler = new GameDbHandler(pActivity);

		DownloadQueueItem dqi = gDbHandler.getLatestDownloadQueueItem();
		Utils.printLog(TAG, "dqi != null >> " + (dqi != null));
		if (dqi != null && dqi.getUrl() != null && !dqi.getUrl().equals("")) {
			_startDownloadTask(dqi.getUrl(), dqi.getName(), dqi.getDestDir(),
					dqi.getFilename(), dqi.getTaskId());
			gDbHandler.deleteQueueTaskById(dqi.getId());
		}
	}

	/**
	 * Counts tasks matching status filter 23 in a fresh cursor that is closed afterwards; a null
	 * cursor counts as no running task.
	 */
	private boolean hasRunningTask() {
		boolean hasTask = false;
		DownloadManager.Query taskQuery = new DownloadManager.Query();
		taskQuery.setFilterByStatus(23);
		Cursor c = mDownloadManager.queryTask(taskQuery);

		if (c != null) {
			if (c.getCount() > 0) {
				hasTask = true;
			}
			c.close();
		}
		return hasTask;
	}

	/**
	 * The destination is destDir + "/" + filename as a file URI, the running notification is
	 * turned off, and the returned value is the id of the enqueued download. A local
	 * DownloadManager instance, separate from the field, does the enqueue.
	 */
	private long _startDownloadTask(String url, String name, String destDir,
			String filename, String sid) {
		Uri srcUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(srcUri);
		request.setTitle(name);
		request.setSid(sid);
		request.setDestinationUri(Uri.fromFile(new File(destDir + "/"
				+ filename)));
		request.setDescription("开始下载");
		request.setShowRunningNotification(false);
		DownloadManager mDownloadManager = new DownloadManager(
				pActivity.getContentResolver(), pActivity.getPackageName());
		return mDownloadManager.enqueue(request);
	}

	/**
	 * Mirrors pauseSelectDownloadTask: type 0 resumes as a plain download, types 1 and 2 as tasks,
	 * and errors are swallowed per row.
	 */
	public void resumeSelectDownloadTask() {
		List<Integer> pausedIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectionStates.length; i++) {
			if (mSelectionStates[i]) {
				pausedIds.add(i);
			}
		}
		if(!pausedIds.isEmpty()){
			for(Integer pauseId : pausedIds){
				mTaskCursor.moveToPosition(pauseId);
				int taskDownloadId = mTaskCursor.getInt(mDownloadIdColumnId);
				int taskType = mTaskCursor.getInt(mTypeColumnId);
				try {
					if (taskType == 0) {
						mDownloadManager.resumeDownload(taskDownloadId);
					} else if (taskType == 2 || taskType == 1) {
						mDownloadManager.resumeDownloadTask(pActivity,taskDownloadId);
					}
				} catch (Exception e) {}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_download_select_all) {
			// Marks at most the smaller of the adapter's row count and the array length, then
			// redraws and starts the action mode.
			for (int i = 0; i < mSizeSortedAdapter.getCount() && i < mSelectionStates.length; i++) {
				mSelectionStates[i] = true;
			}
			if (mQueueAdapter != null) {
				for (int i = 0; i < mQueueAdapter.getCount() && i < mQueueSelectionStates.length; i++) {
					mQueueSelectionStates[i] = true;
				}
				mQueueAdapter.notifyDataSetChanged();
			}
			mSizeSortedAdapter.notifyDataSetChanged();
			onActionbarChanged();
		}

		// Home finishes the host activity; every item is reported as handled by returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			Utils.printLog(TAG, "android.R.id.home >> " + android.R.id.home);
			pActivity.finish();
			break;
		default:
			break;

		}
		return true;
	}

	/**
	 * Runs when the action mode ends. It resets only the main list flags and unticks visible rows;
	 * queue flags and mSelectedIds are left unchanged.
	 */
	public void clearAllSelection() {
		List<Integer> resumedIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectionStates.length; i++) {
			if (mSelectionStates[i]) {
				// Maps the row position to a child of the list view. A null child is
				// skipped and its flag is still cleared.
				View itemView = this.getListView().getChildAt(
						i - this.getListView().getFirstVisiblePosition());
				if (itemView != null) {
					((DownloadItem) itemView).cancelCheckMark();
				}
				mSelectionStates[i] = false;
			}
		}
	}
	
	@Override
	public int getTitleResourceId() {
		return R.string.drawer_menu_download;
	}
	
	/**
	 * The dialog is created once with the first text, and later calls show the same dialog again
	 * without changing its text. Being cancelable, it can be dismissed with back while the check
	 * keeps running, and playback still follows.
	 */
	private void showLoadingDialog(String loadingTxt) {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(pActivity, "", loadingTxt, true);
			loadingDialog.setCancelable(true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * The dialog object is kept after dismissal so showLoadingDialog can reuse it.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
