/*
 * Supplies static data for the chat screen: emoticon categories keyed by their tab icon, and the
 * entries of the function panel.
 */
package com.dorroro.xyx.utils;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.awcl.Option;
import com.dorroro.xyx.bean.global.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagBoxUtil {

    /**
     * 获得聊天页面的表情数据
     */
    public static Pair<Map<Integer, ArrayList<String>>, int[]> getEmoticon() {
        // A HashMap keeps no order, so the returned int array carries the tab order, and a new
        // category must be added to both. Each count and prefix goes to
        // CommonUtils.getExpressionList, e.g. 72 with "f0" for the face tab.
        Map<Integer, ArrayList<String>> faceData = new HashMap<>();
        faceData.put(R.drawable.em_cate_face, CommonUtils.getExpressionList(72, "f0"));
        faceData.put(R.drawable.em_cate_duck, CommonUtils.getExpressionList(10, "big"));
        faceData.put(R.drawable.em_cate_magic, CommonUtils.getExpressionList(24, "dig"));
        faceData.put(R.drawable.em_cate_rib, CommonUtils.getExpressionList(7, "cig"));
        return new Pair<>(faceData, new int[]{R.drawable.em_cate_face, R.drawable.em_cate_duck, R.drawable.em_cate_magic, R.drawable.em_cate_rib});
    }

    /**
     * 获取聊天界面的功能键集合
     */
    public static List<Option> getFunctionList(Context ct){
        // Entries come out in list order: video, photo, business card; each Option gets the
        // context, its label and its icon.
        List<Option> functionData = new ArrayList<>();

        Option smallVideoOption = new Option(ct,"视频", R.drawable.chat_activity_video);
        Option galleryOption  = new Option(ct,"照片",R.drawable.chat_activity_picture);
        Option smilingFaceOption = new Option(ct,"名片",R.drawable.chat_activity_business_card);

        functionData.add(smallVideoOption);
        functionData.add(galleryOption);
        functionData.add(smilingFaceOption);

        return functionData;
    }


}
