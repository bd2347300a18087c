package com.veldaro.sports.helper;

import android.content.Context;

import com.veldaro.sports.utils.Utils;
import com.veldaro.sports.utils.ZbbUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QqVideoHelper {
    private static final String TAG = "QqVideoHelper",
            QQ_INFO_PREFIX = "http://vv.video.qq.com/getinfo?callback=jsonp4&vids=";
    private String originUrl = "";
    private Context mContext;

    public QqVideoHelper(String originUrl, Context mContext) {
        this.originUrl = originUrl;
        this.mContext = mContext;
    }

    public String parse() {
        String vid = getVidFromUrl();
        if (!vid.equals("")) {
            String
                    time = String.valueOf(System.currentTimeMillis()),
                    response;
            Utils.printLog(TAG, QQ_INFO_PREFIX + vid +
                    "&platform=101001&charge=0&otype=json&defaultfmt=msd&sb=1&_rnd=" + time);
            response = ZbbUtils.requestStringFromServerByUa(
                    QQ_INFO_PREFIX + vid +
                            "&platform=101001&charge=0&otype=json&defaultfmt=msd&sb=1&_rnd=" + time,
                    mContext,
                    ""
            );
            Utils.printLog(TAG, "response >> " + response);

            String realUrl = "";
            if (!response.equals("") && response.indexOf("(") < response.lastIndexOf(")")) {
                //jsonp4({"s":"u","exem":{"code":-105},"em":0});
                // ==> {"s":"u","exem":{"code":-105},"em":0}
                try {
                    JSONObject viJo = new JSONObject(
                            response.substring(response.indexOf("(") + 1, response.lastIndexOf(")"))
                    ).getJSONObject("vl").getJSONArray("vi").getJSONObject(0);
                    String
                            host = viJo.getJSONObject("ul").getJSONArray("ui").getJSONObject(0).getString("url"),
                            filename = viJo.getString("fn"),
                            vkey = viJo.getString("fvkey");
                    Integer br = viJo.getInt("br");

                    realUrl = host + filename +
                            "?vkey=" + vkey +
                            "&br=" + br +
                            "&platform=2&fmt=msd&sdtfrom=v3010&type=mp4";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return realUrl;
        } else {
            return "";
        }
    }

    private String getVidFromUrl() {
        String pattern = "/([^\\./]+)\\.html";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(originUrl);
        if (m.find()) {
            return m.group(1);
        } else {
            return "";
        }
    }
}
