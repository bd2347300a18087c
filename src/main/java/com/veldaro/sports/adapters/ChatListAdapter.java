/*
 * Holds the chat messages for a list and renders each one as user name, message text and time.
 * Alongside chatList it keeps ctIdsList, the message ids as strings, which addItem and
 * addFirstItem check so they never add the same id twice. setAllItem rebuilds ctIdsList from a new
 * list. changeByItemId sets a message's id from a string, and removeLocalItem strips messages
 * whose id is -1.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.GameChat;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChatListAdapter extends BaseAdapter {

	private static final String TAG = "ChatListAdapter";
    private LayoutInflater mLayoutInflater;
    private LinkedList<GameChat> chatList = new LinkedList<GameChat>();
    private ArrayList<String> ctIdsList = new ArrayList<String>();
    private Context mContext;
    
	public void setAllItem(LinkedList<GameChat> gCommList) {
		
		// Adopts the caller's list itself as chatList, then rebuilds the id list from it.
		this.chatList = gCommList;
		ctIdsList.clear();
		for (GameChat gc : gCommList) {
			ctIdsList.add(String.valueOf(gc.getId()));
		}
	}

	@Override
	public int getCount() {
		return chatList.size();
	}
	
	public LinkedList<GameChat> getAllItems(){
		return chatList;
	}

	@Override
	public GameChat getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public final class ViewHolder {
		public TextView msg;
		public TextView username;
		public TextView time;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = new ViewHolder();
				
		if (convertView ==  null) {
			// Inflates with no parent. The row's views are looked up again on every call because
			// no holder is stored in the tag.
			convertView = mLayoutInflater.inflate(R.layout.item_chat_msg, null);
		}
		viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
		viewHolder.msg = (TextView) convertView.findViewById(R.id.chat_cont);
		viewHolder.time = (TextView) convertView.findViewById(R.id.chat_time);

        GameChat gc = chatList.get(position);
        viewHolder.username.setText(gc.getUser());

        viewHolder.msg.setText(gc.getMsg());
        Utils.printLog(TAG, "gc.getTime()"+gc.getTime());
        viewHolder.time.setText(gc.getTime());
        return convertView;

	}

	public ChatListAdapter(Context context) {

		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void addItem(GameChat gc) {

		if ( !ctIdsList.contains(String.valueOf(gc.getId()))) {
			chatList.add(gc);
			ctIdsList.add(String.valueOf(gc.getId()));
		}
	}
	
	public void removeLocalItem() {
		// Stepping i back after a removal keeps the element that shifted into slot i from being
		// skipped, so ids [5,-1,-1,7] lose both -1 entries.
		for (int i = 0; i < chatList.size(); i++) {
			if (chatList.get(i).getId() == -1) {
				chatList.remove(i);
				i--;
			}
		}
	}
	
	public void addFirstItem(GameChat gc) {

		if ( !ctIdsList.contains(String.valueOf(gc.getId()))) {
			chatList.addFirst(gc);
			ctIdsList.add(String.valueOf(gc.getId()));
		}
	}

	public void changeByItemId( int i, String pId) {
		Utils.printLog(TAG, "pId:"+ pId);
		// Integer.parseInt throws NumberFormatException if pId is not a decimal integer. The id
		// list gains pId only when it is absent, and at that point the first "99" entry, if any,
		// is dropped.
		chatList.get(i).setId(Integer.parseInt(pId));
		if (!ctIdsList.contains(pId)) {
			ctIdsList.remove("99");
			ctIdsList.add(pId);
		}
	}
	
	public void removeItem(int i) {
		// Only the id list changes here: its first "99" entry is removed, and chatList is left as
		// is.
		ctIdsList.remove("99");
	}
}
