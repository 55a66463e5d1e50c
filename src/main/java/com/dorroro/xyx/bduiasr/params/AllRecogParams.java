/*
 * Parameter set that combines the online, offline and semantic keys, pid, decoder,
 * disable-punctuation and nlu, on top of the shared ones.
 */
package com.dorroro.xyx.bduiasr.params;

/**
 * 全部识别参数（在线、离线、语义）
 */
public class AllRecogParams extends CommonRecogParams {

    public AllRecogParams() {
        super();
        intParams.add("pid");
        intParams.add("decoder");
        boolParams.add("disable-punctuation");
        stringParams.add("nlu");
    }
}
