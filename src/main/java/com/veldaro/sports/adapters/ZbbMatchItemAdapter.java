/*
 * Adapter for a list of games grouped by day, with sticky headers and a section index. It holds
 * programs, a flat list of their games, and per-day section data. initSectionIndicesAndDays
 * flattens every program's games into allGameList and records where each day's games begin.
 * getCount, getItem and getItemId then read that flat list by position.
 */
package com.veldaro.sports.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.veldaro.sports.models.SimpleGame;
import com.veldaro.sports.models.SimpleProgram;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ZbbMatchItemAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	private List<SimpleProgram> mProgramList = new ArrayList<SimpleProgram>();
	private List<SimpleGame> allGameList = new ArrayList<SimpleGame>();
	private int[] sectionIndices = new int[0];
	private String[] daySectionList = new String[0];

	private int gameCount = 0;

	public ZbbMatchItemAdapter() {
		super();
	}

	/**
	 * Walks the programs in order. Each program with at least one game opens a section that starts
	 * at the running game count, with the first section fixed at 0, and adds its date as that
	 * section's label. For example, programs with 2, 0 and 3 games give sectionIndices {0, 2},
	 * labels from the first and third programs, and gameCount 5.
	 */
	private void initSectionIndicesAndDays() {
		gameCount = 0;
		List<Integer> tmpSectionIndices = new ArrayList<Integer>();
		List<String> tmpDaySectionList = new ArrayList<String>();
		tmpSectionIndices.add(0);

		for (SimpleProgram program : mProgramList) {
			if (program.getGames().size() > 0) {
				if (gameCount > 0) {
					tmpSectionIndices.add(gameCount);
				}
				tmpDaySectionList.add(program.getDate());
			}

			for (SimpleGame game : program.getGames()) {
				gameCount++;
				allGameList.add(game);
			}
		}

		sectionIndices = new int[tmpSectionIndices.size()];
		daySectionList = new String[tmpSectionIndices.size()];

		// daySectionList has the same length as sectionIndices. When no program has games,
		// sectionIndices still holds the single 0 and its label slot stays null.
		for (int i = 0; i < tmpSectionIndices.size(); i++) {
			sectionIndices[i] = tmpSectionIndices.get(i);
			if (i < tmpDaySectionList.size()) {
				daySectionList[i] = tmpDaySectionList.get(i);
			}
		}
	}

	@Override
	public int getCount() {
		return allGameList.size();
	}

	@Override
	public SimpleGame getItem(int pos) {
		return allGameList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return allGameList.get(pos).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}

	class ViewHolder {
	}

	class HeaderViewHolder {
	}
}
