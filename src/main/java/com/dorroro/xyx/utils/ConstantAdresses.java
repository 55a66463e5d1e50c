/*
 * Holds the fixed strings the app uses to find its local database and reach its backend: a
 * database file name, a resource folder, and one full HTTP URL per server action. Each URL field
 * joins SERVER_ADDRESS to a path under the same index.php entry path, and Java fills them in once,
 * in declaration order, when the class is first initialized. SERVER_ADDRESS itself is built from
 * serverHost() and, only when a port property exists, serverPort(). Both read JVM system
 * properties, so those properties must be set before any code first touches this class. Callers
 * only read the constants; nothing here sends a request.
 */
package com.dorroro.xyx.utils;

/**
 * 此类用于放置常量的地址
 *
 */

public class ConstantAdresses {

    //数据库名称
    public static final String DATABASE_NAME = "XYXDatabase.db";

    /**
     * Like DATABASE_NAME, this is a compile-time constant, so javac copies its value into every
     * class that reads it, and changing it means recompiling those classes too. It has both a
     * leading and a trailing slash, so appending DATABASE_NAME directly gives
     * "/database/XYXDatabase.db" with no extra separator.
     */
    public static final String RESOURCE_DATABASE_ADRESS = "/database/";

    public static final String SERVER_ADDRESS=
            "http://" + serverHost() + (System.getProperty("xyx.server.http.port") == null ? "" : ":" + serverPort("http", 80));      //服务器地址

    /** 后端主机: 系统属性 xyx.server.host (默认 203.0.113.10)；端口: xyx.server.<http|msg|upload|ping>.port (默认为代码原值) */
    public static String serverHost() { return System.getProperty("xyx.server.host", "203.0.113.10"); }
    /**
     * Integer.getInteger parses the property with Integer.decode, so "0x1F90" yields 8080 and
     * "010" yields 8. A missing or unparsable value returns def, so the result is never null when
     * unboxed. serverHost() and serverPort() read properties on every call, whereas the constants
     * were fixed once, so the two can differ if properties change at runtime.
     */
    public static int serverPort(String name, int def) { return Integer.getInteger("xyx.server." + name + ".port", def); }



    /**
     * 登陆地址
     */
    public static final String LOGIN_ADDRESS=
            SERVER_ADDRESS+"/XApp/public/index.php/userlogin";    //登陆



    /**
     * 注册地址
     */
    public static final String REGISTER_ADDRESS=
            SERVER_ADDRESS+"/XApp/public/index.php/userregister";   //注册

    /**
     * 注册地址的请求参数
     */
    public static final String REGISTER_ADDRESS_PARAMETER="param";//请求参数



    /**
     * 忘记密码页地址
     */
    public static final String FORGET_PASSWORD_ADDRESS=
            SERVER_ADDRESS+"/XApp/public/index.php/userforgetPassword"; ///忘记密码


    /**
     * 短信验证页地址
     */
    public static final String SHORT_MESSAGE_VERIFICATION_ADDRESS=
            SERVER_ADDRESS+"/XApp/public/index.php/sms/send"; ///短信验证




    /**
     * 根据ID获取 昵称 头像 的网络请求地址
     */
    public static final String GET_USER_INFO_FROM_ID=SERVER_ADDRESS+
            "/XApp/public/index.php/session/avatarname";

    /**
     * 发布新事物的网络请求地址
     */
    public static final String UPLOAD_NEWTHINGS=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/moments/publishMS";


    /**
     * 获取关注主页动态列表的网络请求地址
     */
    public static final String GET_FOLLOW_DYNAMIC_MOMENTS_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/user/homepage/getfollowmomentslist";


    /**
     * 提交关注页面动态推荐设置的方法的网络请求地址
     */
    public static final String SET_FOLLOW_DYNAMIC_RECOMMEND_METHOD=SERVER_ADDRESS+
            "/XApp/public/index.php/user/recommend/setStat";


    /**
     * 获取关注页面动态推荐设置的方法的网络请求地址
     */
    public static final String GET_FOLLOW_DYNAMIC_RECOMMEND_METHOD=SERVER_ADDRESS+
            "/XApp/public/index.php/user/recommend/getStat";

    /**
     * 更新星图排列顺序的网络请求地址
     */
    public static final String UPDATE_STAR_MAP_LIST_SORT=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/Homepage/updateStarmapSortIndex";

    /**
     * 获取 找到中的星图列表 的网络请求地址
     */
    public static final String GET_STAR_MAP_FIND_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/Discover/getList";

    /**
     * 获取 星图频道列表 的网络请求地址
     */
    public static final String GET_STAR_MAP_CHANNEL_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/Channel/getMain";

    /**
     * 关注字符串星图/频道 的网络请求地址
     */
    public static final String FOLLOW_STRING_STAR_MAP_CHANNEL=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/starmap/follow";


    /**
     * 取消关注字符串星图/频道 的网络请求地址
     */
    public static final String UNFOLLOW_STRING_STAR_MAP_CHANNEL=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/starmap/unfollow";


    /**
     * 星图签到 的网络请求地址
     */
    public static final String SIGN_STAR_MAP=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/app.Signin/toSignin";

    /**
     * 获取我的好友圈列表 的网络请求地址
     */
    public static final String GET_NEW_THINGS_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/Myfriendcircle/getListMS";


    /**
     * 新事物点赞功能 的网络请求地址
     */
    public static final String NEW_THINGS_FABULOUS_FUNCTION=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfriendlike/likems";

    /**
     * 新事物取消点赞功能 的网络请求地址
     */
    public static final String NEW_THINGS_CANCEL_FABULOUS=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfriendlike/unlike";


    /**
     * 获取新事物评论列表信息 的网络请求地址
     */
    public static final String GET_MOMENT_LIST_NEWTHINGS=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfriendcomment/getcommentlistMS";


    /**
     * 获取新事物点赞列表 的网络请求地址
     */
    public static final String GET_FABULOUS_MEMBERS_NEWTHINGS=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfriendlike/getlikelist";


    /**
     * 添加新事物浏览次数 的网络请求地址
     */
    public static final String ADD_BROWSE_COUNT_NEWTHINGS=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/Myfriendvisit/visitMS";

    /**
     * 获取新事物浏览列表信息 的网络请求地址
     */
    public static final String GET_BROWSE_COUNT_NEWTHINGS=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/Myfriendvisit/getVisitcount";


    /**
     * 好友圈评论 的网络请求地址
     */
    public static final String MOMENT_NEWTHINGS= SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfriendcomment/commentMS";


    /**
     * 好友圈删除评论 的网络请求地址
     */
    public static final String DELETE_MOMENT_NEWTHINGS= SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfriendcomment/deletecommentMS";

    /**
     * 创建自定义分组 的网络请求地址
     */
    public static final String CREATE_GROUPING_NAME = SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/normal.Normalgroup/createMygroup";

    /**
     * 获取自定义分组成员 的网络请求地址
     */
    public static final String GET_GROUPING_MEMBERS = SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/normal.Normalgroup/getlistMG";

    /**
     * 修改自定义分组信息 的网络请求地址
     */
    public static final String UPDATE_GROUPING_INFO = SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/normal.Normalgroup/updateNameUsersMG";

    /**
     * 删除自定义分组信息 的网络请求地址
     */
    public static final String DELETE_GROUPING_INFO = SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/normal.Normalgroup/deleteMygroup";

    /**
     * 获取自定义分组好友列表信息 的网络请求地址
     */
    public static final String GET_CUSTOM_GROUPING_MEMBERS= SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/normal.Normalgroup/gettreelistMG";

    /**
     * 创建微直播 的网络请求地址
     */
    public static final String CREATE_MICRO_LIVE= SERVER_ADDRESS+
            "/XApp/public/index.php/microlive/mlive/createmlive";


    /**
     * 获取微直播基本消息 的网络请求地址
     */
    public static final String GET_MICRO_LIVE_INFO= SERVER_ADDRESS+
            "/XApp/public/index.php/microlive/mlive/getMLivelist";

    /**
     * 获取微直播设置成员列表 的网络请求地址
     */
    public static final String GET_MICRO_LIVE_CONFIG_INFO= SERVER_ADDRESS+
            "/XApp/public/index.php/microlive/mlive/GetMemberlist";

    /**
     * 微直播设置添加成员 的网络请求地址
     */
    public static final String GET_MICRO_LIVE_CONFIG_ADD_MEMBER= SERVER_ADDRESS+
            "/XApp/public/index.php/microlive/mlive/AddMembers";

    /**
     * 微直播设置删除成员 的网络请求地址
     */
    public static final String GET_MICRO_LIVE_CONFIG_DELETE_MEMBER= SERVER_ADDRESS+
            "/XApp/public/index.php/microlive/mlive/DelMembers";

    /**
     * 获取微直播嘉宾成员列表 的网络请求地址
     */
    public static final String GET_MICRO_LIVE_GUEST_INFO= SERVER_ADDRESS+
            "/XApp/public/index.php/microlive/mlive/getMLiveJoinlist";


    /**
     * 获取主页动态 的网络请求地址
     */
    public static final String GET_DYNAMIC_MOMENTS_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/user/homepage/getmomentslist";

    /**
     * 获取主页动态粉丝的回复 的网络请求地址
     */
    public static final String GET_DYNAMIC_MOMENTS_FANS_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/Myfanscomment/getcommentlistMS";

    /**
     * 显示更多回复 的网络请求地址
     */
    public static final String GET_DYNAMIC_MORE_REPLY_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/user/homepage/getgoodcommlist";

    /**
     * 主页动态详情回复 的网络请求地址
     */
    public static final String DYNAMIC_DETAIL_REPLY=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/myfanscomment/commentMS";

    /**
     * 主页动态详情评论点赞 的网络请求地址
     */
    public static final String DYNAMIC_DETAIL_COMMENT_FABULOUS= SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/Mycommentlike/likeCOM";

    /**
     * 主页动态详情评论取消点赞 的网络请求地址
     */
    public static final String DYNAMIC_DETAIL_COMMENT_CANCEL_FABULOUS= SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/Mycommentlike/unlikeCOM";



    /**
     * 获取我的星图软件推荐列表 的网络请求地址
     */
    public static final String GET_STARMAP_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/user/homepage/getstarmaplist";

    /**
     * 创建个人圈子文章 的网络请求地址
     */
    public static final String PERSONAL_CREATE_COMMUNITY= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/createBbssrtileuser";


    /**
     * 获取个人圈子文章列表 的网络请求地址
     */
    public static final String GET_PERSONAL_COMMUNITY_ARTICLE= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/getMyBbsarticlelist";

    /**
     * 获取他人个人圈子文章列表 的网络请求地址
     */
    public static final String GET_OTHER_PERSONAL_COMMUNITY_ARTICLE= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/getBbssrtilelistUser";


    /**
     * 创建星图社区文章 的网络请求地址
     */
    public static final String STARMAP_CREATE_COMMUNITY= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/createBbssrtilestarmap";


    /**
     * 获取星图社区文章列表 的网络请求地址
     */
    public static final String GET_STARMAP_COMMUNITY_ARTICLE= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/getBbssrtilelistStarmap";



    /**
     * 圈子详情文章点赞 的网络请求地址
     */
    public static final String COMMUNITY_ARTICLE_FABULOUS= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticlelike/like";

    /**
     * 圈子详情文章取消点赞 的网络请求地址
     */
    public static final String COMMUNITY_ARTICLE_CANCEL_FABULOUS= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticlelike/unlike";

    /**
     * 圈子详情文章评论评论点赞 的网络请求地址
     */
    public static final String COMMUNITY_ARTICLE_COMMENT_FABULOUS= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbscommentlike/like";

    /**
     * 圈子详情文章评论评论取消点赞 的网络请求地址
     */
    public static final String COMMUNITY_ARTICLE_COMMENT_CANCEL_FABULOUS= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbscommentlike/unlike";

    /**
     * 圈子详情创建评论 的网络请求地址
     */
    public static final String COMMUNITY_DETAIL_CREATE_COMMENT= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbscomment/createBbsComment";

    /**
     * 获取圈子详情文章评论列表 的网络请求地址
     */
    public static final String COMMUNITY_DETAIL_GET_COMMENT= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbscomment/getBbsCommentlist";

    /**
     * 圈子详情浏览 的网络请求地址
     */
    public static final String COMMUNITY_ADD_BROWSE= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/clickBbssrtile";


    /**
     * 个人中心 我的话题列表 的网络请求地址
     */
    public static final String POST_MY_TOPIC= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/getMyBbsarticlelist";


    /**
     * 个人中心 我的发表列表 的网络请求地址
     */
    public static final String POST_MY_COMMENT= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbscomment/getMyBbscommentlist";


    /**
     * 个人中心 单篇文章详情 的网络请求地址
     */
    public static final String POST_SINGLE_ARTICLE_DETAILS= SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/getBbsarticleDetail";


    /***
     * 获取文章收藏状态 的网络请求地址
     */
    public static final String GET_ARTICLE_COLLECTION_STATE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/isCollectionArticle";


    /**
     * 收藏文章 的网络请求地址
     */
    public static final String COLLECTION_ARTICLE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/doArticle";


    /**
     * 取消收藏文章 的网络请求地址
     */
    public static final String CANCEL_COLLECTION_ARTICLE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/cancleArticle";


    /***
     * 获取新事物收藏状态 的网络请求地址
     */
    public static final String GET_NEWTHINGS_COLLECTION_STATE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/isCollectionMoments";


    /**
     * 收藏新事物 的网络请求地址
     */
    public static final String COLLECTION_NEWTHINGS= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/doMoments";


    /**
     * 取消收藏新事物 的网络请求地址
     */
    public static final String CANCEL_NEWTHINGS_COLLECTION= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/cancleMoments";


    /**
     * 获取收藏列表信息 的网络请求地址
     */
    public static final String GET_COLLECTION_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/getList";


    /**
     * 获取群组切换列表信息 的网络请求地址
     */
    public static final String GET_GROUP_WITCH_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/Group/usergroups/getSwitchList";


    /**
     * 获取微直播切换列表信息 的网络请求地址
     */
    public static final String GET_MICRO_WITCH_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/group/chat/getMLiveChatlist";


    /**
     * 获取星图切换列表信息 的网络请求地址
     */
    public static final String GET_STARMAP_WITCH_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/group/chat/getMLiveChatlist";



    /**
     * 获取个人二维码 的网络请求地址
     */
    public static final String GET_PERSON_QRCODE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Qrcode/getUserCode";


    /**
     * 获取群组二维码 的网络请求地址
     */
    public static final String GET_GROUP_QRCODE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Qrcode/getGroupCode";


    /**
     * 获取星图二维码 的网络请求地址
     */
    public static final String GET_STARMAP_QRCODE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Qrcode/getStarmapCode";


    /**
     * 获取个人信息及关注点列表 的网络请求地址
     */
    public static final String GET_PERSON_INFO_AND_TIMELINE= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Fpage/friend";


    /**
     * 上传通讯录 的网络请求地址
     */
    public static final String UPLOAD_CONTACTS= SERVER_ADDRESS+
            "/XApp/public/index.php/user/contact/upload";



    /**
     * 获取星图信息 的网络请求地址
     */
    public static final String GET_STARMAP_INFO= SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/starmap/getsminfo";



    /**
     * 修改星图信息 的网络请求地址
     */
    public static final String MODIFY_STARMAP_INFO= SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/starmap/updatesminfo";



    /**
     * 设置星图--获取多媒体设置信息 的网络请求地址
     */
    public static final String SETGET_MPGC_INFO= SERVER_ADDRESS+
            "/XApp/public/index.php/group/mpgchat/setgetlist";


    /**
     * 获取多媒体分组设置列表 的网络请求地址
     */
    public static final String SGET_MPGC_GROUP_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/group/mpgchat/getMCGlist";

    /**
     * 获取多媒体分组星图成员列表 的网络请求地址
     */
    public static final String SGET_MPGC_MEMBER_LIST= SERVER_ADDRESS+
            "/XApp/public/index.php/group/mpgchat/getMCGMemberes";



    /**
     * 收藏内容 的网络请求地址
     */
    public static final String CREATE_COLLECTION_CONTENT= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/doContent";


    /**
     * 取消收藏内容 的网络请求地址
     */
    public static final String DELETE_COLLECTION_CONTENT= SERVER_ADDRESS+
            "/XApp/public/index.php/user/Collection/cancleContent";





    public static final String GET_STAR_MAP_MASTER_LIST=SERVER_ADDRESS;

    /**
     * Shares the starmap/Homepage controller with UPDATE_STAR_MAP_LIST_SORT. Only the action
     * segment differs, so both go to the same host and port.
     */
    public static final String GET_STAR_MAP_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/Homepage/getStarmapList";

    /**
     * Uses the Mwatch controller under starmap with the getList action, the same action name as
     * the Discover controller used by GET_STAR_MAP_FIND_LIST. Only the controller segment tells
     * the two apart.
     */
    public static final String GET_STAR_MAP_WATCH=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/Mwatch/getList";

    /**
     * Uses the same starmap/starmap controller as follow, unfollow, getsminfo and createStarmap,
     * and differs from them only in the final getLabels action.
     */
    public static final String GET_STAR_MAP_LABEL_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/starmap/getLabels";
        //创建星图
    public static final String CREATE_STAR_MAP=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/starmap/createStarmap";
        //创建星迷基地
    public static final String CREATE_FAN_BASE_GROUP=SERVER_ADDRESS+
            "/XApp/public/index.php/group/group/createGroup";
    /**
     * Uses the same createGroup action name as CREATE_FAN_BASE_GROUP above, but under the SGroup
     * controller instead of group, so the two create calls reach different server handlers.
     */
    public static final String CREATE_STAR_MAP_FANBASE=SERVER_ADDRESS+
            "/XApp/public/index.php/group/SGroup/createGroup";

    /**
     * Paired with GET_STAR_MAP_FANBASE_LIST below: both end in getGroupList and differ only in the
     * controller segment, group versus sgroup.
     */
    public static final String GET_FAN_BASE_LIST_DATA=SERVER_ADDRESS+
            "/XApp/public/index.php/group/group/getGroupList";

    /**
     * The controller segment here is lowercase "sgroup", while CREATE_STAR_MAP_FANBASE writes
     * "SGroup". The path is sent exactly as written, so casing is not made uniform anywhere in
     * this class.
     */
    public static final String GET_STAR_MAP_FANBASE_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/group/sgroup/getGroupList";

    /**
     * The dotted segment "homepage.Commonpage" is one literal path segment. It is concatenated as
     * written, like the other dotted segments in this class, and is not split into separate path
     * parts.
     */
    public static final String GET_STAR_MAP_HOMEPAGE=SERVER_ADDRESS+
            "/XApp/public/index.php/starmap/homepage.Commonpage/displaypage";

    /**
     * Although named for a star map homepage, this lives under the group module's smaster
     * controller. Only the string value decides where the request goes.
     */
    public static final String STAR_MAP_HOMEPAGE_SETTING=SERVER_ADDRESS+
            "/XApp/public/index.php/group/smaster/getStarmapSet";

    /**
     * Stops at the user/homepage controller with no action segment. The sibling constants
     * GET_DYNAMIC_MOMENTS_LIST, GET_STARMAP_LIST and GET_FOLLOW_DYNAMIC_MOMENTS_LIST extend this
     * same prefix with an action.
     */
    public static final String PERSONAL_HOME_PAGE=SERVER_ADDRESS+
            "/XApp/public/index.php/user/homepage";

    /**
     * Timeline feed list. It shares the newsfeed/timeline controller with TIME_AXIS_REPLY below
     * and uses the same getListMS action name as GET_NEW_THINGS_LIST under Myfriendcircle.
     */
    public static final String TIME_AXIS_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/timeline/getListMS";

    /**
     * The action segment "geUserCommList" is kept exactly as it stands, because the server matches
     * the literal path.
     */
    public static final String TIME_AXIS_REPLY=SERVER_ADDRESS+
            "/XApp/public/index.php/newsfeed/timeline/geUserCommList";

    /**
     * Holds exactly the same string as GET_STARMAP_COMMUNITY_ARTICLE. Either constant reaches the
     * same endpoint, and whatever sets the two calls apart can only come from the request
     * contents.
     */
    public static final String GET_STAR_MAP_COMMUNITY_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/bbs/Bbsarticle/getBbssrtilelistStarmap";



    //聊天界面
    public static final String GET_GROUP_PAGE_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/main";

    /**
     * 群成员用户信息
     */
    public static final String GET_GROUP_MEMBER_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/Gusermain";

    /**
     * Opens the run of Group/packet constants through MODIFY_GROUPING. All of them share that
     * controller prefix and differ only in the action segment.
     */
    public static final String GET_GROUP_IN_GROUPING_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/ggetlistpacket";

    /**
     * Update counterpart of GET_GROUP_IN_GROUPING_INFO: same Group/packet controller, with action
     * gupdatepackets instead of ggetlistpacket.
     */
    public static final String MODIFY_GROUPING_IN_GROUP=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/gupdatepackets";

    /**
     * Another Group/packet action, premoveGroup. It sits under the same controller as the grouping
     * read and update constants just above.
     */
    public static final String GROUP_MOVE_OUT_GROUP=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/premoveGroup";

    /**
     * Shares the dotted controller segment "gapps.organization.main" with
     * GET_ORGANIZATIONAL_STRUCTURE_LIST, so creating a child group and reading the structure reach
     * the same controller.
     */
    public static final String GROUP_CREATE_SUBGROUP_CREATE=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.organization.main/createChildGroup";

    /**
     * Uses Group/group with action "create", while CREATE_FAN_BASE_GROUP uses lowercase
     * group/group with "createGroup". The two constants build different URLs.
     */
    public static final String GROUP_CREATE_GROUP_CREATE=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/group/create";



    /**
     * Ends at the usergroups controller with no action. GET_GROUP_WITCH_LIST appends
     * "/getSwitchList" to this same controller path.
     */
    public static final String GET_USER_GROUPS=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/usergroups";

    /**
     * Ends at the Group/users controller with no action segment, like GET_USER_GROUPS just above.
     */
    public static final String GET_USER_GROUP_MEMBERS=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/users";

    /**
     * First of the api/userfriend endpoints. GET_FRIENDS_LIST, AGREE_OTHER_FRIEND and
     * DISAGREE_OTHER_FRIEND later use the same controller with other actions.
     */
    public static final String APPLY_ADD_FRIENDS=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfriend/applyfriend";

    /**
     * Holds exactly the same URL as SET_IN_GROUP_CARD below, so both constants reach the
     * Group/main setnickname action.
     */
    public static final String SET_IN_GROUP_NICKNAME=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/main/setnickname";


    /**
     * Delete action of the Group/packet controller. Its create, list, sort and update counterparts
     * follow below with the same prefix.
     */
    public static final String DELETE_GROUPING=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/pdelete";


    /**
     * Create action "pcreate" under Group/packet, paired with DELETE_GROUPING above.
     */
    public static final String CREATE_GROUPING=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/pcreate";


    /**
     * List action "pgetplist" under Group/packet. SORT_GROUPING below targets the matching
     * index-update action.
     */
    public static final String GET_GROUPING_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/pgetplist";


    /**
     * Action "pupdateplistIndex" under Group/packet. Going by its name, it updates the ordering of
     * the list returned by GET_GROUPING_LIST.
     */
    public static final String SORT_GROUPING=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/pupdateplistIndex";

    /**
     * Action "pupdate", the general update under Group/packet, separate from the index-only update
     * in SORT_GROUPING.
     */
    public static final String MODIFY_GROUPING=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/packet/pupdate";


    /**
     * Holds exactly the same string as SET_IN_GROUP_NICKNAME, so either name sends requests to
     * Group/main/setnickname.
     */
    public static final String SET_IN_GROUP_CARD=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/main/setnickname";

    /**
     * Stops at the Group/agree controller with no action. EXAMINE_NO_ADMIN_AGREE_URL extends this
     * same path with "/useragree".
     */
    public static final String EXAMINE_ADMIN_AGREE_URL=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/agree";

    /**
     * Uses the dotted controller "gapps.gcheck.refuse" with action refuseothers.
     * EXAMINE_NO_ADMIN_UNAGREE_URL uses the same controller with refuseInvite.
     */
    public static final String EXAMINE_ADMIN_UNAGREE_URL=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gcheck.refuse/refuseothers";

    /**
     * This is EXAMINE_ADMIN_AGREE_URL's path plus "/useragree", so the admin and non-admin
     * approvals differ only by that final segment.
     */
    public static final String EXAMINE_NO_ADMIN_AGREE_URL=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/agree/useragree";

    /**
     * Same "gapps.gcheck.refuse" controller as EXAMINE_ADMIN_UNAGREE_URL, with action refuseInvite
     * instead of refuseothers.
     */
    public static final String EXAMINE_NO_ADMIN_UNAGREE_URL=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gcheck.refuse/refuseInvite";

    /**
     * Read action "gdisplay" on the organization controller that GROUP_CREATE_SUBGROUP_CREATE also
     * targets with createChildGroup.
     */
    public static final String GET_ORGANIZATIONAL_STRUCTURE_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.organization.main/gdisplay";


    /**
     * Uses the Group/Adduser controller with AddMembers. This differs from
     * GET_MICRO_LIVE_CONFIG_ADD_MEMBER, which uses the same action name under microlive.
     */
    public static final String BATCH_ADD_GROUP_MEMBERS=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/Adduser/AddMembers";

    /**
     * Despite its name, the action here is isMembersFriend under the Adduser controller, not a
     * plain member listing.
     */
    public static final String GET_GROUP_MEMBERS=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/Adduser/isMembersFriend";

    /**
     * Read half of a get/submit pair on "gconfig.gmanage". MODIFY_GROUP_ADMINISTRATORS_COUNT posts
     * to submitMembers on the same controller.
     */
    public static final String GET_GROUP_ADMINISTRATORS_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gmanage/getMembers";

    /**
     * Write half of the gconfig.gmanage pair, using action submitMembers.
     */
    public static final String MODIFY_GROUP_ADMINISTRATORS_COUNT=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gmanage/submitMembers";

    /**
     * Read half of the gconfig.gdndadmin pair. MODIFY_REFUSE_ADMINISTRATORS below uses setDndAdmin
     * on the same controller.
     */
    public static final String GET_REFUSE_ADMINISTRATORS=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gdndadmin/getDndAdmin";

    /**
     * Write counterpart on gconfig.gdndadmin, using action setDndAdmin.
     */
    public static final String MODIFY_REFUSE_ADMINISTRATORS=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gdndadmin/setDndAdmin";

    /**
     * Read half of the gconfig.geditinfo pair, using getinfo. MODIFY_GROUP_INFO_DATA uses
     * submitinfo.
     */
    public static final String GET_GROUP_INFO_DATA=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.geditinfo/getinfo";

    /**
     * Write counterpart on gconfig.geditinfo, using action submitinfo.
     */
    public static final String MODIFY_GROUP_INFO_DATA=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.geditinfo/submitinfo";

    /**
     * Read half of the gconfig.gjoinmethod pair. MODIFY_JOIN_GROUP_METHOD uses setJoinMethod on
     * the same controller.
     */
    public static final String GET_JOIN_GROUP_METHOD=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gjoinmethod/getJoinMethod";

    /**
     * Write counterpart on gconfig.gjoinmethod, using action setJoinMethod.
     */
    public static final String MODIFY_JOIN_GROUP_METHOD=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gjoinmethod/setJoinMethod";

    /**
     * First of five constants on the "gapps.gnotice.publicnotice" controller. They differ only in
     * the action: deleteNotice, index, readNotice, getlist and pscope.
     */
    public static final String DELETE_NOTICE_ITEM=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/deleteNotice";


    /**
     * Publishing goes to this controller's "index" action rather than to a named create action.
     */
    public static final String RELEASE_NOTICE_TO_SERVICE=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/index";

    /**
     * The mixed-case field name setting_NOTICE_read is used as it stands. Its action readNotice
     * sits under the same publicnotice controller.
     */
    public static final String setting_NOTICE_read=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/readNotice";

    /**
     * List action "getlist" on the publicnotice controller shared with the delete, publish and
     * read constants above.
     */
    public static final String GET_NOTICE_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/getlist";

    /**
     * Action "pscope" on the same publicnotice controller, separate from the notice list in
     * GET_NOTICE_LIST.
     */
    public static final String GET_NOTICE_SEND_RANGE_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/pscope";

    /**
     * Uses the gconfig.gtempchat controller with setIsTempChat, the only constant on that
     * controller.
     */
    public static final String ALLOW_MEMBER_SEND_POLYLOGUE=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gtempchat/setIsTempChat";

    /**
     * Uses the Group/gexit controller with action exitgroup. UESER_EXIT_GROUP is the field name as
     * it stands.
     */
    public static final String UESER_EXIT_GROUP=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gexit/exitgroup";

    /**
     * Batch read on api/userprofile. SET_PERSONAL_INFO uses setbatch on the same lowercase
     * controller path, while GET_USERID writes it "Userprofile".
     */
    public static final String GET_PERSONAL_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userprofile/getbatch";

    /**
     * Batch write counterpart of GET_PERSONAL_INFO: same controller, with action setbatch.
     */
    public static final String SET_PERSONAL_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userprofile/setbatch";

    /**
     * Holds exactly the same URL as GET_APPLY_FRIENDS below. Both point to api/userfriend/getlist.
     */
    public static final String GET_FRIENDS_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfriend/getlist";

    /**
     * Same string as GET_FRIENDS_LIST, so any difference between a friend list and an application
     * list has to come from what the caller sends.
     */
    public static final String GET_APPLY_FRIENDS=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfriend/getlist";

    /**
     * Accept action on api/userfriend. DISAGREE_OTHER_FRIEND uses disagreefriend on the same
     * controller.
     */
    public static final String AGREE_OTHER_FRIEND=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfriend/agreefriend";

    /**
     * Reject counterpart of AGREE_OTHER_FRIEND on the same api/userfriend controller.
     */
    public static final String DISAGREE_OTHER_FRIEND=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfriend/disagreefriend";

    /**
     * "public final static" is the same as "public static final" in Java; modifier order has no
     * effect. The action is getnewfriendlist on api/userfriend.
     */
    public final static String GET_NEWFRIEND_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfriend/getnewfriendlist";

    /**
     * The only constant here under the esearch module. It uses the search controller with action
     * newfriend, unlike the api/userfriend friend endpoints.
     */
    public static final String SEARCH_FRIENDS=SERVER_ADDRESS+
            "/XApp/public/index.php/esearch/search/newfriend";


    //设置群智能模式
    public static final String SET_GROUP_SMART_MODE=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gai/setAi";

    //智能分组页
    public static final String FRIEND_GROUP_SMART_PAGE=SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/smart.smartgroup/getlistSG";

    /**
     * Uses the fgroup/homepage controller with getlist, alongside the fgroup smart and normal
     * group constants that use other controllers.
     */
    public static final String FRIEND_GROUP_MAIN_PAGE=SERVER_ADDRESS+
            "/XApp/public/index.php/fgroup/homepage/getlist";

    /**
     * Uses the same api/userfollow controller as the follow, unfollow, recommend and fans-list
     * constants further down.
     */
    public static final String MY_FOLLOW_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfollow/getfollowinglist";

    /**
     * Uses the gconfig.ghide controller with setIsHide, the only constant on that controller.
     */
    public static final String SETTING_HIDE_GROUP=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.ghide/setIsHide";

    /**
     * The controller is written "Userprofile" with a capital U, while GET_PERSONAL_INFO writes
     * "userprofile"; each string is sent exactly as written.
     */
    public static final String GET_USERID=SERVER_ADDRESS+
            "/XApp/public/index.php/api/Userprofile/getuserid";

    /**
     * The three gcheck list constants each call an "index" action under a different
     * sub-controller: waitcheck, checked and Istartedcheck.
     */
    public static final String GET_EXAMINE_STAY_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gcheck.waitcheck/index";

    /**
     * Same "index" action as GET_EXAMINE_STAY_LIST, but under the checked sub-controller.
     */
    public static final String GET_EXAMINE_ALREADY_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gcheck.checked/index";

    /**
     * Same "index" action again, under the Istartedcheck sub-controller. GET_EXAMINE_ILAUCHED_LIST
     * is the field name as it stands.
     */
    public static final String GET_EXAMINE_ILAUCHED_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.gcheck.Istartedcheck/index";

    //获取群聊天页面设置信息请接口
    public static final String GET_GROUP_SETTING_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gconfig.gdisplay/getdisplay";


    /**
     * Action applydisplay on Group/main, the same controller that GET_GROUP_PAGE_INFO calls with
     * no action and SET_IN_GROUP_NICKNAME calls with setnickname.
     */
    public static final String GET_RECOMMEND_GROUP_PAGE_INFO=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/main/applydisplay";

    //申请加群或者同意加群
    public static final String APPLY_JOIN__GROUP=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/join";

    //获取群排名
    public static final String GET_RANKING_LIST_DATA=SERVER_ADDRESS+
            "/XApp/public/index.php/Group/gapps.toplist.gchildgroup/getChildContribution";

    //个人中心--关注页--推荐列表获取接口
    public static final String FOLLOW_RECOMMEND_LIST=SERVER_ADDRESS+
            "/XApp/public/index.php/api/userfollow/getRecommendList";

    //个人中心--关注页--推荐列表添加关注
    public static final String FOLLOW_RECOMMEND_LIST_ADD_FOLLOW = SERVER_ADDRESS +
            "/XApp/public/index.php/api/userfollow/follow";

    //取消推荐列表添加关注
    public static final String FOLLOW_RECOMMEND_LIST_UNFOLLOW = SERVER_ADDRESS +
            "/XApp/public/index.php/api/userfollow/unfollow";

    //个人中心--关注页--粉丝列表获取接口
    public static final String FOLLOW_ME_LIST = SERVER_ADDRESS +
            "/XApp/public/index.php/api/userfollow/getFansList";





}
