package com.veldaro.sports.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter backed by a list of items; subclasses create and bind the view holders.
 */
public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends
		RecyclerView.Adapter<VH> {

	private final List<T> items = new ArrayList<T>();

	public void add(T item) {
		items.add(item);
		notifyItemInserted(items.size() - 1);
	}

	public void add(int position, T item) {
		items.add(position, item);
		notifyItemInserted(position);
	}

	public void addAll(List<T> list) {
		int start = items.size();
		items.addAll(list);
		notifyItemRangeInserted(start, list.size());
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
