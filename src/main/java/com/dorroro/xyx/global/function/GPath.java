/*
 * Builds an android.resource URI string for a drawable id from the resource's package, type and
 * entry names.
 */
package com.dorroro.xyx.global.function;

import android.content.ContentResolver;
import android.content.res.Resources;

//全局的路径访问
public class GPath {

    /*
    * 根据drawable id获取到真正的本地路径
    * @param res 资源
    * @param drawableid drawableid
    * @return drawable在本地的实际路径
    * */
    public static String getLocalPathByDrawable(Resources res, int drawableid){
        String path = null;
        //拼接包名、资源类型与资源名称
        path = ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + res.getResourcePackageName(drawableid)
                + '/' + res.getResourceTypeName(drawableid)
                + '/' + res.getResourceEntryName(drawableid);
        return path;

    }
}
