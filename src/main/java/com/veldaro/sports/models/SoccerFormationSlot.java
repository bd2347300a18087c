/*
 * Describes one lineup slot: the player's id, name, position, shirt number, photo and rating,
 * substitution on and off times, card and goal flags, and horizontal and vertical float
 * coordinates.
 */
package com.veldaro.sports.models;

public class SoccerFormationSlot {
    public int slot;
    public int player_id;
    public String player_name;
    public String player_position;
    public String player_position_desc;
    public int number;
    public String player_photo;
    public float rating;
    public String player_event;
    public int sub_on_time;
    public int sub_off_time;
    public boolean is_red;
    public boolean is_yellow;
    public boolean is_goal;
    public boolean is_second_yel;
    public boolean is_own_goal;
    public float horizontal;
    public float vertical;
}
