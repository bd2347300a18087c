package com.veldaro.sports.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommended subset (column page), read by Gson.
 */
public class RecommendSubset {

    public String title;
    public String brief;
    public String cover;
    public Target target;
    public List<RecommendSubsetGroup> group = new ArrayList<>();
}
