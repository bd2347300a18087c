/*
 * Holds one recommended entry with an image sid, a time, a title, a digest, button text and color,
 * an int next value and a Target. Every field is set in the single constructor and has a plain
 * getter and setter pair.
 */
package com.veldaro.sports.models;

public class RecommendItem {
    private String imgSid;
    private String time;
    private String title;
    private String digest;
    /**
     * Stored under the name icon but reached only through getType, setType and the constructor's
     * type parameter, so code looking for a type value finds it here.
     */
    private String icon;
    private String button;
    private String buttonColor;
    private int next;
    private Target target;

    public String getImgSid() {
        return imgSid;
    }

    /**
     * Arguments map one to one onto fields in declaration order, except that type goes into icon.
     * No value is checked, so nulls are stored as given.
     */
    public RecommendItem(String imgSid, String time, String title, String digest, String type, String button, String buttonColor, int next, Target target) {
        this.imgSid = imgSid;
        this.time = time;
        this.title = title;
        this.digest = digest;
        this.icon = type;
        this.button = button;
        this.buttonColor = buttonColor;
        this.next = next;
        this.target = target;
    }

    public void setImgSid(String imgSid) {
        this.imgSid = imgSid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getType() {
        return icon;
    }

    public void setType(String type) {
        this.icon = type;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }
}
