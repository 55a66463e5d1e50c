/*
 * Plain holder of a name, prompt_content, limitLength, an isLimit flag and old_content. No code
 * here ties the flag to the length or checks any content against the limit.
 */
package com.dorroro.xyx.bean.common;

import java.io.Serializable;

public class InputStyle  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String name;
	private String prompt_content;
	private int limitLength;
	private boolean isLimit;
	private String old_content;
	
	
	public InputStyle() {
	}

	/**
	 * The argument order differs from the field names: the third argument goes to prompt_content
	 * and the last one to old_content.
	 */
	public InputStyle(String name, int limitLength, String content, boolean isLimit, String oldContent) {
		this.name = name;
		this.limitLength = limitLength;
		this.prompt_content = content;
		this.isLimit = isLimit;
		this.old_content = oldContent;
	}


	public boolean isLimit() {
		return isLimit;
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public String getOld_content() {
		return old_content;
	}

	public void setOld_content(String oldContent) {
		this.old_content = oldContent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLimitLength() {
		return limitLength;
	}

	public void setLimitLength(int limitLength) {
		this.limitLength = limitLength;
	}

	public String getPrompt_content() {
		return prompt_content;
	}

	public void setPrompt_content(String content) {
		this.prompt_content = content;
	}
	
}
