/*
 * Serializable class with no fields, so an instance carries only its type.
 */
package com.dorroro.xyx.activity.eventbusmsg;

import java.io.Serializable;

public class ReddotNotice implements Serializable{
	private static final long serialVersionUID = 6938509679879804943L;

}
