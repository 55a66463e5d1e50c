/*
 * Recognition with semantic understanding: the shared keys plus the model id pid and the nlu
 * string.
 */
package com.dorroro.xyx.bduiasr.params;

/**
 * 识别 + 语义理解参数
 */
public class NluRecogParams extends CommonRecogParams {

    public NluRecogParams() {
        super();
        intParams.add("pid");
        // 语义理解开关（"enable" 开启）
        stringParams.add("nlu");
    }
}
