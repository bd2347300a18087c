/*
 * Plain holder for a name, a url, a last update string, a description and a league.
 */
package com.veldaro.sports.models;

public class SportData {
    public String name;
    public String url;
    public String lastUpdate;
    public String desc;
    public String league;
}
