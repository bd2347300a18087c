/*
 * Shows a recap of one guess on a match and lets the user post a comment on it. onCreate copies
 * the guess from the arguments bundle, and onCreateView binds the views and button listeners.
 * onActivityCreated sets up the action bar and writes the recap into the views, turning the guess
 * type and result codes into labels. Sending, from either the comment button or the menu's send
 * action, goes through createNewPost. It skips blank text, otherwise posts the comment with
 * Volley, and a success status closes the host activity.
 */
package com.veldaro.sports.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.veldaro.sports.Application;
import com.veldaro.sports.R;
import com.veldaro.sports.dao.GuessRecord;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.RewardUtils;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessCommentFragment extends BaseFragment implements View.OnClickListener {
    private Activity pActivity;

    /**
     * Guess details copied from the argument bundle in onCreate and displayed in
     * onActivityCreated. mSid and mHistId are not displayed and are only sent with the comment.
     */
    private String matchName;
    private int mGuessType;
    private int mGuessHscore;
    private int mGuessGscore;
    private int mGuessRes;
    private int mGuessBet;
    private int mGuessPredict;
    private String mHistId;
    private String mSid;

    private TextView matchNameView;
    private TextView betView;
    private TextView playView;
    private TextView resultView;
    private TextView predictView;
    private BootstrapButton commBtn;
    private BootstrapButton shareBtn;
    private BootstrapEditText commEdit;

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_guess_comment, null);
        matchNameView = (TextView) view.findViewById(R.id.match_name);
        betView = (TextView) view.findViewById(R.id.bet);
        playView = (TextView) view.findViewById(R.id.play);
        resultView = (TextView) view.findViewById(R.id.result);
        predictView = (TextView) view.findViewById(R.id.predict);
        commBtn = (BootstrapButton) view.findViewById(R.id.commbtn);
        shareBtn = (BootstrapButton) view.findViewById(R.id.sharebtn);
        commEdit = (BootstrapEditText) view.findViewById(R.id.comment);

        commBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        pActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called. The casts below require the host activity
        // to be an ActionBarActivity; they enable up navigation and hide the home icon.
        setHasOptionsMenu(true);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("返回");
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        matchNameView.setText(matchName);

        // For a win/lose guess, mGuessRes values 1, 2 and 3 select the three outcome labels, and
        // any other value leaves the result text as it is in the layout. For a score guess, the
        // result reads home score, a full-width colon, then away score, for example 2：1. Any other
        // guess type fills neither the play nor the result view.
        if (mGuessType == GuessRecord.TYPE_GAME_WON) {
            playView.setText("猜胜负");
            if (mGuessRes == 1) {
                resultView.setText("主胜");
            } else if (mGuessRes == 2) {
                resultView.setText("平");
            } else if (mGuessRes == 3) {
                resultView.setText("主负");
            }

        } else if (mGuessType == GuessRecord.TYPE_GAME_SCORE) {
            playView.setText("猜比分");
            resultView.setText(mGuessHscore + "：" + mGuessGscore);
        }

        betView.setText(String.valueOf(mGuessBet));
        predictView.setText(String.valueOf(mGuessPredict));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.guess_comm_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the host activity, and the send action posts the typed comment. Returns true
        // for every item, including ones not handled here.
        switch(item.getItemId()) {
            case android.R.id.home:
                pActivity.finish();
                break;
            case R.id.action_send:
                createNewPost(commEdit.getText().toString());
                break;
        }
        return true;
    }

    /**
     * The bundle must be non-null, because onCreate reads from getArguments without a null check.
     */
    public static GuessCommentFragment newInstance(Bundle bundle) {
        GuessCommentFragment f = new GuessCommentFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing keys fall back to an empty string or 0.
        matchName = args.getString("extraGuessMatchName", "");
        mSid = args.getString("extraSid", "");
        mHistId = args.getString("extraGuessHistSid", "");
        mGuessType = args.getInt("extraGuessType", 0);
        mGuessBet = args.getInt("extraGuessBet", 0);
        mGuessRes = args.getInt("extraGuessRes", 0);
        mGuessPredict = args.getInt("extraGuessPredict", 0);
        mGuessHscore = args.getInt("extraGuessHscore", 0);
        mGuessGscore = args.getInt("extraGuessGscore", 0);
    }

    @Override
    public void onClick(View v) {
        // The comment button posts. The share button only finishes the activity, without sending
        // anything.
        if (v.getId() == R.id.commbtn) {
            createNewPost(commEdit.getText().toString());

        } else if (v.getId() == R.id.sharebtn) {
            pActivity.finish();
        }
    }

    public void showSendLoadingView() {

    }

    public void createNewPost(final String content) {
        showSendLoadingView();

        // A blank or whitespace-only comment closes the screen without making a request.
        if (content.trim().equals("")) {
            pActivity.finish();
            return;
        }
        // Posted to Config.CREATE_GUESS_POST_URL_V4 through SuboStringRequest; the reply is
        // expected to be JSON carrying status and msg.
        SuboStringRequest jsonObjReq = new SuboStringRequest(pActivity, Request.Method.POST,
                Config.CREATE_GUESS_POST_URL_V4,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String content) {
                        Utils.printLog(TAG, "response >> " + content);
                        hideSendLoadingView();

                        try {
                            JSONObject jsonRet = new JSONObject(content);
                            // Both fields are required. A missing one, or a body that is not JSON,
                            // throws JSONException and ends in the failure toast.
                            Integer success = jsonRet.getInt("status");
                            String msg = jsonRet.getString("msg");
                            // Status 0 means the post was accepted: the user gets a success toast
                            // and a RewardUtils bonus with argument 2, and the screen closes. Any
                            // other status shows the server's msg and keeps the screen open, so
                            // the comment can be sent again.
                            if (success == 0) {
                                Toast.makeText(pActivity, "评论发布成功", Toast.LENGTH_SHORT).show();
                                RewardUtils.bonusForUser(pActivity, 2);
                                pActivity.finish();
                            } else {
                                Toast.makeText(pActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(pActivity, "评论发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideSendLoadingView();
                Toast.makeText(pActivity, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                // On errors, the response body, when present, is logged after decoding with the
                // platform default charset.
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    String json = new String(response.data);
                    Utils.printLog(TAG, "volley error >>" + json);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // POST fields for the comment. They are the match sid prefixed with guess_ (for
                // example 123 becomes guess_123), the guess history id, and the comment text
                // captured from createNewPost's argument.
                HashMap<String, String> hmap = new HashMap<String, String>();
                hmap.put("sid", "guess_" + mSid);
                hmap.put("hid", mHistId);
                hmap.put("cnt", content);
                return hmap;
            }

        };
        // Queued on the request queue obtained from Application.getLastInstance(); replies reach
        // the listeners above.
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    protected void hideSendLoadingView() {

    }
}
