/*
 * Setting screen for the online keys. It reuses the AllSetting screen building with
 * OnlineRecogParams and its own title.
 */
package com.dorroro.xyx.bduiasr.setting;

import com.dorroro.xyx.bduiasr.params.CommonRecogParams;
import com.dorroro.xyx.bduiasr.params.OnlineRecogParams;

/**
 * 在线识别设置界面：OnlineRecogParams 的参数
 */
public class OnlineSetting extends AllSetting {

    @Override
    protected CommonRecogParams createParams() {
        return new OnlineRecogParams();
    }

    @Override
    protected String getSettingTitle() {
        return "在线识别设置";
    }
}
