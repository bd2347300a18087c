/*
 * One content entry for a program, with team, number, time and publisher.
 */
package com.veldaro.sports.models;

public class LiveCast {
    public Integer id;
    public Integer program_id;
    public String team;
    public Integer number;
    public String time;
    public String content;
    public String publisher;
}
