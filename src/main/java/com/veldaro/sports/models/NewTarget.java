package com.veldaro.sports.models;

public class NewTarget {
    public String type;
    /**
     * para is a single String, so the id, type and status parts named below are not separate
     * fields here.
     */
    public String para;
    /*
    * type : webview, para : url
    * type : native, para : news/recordings/videos/livecast/brochure/roomList
    *                  para.id : newsId/recordingId/videoId/roomId
    * type : program
    *        <普通比赛>  para.id : matchId
    *        <猜胜负>    para.id : matchId  para.type : guessed
    *                                       para.status : guessed.end、guessed.allowguess、guessed.drawAll
    *        <猜比分 >   para.id : matchId  para.type : rightscore
    *                                       para.status : rightscore.end、rightscore.allowguess、rightscore.errorAll
    *        <文字直播 > para.id : matchId  para.type : livecast
    *        <联赛信息 > para.leagueName : leagueName
    * */
}
