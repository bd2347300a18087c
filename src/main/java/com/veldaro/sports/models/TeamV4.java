/*
 * Plain team record with a string id, name, ename, sid and img.
 */
package com.veldaro.sports.models;

public class TeamV4 {
    public String id;
    public String name;
    public String ename;
    public String sid;
    public String img;
}
