/*
 * Serializable tagged holder for either a voice path or a file path, where type tells which slot
 * is meant.
 */
package com.dorroro.xyx.cache;

import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatVoicePath;

import java.io.Serializable;

public class TypeFilePath implements Serializable
{

	private static final long serialVersionUID = 3224377841908215813L;


	// 0 = voice path, 1 = file path
	private int type;
	private ChatVoicePath chatVoicePath;
	private ChatFilePath chatFilePath;


	/**
	 * The other slot stays null, so only the given path is set.
	 */
	public TypeFilePath(ChatVoicePath chatVoicePath)
	{
		this.type = 0;
		this.chatVoicePath = chatVoicePath;
	}
	
	public TypeFilePath(ChatFilePath chatFilePath)
	{
		this.type = 1;
		this.chatFilePath = chatFilePath;
	}

	public int getType()
	{
		return type;
	}

	public ChatVoicePath getChatVoicePath()
	{
		return chatVoicePath;
    }

	/**
	 * Each setter switches the tag and clears the other slot, so after a set at most one path is
	 * non-null.
	 */
	public void setChatVoicePath(ChatVoicePath chatVoicePath)
	{
		this.chatVoicePath = chatVoicePath;
		this.chatFilePath = null;
		this.type = 0;
	}
	
	public ChatFilePath getChatFilePath()
	{
		return chatFilePath;
	}

	public void setChatFilePath(ChatFilePath chatFilePath)
	{
		this.chatFilePath = chatFilePath;
		this.chatVoicePath = null;
		this.type = 1;
	}


}
