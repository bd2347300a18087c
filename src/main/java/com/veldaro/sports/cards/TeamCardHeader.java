/*
 * Header for a team card that shows the team name and logo, and blanks the league and latest-info
 * text fields on each bind.
 */
package com.veldaro.sports.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldaro.sports.R;
import com.veldaro.sports.dbHandler.GameDbHandler;

import it.gmariotti.cardslib.library.internal.CardHeader;

public class TeamCardHeader extends CardHeader {

    protected static final String TAG = "TeamCardHeader";

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    private GameDbHandler dbHandler;
    private String name;
	private String logo;
	private String teamSid;
	private String league;
	private Integer teamId;
	private View.OnClickListener onStarListener;
    
    public TeamCardHeader(Context context, Integer team_id, String team_sid, String name, String logo, String league) {
        super(context, R.layout.team_card_header_inner);
        this.teamId = team_id;
        this.teamSid = team_sid;
        this.name = name;
        this.logo = logo;
        this.league = league;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // A null view means there is nothing to bind, so the method exits before any lookup.
        if (view == null)
            return;

        //Retrieve TextViews
        TextView title = (TextView) view.findViewById(R.id.team_name);
        TextView subtitle = (TextView) view.findViewById(R.id.team_league);
        ImageView icon = (ImageView) view.findViewById(R.id.team_ico);
        TextView latestInfo = (TextView)view.findViewById(R.id.latest_info);

        //Setup text from object
        title.setText(name);
        subtitle.setText("");
        // indexOf above zero means the default-logo path occurs after the first character, as in a
        // full URL ending in team/logo_60/default.png, and then the bundled drawable is shown
        // instead of a download. logo must not be null here.
        if (logo.indexOf("team/logo_60/default.png")>0) {
        	icon.setImageResource(R.drawable.ic_default_team);
		} else {
			imageLoader.displayImage(logo, icon);
		}
        latestInfo.setText("");
        // The database handler is created on the first bind and kept for later binds.
        if (dbHandler==null) {
        	dbHandler = new GameDbHandler(getContext());
		}
    }
}
