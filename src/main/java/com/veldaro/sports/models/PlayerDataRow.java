/*
 * Holds one description and value pair, both as strings.
 */
package com.veldaro.sports.models;

public class PlayerDataRow {
    public String desc;
    public String value;
}
