/*
 * Converts org.json objects from feed and chat payloads into the app's bean types, and builds a
 * user bean from the signed-in user's static fields. Each parser first creates an empty bean and
 * then fills it field by field. It catches parsing exceptions and prints them, and returns the
 * bean even when parsing stopped part way, so callers get a possibly partly filled object rather
 * than null or an exception. Three parsers read an integer "type" key to choose which keys to read
 * next, and the static methods share no state.
 */
package com.dorroro.xyx.utils;

import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.StarGroupArticleAuthor;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {

    /**
     * 解析资讯详情中的json数据内容
     */
    public static NewThingsListMsgContentResource getNewthingsResource(JSONObject jb) {
        // Type 1 carries an "images" array of objects and type 2 a single "image" plus a "video"
        // string; any other type, or a missing "type" key, leaves the bean with only what has been
        // set so far, which is the type whenever it is present.
        NewThingsListMsgContentResource newThingsListMsgContentResource = new NewThingsListMsgContentResource();
        try {
            if (jb.has("type")) {
                int type = jb.getInt("type");
                newThingsListMsgContentResource.setType(type);
                if (type == 1) {
                    JSONArray images = jb.getJSONArray("images");
                    // An empty array leaves images unset instead of storing an empty list.
                    if (images != null && images.length() > 0) {
                        List<NTLMsgContentResourceImages> resourceImagesList = new ArrayList<>();
                        for (int i = 0; i < images.length(); i++) {
                            NTLMsgContentResourceImages resourceImages = new NTLMsgContentResourceImages();
                            // Each element needs an integer "index" and a string "url". If, say,
                            // the second of three elements lacks "url", getString throws, the loop
                            // is abandoned and setImages below is never reached, so the bean keeps
                            // its type but no images.
                            JSONObject jsonObject = (JSONObject) images.get(i);
                            resourceImages.setIndex(jsonObject.getInt("index"));
                            resourceImages.setUrl(jsonObject.getString("url"));
                            resourceImagesList.add(resourceImages);
                        }
                        newThingsListMsgContentResource.setImages(resourceImagesList);
                    }
                } else if (type == 2) {
                    // Both keys are required in this order: if "image" is missing the exception
                    // skips "video" as well.
                    newThingsListMsgContentResource.setImage(jb.getString("image"));
                    newThingsListMsgContentResource.setVideo(jb.getString("video"));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newThingsListMsgContentResource;
    }

    /**
     * 获取当前用户信息
     */
    public static NewThingsListMsgSenduser getCurrentUserInfo() {
        // Reads the static ZYXApplication members at call time, so the result reflects whatever
        // they hold then; no JSON is involved.
        NewThingsListMsgSenduser newThingsListMsgSenduser = new NewThingsListMsgSenduser();
        newThingsListMsgSenduser.setId(ZYXApplication.getId());
        newThingsListMsgSenduser.setNickname(ZYXApplication.nickName);
        newThingsListMsgSenduser.setUserid(ZYXApplication.useId);
        newThingsListMsgSenduser.setAvatar_small(ZYXApplication.head_url);
        return newThingsListMsgSenduser;
    }

    /**
     * 获取资讯详情中的用户实体信息
     */
    public static NewThingsListMsgSenduser changeJsonToSendUser(JSONObject senduser) {
        NewThingsListMsgSenduser newThingsListMsgSenduser = new NewThingsListMsgSenduser();
        try {
            // Expects the user wrapped in a "senduser" object. Fields are set in the order avatar,
            // id, nickname, userid, so a failure keeps only the ones before it: with "id" missing,
            // only avatar_small is filled.
            JSONObject userAuthor = senduser.getJSONObject("senduser");
            newThingsListMsgSenduser.setAvatar_small(userAuthor.getString("avatar_small"));
            newThingsListMsgSenduser.setId(userAuthor.getInt("id"));
            newThingsListMsgSenduser.setNickname(userAuthor.getString("nickname"));
            newThingsListMsgSenduser.setUserid(userAuthor.getString("userid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newThingsListMsgSenduser;
    }

    /**
     * 从Json数据中的user字段获得用户实体信息
     */
    public static NewThingsListMsgSenduser changeJsonToUser(JSONObject bbs) {
        NewThingsListMsgSenduser newThingsListMsgSenduser = new NewThingsListMsgSenduser();
        try {
            // Same mapping and same partial-fill behaviour as changeJsonToSendUser, but the nested
            // object sits under "user".
            JSONObject userAuthor = bbs.getJSONObject("user");
            newThingsListMsgSenduser.setAvatar_small(userAuthor.getString("avatar_small"));
            newThingsListMsgSenduser.setId(userAuthor.getInt("id"));
            newThingsListMsgSenduser.setNickname(userAuthor.getString("nickname"));
            newThingsListMsgSenduser.setUserid(userAuthor.getString("userid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newThingsListMsgSenduser;
    }

    /**
     * 获取用户或者公众号实体信息对象
     */
    public static NewThingsListMsgSenduser changeJsonToUserInfo(JSONObject bbs) {
        NewThingsListMsgSenduser newThingsListMsgSenduser = new NewThingsListMsgSenduser();
        try {
            // Without a "type" key, or with a type other than 0 or 1, the bean is returned empty.
            if (bbs.has("type")) {
                int type = bbs.getInt("type");
                if (type == 0) {
                    JSONObject userAuthor = bbs.getJSONObject("user");
                    newThingsListMsgSenduser.setAvatar_small(userAuthor.getString("avatar_small"));
                    newThingsListMsgSenduser.setId(userAuthor.getInt("id"));
                    newThingsListMsgSenduser.setNickname(userAuthor.getString("nickname"));
                    newThingsListMsgSenduser.setUserid(userAuthor.getString("userid"));

                } else if (type == 1) {
                    // A starmap is mapped onto the user shape: avatarurl becomes avatar_small,
                    // starmapid the id, name the nickname and starmapnum the userid.
                    JSONObject starmap = bbs.getJSONObject("starmap");
                    newThingsListMsgSenduser.setAvatar_small(starmap.getString("avatarurl"));
                    newThingsListMsgSenduser.setId(starmap.getInt("starmapid"));
                    newThingsListMsgSenduser.setNickname(starmap.getString("name"));
                    newThingsListMsgSenduser.setUserid(starmap.getString("starmapnum"));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        return newThingsListMsgSenduser;
    }

    /**
     * 获取星图号名称等
     */
    public static StarGroupArticleAuthor changeJsonToStarGroupInfo(JSONObject bbs) {
        StarGroupArticleAuthor starGroupArticleAuther = new StarGroupArticleAuthor();
        try {
            // Mirror of changeJsonToUserInfo that targets StarGroupArticleAuthor, so here it is
            // the plain user that is mapped onto starmap-shaped fields; missing type or other
            // values return an empty bean.
            if (bbs.has("type")) {
                int type = bbs.getInt("type");
                if (type == 0) {
                    // For a user author, avatar_small fills avatarurl, id fills starmapid,
                    // nickname fills name and userid fills starmapnum.
                    JSONObject userAuthor = bbs.getJSONObject("user");
                    starGroupArticleAuther.setAvatarurl(userAuthor.getString("avatar_small"));
                    starGroupArticleAuther.setStarmapid(userAuthor.getInt("id"));
                    starGroupArticleAuther.setName(userAuthor.getString("nickname"));
                    starGroupArticleAuther.setStarmapnum(userAuthor.getString("userid"));

                } else if (type == 1) {
                    JSONObject starmap = bbs.getJSONObject("starmap");
                    starGroupArticleAuther.setAvatarurl(starmap.getString("avatarurl"));
                    starGroupArticleAuther.setStarmapid(starmap.getInt("starmapid"));
                    starGroupArticleAuther.setName(starmap.getString("name"));
                    starGroupArticleAuther.setStarmapnum(starmap.getString("starmapnum"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return starGroupArticleAuther;
    }


}
