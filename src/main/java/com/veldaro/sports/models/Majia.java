/*
 * Holds an id, a display name and an avatar string.
 */
package com.veldaro.sports.models;

public class Majia {
    public int id;
    public String name;
    public String avatar;
}
