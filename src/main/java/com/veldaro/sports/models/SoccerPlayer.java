/*
 * Plain profile of a soccer player: id, names, team, age, nation, position, foot, height, weight,
 * photo, birthday, number, worth and rating.
 */
package com.veldaro.sports.models;

public class SoccerPlayer {

    public int id;
    public String name;
    public String ename;
    public String team;
    public int age;
    public String nation;
    public String position;
    public String foot;
    public int height;
    public int weight;
    public String photo;
    public String birthday;
    public int number;
    public int worth;
    public float rating;
}
