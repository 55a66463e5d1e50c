/*
 * Declares an empty class with no fields or methods.
 */
package com.core.statistic.Streaming;

public class DealStream {
}
