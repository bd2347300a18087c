package com.veldaro.sports.helper;

import android.content.Context;

import com.veldaro.sports.utils.ZbbUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LetvVideoHelper {
    private Context mContext;

    private String originUrl = "", pattern = "";
    private Integer
            platId = 3,
            sPlatId = 301;
    private Integer playid = 0,
            vid = 0,
            mmsid = 0,
            rParam = 0,
            stime = 0,// time
            tkey = 0;// timeKey
    private String  vtype = "9,13,21",
            version = "2.0",
            tss = "ios",
            ua = "",
            playJsUrl = "",
            playJsCode="",
            playJsKey="",
            playJsEmbedJs ="";
    private Double playJsKeyNum=0.0;

    public LetvVideoHelper(Context context, String originUrl) {
        mContext = context;
        this.originUrl = originUrl;
    }

    private void modifyNeededParam(String url) {
        pattern = "\"vid\":\"([^\"]+)\",\"mmsid\":\"([^\"]+)\".*\"stime\":([^,]+),";
        String urlContent = ZbbUtils.requestStringFromServerByUa(
                url,
                mContext,
                ua
        );
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(urlContent);
        if (m.find() && m.groupCount() > 2) {
            vid = Integer.parseInt(m.group(1));
            mmsid = Integer.parseInt(m.group(2));
            stime = Integer.parseInt(m.group(3));
        }
        ////// 分析 play.js文件的URL地址 ////
        pattern = "src=\"([^\"]+play.js)\"";
        m = Pattern.compile(pattern).matcher(urlContent);
        if (m.find()) {
            playJsUrl = m.group(1);
        }
    }

    /////////// 分析play.js文件 ///////////
    private void parsePlayJsFile(String playJsUrl) {
        String playJsCont = ZbbUtils.requestStringFromServerByUa(
                playJsUrl,
                mContext,
                ua
        );
        pattern = "function\\(R4,u5,D1\\)\\{[^\\}]+\\}\\)\\(\"([^\"]+)\",\"([^\"]+)\",\"([^\"]+)\"";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(playJsCont);
        if (m.find()) {
            playJsCode = m.group(2);
            playJsKey = m.group(3);
        }
        /////// 转码 ////////
        for (int i = 0; i < playJsCode.length(); i += 2) {
            Integer d = Integer.parseInt(playJsCode.substring(i, i + 2), 16);
            playJsEmbedJs += ZbbUtils.fromCharCode(d - ZbbUtils.encode(playJsKey, i));
        }

        //////// 计算stime 的转码 ////////
        pattern = "var i=(.+),e=";
        p = Pattern.compile(pattern);
        m = p.matcher(playJsEmbedJs);
        if (m.find()) {
        }
        playJsKeyNum = Double.parseDouble("1.85025305E8");//此处需要修改，需要通过上面的正则得到

        Integer restKey = playJsKeyNum.intValue()%17;
        for(int i=0;i<restKey;i++){
            int tmpVal=stime&1;
            //把最低位置为最高位，然后往右移一位(无符号右移)
            stime=stime>>>1;
            tmpVal=tmpVal<<31;
            stime=stime+tmpVal;
        }
        tkey = (stime)^(playJsKeyNum.intValue());
    }

    private List<String> parsingLetvVideoUrl(String url){
        List<String> letvUrls= new ArrayList<>();
        String urlApiCont = ZbbUtils.requestStringFromServerByUa(
                url,
                mContext,
                ua
        );
        pattern = "\"mainUrl\":\"([^\"]+)\"";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(urlApiCont);
        while (m.find()) {
            letvUrls.add(m.group(1).replace("\\/", "/"));
        }
        return letvUrls;
    }


    public List<String> getLetvVideoUrls() {
        List<String> letvUrls=new ArrayList<>();
        if (!originUrl.equals("")) {
            modifyNeededParam(originUrl);
            parsePlayJsFile(playJsUrl);
            letvUrls = parsingLetvVideoUrl(
                    "http://api.letv.com/mms/out/common/geturl" +
                    "?platid=" + platId +
                    "&splatid=" + sPlatId +
                    "&callback=&playid=" + playid +
                    "&vtype=" + vtype +
                    "&version=" + version +
                    "&tss=" + tss +
                    "&mmsid=" + mmsid +
                    "&vid=" + vid +
                    "&tkey="+tkey +
                    "&_r="+rParam);
        }
        return letvUrls;
    }
}
