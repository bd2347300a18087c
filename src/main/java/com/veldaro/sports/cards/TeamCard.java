/*
 * Renders one followed team as a card: a header built from the team fields of its UserProgram, and
 * a body that lists the program's games or a no-games message. Each game row carries a favourite
 * toggle. Toggling it sends a subscribe or cancel request through FocusOnAsyncTask, which reports
 * back to onAlarmSuccess so the card can add or remove the matching push tag, or show a failure
 * toast. Tapping a row fires a count request for that game and then opens its detail screen.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.veldaro.sports.GameDetailActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.ListTeamAdapter;
import com.veldaro.sports.asyntask.FocusOnAsyncTask;
import com.veldaro.sports.asyntask.RefreshCountAsyncTask;
import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.UserProgram;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.widgets.TeamListLayout;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;

public class TeamCard extends Card implements View.OnClickListener, FocusOnAsyncTask.OnAlarmSuccessListener {

	private Context context;
	private Card.OnCardClickListener onCardClickListener = null;

	public UserProgram mUserPro;
	private ListTeamAdapter adapter;
	
	private View.OnClickListener onParentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(getContext(), "parent click!!", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Handles the per-row favourite toggle; the view's tag is the adapter's CustomTag, which
	 * carries the program id, time, sid and name that the request and its callback need.
	 */
	private View.OnClickListener onFavClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ListTeamAdapter.CustomTag tag = (ListTeamAdapter.CustomTag) v.getTag();
			// A selected view means the program is currently subscribed, so this branch cancels.
			// Type 1 marks a cancel and type 0 a subscribe, and onAlarmSuccess branches on the
			// same codes.
			if (v.isSelected()) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// The device id saved under bd_user_id in the default preferences identifies this
				// device to the subscription service.
				String id = preferences.getString("bd_user_id", "");
				String subscriUrl = Config.PROGRAM_CANCELSUBSCRIBE_URL + "?device_id=" + id + "&program_id="
						+ tag.progId;
				FocusOnAsyncTask task = new FocusOnAsyncTask(context, 1, tag.progId, tag.time, tag.sid, tag.proName, TeamCard.this);
				task.execute(new String[] { subscriUrl });
				// The selection flips at once, before the task reports back; onAlarmSuccess only
				// touches push tags and toasts, never this view.
				v.setSelected(false);
			} else {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				String id = preferences.getString("bd_user_id", "");
				String subscriUrl = Config.PROGRAM_SUBSCRIBE_URL + "?device_id=" + id + "&program_id=" + tag.progId;
				Utils.printLog(TAG, "subscriUrl >>" + subscriUrl);
				FocusOnAsyncTask task = new FocusOnAsyncTask(context, 0, tag.progId, tag.time, tag.sid, tag.proName, TeamCard.this);
				task.execute(new String[] { subscriUrl });
				v.setSelected(true);
			}
		}
	};

	public TeamCard(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	/**
	 * The fields are assigned before init runs because init reads mUserPro to build the header.
	 */
	public TeamCard(Context context, UserProgram pro, OnCardClickListener onCardClickListener) {
		this(context, R.layout.my_team_item_inner_content);
		this.context = context;
		this.mUserPro = pro;
		this.onCardClickListener = onCardClickListener;
		init();
	}

	private void init() {
		// The league argument is a fixed label rather than a value taken from the program.
		TeamCardHeader header = new TeamCardHeader(getContext(), mUserPro.getTeamId(), mUserPro.getTeamSid(),
				mUserPro.getTeamName(), mUserPro.getTeamLogo(), "篮球");
		addCardHeader(header);
		// The card itself is not clickable; clicks are handled per game row in onClick.
		setClickable(false);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		TeamListLayout listView = (TeamListLayout) view.findViewById(R.id.team_inner_list);
		// With no games the list is cleared and then given one centred gray text view at the
		// empty-card height, so a rebind does not stack extra messages.
		if (mUserPro.getGames().size() == 0) {
			listView.removeAllViews();
			TextView emptyTxt = new TextView(mContext);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources()
					.getDimensionPixelSize(R.dimen.zbb_card_base_empty_height));
			emptyTxt.setGravity(Gravity.CENTER);
			emptyTxt.setTextSize(14.0f);
			emptyTxt.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
			emptyTxt.setText("最近3个月内暂无比赛");
			Utils.printLog(TAG, "parent.addView(emptyTxt");
			listView.addView(emptyTxt, lparams);
		} else {
			listView.setClickable(true);
			// Row clicks reach this card through its onClick below.
			listView.setListener(this);
			// The adapter is built once per card and reused on later binds, so it keeps the game
			// list it was given on the first bind.
			if (adapter == null) {
				adapter = new ListTeamAdapter(super.getContext(), mUserPro.getGames(), onFavClickListener);
			}
			listView.setAdapter(adapter, 0);
		}
	}

	@Override
	public void onClick(View view) {
		// The row tag is the TeamListLayout.CustomTag whose pos indexes mUserPro's games.
		Integer pos = ((TeamListLayout.CustomTag) view.getTag()).pos;
		SimpleGame item = mUserPro.getGames().get(pos);

		// The count request is started and not awaited; the detail screen opens whatever its
		// outcome.
		RefreshCountAsyncTask task = new RefreshCountAsyncTask(getContext());
		task.execute(new String[] { Config.PROGRAM_LIKE_URL + item.getSid() });

		Bundle mBundle = new Bundle();
		mBundle.putString("game_id", String.valueOf(item.getId()));
		mBundle.putString("game_sid", item.getSid());
		mBundle.putString("game_name", item.getName());
		Intent in = new Intent(getContext().getApplicationContext(), GameDetailActivity.class);
		in.putExtras(mBundle);
		// The card's context must be a holoeverywhere Activity, otherwise this cast throws
		// ClassCastException.
		Activity thisActivity = (Activity) getContext();
		thisActivity.startActivity(in);
	}

	@Override
	public void onAlarmSuccess(Integer type, Integer programId, Integer time, String sid, String name, Boolean result) {
		// On success, a type above zero (a cancel) removes the push tag and zero (a subscribe)
		// adds it; for program 42 the tag is t_42 in both cases.
		if (result) {
			if (type > 0) {
				// 取消
				List<String> op = new ArrayList<String>();
				op.add("t_" + programId);
				PushManager.delTags(context, op);
			} else {
				// 设置
				List<String> op = new ArrayList<String>();
				op.add("t_" + programId);
				Utils.printLog(TAG, "setTags >> t_" + programId);
				PushManager.setTags(context, op);
			}
		} else {
			// On failure no tag changes, and the toast wording depends on whether a cancel or a
			// subscribe failed.
			if (type > 0) {
				Toast.makeText(context, "取消提醒失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "设置提醒失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
