/*
 * A fixed int edge weight; hashCode returns the value itself, so a weight of 7 hashes to 7, and
 * this class declares no equals.
 */
package com.core.statistic.graph.weight;

import com.core.statistic.graph.struct.AbstractWeight;

/**
 * 整数权重。
 */
public class WeightInt extends AbstractWeight {
    private final int value;

    public WeightInt(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
