/*
 * Shows both teams' line-ups for one match as an expandable list of home/away player pairs, split
 * into a starters group and a substitutes group, together with a dialog that draws players at
 * their positions on a pitch. The caller must supply the data through setSoccerFormation before
 * onActivityCreated. onActivityCreated builds the dialog once, and then renderFormationLayout
 * places player views on the pitch, builds both groups and binds the adapter. Tapping a pitch
 * player (through CustomTag) or a list row (through CustomExpandableTag) opens
 * MatchPlayerStatActivity with the match id and player id. Group header clicks are consumed, so
 * the groups stay expanded.
 */
package com.veldaro.sports.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cengalabs.flatui.views.FlatButton;
import com.veldaro.sports.MatchPlayerStatActivity;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.MatchFormationAdapter;
import com.veldaro.sports.models.CustomExpandableTag;
import com.veldaro.sports.models.FormationPair;
import com.veldaro.sports.models.MatchSoccerFormation;
import com.veldaro.sports.models.SoccerFormationSlot;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchFormationFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, ExpandableListView.OnGroupClickListener {
	private static final String ARG_PID = "pid";
	private Activity pActivity;
	private View loading;
    private MatchFormationAdapter playerListAdapter;
    /**
     * Key 0 holds the starter pairs and key 1 the substitute pairs, rebuilt on each render.
     */
    private HashMap<Integer, List<FormationPair>> mData;

    private FlatButton mFormationButton;
    private int screenWidth;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog formDialog;
	private RelativeLayout mFomationLayout;
	private TextView mHomeTeamName;
	private TextView mHomeTeamForm;
	private TextView mAwayTeamName;
	private TextView mAwayTeamForm;
	private ExpandableListView mPlayerList;

    /**
     * Does nothing until onActivityCreated has built the dialog; the window is sized from the
     * dialog dimension resources after show().
     */
    private View.OnClickListener onFormBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (formDialog != null) {
				formDialog.show();
				formDialog.setCancelable(true);
                formDialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.formation_dialog_width), getResources().getDimensionPixelSize(R.dimen.formation_dialog_total_height));
            }
        }
    };

	private View.OnClickListener onPlayerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.printLog(TAG, "onPlayerClickListener");
			CustomExpandableTag tag = (CustomExpandableTag) v.getTag();
			FormationPair pair = playerListAdapter.getChild(tag.groupPos, tag.childPos);
			Intent in = new Intent(pActivity, MatchPlayerStatActivity.class);
			// A positive hOrg picks the away player of the pair; otherwise the home player is
			// used.
			if (tag.hOrg > 0) {
				in.putExtra("argPlayerId", pair.awaySlot.player_id);
			} else {
				in.putExtra("argPlayerId", pair.homeSlot.player_id);
			}
			in.putExtra("argMatchId", soccerFormation.match_id);
			startActivity(in);
		}
	};
    /**
     * Set to true when any slot has pitch coordinates and never reset, so it decides whether the
     * header button that opens the pitch dialog is added.
     */
    private boolean isExsitFormationDetail = false;

    private MatchSoccerFormation soccerFormation;
	
	public static MatchFormationFragment newInstance(String pid) {
		MatchFormationFragment fragment = new MatchFormationFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PID, pid);
		fragment.setArguments(args);
		return fragment;
	}
	
	public MatchFormationFragment() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_formation, null);
        mPlayerList = (ExpandableListView) view.findViewById(android.R.id.list);
        loading = view.findViewById(R.id.loading);
		mPlayerList.setOnGroupClickListener(this);
        return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		pActivity = activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		pActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;

		// The dialog and its text and pitch views are created only once; renderFormationLayout
		// writes into these fields, so the dialog must exist before rendering.
		if (formDialog == null) {
			LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.formation_dialog, null);

			mFomationLayout = (RelativeLayout) layout.findViewById(R.id.formation);
			mHomeTeamName = (TextView) layout.findViewById(R.id.home_team_name);
			mHomeTeamForm = (TextView) layout.findViewById(R.id.home_team_formation);
			mAwayTeamName = (TextView) layout.findViewById(R.id.away_team_name);
			mAwayTeamForm = (TextView) layout.findViewById(R.id.away_team_formation);

			dialogBuilder = new AlertDialog.Builder(pActivity);
			dialogBuilder.setView(layout);
			formDialog = dialogBuilder.create();
		}

		// Without formation data nothing is rendered and the loading view stays visible; groups
		// are expanded only after renderFormationLayout has set the adapter.
		if (soccerFormation != null) {
			renderFormationLayout();
			for (int i = 0; i < playerListAdapter.getGroupCount(); i ++) {
				mPlayerList.expandGroup(i);
			}
            loading.setVisibility(View.GONE);
		}
	}

	@SuppressLint("UseSparseArrays")
	private void renderFormationLayout() {
		mHomeTeamName.setText(soccerFormation.home_team_name);
		mHomeTeamForm.setText(soccerFormation.home_formation_name);
		mAwayTeamName.setText(soccerFormation.guest_team_name);
		mAwayTeamForm.setText(soccerFormation.guest_formation_name);
		// Removes player views left by an earlier render, which are recognised by their CustomTag,
		// walking backwards so each removal doesn't shift indices not yet visited; other pitch
		// children stay.
		for (int c = mFomationLayout.getChildCount() - 1; c >= 0; c --) {
			if (mFomationLayout.getChildAt(c).getTag() instanceof CustomTag) {
				mFomationLayout.removeViewAt(c);
			}
		}

		mData = new HashMap<Integer, List<FormationPair>>();
        List<FormationPair> lineupFormation = new ArrayList<FormationPair>();
        List<FormationPair> subFormation = new ArrayList<FormationPair>();

		// Runs up to the longer team list; with 18 home and 16 guest slots, indices 16 and 17 get
		// a null awaySlot.
		for (int i = 0; i < Math.max(soccerFormation.home_formations.size(), soccerFormation.guest_formations.size()); i ++) {
            boolean isSub = false;
            FormationPair pair = new FormationPair();
			if (i < soccerFormation.home_formations.size()) {
				SoccerFormationSlot slot = soccerFormation.home_formations.get(i);
				// A slot whose two coordinates are both zero or below is listed but not drawn on
				// the pitch.
				if (slot.vertical > 0 || slot.horizontal > 0) {
					// Home players are placed from the top-left corner, e.g. vertical 10 gives
					// topPct 0.425 and horizontal 5 gives leftPct (4.02/10)*0.92 = 0.36984, each
					// scaled by the dialog height or width.
					float topPct = (slot.vertical / 20f) * 0.85f;
					float leftPct = ((slot.horizontal - 0.98f) / 10f) * 0.92f;
					View slotLayout = LayoutInflater.from(pActivity).inflate(R.layout.item_formation_player, null);
					ImageView flag1 = (ImageView) slotLayout.findViewById(R.id.formation_flag1);
					ImageView flag2 = (ImageView) slotLayout.findViewById(R.id.formation_flag2);
					// A goal outranks an own goal for the first flag, and for the second flag
					// yellow outranks second yellow, which outranks red; each flag shows at most
					// one icon.
					if (slot.is_goal) {
						flag1.setVisibility(View.VISIBLE);
						flag1.setImageResource(R.drawable.ic_formation_goal);
					} else if (slot.is_own_goal) {
						flag1.setVisibility(View.VISIBLE);
						flag1.setImageResource(R.drawable.ic_formation_own_goal);
					}

					if (slot.is_yellow) {
						flag2.setVisibility(View.VISIBLE);
						flag2.setImageResource(R.drawable.ic_formation_yellow_card);
					} else if (slot.is_second_yel) {
						flag2.setVisibility(View.VISIBLE);
						flag2.setImageResource(R.drawable.ic_formation_yellow_red_card);
					} else if (slot.is_red) {
						flag2.setVisibility(View.VISIBLE);
						flag2.setImageResource(R.drawable.ic_formation_red_card);
					}
					ImageView slotIco = (ImageView) slotLayout.findViewById(R.id.shirt_ico);
					slotIco.setImageResource(R.drawable.ic_player_shirt_home);

					TextView slotName = (TextView) slotLayout.findViewById(R.id.player_name);
					slotName.setText(slot.player_name);
					TextView slotNum = (TextView) slotLayout.findViewById(R.id.player_number);
					slotNum.setText(String.valueOf(slot.number));
					slotNum.setTextColor(getResources().getColor(R.color.black));
					RelativeLayout.LayoutParams lp =
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = (int) (getResources().getDimensionPixelSize(R.dimen.formation_dialog_height) * topPct);
					lp.leftMargin = (int) (getResources().getDimensionPixelSize(R.dimen.formation_dialog_width) * leftPct);
					Utils.printLog(TAG, "topPct >> " + topPct);
					Utils.printLog(TAG, "leftMargin >> " + (screenWidth * leftPct));
					CustomTag tag = new CustomTag();
					tag.matchId = soccerFormation.match_id;
					tag.playerId = slot.player_id;
					slotLayout.setTag(tag);
					slotLayout.setOnClickListener(this);
					mFomationLayout.addView(slotLayout, lp);
					isExsitFormationDetail = true;
				}

                pair.homeSlot = slot;
                // The sub check ignores case; when both slots exist the away slot's check runs
                // last, so the pair's group follows the away side.
                if (slot.player_position.toLowerCase().equals("sub")) {
                    isSub = true;
                } else {
                    isSub = false;
                }
			} else {
                pair.homeSlot = null;
			}

			if (i < soccerFormation.guest_formations.size()) {
				SoccerFormationSlot slot = soccerFormation.guest_formations.get(i);
				if (slot.vertical > 0 || slot.horizontal > 0) {
					// Guest players are mirrored from the bottom-right, e.g. vertical 10 gives
					// topPct 0.575 and horizontal 5 gives rightPct 1 - (6.9/10)*0.92 = 0.3652.
					float topPct = 1f - (slot.vertical / 20f) * 0.85f;
					float rightPct = 1f - ((slot.horizontal + (float) 1.90) / 10f) * 0.92f;
					View slotLayout = LayoutInflater.from(pActivity).inflate(R.layout.item_formation_player, null);
					ImageView flag1 = (ImageView) slotLayout.findViewById(R.id.formation_flag1);
					ImageView flag2 = (ImageView) slotLayout.findViewById(R.id.formation_flag2);
					if (slot.is_goal) {
						flag1.setVisibility(View.VISIBLE);
						flag1.setImageResource(R.drawable.ic_formation_goal);
					} else if (slot.is_own_goal) {
						flag1.setVisibility(View.VISIBLE);
						flag1.setImageResource(R.drawable.ic_formation_own_goal);
					}

					if (slot.is_yellow) {
						flag2.setVisibility(View.VISIBLE);
						flag2.setImageResource(R.drawable.ic_formation_yellow_card);
					} else if (slot.is_second_yel) {
						flag2.setVisibility(View.VISIBLE);
						flag2.setImageResource(R.drawable.ic_formation_yellow_red_card);
					} else if (slot.is_red) {
						flag2.setVisibility(View.VISIBLE);
						flag2.setImageResource(R.drawable.ic_formation_red_card);
					}

					ImageView slotIco = (ImageView) slotLayout.findViewById(R.id.shirt_ico);
					slotIco.setImageResource(R.drawable.ic_player_shirt_away);

					TextView slotName = (TextView) slotLayout.findViewById(R.id.player_name);
					slotName.setText(slot.player_name);
					TextView slotNum = (TextView) slotLayout.findViewById(R.id.player_number);
					slotNum.setText(String.valueOf(slot.number));
					slotNum.setTextColor(getResources().getColor(R.color.white));
					RelativeLayout.LayoutParams lp =
							new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Subtracting the player view height puts the view's bottom edge, not its top,
					// at the computed point.
					lp.topMargin = (int) ((getResources().getDimensionPixelSize(R.dimen.formation_dialog_height) * topPct) -
							getResources().getDimensionPixelSize(R.dimen.formation_player_height));
					lp.rightMargin = (int) (getResources().getDimensionPixelSize(R.dimen.formation_dialog_width) * rightPct);
					// Aligning to the parent's right edge makes rightMargin measure from that
					// edge.
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					CustomTag tag = new CustomTag();
					tag.matchId = soccerFormation.match_id;
					tag.playerId = slot.player_id;
					slotLayout.setTag(tag);
                    slotLayout.setOnClickListener(this);
					mFomationLayout.addView(slotLayout, lp);
					isExsitFormationDetail = true;
				}

                pair.awaySlot = slot;
                if (slot.player_position.toLowerCase().equals("sub")) {
                    isSub = true;
                } else {
                    isSub = false;
                }
			} else {
                pair.awaySlot = null;
			}

            // A pair where neither side is marked sub, including one with both slots null, goes to
            // the starters group.
            if (!isSub) {
                lineupFormation.add(pair);
            } else {
                subFormation.add(pair);
            }
		}

        mData.put(0, lineupFormation);
        mData.put(1, subFormation);

        if (isExsitFormationDetail) {
            // addHeaderView runs on every render in which some player was drawn.
            View headerView = LayoutInflater.from(pActivity).inflate(R.layout.formation_detail_btn, null, false);
            mFormationButton = (FlatButton) headerView.findViewById(R.id.fomation_loading);
            mPlayerList.addHeaderView(headerView);
            mFormationButton.setOnClickListener(onFormBtnClickListener);
        }

        // The adapter is created only once, around the map built by the first render.
        if (playerListAdapter == null) {
            playerListAdapter = new MatchFormationAdapter(pActivity, mData, onPlayerClickListener);
        }
        mPlayerList.setAdapter(playerListAdapter);
	}

	public void setSoccerFormation(MatchSoccerFormation soccerFormation) {
		this.soccerFormation = soccerFormation;
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onClick(View v) {
		// Pitch player views carry a CustomTag set during rendering, which supplies both ids for
		// the statistics screen.
		CustomTag tag = (CustomTag) v.getTag();
		Intent in = new Intent(pActivity, MatchPlayerStatActivity.class);
		in.putExtra("argMatchId", tag.matchId);
		in.putExtra("argPlayerId", tag.playerId);
		startActivity(in);
	}

	/**
	 * Carries the ids from a slot to the click handler; renderFormationLayout also uses the type
	 * to find its own views on the pitch.
	 */
	public class CustomTag {
		public int matchId;
		public int playerId;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true consumes the click, so tapping a group header never collapses the group.
		return true;
	}
}
