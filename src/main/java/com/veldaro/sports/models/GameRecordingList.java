package com.veldaro.sports.models;

import java.util.List;

/**
 * One day of the recordings list.
 */
public class GameRecordingList {

    private String date;
    private String ymd;
    private List<GameRecording> recordings;

    public GameRecordingList(String date, String ymd, List<GameRecording> recordings) {
        this.date = date;
        this.ymd = ymd;
        this.recordings = recordings;
    }

    public List<GameRecording> getRecordings() {
        return recordings;
    }
}
