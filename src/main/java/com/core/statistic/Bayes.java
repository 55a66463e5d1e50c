/*
 * Declares an empty public class with no fields or methods.
 */
package com.core.statistic;

public class Bayes {
}
