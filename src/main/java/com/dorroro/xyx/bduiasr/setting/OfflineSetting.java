/*
 * Setting screen for the offline keys. It reuses the AllSetting screen building with
 * OfflineRecogParams and its own title.
 */
package com.dorroro.xyx.bduiasr.setting;

import com.dorroro.xyx.bduiasr.params.CommonRecogParams;
import com.dorroro.xyx.bduiasr.params.OfflineRecogParams;

/**
 * 离线识别设置界面：OfflineRecogParams 的参数
 */
public class OfflineSetting extends AllSetting {

    @Override
    protected CommonRecogParams createParams() {
        return new OfflineRecogParams();
    }

    @Override
    protected String getSettingTitle() {
        return "离线识别设置";
    }
}
