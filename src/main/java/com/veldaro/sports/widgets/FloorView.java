/*
 * Renders the quoted replies of a GameRichPost as nested "floor" frames, numbered from the quote
 * count down to 1. setGrPost only stores the post; the next invalidate while the layout is empty
 * builds the frames through testRenderReplyView. That method nests up to NESTED_SHOWITEM_NUM
 * quotes and lays out the rest flat, optionally behind a tappable omit row. The static floor
 * counter carries the current number through that recursion and renderOneReplyView, and the omit
 * row's listener clears the views so that the next invalidate rebuilds them in full.
 */
package com.veldaro.sports.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldaro.sports.R;
import com.veldaro.sports.models.GameRichPost;
import com.veldaro.sports.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 楼层显示控件
 */
public class FloorView extends LinearLayout {
    private static final String TAG = "FloorView";

    private static final int NESTED_SHOWITEM_NUM = 3; // 纵向排列可显示的条数
    /**
     * With more than this many flat quotes and isEllipsis set, only this many are kept, below a
     * tappable omit row.
     */
    private static final int PARALLEL_SHOWITEM_NUM = 2; // 横向排列可显示的条数
    Context context;

    /**
     * The post whose quotes are rendered; while it is null or has no quotes, invalidate adds
     * nothing.
     */
    private GameRichPost grPost;
    private int totalFloorNum;
    /**
     * The next floor number to print. It is static, so every FloorView instance shares it; each
     * constructor resets it to 1, and each build sets it to the quote count.
     */
    private static Integer floor = 1;

    /**
     * Created on the constructing thread, so the retry posted from dispatchDraw runs on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();

    /**
     * 点击省略的view,当前状态会切换到显示所有楼层回复
     * 
     */
    private OnClickListener onOmitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            isEllipsis = false;
            // Clearing the children is what allows the rebuild, because invalidate only builds
            // while the layout is empty; with isEllipsis now false, every flat quote is shown.
            removeAllViews();
            invalidate();
        }
    };

    /**
     * 超出显示个数时,是否以省略视图代替隐藏层的回帖
     * 
     */
    private boolean isEllipsis = true;

    public FloorView(Context context) {
        super(context);
        init(context);
    }

    public FloorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    public void invalidate() {
        Utils.printLog(TAG, "invalidate");
        // Building only when there are no children keeps repeated invalidate calls from adding a
        // second copy of the frames.
        if (getChildCount() == 0 && grPost != null
                && grPost.getQuotes() != null && grPost.getQuotes().size() > 0) {
            totalFloorNum = getTotalFloorNum(grPost);
            floor = totalFloorNum;
            // Below API 11 nothing is added and the layout stays empty.
            if (Build.VERSION.SDK_INT >= 11) {
                Iterator<GameRichPost> it = grPost.getQuotes().iterator();
                // The returned outermost frame holds the iterator's first quote under the highest
                // number, with later quotes nested above it.
                LinearLayout needaddedView = testRenderReplyView(it, floor, this);
                int padValue = getResources().getDimensionPixelSize(R.dimen.biz_tie_comment_floor_normal_padding);
                needaddedView.setPadding(padValue, padValue, padValue, padValue);
                addView(needaddedView);
            }
        }
        super.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Utils.printLog(TAG, "onDraw");
    }
    
    private void init(Context context) {
        Utils.printLog(TAG,">>>init!!!");
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        floor = 1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    // 溢出处理，重置layout
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (StackOverflowError e) {
            // A StackOverflowError thrown while drawing the deep nesting is swallowed, and a
            // redraw is posted 1 ms later; because children already exist, that invalidate only
            // redraws and does not rebuild.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            }, 1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Utils.printLog(TAG, "onLayout");
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 得到帖子的总楼层数
     */
    private int getTotalFloorNum(GameRichPost post) {
        return post.getQuotes() != null ? post.getQuotes().size() : 0;
    }

    /**
     * Consumes the iterator recursively: each call takes one quote and labels it innerfloor. For 5
     * quotes, floor starts at 5, and the calls for floors 5, 4 and 3 each nest the next call. The
     * call at floor 2 sees 2 <= 5 - 3, renders quotes 4 and 5 flat as floors 2 and 1, and returns.
     * The outer calls then append their own rows as floors 3, 4 and 5 below the nested frame.
     */
    private LinearLayout testRenderReplyView(Iterator<GameRichPost> it,
            Integer innerfloor, ViewGroup parent) {
        LinearLayout replyFrame = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.comment_floor_normal, parent, false);
        GameRichPost post = it.next();
        if (it.hasNext()) {
            // 纵向排列,可显示的条数
            if (totalFloorNum > NESTED_SHOWITEM_NUM
                    && floor <= totalFloorNum - NESTED_SHOWITEM_NUM) {
                // From here every remaining quote, the current one included, is rendered flat
                // through renderOneReplyView, which counts floor down once per item; this call
                // adds no row of its own.
                List<LinearLayout> parallelItems = new ArrayList<LinearLayout>();
				while (it.hasNext()) {
					LinearLayout resultFrame = renderOneReplyView(post,
							replyFrame);
					parallelItems.add(resultFrame);
					post = it.next();
				}
				parallelItems.add(renderOneReplyView(post, replyFrame));
				// 横向排列,可显示的条数
				if (parallelItems.size() > PARALLEL_SHOWITEM_NUM
						&& isEllipsis) {
					int pos = 0;
					// With isEllipsis set, the omit row goes on top, followed by only the first
					// two flat items in reverse order. For example, 7 quotes give flat floors 4,
					// 3, 2, 1, and the frame shows the omit row, then floor 3, then floor 4,
					// hiding floors 2 and 1.
					LinearLayout resultFrame = renderOmitView(post, replyFrame);
					replyFrame.addView(resultFrame, pos++);
					for (int i = PARALLEL_SHOWITEM_NUM - 1; i >= 0; i--) {
						View view = parallelItems.get(i);
						replyFrame.addView(view, pos++);
					}
				} else {
					int pos = 0;
					// Reverse order puts the lowest number at the top, the same direction as the
					// nested frames.
					for (int i = parallelItems.size() - 1; i >= 0; i--) {
						View view = parallelItems.get(i);
						replyFrame.addView(view, pos++);
					}
				}
                replyFrame.setBackgroundDrawable(null);
                return replyFrame;
            } else {
                // Decrementing the shared counter before recursing gives the nested frame the next
                // lower number.
                Integer floor = FloorView.floor--;
                LinearLayout resultFrame = testRenderReplyView(it, FloorView.floor, replyFrame);
                // Index 0 places the nested frame above this level's own row, which is appended
                // below it.
                replyFrame.addView(resultFrame, 0);
            }
        }
        // Reached when this quote is the last one, or after nesting. The quote is shown with
        // innerfloor, the number captured when the call began, not the counter's current value.
        RelativeLayout secFrame = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_reply_floor, replyFrame, false);
        TextView floorNum = (TextView) secFrame.findViewById(R.id.floor_num);
        TextView floorUsername = (TextView) secFrame.findViewById(R.id.floor_username);
        TextView floorCont = (TextView) secFrame.findViewById(R.id.floor_content);
        floorNum.setText(innerfloor.toString());
        floorUsername.setText(post.getUserName());
        floorCont.setText(post.getContent());
        replyFrame.addView(secFrame);
        return replyFrame;
    }

    /**
     * 渲染单条楼层回复
     */
    private LinearLayout renderOneReplyView(GameRichPost reply, ViewGroup parent) {
        LinearLayout replyFrame = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.comment_floor_normal, parent, false);

        RelativeLayout secFrame = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_reply_floor, replyFrame, false);
        TextView floorNum = (TextView) secFrame.findViewById(R.id.floor_num);
        TextView floorUsername = (TextView) secFrame.findViewById(R.id.floor_username);
        TextView floorCont = (TextView) secFrame.findViewById(R.id.floor_content);

        // Reads the shared counter and then decrements it, so consecutive calls label items N, N-1
        // and so on.
        floorNum.setText(FloorView.floor.toString());
        FloorView.floor--;
        floorUsername.setText(reply.getUserName());
        floorCont.setText(reply.getContent());

        replyFrame.addView(secFrame);
        return replyFrame;
    }

    /**
     * 渲染省略文字 比如显示“点击查看隐藏楼层”的视图
     */
    private LinearLayout renderOmitView(GameRichPost reply, ViewGroup parent) {
        LinearLayout replyFrame = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.comment_floor_normal, parent, false);

        RelativeLayout secFrame = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_reply_floor, replyFrame, false);
        TextView floorCont = (TextView) secFrame.findViewById(R.id.floor_content);

        TextView floorNum = (TextView) secFrame.findViewById(R.id.floor_num);
        TextView floorUsername = (TextView) secFrame.findViewById(R.id.floor_username);
        floorNum.setVisibility(View.GONE);
        floorUsername.setVisibility(View.GONE);

        // Number and user name are hidden so only this prompt shows, and the passed reply is not
        // displayed; tapping the frame runs onOmitClickListener.
        floorCont.setText("点击查看隐藏楼层");
        replyFrame.setClickable(true);
        replyFrame.setOnClickListener(onOmitClickListener);
        floorCont.setTextColor(getResources().getColor(R.color._text__gray));

        replyFrame.addView(secFrame);
        return replyFrame;
    }

    /**
     * Only stores the post. Frames appear on the next invalidate while the layout has no children,
     * so a layout that already shows frames keeps them.
     */
    public void setGrPost(GameRichPost grPost) {
        this.grPost = grPost;
    }

}
