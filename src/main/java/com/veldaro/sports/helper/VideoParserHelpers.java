package com.veldaro.sports.helper;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.veldaro.sports.models.MatchV2Params;
import com.veldaro.sports.models.UrlEntity;
import com.veldaro.sports.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoParserHelpers {
    private static final String TAG = "VideoParserHelpers";
    private static RequestQueue mRequestQueue;
    private static String cookie = "";
    private static String responseheader = "";

    public static void matchV2(Context context, final MatchV2Params param, final String callback) {
        mRequestQueue = getInstance(context);

        List<String> poPmatchs = new ArrayList<>();
        Iterator<UrlEntity> iterator = param.getUrls().iterator();
        parseUrlEntity(iterator, param.getHtmlUA(), poPmatchs, callback);
    }

    private static RequestQueue getInstance(Context context) {
        return mRequestQueue == null ? Volley.newRequestQueue(context) : mRequestQueue;
    }

    private static void parseUrlEntity(final Iterator<UrlEntity> it,
                                       final String ua,
                                       final List<String> matches,
                                       final String callback) {
        if (it.hasNext()) {
            final UrlEntity urlEnt = it.next();
            String realUrl = urlEnt.getUrl();
            for (int i = 0; i < matches.size(); i++) {
                realUrl = realUrl.replaceAll("\\{\\$" + i + "\\}", Matcher.quoteReplacement(matches.get(i)));
            }

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    realUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            List<String> matches = new ArrayList<>();
                            for (String pattern : urlEnt.getPattern()) {
                                Pattern p = Pattern.compile(pattern);
                                Matcher m = p.matcher(response);
                                Utils.printLog(TAG, "pattern >> " + pattern);
                                Utils.printLog(TAG, "response >> " + response);
                                while (m.find()) {
                                    Utils.printLog(TAG, "m.groupCount() > " + m.groupCount());
                                    for (int i = 1; i <= m.groupCount(); i++) {
                                        Utils.printLog(TAG, "m.group(i)> " + m.group(i));
                                        matches.add(m.group(i));
                                    }
                                }
                            }

                            if (!it.hasNext()) {
                                reportContent(response, matches, cookie, callback);
                            }
                            parseUrlEntity(it, ua, matches, callback);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Utils.printLog(TAG, "step request error >> " + error);
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return urlEnt.getPost();
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    Map<String, String> allHeaders = response.headers;
                    if (allHeaders.containsKey("Set-Cookie")) {
                        cookie = allHeaders.get("Set-Cookie");
                    }
                    responseheader = new JSONObject(allHeaders).toString();
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (urlEnt.isUseCookie()) {
                        Utils.printLog(TAG, "cookie >> " + (cookie.isEmpty() ? "none" : "set"));
                        headers.put("Cookie", cookie);
                    }
                    return headers;
                }
            };

            int socketTimeout = 2000;// 2 seconds
            RetryPolicy policy = new DefaultRetryPolicy(
                    socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            );

            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        }

    }

    private static void reportContent(String response, List<String> matches, String cookie, String callback) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                callback,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utils.printLog(TAG, "reponse >> " + response);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                try {
                    params.put("content", new String(Base64.encodeToString(response.getBytes("UTF-8"), Base64.DEFAULT)));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    params.put("content", "");
                }
                params.put("matches", new JSONArray(matches).toString());
                params.put("header", responseheader);
                return params;
            }
        };

        mRequestQueue.add(request);
    }

}
