package com.veldaro.sports;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.wizardpager.ZbbQuestionModel;
import com.example.android.wizardpager.wizard.model.ModelCallbacks;
import com.example.android.wizardpager.wizard.model.MultipleFixedChoicePage;
import com.example.android.wizardpager.wizard.model.Page;
import com.example.android.wizardpager.wizard.model.SingleFixedChoicePage;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.GameCategory;
import com.veldaro.sports.dao.GameCategoryDao;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The first-run questionnaire of ZbbQuestionModel, one page at a time: the question above its
 * choices and 上一步/下一步 below. On the last page the picks are kept (teams as favourites in
 * "team-favs-db", which the 关注 page reads, leagues as categories in "game-categorys-db"),
 * wizard_mode turns false so that the questionnaire is not asked again, and MainActivity opens.
 */
public class WizardActivity extends BaseActivity implements ModelCallbacks {

	private ZbbQuestionModel mWizardModel;
	private List<Page> mCurrentPageSequence;
	private int mPosition = 0;

	private TextView mTitleView;
	private ListView mListView;
	private Button mPrevButton;
	private Button mNextButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);

		mWizardModel = new ZbbQuestionModel(this);
		mWizardModel.registerListener(this);
		mCurrentPageSequence = mWizardModel.getCurrentPageSequence();

		mTitleView = (TextView) findViewById(R.id.wizard_title);
		mListView = (ListView) findViewById(R.id.wizard_choices);
		mPrevButton = (Button) findViewById(R.id.wizard_prev);
		mNextButton = (Button) findViewById(R.id.wizard_next);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Page page = mCurrentPageSequence.get(mPosition);
				List<String> choices = ((SingleFixedChoicePage) page).getChoices();
				if (page instanceof MultipleFixedChoicePage) {
					ArrayList<String> picks = new ArrayList<String>();
					SparseBooleanArray checked = mListView.getCheckedItemPositions();
					for (int i = 0; i < choices.size(); i++) {
						if (checked.get(i)) {
							picks.add(choices.get(i));
						}
					}
					page.getData().putStringArrayList(Page.SIMPLE_DATA_KEY, picks);
				} else {
					page.getData().putString(Page.SIMPLE_DATA_KEY, choices.get(position));
				}
				page.notifyDataChanged();
			}
		});
		mPrevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPosition--;
				showPage();
			}
		});
		mNextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPosition == mCurrentPageSequence.size() - 1) {
					savePicks();
					Intent intent = new Intent(WizardActivity.this, MainActivity.class);
					intent.putExtra("is_update", getIntent().getBooleanExtra("is_update", false));
					startActivity(intent);
					finish();
				} else {
					mPosition++;
					showPage();
				}
			}
		});
		showPage();
	}

	private void showPage() {
		Page page = mCurrentPageSequence.get(mPosition);
		List<String> choices = ((SingleFixedChoicePage) page).getChoices();
		boolean multiple = page instanceof MultipleFixedChoicePage;
		mTitleView.setText(page.getTitle());
		mListView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, multiple ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice, choices));
		// Coming back to a page shows what was picked on it.
		List<String> picks = multiple ? page.getData().getStringArrayList(Page.SIMPLE_DATA_KEY)
				: Arrays.asList(page.getData().getString(Page.SIMPLE_DATA_KEY));
		for (int i = 0; picks != null && i < choices.size(); i++) {
			mListView.setItemChecked(i, picks.contains(choices.get(i)));
		}
		updateBottomBar();
	}

	private void updateBottomBar() {
		Page page = mCurrentPageSequence.get(mPosition);
		mPrevButton.setEnabled(mPosition > 0);
		mNextButton.setText(mPosition == mCurrentPageSequence.size() - 1 ? "完成" : "下一步");
		mNextButton.setEnabled(!page.isRequired() || page.isCompleted());
	}

	@Override
	public void onPageDataChanged(Page page) {
		updateBottomBar();
	}

	@Override
	public void onPageTreeChanged() {
		// Another sport answer leads to other pages.
		mCurrentPageSequence = mWizardModel.getCurrentPageSequence();
		updateBottomBar();
	}

	/**
	 * Picks that have no entry in the model's tables, such as "其他", are left out.
	 */
	private void savePicks() {
		SQLiteDatabase teamDb = new DaoMaster.DevOpenHelper(this, "team-favs-db", null).getWritableDatabase();
		TeamFavDao teamFavDao = new DaoMaster(teamDb).newSession().getTeamFavDao();
		SQLiteDatabase categoryDb = new DaoMaster.DevOpenHelper(this, "game-categorys-db", null).getWritableDatabase();
		GameCategoryDao gcDao = new DaoMaster(categoryDb).newSession().getGameCategoryDao();
		List<String> teams = Arrays.asList(ZbbQuestionModel.TEAM_NAME);
		List<String> leagues = Arrays.asList(ZbbQuestionModel.LEAGUE_NAME);
		int rank = 0;
		for (Page page : mCurrentPageSequence) {
			if (!(page instanceof MultipleFixedChoicePage) || page.getData().getStringArrayList(Page.SIMPLE_DATA_KEY) == null) {
				continue;
			}
			for (String pick : page.getData().getStringArrayList(Page.SIMPLE_DATA_KEY)) {
				int t = teams.indexOf(pick);
				if (t >= 0 && teamFavDao.queryBuilder().where(TeamFavDao.Properties.Sid.eq(ZbbQuestionModel.TEAM_SID[t])).count() == 0) {
					// Ranked in the order picked, five apart as the team list ranks them.
					rank += 5;
					teamFavDao.insert(new TeamFav(null, ZbbQuestionModel.TEAM_SID[t], pick, "", ZbbQuestionModel.TEAM_LOGO[t], rank));
				}
				int l = leagues.indexOf(pick);
				if (l >= 0 && gcDao.queryBuilder().where(GameCategoryDao.Properties.Path.eq(ZbbQuestionModel.LEAGUE_PATH[l])).count() == 0) {
					gcDao.insert(new GameCategory(null, pick, ZbbQuestionModel.LEAGUE_ENAME[l], ZbbQuestionModel.LEAGUE_PATH[l],
							ZbbQuestionModel.LEAGUE_LOGO[l]));
				}
			}
		}
		teamDb.close();
		categoryDb.close();
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("wizard_mode", false).commit();
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}
}
