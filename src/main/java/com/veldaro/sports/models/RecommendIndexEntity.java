/*
 * Groups the lists that make up a recommendation index: columns, items and GsonGame programs.
 */
package com.veldaro.sports.models;

import java.util.List;

public class RecommendIndexEntity {

    public List<RecommendColumn> recommends;
    public List<RecommendItem> items;
    public List<GsonGame> programs;
}
