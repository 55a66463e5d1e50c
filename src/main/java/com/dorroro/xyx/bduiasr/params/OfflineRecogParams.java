/*
 * Offline recognition parameters: the shared keys plus the decoder mode.
 */
package com.dorroro.xyx.bduiasr.params;

/**
 * 离线识别参数
 */
public class OfflineRecogParams extends CommonRecogParams {

    public OfflineRecogParams() {
        super();
        // 解码方式：0 在线，2 离线优先
        intParams.add("decoder");
    }
}
