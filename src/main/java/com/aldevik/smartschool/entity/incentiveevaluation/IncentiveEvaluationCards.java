/*
 * Wraps the category list and returns that same list object, which is null until set.
 */
package com.aldevik.smartschool.entity.incentiveevaluation;

import java.util.List;

/**
 * The incentive cards of a student, by category.
 */
public class IncentiveEvaluationCards {
    private List<IncentiveEvaluationCard> categoryList;

    public List<IncentiveEvaluationCard> getCategoryList() {
        return categoryList;
    }
}
