/*
 * Lists leagues as the groups of an expandable list, with their teams as checkable children, and
 * keeps the checked teams in step with the stored favourites. onViewCreated prepares the database
 * handler and binds a TeamOfLeagueAdapter, with groups not checkable and children in multiple
 * choice. It then starts a GetPullViewRefreshDataTask with this fragment as its listener.
 * onDataLoaded parses the leagues, and onPostAction swaps the adapter data and checks each team
 * whose sid is already a favourite. From then on, each change to a child's check state adds that
 * team to dbHandler or removes it.
 */
package com.veldaro.sports.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.lanvatra.ListBoost.ExpandableList.BoostExpandableListView;
import com.lanvatra.ListBoost.ExpandableList.ExpandableListCheckListener;
import com.veldaro.sports.R;
import com.veldaro.sports.adapters.TeamOfLeagueAdapter;
import com.veldaro.sports.asyntask.GetPullViewRefreshDataTask;
import com.veldaro.sports.models.Team;
import com.veldaro.sports.models.TeamOfLeague;
import com.veldaro.sports.parser.TeamOfLeagueJsonParser;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import android.view.LayoutInflater;

/*Team Selection Fragment*/
public class TeamSelectionListFragment extends BaseFragment  implements ExpandableListCheckListener,
        AdapterView.OnItemSelectedListener, GetPullViewRefreshDataTask.OnDataLoadListener<TeamOfLeague>  {

    public static final String SWIPE = "swipe";
    public static final String SLIDE = "slide";
    public static final String MULTICHOICE = "multichoice";
    public static final String DRAGDROP = "dragdrop";
    private static final String TAG = "BoostExpandableListFragment";

    /**
     * Bundle keys for the spinner positions that onCreate reads back.
     */
    private static final String GROUP_CHOICE_MODE = "groupChoiceMode";
    private static final String CHILD_CHOICE_MODE = "childChoiceMode";
    /**
     * enableFeatures branches on this flag, and onCreate restores the spinner positions only while
     * it is true.
     */
    private boolean enableChoice = true;
    private boolean enableSwipe = false;
    private boolean enableSlide = false;
    private boolean enableDragDrop = false;

    private int groupChoiceMode;
    private int childChoiceMode;

    private LinearLayout mChoiceOptions;
    private Spinner groupChoiceModes;
    private Spinner childChoiceModes;
    private int groupModeSpinnerPosition;
    private int childModeSpinnerPosition;
    private ToggleButton onlyOneItem;

    private BoostExpandableListView mList;

    private TeamOfLeagueAdapter mAdapter;

    public List<TeamOfLeague> getTeamsOfLeague() {
        return teamsOfLeague;
    }

    public void setTeamsOfLeague(List<TeamOfLeague> teamsOfLeague) {
        this.teamsOfLeague = teamsOfLeague;
    }

    private List<TeamOfLeague> teamsOfLeague = new ArrayList<TeamOfLeague>();

    public static TeamSelectionListFragment newInstance() {
        TeamSelectionListFragment frag;

        frag = new TeamSelectionListFragment();

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Groups cannot be checked; children allow several at once.
        groupChoiceMode = ExpandableListView.CHOICE_MODE_NONE;
        childChoiceMode = ExpandableListView.CHOICE_MODE_MULTIPLE;

        // The spinner positions are restored only from a non-empty bundle; otherwise both stay 0.
        if (savedInstanceState != null && !savedInstanceState.isEmpty() && enableChoice) {
            groupModeSpinnerPosition = savedInstanceState.getInt(GROUP_CHOICE_MODE);
            childModeSpinnerPosition = savedInstanceState.getInt(CHILD_CHOICE_MODE);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.expandable_list_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The handler must exist before any check callback or onPostAction, because both use
        // dbHandler.
        initDbHandler();
        /*Get the list*/
        mList = (BoostExpandableListView) getView().findViewById(R.id.list);
        mList.setExpandableCheckListener(this);
        mList.setGroupIndicator(null);
        /*Set the adapter*/
        mAdapter = new TeamOfLeagueAdapter(getActivity(), teamsOfLeague);
        mList.setAdapter(mAdapter);

        /*init the choice Mode*/
        mList.setGroupChoiceMode(groupChoiceMode);
        // The choice modes are applied after the adapter is set.
        mList.setChildChoiceMode(childChoiceMode);
        initChoiceModeOptions();

        loadInitData();
    }


    @Override
    public void loadInitData() {
        // Runs a GetPullViewRefreshDataTask with this fragment as its OnDataLoadListener and 0 as
        // its type.
        new GetPullViewRefreshDataTask<>(this, getActivity(), 0).execute("http://sports-api.example:5888/mobileApi/testTeamFilter");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onGroupCheckChange(Checkable checkedView, int groupPosition, long groupId, boolean isChecked) {


    }

    @Override
    public void onChildCheckChange(Checkable checkedView, int groupPosition, long groupId, int childPosition,
                                   long childId, boolean isChecked) {
        Utils.printLog(TAG, "onChildCheckChange");
        Utils.printLog(TAG, "groupPosition >> " + groupPosition);
        Utils.printLog(TAG, "childPosition >> " + childPosition);
        Utils.printLog(TAG, "isChecked >> " + isChecked);

        // The positions index the adapter's data, so this cast relies on every child being a Team.
        Team team = (Team)mAdapter.getChild(groupPosition, childPosition);

        // Unchecking clears the child's state and deletes the favourite by sid. Checking sets the
        // state and stores the team's id, sid, name, logo, sport and league, then an empty string
        // and the league description.
        if (!isChecked) {
            mList.setChildCheckedState(groupPosition, childPosition, false);

            dbHandler.deleteFavTeamInfo(team.getSid());

        } else {
            mList.setChildCheckedState(groupPosition, childPosition, true);

            dbHandler.addFavTeamInfo(team.getId(),team.getSid(),team.getName(),team.getLogo(),team.getSport(),team.getLeague(),"",team.getLeagueDesc());
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner selection resets the toggle, and turns choice on with the current modes if
        // it is off.
        onlyOneItem.setChecked(false);
        if (!mList.isChoiceOn()) {
            mChoiceOptions.setVisibility(View.VISIBLE);
            mList.enableChoice(groupChoiceMode, childChoiceMode);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void initChoiceModeOptions() {
    }

    private void extractFeatures(Bundle features) {
        if (features != null && !features.isEmpty()) {
        }
    }

    private void enableFeatures() {
        // With choice on, the option bar is shown and both spinners go back to their saved
        // positions; otherwise choice is switched off and the bar is hidden.
        if (enableChoice) {
            mChoiceOptions.setVisibility(View.VISIBLE);
            groupChoiceModes.setSelection(groupModeSpinnerPosition);
            childChoiceModes.setSelection(childModeSpinnerPosition);

        } else {
            mList.disableChoice();
            mChoiceOptions.setVisibility(View.GONE);
        }

    }



    @Override
    public List<TeamOfLeague> onDataLoaded(String url) {
        // Parses the leagues from url with TeamOfLeagueJsonParser, using the activity, and returns
        // the parser's list.
        TeamOfLeagueJsonParser parser = new TeamOfLeagueJsonParser();
        parser.parse(url, getActivity());
        return parser.getmTeamOfLeague();
    }

    @Override
    public void onPostAction(List<TeamOfLeague> param,int typePull) {
        // The adapter data is replaced before any checking, so the indices i and j match group and
        // child positions.
        mAdapter.setmData(param);
        mAdapter.notifyDataSetChanged();

        // Checks each team whose sid is stored as a favourite. If league 0 holds three teams and
        // only the second is a favourite, only child (0, 1) is checked. An empty list checks
        // nothing.
        for(int i=0;i<param.size();i++){
            for(int j=0;j<param.get(i).getTeams().size();j++){
                if(dbHandler.isFavTeamExist(param.get(i).getTeams().get(j).getSid())){
                    mList.setChildCheckedState(i, j, true);
                }
            }
        }
    }

    @Override
    public void onPreAction(int typePull) {

    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }
}
