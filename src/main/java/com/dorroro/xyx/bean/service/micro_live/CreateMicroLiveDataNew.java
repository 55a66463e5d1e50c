/*
 * Collects the inputs for creating a micro live entry and turns them into a JSON upload body.
 * These inputs are a cover path and picture url, a title, an area, a video flag, a start time,
 * local and remote urls, and assistant friends. getUploadJson writes picurl, title and the times,
 * and embeds the string from getRange, which serialises area, the video flag, the remote urls and
 * the assistants' ids. Both constructors run init first, so the lists start empty rather than null
 * unless a caller passes or sets null.
 */
package com.dorroro.xyx.bean.service.micro_live;

import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.service.RnjDataMsgArea;
import com.dorroro.xyx.global.function.GDate;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateMicroLiveDataNew implements Serializable {

    private static final long serialVersionUID = 1612872256256842479L;

    private String pic;

    private String picurl;

    private String title;

    private RnjDataMsgArea area;

    private boolean isVideo;

    private long begain;

    private long end;

    private ArrayList<String> localurl;

    private ArrayList<String> remoteurl;

    private ArrayList<FriendInfo> assistantAry;

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public CreateMicroLiveDataNew() {
        init();
    }

    /**
     * Resets every field to its default. Each of the three lists is a fresh instance, so adding to
     * one never affects a list held by another object.
     */
    private void init() {
        pic = null;
        picurl = null;
        title = null;
        begain = 0;
        end = 0;
        localurl = new ArrayList<>();
        remoteurl = new ArrayList<>();
        assistantAry = new ArrayList<>();
        area = null;
        isVideo = false;
    }

    /**
     * The localurl argument replaces the list that init created, so the caller's list is shared,
     * not copied. The end time, remoteurl and assistantAry keep their init defaults.
     */
    public CreateMicroLiveDataNew(String multPicPath, String title, RnjDataMsgArea area, boolean isV, long begain, ArrayList<String> localurl) {
        this.init();
        this.pic = multPicPath;
        this.title = title;
        this.area = area;
        this.isVideo = isV;
        this.begain = begain;
        this.localurl = localurl;

    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public RnjDataMsgArea getArea() {
        return area;
    }

    public void setArea(RnjDataMsgArea area) {
        this.area = area;
    }


    /**
     * Builds a JSON string in which area and isVideo are always present. urlAry is added only when
     * remote urls exist, and uidAry only when the assistant list is non-empty. Exceptions are
     * swallowed, and whatever keys were put before the failure are still returned.
     */
    public String getRange() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("area", area);
            jsonObject.put("isVideo", isVideo);
            if (this.remoteurl != null && this.remoteurl.size() > 0) {
                jsonObject.put("urlAry", new JSONArray(this.remoteurl));
            }
            if (this.assistantAry != null && this.assistantAry.size() > 0) {
                ArrayList<Integer> uidAry = new ArrayList<>();
                for (FriendInfo finfo : assistantAry) {
                    // Ids of zero or below are dropped, so assistants with ids 5, 0 and 9 yield
                    // uidAry [5,9]. If every id is dropped, uidAry is still written as an empty
                    // array.
                    if (finfo.getId() > 0) {
                        uidAry.add(finfo.getId());
                    }
                }
                jsonObject.put("uidAry", new JSONArray(uidAry));
            }
        } catch (JSONException e) {

        } catch (Throwable e) {

        }
        return jsonObject != null ? jsonObject.toString() : "";
    }


    public long getBegain() {
        return begain;
    }

    public void setBegain(long begain) {
        this.begain = begain;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public ArrayList<String> getLocalurl() {
        return localurl;
    }

    public void setLocalurl(ArrayList<String> localurl) {
        this.localurl = localurl;
    }

    public ArrayList<String> getRemoteurl() {
        return remoteurl;
    }

    public void setRemoteurl(ArrayList<String> remoteurl) {
        this.remoteurl = remoteurl;
    }

    public ArrayList<FriendInfo> getAssistantAry() {
        return assistantAry;
    }


    public void setAssistantAry(ArrayList<FriendInfo> assistantAry) {
        this.assistantAry = assistantAry;
    }

    /**
     * Creates the list on demand if a setter left it null. It ignores null friends and ids of zero
     * or below, matching the filter in getRange. Adding the same friend twice stores it twice.
     */
    public void addFriendInfo(FriendInfo friendInfo) {
        if (assistantAry == null) {
            assistantAry = new ArrayList<>();
        }
        if (friendInfo != null && friendInfo.getId() > 0) {
            assistantAry.add(friendInfo);
        }
    }


    /**
     * Times are sent in seconds, so a begain of 90500 ms is written as 90. The end value is
     * GDate.getDayTime(false) divided by 1000, not the end field.
     */
    public String getUploadJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("pic", picurl);
            jsonObject.put("title", title);
            // range is put as the string returned by getRange, so it appears in the body as
            // escaped JSON text rather than as a nested object.
            jsonObject.put("range", getRange());
            jsonObject.put("begain", begain / 1000);
            jsonObject.put("end", GDate.getDayTime(false) / 1000);
        } catch (JSONException e) {

        } catch (Throwable e) {

        }
        return jsonObject != null ? jsonObject.toString() : "";
    }
}
