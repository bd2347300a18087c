/*
 * Renders GuessVote polls, each a question with coin bets on its options, as rows of
 * item_guess_list, and reuses rows through a ViewHolder tag. Each row's status code picks a
 * bracketed label and a color. For running polls the option buttons get a ParamTag (poll sid,
 * option id, row position) plus the single click listener supplied by the caller, which reads that
 * tag to know what was chosen. Finished or drawn polls instead show the result, and for a correct
 * pick the payout from calVoteEarnings.
 */
package com.veldaro.sports.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.veldaro.sports.R;
import com.veldaro.sports.models.GuessVote;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuessListAdapter extends BaseAdapter {

    public final class ViewHolder {
        public BootstrapButton optButtonOne;
        public BootstrapButton optButtonTwo;
        public TextView title;
        public TextView status;
        public TextView desc;
    }

    /**
     * Set on an option button as its tag, so the shared listener can tell which poll, option and
     * row a click came from.
     */
    public class ParamTag {
        public Integer guessOptionId;
        public String guessSid;
        public Integer position;
    }

    private static final String TAG = "GuessListAdapter";

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<GuessVote> guessList = new ArrayList<GuessVote>();
    private View.OnClickListener onOptionClickListener;

    /**
     * Keeps the given list itself rather than a copy, so the caller's later changes show after the
     * next notifyDataSetChanged.
     */
    public GuessListAdapter(Context context, View.OnClickListener onClickListener, List<GuessVote> guessList_) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        guessList = guessList_;
        onOptionClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return guessList.size();
    }

    @Override
    public GuessVote getItem(int position) {
        return guessList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_guess_list, parent,
                    false);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.status = (TextView)convertView.findViewById(R.id.status);
            holder.desc = (TextView)convertView.findViewById(R.id.desc);
            holder.optButtonOne = (BootstrapButton) convertView.findViewById(R.id.optBtn1);
            holder.optButtonTwo = (BootstrapButton) convertView.findViewById(R.id.optBtn2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GuessVote gv = guessList.get(position);
        holder.title.setText(gv.name);
        // Cleared first so the final emptiness check can tell whether any branch wrote a
        // description. Without this, a recycled row would keep its previous text.
        holder.desc.setText("");
        Utils.printLog(TAG, "gv.status >>" + gv.status);
        String statusDesc = "";
        // Codes 1, 2, 3, 4 and 11 map to not started, running, ended, prize drawn and awaiting
        // draw. Running and awaiting draw are red and the rest light blue. Any other code leaves
        // the label empty and keeps whatever color a recycled row had.
        switch (gv.status) {
        case 1:
            statusDesc = "[未开始]";
            holder.status.setTextColor(this.mContext.getResources().getColor(R.color.bg_light_blue));
            break;
        case 2:
            statusDesc = "[进行中]";
            holder.status.setTextColor(this.mContext.getResources().getColor(R.color.bg_light_red));
            break;
        case 3:
            statusDesc = "[已结束]";
            holder.status.setTextColor(this.mContext.getResources().getColor(R.color.bg_light_blue));
            break;
        case 4:
            statusDesc = "[已开奖]";
            holder.status.setTextColor(this.mContext.getResources().getColor(R.color.bg_light_blue));
            break;
        case 11:
            statusDesc = "[等待开奖]";
            holder.status.setTextColor(this.mContext.getResources().getColor(R.color.bg_light_red));
            break;
        default:
            break;

        }

        holder.status.setText(statusDesc);
        Utils.printLog(TAG, "gv.status == GuessVote.STATUS_FINISH >>" + (gv.status == GuessVote.STATUS_FINISH));
        // Buttons are set up in the running state only when the poll has at least two options, and
        // only the first two options are offered.
        if (gv.status == GuessVote.STATUS_RUNNING) {
            if (gv.options.size() >= 2) {

                // A user who already picked sees one button for adding to that bet, tagged with
                // the existing answer. The description names the pick and the coins staked.
                if (gv.myAnswer != null) {
                    holder.optButtonOne.setVisibility(View.INVISIBLE);
                    holder.optButtonTwo.setVisibility(View.VISIBLE);
                    holder.optButtonTwo.setBootstrapType("primary");
                    holder.optButtonTwo.setEnabled(true);
                    for (int i = 0; i < gv.options.size(); i++) {
                        Utils.printLog(TAG, "gv.myAnswer >> " + gv.myAnswer);
                        if (gv.options.get(i).id.equals(gv.myAnswer)) {
                            holder.optButtonTwo.setText("追加投注");
                            holder.desc.setText("我猜“" + gv.options.get(i).name + "”，投注" + gv.myBet
                                    + "金币");
                            ParamTag tag = new ParamTag();
                            tag.guessSid = gv.sid;
                            tag.guessOptionId = gv.myAnswer;
                            tag.position = position;
                            holder.optButtonTwo.setTag(tag);
                            holder.optButtonTwo.setOnClickListener(onOptionClickListener);
                        }
                    }
                } else {
                    // With no pick yet, both buttons are shown and enabled and labelled with
                    // options 0 and 1. Each gets its own ParamTag carrying that option's id.
                    holder.optButtonOne.setVisibility(View.VISIBLE);
                    holder.optButtonTwo.setVisibility(View.VISIBLE);
                    holder.optButtonOne.setBootstrapType("primary");
                    holder.optButtonTwo.setBootstrapType("primary");
                    holder.optButtonOne.setEnabled(true);
                    holder.optButtonTwo.setEnabled(true);
                    holder.optButtonOne.setText(gv.options.get(0).name);

                    ParamTag tag = new ParamTag();
                    tag.guessSid = gv.sid;
                    tag.guessOptionId = gv.options.get(0).id;
                    tag.position = position;
                    holder.optButtonOne.setTag(tag);
                    holder.optButtonOne.setOnClickListener(onOptionClickListener);

                    holder.optButtonTwo.setText(gv.options.get(1).name);
                    tag = new ParamTag();
                    tag.guessSid = gv.sid;
                    tag.guessOptionId = gv.options.get(1).id;
                    tag.position = position;

                    holder.optButtonTwo.setTag(tag);
                    holder.optButtonTwo.setOnClickListener(onOptionClickListener);

                }

            }
        } else if (gv.status == GuessVote.STATUS_FINISH || gv.status == GuessVote.STATUS_BONUS) {
            Utils.printLog(TAG, "gv.myAnswer != null > " + (gv.myAnswer != null));
            // Finished or drawn polls disable the button, so it only reports an outcome.
            if (gv.myAnswer != null) {
                Utils.printLog(TAG, "gv.myAnswer != null > " + gv.myAnswer);
                holder.optButtonOne.setVisibility(View.INVISIBLE);
                holder.optButtonTwo.setVisibility(View.VISIBLE);
                holder.optButtonTwo.setEnabled(false);
                // An answer above zero means the winning option is known, and the title then gets
                // that option's name in parentheses. answer must not be null here, since it is
                // unboxed for the comparison.
                if (gv.answer > 0) {
                    holder.status.setText("[已开奖]");
                	holder.status.setTextColor(this.mContext.getResources().getColor(R.color.bg_light_blue));
                    for (int i = 0; i < gv.options.size(); i++) {
                        if (gv.answer.equals(gv.options.get(i).id)) {
                            holder.title.setText(gv.name + "（" + gv.options.get(i).name + "）");
                        }
                    }
                    Utils.printLog(TAG, "gv.answer  >> " + gv.answer);
                    Utils.printLog(TAG, "gv.myAnswer  >> " + gv.myAnswer);

                    if (gv.answer.equals(gv.myAnswer)) {
                        // winVoteNum is the coins bet on the winning option and stays 0 if that
                        // option has no bet recorded; in that case calVoteEarnings returns the
                        // stake unchanged.
                        int winVoteNum = 0;
                        Integer voteEarnings;
                        for (int i = 0; i < gv.options.size(); i++) {
                            if (gv.answer.equals(gv.options.get(i).id)) {
                                if (gv.options.get(i).bet != null) {
                                    winVoteNum = gv.options.get(i).bet;
                                }
                            }
                        }
                        voteEarnings = calVoteEarnings(gv.myBet, gv.totalBet,
                                gv.totalVote, winVoteNum);
                        holder.optButtonTwo.setBootstrapType("success");
                        holder.optButtonTwo.setText("恭喜您猜对了，奖励" + voteEarnings + "金币");
                    } else {
                        holder.optButtonTwo.setBootstrapType("danger");
                        holder.optButtonTwo.setText("很遗憾，您猜错了");
                    }
                } else {
                    // With no winner known yet, the button shows the user's pick and stake in the
                    // info style.
                    holder.optButtonTwo.setVisibility(View.VISIBLE);
                    holder.optButtonTwo.setBootstrapType("info");
                    for (int i = 0; i < gv.options.size(); i++) {
                        if (gv.options.get(i).id.equals(gv.myAnswer)) {
                            holder.optButtonTwo.setText("我猜“" + gv.options.get(i).name + "”，投注"
                                    + gv.myBet + "金币");
                        }
                    }

                }
            } else {
                // The user did not take part, so only a disabled notice that the poll is closed is
                // shown, plus the winning option in the title once it is known.
                holder.optButtonOne.setVisibility(View.INVISIBLE);
                holder.optButtonTwo.setVisibility(View.VISIBLE);
                holder.optButtonTwo.setBootstrapType("danger");
                holder.optButtonTwo.setEnabled(false);
                holder.optButtonTwo.setText("竞猜已经结束");
                if (gv.answer > 0) {
                    for (int i = 0; i < gv.options.size(); i++) {
                        if (gv.answer.equals(gv.options.get(i).id)) {
                            holder.title.setText(gv.name + "（" + gv.options.get(i).name + "）");
                        }
                    }
                }
            }

        }

        // A row that got no description from any branch shows the participant count and the share
        // of users choosing each of the first two options. This reads options 0 and 1, so every
        // poll must have at least two options.
        if (TextUtils.isEmpty(holder.desc.getText())) {
            holder.desc.setText(gv.totalVote + "人参与，" + gv.options.get(0).percent
                    + "%的人选择“" + gv.options.get(0).name + "”，" + gv.options.get(1).percent
                    + "%的人选择“" + gv.options.get(1).name + "”");
        }

        return convertView;
    }

    /**
     * Pays the stake times the ratio of all coins bet to coins on the winning option, clamped at
     * both ends. A ratio under 1.01 pays the stake plus 1% rounded up, and a ratio above 101 pays
     * 101 times the stake. For bet 50 with 1000 total and 400 on the winner, the ratio 2.5 gives
     * 125. With 400 total and 400 on the winner, 50 plus ceil(0.5) gives 51. A ratio of 200 gives
     * 50 plus 5000, or 5050. A zero winning pool or a non-positive bet returns the bet as is.
     */
    private Integer calVoteEarnings(Integer bet, Integer totalBet, Integer totalVote,
            int voteForceNum) {
        float quota;
        Integer earn = bet;
        if (voteForceNum > 0 && bet > 0) {
            quota = (float)totalBet / (float)voteForceNum;
            if (quota < 1.01) {
                earn = bet + (int)Math.ceil(bet * 0.01);
            } else if (quota > 101) {
                earn = bet + bet * 100;
            } else {
                // The middle band truncates toward zero, so bet 3 at ratio 1.5 gives 4.
                earn = (int)(bet * quota);
            }
        }
        return earn;

    }

    /**
     * Replaces only the list reference, so callers must notify the adapter afterwards.
     */
    public void setGuessList(List<GuessVote> list) {
        guessList = list;
    }
}
