/*
 * Groups incentive items under one category code and name. getItemList hands out the list itself,
 * so edits to it change this card.
 */
package com.aldevik.smartschool.entity.incentiveevaluation;

import java.util.List;

/**
 * A category of incentive cards with its items.
 */
public class IncentiveEvaluationCard {
    private String categoryCode;
    private String name;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<IncentiveEvaluationItem> itemList;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getName() {
        return name;
    }

    public List<IncentiveEvaluationItem> getItemList() {
        return itemList;
    }
}
