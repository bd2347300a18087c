/*
 * One vote option: id, name, index and a float percent.
 */
package com.veldaro.sports.models;

public class VoteOp {
    public String id;
    public String name;
    public Integer index;
    public float percent;
}
