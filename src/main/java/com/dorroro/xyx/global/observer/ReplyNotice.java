/*
 * Mutable event object. It holds a flag and a JSON string given to the constructor, plus moment,
 * category and article ids. The ids stay 0 until their setters are called. Every field can be read
 * and replaced through its getter and setter.
 */
package com.dorroro.xyx.global.observer;

public class ReplyNotice
{
	private  String jsonStr;
	private int flag;
	//动态id
	private int momentsid;
	private int categoryid;
	private int  articleid;

	public ReplyNotice(int flag, String jsonStr){
		this.flag = flag;
		this.jsonStr = jsonStr;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getMomentsid() {
		return momentsid;
	}

	public void setMomentsid(int momentsid) {
		this.momentsid = momentsid;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public int getArticleid() {
		return articleid;
	}

	public void setArticleid(int articleid) {
		this.articleid = articleid;
	}
}
