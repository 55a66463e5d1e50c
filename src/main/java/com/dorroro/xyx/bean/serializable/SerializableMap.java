/*
 * A HashMap from String to String with its own serialVersionUID, so it can travel as a
 * serializable map payload.
 */
package com.dorroro.xyx.bean.serializable;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 实现序列化的map,用于传递map里面的数据
 *
 */
public class SerializableMap extends HashMap<String,String> implements Serializable{
	private static final long serialVersionUID = 1L;

}
