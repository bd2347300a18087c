/*
 * Minimal team view with a logo, a name, a score kept as a string, and a sid.
 */
package com.veldaro.sports.models;

public class TeamInfo {
    public String logo;
    public String name;
    public String score;
    public String sid;
}
