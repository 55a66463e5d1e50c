/*
 * Online recognition parameters: the shared keys plus the model id pid and the punctuation switch.
 */
package com.dorroro.xyx.bduiasr.params;

/**
 * 在线识别参数
 */
public class OnlineRecogParams extends CommonRecogParams {

    public OnlineRecogParams() {
        super();
        // 识别模型（语言、是否带标点）
        intParams.add("pid");
        boolParams.add("disable-punctuation");
    }
}
