/*
 * Per-user counters: balance, comment, reply and topic counts, a level, and a beBlackedIds string.
 */
package com.veldaro.sports.models;

public class UserRelCount {
    public int balance;
    public String beBlackedIds;
    public int commCount;
    public Integer level;
    public int replyCount;
    public int topicCount;
}
