/*
 * A named, typed group of RecommendItem entries; items starts as an empty ArrayList.
 */
package com.veldaro.sports.models;

import java.util.ArrayList;
import java.util.List;

public class RecommendSubsetGroup {
    public String name;
    public String type;
    public List<RecommendItem> items = new ArrayList<>();
}
