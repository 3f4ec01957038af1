/*
 * Builds every endpoint by string concatenation from one host, which is read once when the class
 * is initialised; later changes to the property are not seen.
 */
package cn.velrivik.zuqiuke.module.web;

/**
 * 服务器地址。HOST 来自系统属性 "zuqiuke.host"（以 "/" 结尾），默认本机
 */
public class UrlConstant {

    /**
     * The trailing slash matters: LOAD_COLOR_LIST becomes the host followed by
     * api/common/loadColorList.php, and a host without the slash would run straight into api.
     */
    public static final String HOST = System.getProperty("zuqiuke.host", "http://127.0.0.1:8800/");

    /** 接口根地址，结尾不带 "/" */
    public static final String HTTP_BASE = HOST + "api";

    /** H5 页面根地址，结尾带 "/" */
    public static final String SHARE_URL = HOST + "h5/";

    /** 颜色列表（GET） */
    public static final String LOAD_COLOR_LIST = HTTP_BASE + "/common/loadColorList.php";

    /** 按行政区划加载地区（POST） */
    public static final String LOAD_AREA_BY_ADMINISTRATION = HTTP_BASE + "/common/loadAreaByAdministration.php";

    /** 修改球队信息 */
    public static final String EDIT_TEAM_INFORMATION = HTTP_BASE + "/team/editTeamInformation.php";

    /** 修改个人资料 */
    public static final String EDIT_SELF_PROFILE = HTTP_BASE + "/player/editSelfProfile.php";

    /** 修改赛事信息 */
    public static final String editGameInfoForId = HTTP_BASE + "/game/editGameInfoForId.php";

    /** 给球员照片点赞 */
    public static final String PRAISE_PLAYER_PICTURE = HTTP_BASE + "/player/praisePlayerPicture.php";

    /** 给球队或赛事照片点赞 */
    public static final String PRAISE_TEAM_OR_MATCH_PICTURE = HTTP_BASE + "/team/praiseTeamOrMatchPicture.php";
}
