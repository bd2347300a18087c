/*
 * Lets the signed-in user edit their profile: nickname, sex, home province and city, and avatar.
 * It also shows up to three favourite team logos read from a local SQLite database through the DAO
 * classes. onCreate opens that database, parses region data from an asset, fills the nickname from
 * stored options and then fetches the profile with Volley to set the sex buttons, the city label
 * and the avatar. Each later edit is sent to the server as its own request. The city dialog links
 * two wheels: moving the country wheel rebuilds the city wheel, and mActiveCities remembers a city
 * index for each province. An avatar change runs from the image picker through a background task
 * to a multipart HTTP POST.
 */
package com.veldaro.sports;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cengalabs.flatui.views.FlatButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veldaro.sports.asyntask.GetSingleModelDataTask;
import com.veldaro.sports.dao.DaoMaster;
import com.veldaro.sports.dao.DaoSession;
import com.veldaro.sports.dao.TeamFav;
import com.veldaro.sports.dao.TeamFavDao;
import com.veldaro.sports.models.Region;
import com.veldaro.sports.models.User;
import com.veldaro.sports.utils.Config;
import com.veldaro.sports.utils.OptionHelper;
import com.veldaro.sports.utils.SuboStringRequest;
import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the sex segmented group and for the avatar click, so
 * onCheckedChanged and onClick below are reached through the listener registrations in onCreate.
 */
public class ProfileEditActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    private ImageView mAvatar;
    private EditText mUsername;
    private TextView mCityTxt;
    private SegmentedGroup sGroup;
    private RadioButton maleBtn;
    private RadioButton femaleBtn;
    private RadioButton secretBtn;
    private RelativeLayout mCityBar;
    private RelativeLayout mFavTeamBar;
    private DisplayImageOptions options,logoOptions;
    private LinearLayout mFavTeamContainer;
    private String mCurrentPhotoPath;//local path of the photo to upload
    /**
     * Starts true so the first checked-change event is ignored: that event is the programmatic
     * toggle made when the profile loads, and it must not send the sex back to the server. If
     * loading fails it is set to false, so the user's first tap is sent.
     */
    private boolean initSexEdit = true;
    /**
     * Opened in onCreate and closed in onDestroy; the DAO session below uses it for its whole
     * lifetime.
     */
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private TeamFavDao teamFavDao;
    private AlertDialog alertDialog;
    /**
     * Parsed from the region asset in readRegionFromAssets before the profile request is queued;
     * the profile response and the city dialog both index into its regions list.
     */
    private Region mRegion;
    private User mUser;
    private int userLevel;

    /**
     * Current active cities
     */
    private int [] mActiveCities;
    /**
     * Index of the province whose cities the city wheel currently shows. updateCities sets it, and
     * the city wheel's change listener writes into mActiveCities at this index.
     */
    private int mActiveCountry;
    /**
     * True while the country wheel is being dragged. Change events from either wheel are ignored
     * during the drag, and the city wheel is rebuilt once when the drag ends.
     */
    private boolean scrolling = false;
    /**
     * The current selection comes from the profile response or from a confirmed dialog. The two
     * Pos fields set the wheels' starting items the next time the dialog opens.
     */
    private String curCountry;
    private int curCountryPos;
    private String curCity;
    private int curCityPos;

    /**
     * Builds a new dialog on every click, so the wheels are recreated each time and start from the
     * saved positions instead of the last scroll state.
     */
    private View.OnClickListener onCitySelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LayoutInflater inflater = (LayoutInflater)getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_city_select,null);
            AlertDialog.Builder builder  = new AlertDialog.Builder(ProfileEditActivity.this);
            builder.setView(layout);
            alertDialog = builder.create();
            final WheelView country = (WheelView)layout.findViewById(R.id.country);
            country.setVisibleItems(3);
            // The country wheel lists province names through CountryAdapter over the parsed region
            // list.
            country.setViewAdapter(new CountryAdapter(ProfileEditActivity.this,mRegion.regions));

            final WheelView city = (WheelView)layout.findViewById(R.id.city);
            FlatButton confirm = (FlatButton)layout.findViewById(R.id.confirm);
            FlatButton cancel = (FlatButton)layout.findViewById(R.id.cancel);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Utils.printLog(TAG,"country.getCurrentItem() >> "+country.getCurrentItem());
                    Utils.printLog(TAG,"city.getCurrentItem() >> "+city.getCurrentItem());
                    // The city index is relative to the chosen province's own list, so both
                    // lookups use the same country wheel item. The label is a fixed prefix
                    // followed by the province, a space and the city.
                    mCityTxt.setText("来自"+mRegion.regions.get(country.getCurrentItem()).province
                            +" "+mRegion.regions.get(country.getCurrentItem())
                            .list.get(city.getCurrentItem()).city);
                    curCountry = mRegion.regions.get(country.getCurrentItem()).province;
                    curCountryPos = country.getCurrentItem();
                    curCity = mRegion.regions.get(country.getCurrentItem())
                            .list.get(city.getCurrentItem()).city;
                    curCityPos = city.getCurrentItem();
                    // The label and the saved positions are updated before the request is sent.
                    // The request's result does not change them, so they stay as chosen even if
                    // the server call fails.
                    changeUserCity(curCountry,curCity);
                    alertDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            city.setVisibleItems(5);
            // Records the chosen city as the remembered index for the active province, so
            // switching away and back restores that city.
            city.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                        mActiveCities[mActiveCountry] = newValue;
                    }
                }
            });
            // Rebuilds the city list only for changes made outside a drag, for example a
            // setCurrentItem call. A drag is handled in onScrollingFinished instead.
            country.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (!scrolling) {
                        updateCities(city, mRegion.regions, newValue);
                    }
                }
            });
            country.addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                    scrolling = true;
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    scrolling = false;
                    // One rebuild for the province the wheel settled on, not one for every item
                    // passed during the drag.
                    updateCities(city, mRegion.regions, country.getCurrentItem());
                }
            });
            // Gives the city wheel an adapter for the saved province before its index is set, and
            // only then moves the country wheel to the saved province.
            updateCities(city, mRegion.regions, curCountryPos);
            city.setCurrentItem(curCityPos);
            country.setCurrentItem(curCountryPos);
            alertDialog.show();
        }
    };
    private ImageLoader imageLoader = Application.getImageLoader();

    private View.OnClickListener onFavTeamSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent in = new Intent(ProfileEditActivity.this,FavTeamSelectActivity.class);
            startActivity(in);
        }
    };

    private ImageView editBtn;
    private boolean isEdit = false;

    /**
     * The first tap unlocks the nickname field and shows the done icon. The second tap submits the
     * text. If the server rejects the name or the request fails, isEdit is set back to true, so
     * the next tap submits again instead of unlocking.
     */
    private View.OnClickListener onEditBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Utils.printLog(TAG,"onEditBtnClickListener");
            isEdit = !isEdit;
            if(isEdit) {
                mUsername.setEnabled(true);
                mUsername.requestFocus();
                editBtn.setImageResource(R.drawable.abs__ic_cab_done_holo_light);
            } else {
                String uname = mUsername.getText().toString();
                commitNicknameChanged(uname);
            }
        }
    };

    /**
     * 提交修改过的昵称
     */

    private void commitNicknameChanged(final String uname) {
        // Nothing is sent unless Application.verified is set.
        if (Application.verified) {
            String username = OptionHelper.readString(this, R.string.option_username, null);
            // Compares with the nickname stored locally. If the name is unchanged, the field is
            // just locked again and no request is made.
            if(!username.equals(uname)) {
                loading = ProgressDialog.show(this, "", "正在验证昵称...", true);
                Utils.printLog(TAG,"url >> "+Config.USERNAME_VALIDATE_URL);
                // POSTs the new name as the form field "name", which getParams supplies, and shows
                // a blocking progress dialog until a reply or an error arrives.
                SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                        Request.Method.POST,
                        Config.USERNAME_VALIDATE_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String content) {
                                Utils.printLog(TAG, "response >> " + content);
                                loading.dismiss();
                                JSONObject jo = null;
                                try {
                                    jo = new JSONObject(content);
                                    // On success the field is locked, the edit icon is restored
                                    // and the stored account name is updated, so later comparisons
                                    // use the new name.
                                    if (jo.getBoolean("success")) {
                                        mUsername.setEnabled(false);
                                        editBtn.setImageResource(R.drawable.ic_action_edit);
                                        OptionHelper.updateAccountUname(ProfileEditActivity.this, uname);
                                        Toast.makeText(ProfileEditActivity.this, "更改昵称成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // On rejection the field stays open and the server's msg
                                        // is shown as a toast.
                                        isEdit = true;
                                        Toast.makeText(ProfileEditActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On a network error only the dialog is closed and edit mode is
                                // restored. The user gets no message.
                                loading.dismiss();
                                isEdit = true;
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> hmap = new HashMap<String, String>();
                        hmap.put("name", uname);
                        return hmap;
                    }

                };
                Application.getLastInstance().addToRequestQueue(jsonObjReq);
            } else {
                mUsername.setEnabled(false);
                editBtn.setImageResource(R.drawable.ic_action_edit);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this,"team-favs-db",null);
        // Every table the DAO uses goes through this writable database, so it must stay open until
        // onDestroy.
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        teamFavDao = daoSession.getTeamFavDao();
        setTitle("资料修改");
        mAvatar = (ImageView)findViewById(R.id.avatar);
        mAvatar.setOnClickListener(this);
        mUsername = (EditText)findViewById(R.id.username);
        editBtn = (ImageView)findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(onEditBtnClickListener);

        mCityTxt = (TextView)findViewById(R.id.city_txt);
        sGroup = (SegmentedGroup)findViewById(R.id.sex_radio);
        maleBtn = (RadioButton)findViewById(R.id.male);
        femaleBtn = (RadioButton)findViewById(R.id.female);
        secretBtn = (RadioButton)findViewById(R.id.secret);
        mCityBar = (RelativeLayout)findViewById(R.id.city_bar);
        mFavTeamBar = (RelativeLayout)findViewById(R.id.favteam_bar);
        mFavTeamContainer = (LinearLayout)findViewById(R.id.fav_teams);
        mCityBar.setOnClickListener(onCitySelectListener);
        mFavTeamBar.setOnClickListener(onFavTeamSelectListener);
        sGroup.setOnCheckedChangeListener(this);
        // Avatar display options: a rounded displayer, a default avatar for empty or failed URLs,
        // and memory and disk caching.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.public_default_avatar)
                .showImageOnFail(R.drawable.public_default_avatar)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(150))
                .build();
        // The regions must be parsed before the profile response tries to match province and city
        // names. renderUserInfo fills the nickname from local storage while the network request is
        // still pending.
        readRegionFromAssets();
        refreshLoginState();
        loadProfileData();
        logoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_team)
                .showImageForEmptyUri(R.drawable.ic_default_team)
                .showImageOnFail(R.drawable.ic_default_team)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // Favourites are read sorted by ascending Rank, so the logos appear in rank order.
        List<TeamFav> favTeams = teamFavDao
                .queryBuilder()
                .orderAsc(TeamFavDao.Properties.Rank)
                .list();

        // At most three logos are drawn. With five favourites, the first three by rank appear;
        // with none, the container stays empty. Each logo is a square of fav_logo_size with a
        // margin_small gap on its right.
        for(int i = 0; i < Math.min(3,favTeams.size()); ++i) {
            Utils.printLog(TAG,"favTeams.get(i).getLogo() >> "+favTeams.get(i).getLogo());
            ImageView logo = new ImageView(this);
            logo.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.fav_logo_size),
                    getResources().getDimensionPixelSize(R.dimen.fav_logo_size));
            lp.setMargins(0,0,getResources().getDimensionPixelSize(R.dimen.margin_small),0);
            // The stored logo value is an image id that ZbbUtils turns into a URL; the team
            // options show a default team image while loading or on failure.
            imageLoader.displayImage(ZbbUtils.getCatLogoUrlByImgId(favTeams.get(i).getLogo()),logo,logoOptions);
            mFavTeamContainer.addView(logo,lp);
        }

    }

    /**
     * Fetches the current profile and parses it with Gson into mUser. The response then drives the
     * sex buttons, the saved city selection, the avatar and the city label.
     */
    private void loadProfileData() {
        SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                Request.Method.GET,
                Config.USER_PROFILE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson = gsonb.create();
                            mUser = gson.fromJson(response,User.class);
                            // A null province or city keeps any earlier value instead of clearing
                            // it.
                            if(mUser.province != null) {
                                curCountry = mUser.province;
                            }
                            if(mUser.city != null) {
                                curCity = mUser.city;
                            }
                            // Sex codes are 0 for secret, 1 for male and 2 for female, the same
                            // codes changeUserSex sends. Any other value toggles nothing. The
                            // toggle fires onCheckedChanged, which initSexEdit causes to be
                            // ignored.
                            switch (mUser.sex) {
                                case 0:
                                    secretBtn.toggle();
                                    break;
                                case 1:
                                    maleBtn.toggle();
                                    break;
                                case 2:
                                    femaleBtn.toggle();
                                    break;
                            }
                            // Scans every province. The province position comes from the name
                            // match, and the city position comes from whichever province's list
                            // contains the city name; if a name matches more than once, the last
                            // match wins for both.
                            for(int i = 0; i < mRegion.regions.size(); ++i) {
                                if(curCountry != null && curCountry.equals(mRegion.regions.get(i).province)) {
                                    curCountryPos = i;
                                }
                                for(int j = 0; j < mRegion.regions.get(i).list.size(); ++j) {
                                    if(curCity != null && curCity.equals(mRegion.regions.get(i).list.get(j).city)) {
                                        curCityPos = j;
                                    }
                                }
                            }

                            imageLoader.displayImage(mUser.profileImageUrl,mAvatar,options,null);
                            // The city label is shown only when both names are non-empty.
                            // Otherwise the fallback text is used.
                            if(curCountry !=null && !TextUtils.isEmpty(curCountry) && curCity != null && !TextUtils.isEmpty(curCity)) {
                                mCityTxt.setText("来自"+ curCountry +" "+curCity);
                            } else {
                                mCityTxt.setText("来自火星");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            initSexEdit = false;
                            mCityTxt.setText("来自火星");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same handling for a network error: fallback label, and the next sex tap
                        // is sent.
                        initSexEdit = false;
                        mCityTxt.setText("来自火星");
                    }
                }
        );
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Reads the region asset line by line into one string, without line separators, and parses it
     * with Gson into mRegion. It then seeds a remembered city index for each province.
     */
    private void readRegionFromAssets() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(getAssets().open("region.cache")));
            String mLine;
            StringBuilder sb = new StringBuilder();
            while ((mLine = reader.readLine()) != null) {
                sb.append(mLine);
            }
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();
            mRegion = gson.fromJson(sb.toString(), Region.class);
            mActiveCities = new int[mRegion.regions.size()];
            for(int i = 0 ; i < mActiveCities.length; i++ ) {
                // The default remembered city is the second one when a province has at least two
                // cities, and the first when it has one. For example, five cities give index 1,
                // one city gives 0, and an empty list gives -1.
                mActiveCities[i] = Math.min(1, mRegion.regions.get(i).list.size() - 1);
            }

        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Renders the stored account data only when Application.verified is set.
     */
    public void refreshLoginState() {
        if (Application.verified) {
            renderUserInfo();
        }
    }

    /**
     * Reads several stored account options, but only the nickname is put on screen. The field
     * starts disabled until the edit button unlocks it.
     */
    private void renderUserInfo() {
        String avatarUrl = OptionHelper.readString(this, R.string.option_profile_image, null);
        String username = OptionHelper.readString(this, R.string.option_username, null);
        String bindWeibo = OptionHelper.readString(this, R.string.option_bind_weibo, null);
        String bindQQ = OptionHelper.readString(this, R.string.option_bind_qq, null);
        Integer reward = Integer.valueOf(OptionHelper.readInt(this, R.string.option_reward, 0));
        userLevel = OptionHelper.readInt(this, R.string.option_userlevel, 0);
        Utils.printLog(TAG,"avatarUrl >> "+avatarUrl);
        mUsername.setEnabled(false);
        mUsername.setText(username);
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    /**
     * Wheel adapter that shows province names in the country_item layout, with the text placed in
     * its country_name view.
     */
    private class CountryAdapter extends AbstractWheelTextAdapter {
        private List<Region.Province> provinceList = new ArrayList<Region.Province>();

        /**
         * Constructor
         */
        protected CountryAdapter(Context context,List<Region.Province> provinceList) {
            super(context, R.layout.country_item, NO_RESOURCE);
            // Keeps a reference to the given list in place of the empty default, so the item count
            // and texts follow that list.
            this.provinceList = provinceList;
            setItemTextResource(R.id.country_name);
        }
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }
        @Override
        public int getItemsCount() {
            return provinceList.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            return provinceList.get(index).province;
        }

    }

    /**
     * Makes index the active province, copies that province's city names into an array and
     * installs a new adapter with text size 18. It then moves the wheel to the city remembered for
     * the province. For example, a province with three cities and a remembered index of 1 shows
     * its second city.
     */
    private void updateCities(WheelView city, List<Region.Province> cities, int index) {
        mActiveCountry = index;
        Utils.printLog(TAG,"cities.get(index).province >> "+cities.get(index).province);
        String[] cityArr = new String[cities.get(index).list.size()];
        for(int i = 0; i < cities.get(index).list.size(); ++i) {
            cityArr[i] = cities.get(index).list.get(i).city;
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cityArr);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(mActiveCities[index]);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(!initSexEdit) {
            switch (i) {
                case R.id.male:
                    Utils.printLog(TAG,"male >> ");
                    changeUserSex(1);
                    break;
                case R.id.female:
                    Utils.printLog(TAG,"female >> ");
                    changeUserSex(2);
                    break;
                case R.id.secret:
                    changeUserSex(0);
                    break;
            }
        }else {
            initSexEdit = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 100);
                break;
        }
    }

    /**
     * Sends the province and city as path segments of a GET URL. The response is only logged and
     * errors are ignored.
     */
    private void changeUserCity(final String province, final String city) {
        SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                Request.Method.GET,
                Config.USER_EDIT_CITY_URL+"/province/"+province+"/city/"+city,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.printLog(TAG,response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sends the sex code as a path segment. As with the city, the response is only logged and
     * errors are ignored.
     */
    private void changeUserSex(final int i) {
        SuboStringRequest jsonObjReq = new SuboStringRequest(this,
                Request.Method.GET,
                Config.USER_EDIT_SEX_URL+"/sex/"+i,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.printLog(TAG,response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        Application.getLastInstance().addToRequestQueue(jsonObjReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 100:
                if(resultCode == RESULT_OK){
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        try {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(photoUri,filePathColumn, null, null, null);
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // The path is kept in a field because onDataLoaded reads it, not from
                            // the task arguments, so it must be set before the task starts.
                            mCurrentPhotoPath = cursor.getString(columnIndex);
                            cursor.close();
                            new GetSingleModelDataTask<String>(onPhotoUploadListener,this, Request.Method.POST)
                                    .execute(Config.AVATAR_UPLOAD_URL);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * onPreAction shows a cancelable progress dialog. onDataLoaded runs the upload with the saved
     * photo path. onPostAction closes the dialog and reads the server's JSON reply.
     */
    private GetSingleModelDataTask.OnDataLoadListener<String> onPhotoUploadListener = new GetSingleModelDataTask.OnDataLoadListener<String>(){
        @Override
        public String onDataLoaded(final String url) {
           return uploadAvatar(mCurrentPhotoPath, url);
        }

        @Override
        public void onPreAction(int typePull) {
            loading = ProgressDialog.show(ProfileEditActivity.this, "", "正在上传头像...", true);
            loading.setCancelable(true);
        }
        @Override
        public void onPostAction(final String json,int typePull) {
            loading.dismiss();
            if(json != null) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(json);
                    // On success, data holds an image id that ZbbUtils turns into a URL. That URL
                    // is saved as the account avatar and shown in the avatar view.
                    if(jo.getBoolean("success")) {
                        Toast.makeText(ProfileEditActivity.this, "更改头像成功", Toast.LENGTH_SHORT).show();
                        OptionHelper.updateAccountUAvatar(ProfileEditActivity.this,
                                ZbbUtils.getCatLogoUrlByImgId(jo.getString("data")));
                        if (mAvatar != null) {
                            Application
                                .getImageLoader()
                                .displayImage(ZbbUtils.getCatLogoUrlByImgId(jo.getString("data")), mAvatar, options, null);
                    }
                    }else {
                        Toast.makeText(ProfileEditActivity.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfileEditActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();

                }

            } else {
                Toast.makeText(ProfileEditActivity.this, "更改头像失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }
        }
    };

    /**
     * Sends a multipart POST carrying the user id as a uid cookie and the image as the JPEG part
     * "avatar". It returns the response body, or an empty string when decoding or the request
     * fails.
     */
    private String uploadAvatar(String uploadPath,String url) {
        String ret = "";
        Utils.printLog(TAG, "post");
        HttpClient httpclient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpPost httppost = new HttpPost(url);
        String userId =  OptionHelper.readString(this, R.string.option_userid, null);
        try {
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            httppost.setHeader("Cookie", "uid=" +userId);
            // Uplod the image
            if(uploadPath != null && !uploadPath.equals("")){
                File file = new File(uploadPath);
                if(file.exists()){
                    Bitmap bitmap = BitmapFactory.decodeFile(uploadPath);
                    // An undecodable file returns the empty result without sending anything. The
                    // finally block still shuts down the client.
                    if (bitmap == null) { return ret; }
                    // Wide images are scaled to 400 px wide with the aspect ratio kept. For
                    // example, 1200x900 gives scaleW 0.3333, and 0.3333 x 900 truncates to a
                    // height of 300, so the result is 400x300.
                    if(bitmap.getWidth() > 400) {
                        float scaleW = 400 / (float) bitmap.getWidth();
                        Utils.printLog(TAG,"scaleW  "+scaleW);
                        Utils.printLog(TAG,"scaleW * bitmap.getHeight() " + (int) (scaleW * (bitmap.getHeight())));
                        Bitmap bmpCompressed = Bitmap.createScaledBitmap(bitmap, 400, (int) (scaleW * (bitmap.getHeight())), true);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bmpCompressed.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] data = bos.toByteArray();
                        entity.addPart("avatar", new ByteArrayBody(data, "avatar.jpg"));
                    } else {
                        // Images 400 px wide or narrower are re-encoded at their original size,
                        // also as JPEG at quality 100.
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] data = bos.toByteArray();
                        entity.addPart("avatar", new ByteArrayBody(data, "avatar.jpg"));
                    }
                }
            }
            httppost.setEntity(entity);
            // Making server call
            HttpResponse response = httpclient.execute(httppost, localContext);
            response.getEntity();

            // The body is read as UTF-8 line by line and joined without line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            String sResponse;
            StringBuilder s = new StringBuilder();

            while ((sResponse = reader.readLine()) != null) {
                s = s.append(sResponse);
            }
            reader.close();
            Log.d("test", "Response: " + s.toString());

            // ret is set only after the whole body is read, so an IOException at any point leaves
            // it as the empty string.
            ret = s.toString();
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            // Shuts down the client's connection manager after every call, whether it succeeded or
            // failed.
            httpclient.getConnectionManager().shutdown();
        }

        return ret;
    }

    @Override
    protected void onDestroy() {
        // Closes the DAO database that onCreate opened.
        db.close();
        super.onDestroy();
    }


    /**
     * One progress dialog field is shared by the nickname check and the avatar upload; each
     * assigns a new dialog before it dismisses the old one.
     */
    protected ProgressDialog loading;
}
