/*
 * Preference screen built at runtime from one CommonRecogParams key set. Each bool key becomes a
 * checkbox, and each int or string key becomes a text field. Every field is titled by its key and
 * saved under that key in the activity's default preferences, where fetch later reads it.
 * Subclasses change only createParams and getSettingTitle to show a different key set.
 */
package com.dorroro.xyx.bduiasr.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.dorroro.xyx.bduiasr.params.AllRecogParams;
import com.dorroro.xyx.bduiasr.params.CommonRecogParams;

/**
 * 语音识别设置界面（全部参数）。
 * 每个参数一项，保存在默认 SharedPreferences 中，识别时由对应的 RecogParams.fetch 读取。
 */
public class AllSetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getSettingTitle());
        CommonRecogParams params = createParams();
        // The screen is built in code rather than from XML, so the fields always follow the key
        // lists of the chosen params.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        for (String key : params.getBoolParams()) {
            CheckBoxPreference preference = new CheckBoxPreference(this);
            preference.setKey(key);
            preference.setTitle(key);
            screen.addPreference(preference);
        }
        for (String key : params.getIntParams()) {
            EditTextPreference preference = new EditTextPreference(this);
            preference.setKey(key);
            preference.setTitle(key);
            preference.setDialogTitle(key);
            // This limits input to a numeric keyboard, but the value is still saved as text, which
            // fetch parses back to an int.
            preference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            screen.addPreference(preference);
        }
        for (String key : params.getStringParams()) {
            EditTextPreference preference = new EditTextPreference(this);
            preference.setKey(key);
            preference.setTitle(key);
            preference.setDialogTitle(key);
            screen.addPreference(preference);
        }
        // The fields appear in this order: checkboxes, then int fields, then string fields, each
        // in the order of its list.
        setPreferenceScreen(screen);
    }

    /**
     * 本界面设置的参数
     */
    protected CommonRecogParams createParams() {
        return new AllRecogParams();
    }

    protected String getSettingTitle() {
        return "识别设置";
    }
}
