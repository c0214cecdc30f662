package com.aldevik.smartschool.entity.incentiveevaluation;

import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;

/**
 * A student in the incentive-evaluation list (the same fields as in the class-optimisation list).
 */
public class IncentiveEvaluationStudent extends ClassOptimizationStudent {
}
