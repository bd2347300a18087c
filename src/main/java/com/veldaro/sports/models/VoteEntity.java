/*
 * A vote with an id, a ballot value, a start time, a name and its VoteOp options.
 */
package com.veldaro.sports.models;

import java.util.List;

public class VoteEntity {
    public String id;
    public Integer ballot;
    public String startTime;
    public List<VoteOp> ops;
    public String name;
}
