package com.dorroro.xyx.remotefun.collection;

/**
 * One saved item: a text, an image url or a video url. Its string form is the type digit followed
 * by the value.
 */
public class Content {

	/*
	 * 如果type是0, 那么text是一个字符串;
	 * 如果type是1, 那么imageurl是个url地址;
	 * 如果type是2, 那么videourl是个url地址
	 */
	private int type;
	private String text;
	private String imageurl;
	private String videourl;

	public Content() {

	}

	/**
	 * Takes the form made by getContentStr: "0hi!" gives type 0 and text "hi!". Strings of length
	 * 1 or less, or with another first character, leave type 0 and every field null.
	 */
	public Content(String strData) {
		if (strData.length() > 1) {
			if (strData.charAt(0) == '0') {
				this.setType(0);
				this.setText(strData.substring(1));
			} else if (strData.charAt(0) == '1') {
				this.setType(1);
				this.setImageurl(strData.substring(1));
			} else if (strData.charAt(0) == '2') {
				this.setType(2);
				this.setVideourl(strData.substring(1));
			}
		}
	}
	/**
	 * 初始化Content
	 * @param type： 类型
	 * @param content： 内容
	 */
	public Content(int type, String content) {
		this.type = type;
		if (type == 0) {
			this.text = content;
		} else if (type == 1) {
			this.imageurl = content;
		} else if (type == 2) {
			this.videourl = content;
		}
	}
	/**
	 * 返回类型
	 * @return
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * 设置类型
	 * @param type：类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 返回文案
	 * @return
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * 设置文案
	 * @param text：文案内容
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 返回图片Url
	 * @return
	 */
	public String getImageurl() {
		return this.imageurl;
	}

	/**
	 * 设置图片url
	 * @param imageurl
	 */
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	/**
	 * 返回视频url
	 * @return
	 */
	public String getVideourl() {
		return this.videourl;
	}

	/**
	 * 设置视频url
	 * @param videourl
	 */
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	/**
	 * 返回类型0文案+具体内容,格式错误时返回null
	 * 返回类型1图片+url,格式错误时返回null
	 * 返回类型2视频+视频地址,格式错误时返回null
	 * @return
	 */
	public String getContentStr() {
		if (this.type == 0 && this.text != null)
			return "0" + this.text;
		else if (this.type == 1 && this.imageurl != null)
			return "1" + this.getImageurl();
		else if (this.type == 2 && this.videourl != null)
			return "2" + this.getVideourl();
		return null;
	}
}
