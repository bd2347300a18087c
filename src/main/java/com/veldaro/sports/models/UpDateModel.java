/*
 * Splits a response into a status, holding a code and message, and data, holding an address,
 * version and log.
 */
package com.veldaro.sports.models;

public class UpDateModel {

    public StatusBean status;
    public DataBean data;

    public static class StatusBean {

        public int code;
        public String message;
    }

    public static class DataBean {

        public String address;
        public String version;
        public String log;
    }
}
