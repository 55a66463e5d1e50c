/*
 * Setting screen for the semantic understanding keys. It reuses the AllSetting screen building
 * with NluRecogParams and its own title.
 */
package com.dorroro.xyx.bduiasr.setting;

import com.dorroro.xyx.bduiasr.params.CommonRecogParams;
import com.dorroro.xyx.bduiasr.params.NluRecogParams;

/**
 * 语义理解设置界面：NluRecogParams 的参数
 */
public class NluSetting extends AllSetting {

    @Override
    protected CommonRecogParams createParams() {
        return new NluRecogParams();
    }

    @Override
    protected String getSettingTitle() {
        return "语义理解设置";
    }
}
