/*
 * Base for edge weights: an integer value plus a subclass-defined hash.
 */
package com.core.statistic.graph.struct;

/**
 * 权重抽象类
 */
public abstract class AbstractWeight {
    public abstract int getValue();

    public abstract int hashCode();
}
