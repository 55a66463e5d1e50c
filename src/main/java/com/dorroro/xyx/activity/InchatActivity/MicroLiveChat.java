/*
 * Empty class with no fields or methods.
 */
package com.dorroro.xyx.activity.InchatActivity;

public class MicroLiveChat {
}
