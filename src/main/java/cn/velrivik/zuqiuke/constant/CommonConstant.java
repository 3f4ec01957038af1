/*
 * Gathers the shared string keys, integer request codes and small integer type codes that the
 * app's screens use to pass data and tell it apart. Every member is static and read through the
 * class without an instance. The final String and int members are compile-time constants that Java
 * copies into each class that reads them, so a changed value reaches a caller only once that
 * caller is recompiled. The MODE_ fields near the end are static but not final, so they are read
 * at run time instead.
 */
package cn.velrivik.zuqiuke.constant;

public class CommonConstant {

	public static final String TYPE_INTEGER = "integer";
	/**
	 * CONTENT holds the same text as EXTRA_CONTENT, "content", so wherever a key is matched by its
	 * text the two constants name one entry.
	 */
	public static final String CODE = "code";
	public static final String CONTENT = "content";
	public static final String TELEPHONE = "telephone";
	public static final String noTeam = "noTeam";

	/**
	 * The EXTRA_ keys are plain strings matched by their exact, case-sensitive text, so two
	 * constants with equal text address one entry whatever their names, and one letter of
	 * difference makes a separate key.
	 */
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_ROLE_LEVEL = "roleLevel";
	public static final String EXTRA_AVANTAR = "avantar";
	/**
	 * "gameType" is also the text of MatchConstant.EXTRA_GAMETYPE and
	 * MatchConstant.EXTRA_GAME_TYPE, so all three constants name the same key.
	 */
	public static final String EXTRA_GAME_TYPE = "gameType";
	public static final String EXTRA_ADDRESS = "address";
	public static final String EXTRA_ADDRESS_SHOT = "addressShot";
	/**
	 * The key text is "navList", shorter than the constant name, and anything that matches the raw
	 * string has to use exactly that text.
	 */
	public static final String EXTRA_BASE_NAV_LIST = "navList";

	public static final String EXTRA_TEAM_ID = "teamId";
	/**
	 * These use underscore text, "area_name" and "area_id". EXTRA_AREAID below is "areaId", so a
	 * value put under EXTRA_AREA_ID is not found under EXTRA_AREAID.
	 */
	public static final String EXTRA_AREA_NAME = "area_name";
	public static final String EXTRA_AREA_ID = "area_id";
	public static final String EXTRA_PLAYER_SHARE_URL = "playerShareUrl";

	/**
	 * ACTIVITY_SHOW_MODEL is the key and the two SHOW_MODEL_ ints are the values kept under it.
	 * SHOW_MODEL_NORMAL is 0, the default of a Java int field, so an int that was never assigned
	 * compares equal to the normal mode.
	 */
	public static final String ACTIVITY_SHOW_MODEL = "showModel";
	public static final int SHOW_MODEL_NORMAL = 0;
	public static final int SHOW_MODEL_SHARE = 1;// 分享模式

	public static final String EXTRA_SHOT_URL = "shotUrl";
	public static final String EXTRA_TAG = "tag";
	public static final String EXTRA_INFOTYPE = "infoType";
	/**
	 * "gameId" is also the text of MatchConstant.EXTRA_GAME_ID, so either constant addresses the
	 * same entry.
	 */
	public static final String EXTRA_GAME_ID = "gameId";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_CLUB_ID = "clubId";
	public static final String EXTRA_AREAID = "areaId";
	/**
	 * The key text is "form", not "from", so code that matches the raw string must use "form".
	 * EXTRA_FROM_NAME and EXTRA_FROM_ID do use "from".
	 */
	public static final String EXTRA_FROM = "form";
	public static final String EXTRA_SHOT_TITLE = "shotTitle";
	public static final String EXTRA_COACH_ID = "coachId";// 教练员id
	public static final String EXTRA_TEAM = "team"; // 球队
	public static final String EXTRA_IS_SHOW_PHOTOS = "isShowPhotos";// 是否有显示拍照功能
	public static final String EXTRA_IS_SHOW_CAMERA = "isShowCamera";// 是否显示照相功能
	public static final String EXTRA_IS_SHOW_LOCATION = "isShowLocation";// 是否显示定位功能
	public static final String EXTRA_INDEX = "index"; // Index
	public static final String EXTRA_IMAGE_PATH = "path"; // PATH
	public static final String EXTRA_COURTNAME = "courtName"; // 场地Name
	/**
	 * "courtId" here equals EXTRA_COURT_ID further down and MatchConstant.EXTRA_COURT_ID, so all
	 * three name one key.
	 */
	public static final String EXTRA_COURTID = "courtId"; // 场地ID

	public static final String EXTRA_TRANS_TYPE = "transType"; // trans type
	public static final String EXTRA_MSG_TYPE = "msgType"; // message type
	public static final String EXTRA_LATITUDE = "latitude"; // latitude
	public static final String EXTRA_LONGITUDE = "longitude"; // longitude
	public static final String EXTRA_FILENAME = "filename"; // filename
	public static final String EXTRA_FROM_NAME = "fromName"; // from name
	public static final String EXTRA_FROM_ID = "fromId"; // from id
	public static final String EXTRA_FROM_PORTRAIT = "fromPortrait"; // from
																		// portrait
	public static final String EXTRA_CUSTOMER_ID = "customerId"; // customer id
	/**
	 * Same text as EXTRA_TARGETID further down, so a value stored under either constant is read
	 * back under the other.
	 */
	public static final String EXTRA_TARGET_ID = "targetId"; // target id
	public static final String EXTRA_CUSTOMER_TYPE = "customerType"; // customer
																		// type
	public static final String EXTRA_NOTE = "note"; // note
	public static final String EXTRA_IS_AGREE = "isAgree";// 状态（同意1 不同意2）
	public static final String EXTRA_MSG_ID = "msgId";
	public static final String EXTRA_COURT_TYPE = "courtType"; // 场地类型
	public static final String EXTRA_ASSOCIATION_ID = "associationId";
	public static final String EXTRA_PLAYER_ID = "playerId";

	/**
	 * The FINANCE_TYPE values 1 and 2 are also REFRESH_TYPE values below, so a bare int cannot
	 * show which group it came from. Read it together with the key it travelled under, such as
	 * EXTRA_FINANCE_TYPE or EXTRA_REFRESH_TYPE.
	 */
	public static final int FINANCE_TYPE_PROCEEDS = 1;// 收益
	public static final int FINANCE_TYPE_EXPENDITURE = 2;// 支出

	/* 返回页面的刷新标志 */
	public static final int REFRESH_TYPE_TEAM_PROCEEDS = 1;// 球队收益
	public static final int REFRESH_TYPE_TEAM_EXPENDITURE = 2; // 球队支出
	public static final int REFRESH_TYPE_PLAYER_PROCEEDS = 3;// 球员收益
	public static final int REFRESH_TYPE_PLAYER_EXPENDITURE = 4;// 球员支出

	/**
	 * These two keys begin with a capital letter, "ImageUrl" and "ImageType". Because matching is
	 * case-sensitive, "imageUrl" would be a different key.
	 */
	public static final String EXTRA_IMAGEURL = "ImageUrl"; // ImageUrl
	public static final String EXTRA_IMAGETYPE = "ImageType"; // ImageType
	public static final String EXTRA_ISMODIFY = "isModify"; // isModify
	public static final String EXTRA_ISMSGRECEIVER = "isMsgReceiver"; // IsMsgReceiver
	public static final String EXTRA_DATE = "date"; // date

	/**
	 * Unlike the short keys around it, this is a full dotted action name. The sending side and the
	 * listening side have to use this exact text to meet.
	 */
	public static final String DATA_REFRESH_ACTION = "android.intent.action.DATA_REFRESH_BROADCAST";// 数据刷新
	public static final String EDIT_RESULT = "result";
	public static final String EXTRA_COURT_NUMBER_ID = "courtNumId"; // 场地id
	public static final String EXTRA_URL = "url";// 链接地址
	public static final String EXTRA_PAGEID = "pageId";// 页码
	public static final String EXTRA_NUMBERPERPAGE = "numberPerPage";// 每页内容条目
	public static final String EXTRA_HINT = "hint";// 提示
	public static final String EXTRA_ANDROID_CONTENT = "android_content"; // 系统android:content
	public static final String EXTRA_TARGETGROUP = "targetGroup"; // 字段targetGroup
	public static final String EXTRA_REQUESTCODE = "requestCode"; // requestCode
	public static final String EXTRA_TARGETID = "targetId"; // targetId
	public static final String EXTRA_NEW_TASK = "new_task";// 是否需要重新开启任务栈
	public static final String EXTRA_ISMANAGER = "isManager"; // IsManager
	public static final String EXTRA_SPLASH_IMG = "splashImgUrl";// 闪屏地址
	public static final String EXTRA_SPLASH_JUMP_URL = "splashJumpUrl";// 闪屏跳转链接
	public static final String EXTRA_HIDE_GUIDE = "hideGuide";
	public static final String EXTRA_DATA = "data";
	public static final String EXTRA_TRAINING_OPTIONS = "trainOptions";
	/**
	 * EXTRA_PLACETITLE and EXTRA_PLACE_TITLE both hold "placeTitle", so they are interchangeable
	 * as keys.
	 */
	public static final String EXTRA_PLACETITLE = "placeTitle";// 所在地名称
	public static final String EXTRA_PLACEID = "placeId";
	public static final String EXTRA_PLACETYPE = "placeType";
	public static final String EXTRA_PLACE_DESCRIPTION = "placeDescription";
	public static final String EXTRA_PLACE_TITLE = "placeTitle";
	public static final String EXTRA_DOMAIN = "domain";
	
	public static final String EXTRA_WHICHPAGE = "whichPage";// 表示是在那个页面参加比赛
	public static final String EXTRA_VERSIONCODE = "versionCode"; // VersionCode
	public static final String EXTRA_VERSIONNAME = "versionName"; // VersionName
	public static final String EXTRA_DETAIL = "detail";
	public static final String EXTRA_DOWNLOAD_URL = "download_url";// 下载地址
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_FINANCE_ID = "financeId";
	public static final String EXTRA_FINANCE_TYPE = "financeType";// 记一笔的两种形式
	public static final String EXTRA_PLAN_ID = "planId";// 计划ID
	
	public static final String EXTRA_MODE = "mode";
	
	public static final String SAVE_H5_DATA = "saveH5Data";
	public static final String EXTRA_HAS_SHOT = "hasShot";//是否有截屏
	public static final String EXTRA_VIEWTOSHARE = "viewToShare";// 要截屏分享的页面


	/* request_code */
	public static final int REQUEST_CODE_SELECT_AREA = 0xff;
	public static final int REQUEST_REFRESH_DATA = 0x100;// 刷新页面
	public static final int REQUEST_FEEDBACK = 0x101;// 反馈
	public static final int REQUEST_NOTE = 0x102;// 记一笔
	public static final int REQUEST_SET_DATE = 0x103;// 改设置时间
	public static final int REQUEST_SELECT_COURT = 0x104;// 选场地
	public static final int REQUEST_SELECT_USER = 0x105;// 选用户
	public static final int REQUEST_CODE_GET_TRAINING_OPTION = 0x106;// 获取训练目的

	public static final int REQUEST_REFRESH_LEFT_MENU_MISSION = 0x108; // 刷新左边任务

	public static final int REQUEST_CODE_CHOOSE_DEFAULT_PLAYER = 0x121;
	public static final int REQUEST_CODE_CHOOSE_EVENT = 0x119; // 选择事件
	public static final int REQUEST_CODE_ADD_EVENT = 0x115; // 常用语编辑

	public static final int REQUEST_UNION_ONE_MATCH = 0x118;// 预定组队比赛回发事件

	public static final int REQUEST_CODE_ADD_CLOTHES = 0x11a;
	public static final int REQUEST_CODE_ADD_SHOES = 0x11b;
	public static final int REQUEST_CODE_ADD_TOOL = 0x11c;
	public static final int REQUEST_CODE_EDIT_CLOTHES = 0x11d;
	public static final int REQUEST_CODE_EDIT_SHOES = 0x11e;
	public static final int REQUEST_CODE_EDIT_TOOL = 0x11f;
	public static final int REQUEST_CODE_GET_STATUS = 0x120;// 选择球员在球队的状态

	/**
	 * 0X107 with a capital X is the same Java literal as 0x107, which is 263. 0X10c below is 268
	 * and 0X116 is 278.
	 */
	public static final int REQUEST_CODE_GET_DATA = 0X107;

	public static final int REQUEST_CODE_CREATE_PLAYER = 0x111;
	public static final int REQUEST_CODE_CREATE_TEAM = 0x112;
	public static final int REQUEST_CODE_CREATE_ASSOCIATION = 0x113;
	public static final int REQUEST_CODE_CREATE_REFEREE = 0x114;
	public static final int REQUEST_CODE_CONFIRM_INFO = 0x10a;// 确认所输入的信息
	public static final int REQUEST_CODE_GET_TEAM = 0x10b; // 选择球队
	public static final int REQUEST_CODE_CHOOSE_DATE = 0X10c; // 选择时间
	public static final int REQUEST_CODE_CHOOSE_ADDRESS = 0X10d; // 选择地址
	public static final int REQUEST_CODE_CHOOSE_RULE = 0X10e; // 选择玩法

	public static final int REQUEST_CODE_INFO_CONFIRMED = 0x10f;
	public static final int REQUEST_CODE_REFERSH_MESSAGE = 0x110;// 用于刷新消息
	public static final int REQUEST_CODE_REFRESH_LEFT_MENU_DATA = 0x117;// 刷新左边菜单

	public static final int REQUEST_CODE_CREATE_LEADER = 0x122;
	public static final int REQUEST_CODE_GET_NAME = 0x109;
	public static final int REQUEST_CODE_GET_GAME = 0x123;
	public static final int REQUEST_CODE_GET_TYPE = 0x124;
	public static final int REQUESTER_CODE_MERGE_TEAM = 0x125;
	public static final int REQUEST_CODE_CHOOSE_ECHELON = 0x134;//选择年级
	public static final int REQUEST_CODE_GET_DATA_LIST = 0x135;//获取数据列表
	public static final int REQUEST_CODE_GET_COACH = 0x136;//创建俱乐部选择教练
	public static final int REQUEST_CODE_REFRESH_PLAN_LIST = 0x137;//刷新计划列表
	public static final int REQUEST_CODE_GET_TOPIC = 0x138;//获取话题
	public static final int REQUEST_CODE_BIND_ACCOUNT = 0x139;//绑定银行卡
	public static final int REQUEST_CODE_INVITE_TEAM_MEMBER = 0x13a;//邀请球队成员
	public static final int REQUEST_CODE_CREATE_COACH = 0x13b;//创建一个教练
	public static final int REQUEST_CODE_REFRESH_DETAIL_DATA = 0x13b;//刷新数据
	public static final int REQUEST_CODE_CHOOSE_PLAYER_AS_COACH = 0x13c;//选择一个球员作为教练
	public static final int REQUEST_CODE_CHOOSE_COACH = 0x13d;//选择一个教练
	public static final int REQUEST_CODE_REFRESH_BOOK_DETAIL = 0x13e;//刷新预定详情
	public static final int REQUEST_CODE_ADD_COACH_TEAM = 0x126;
	public static final int REQUEST_CODE_ADD_CLUB_TEAM = 0x128;//创建球队
	public static final int REQUEST_REFRESH_EVENT = 0x127;//刷新常事件
	public static final int REQUEST_SET_ECHELON = 0x129;//设置年级
	public static final int REQUEST_GET_TRAINING_EQUIPMENT = 0x12a;//设置训练装备
	public static final int REQUEST_GET_TRAINING_THEME = 0x12b;	//设置训练主题
	public static final int REQUEST_CODE_ADD_QICAI = 0x12d;			//添加器材
	public static final int REQUEST_CODE_ADD_QITA = 0x12e;			//添加其他
	public static final int REQUEST_CODE_EDIT_QICAI = 0x12b;			//编辑器材
	public static final int REQUEST_CODE_EDIT_QITA = 0x12c;			//编辑其他
	public static final int REQUEST_CODE_REFRESH_BASE_DATA=0X116; //刷新底层数据

	//--------------------------------------------------------------------------------------------------------
	// 这里是基础数据的类型
	public static final int EQUIP_TYPE_CLOTHES = 1;
	public static final int EQUIP_TYPE_SHOES = 2;
	public static final int EQUIP_TYPE_TOOLS = 3;
	public static final int EQUIP_TYPE_QICAI = 4;
	public static final int EQUIP_TYPE_QITA = 5;
	// ---------------------------------------------------------------
	public static final int INFO_MODEL_REGISTER = 0; // 通过注册页面进入的
	public static final int INFO_MODEL_MATCH = 1;

	/**
	 * These int role codes use the same numbers as the String constants DATA_TYPE_PLAYER "1" and
	 * DATA_TYPE_TEAM "2" below. An Integer and a String never compare equal, so convert first:
	 * String.valueOf(ROLE_TYPE_PLAYER) gives "1".
	 */
	public static final int ROLE_TYPE_PLAYER=1; //球员
	public static final int ROLE_TYPE_TEAM=2;  //球队



	/**
	 * The data types are numeric strings from "0" to "8", not ints. Compare them with equals,
	 * because a string built at run time need not be the same object as these literals, and ==
	 * would then be false.
	 */
	public static final String DATA_TYPE_UNKNOW="0";//未知
	public static final String DATA_TYPE_PLAYER="1";//球员
	public static final String DATA_TYPE_TEAM="2"; //球队
	public static final String DATA_TYPE_REFEREE="3";//裁判
	public static final String DATA_TYPE_ASSOCIATION="4";//协会
	public static final String DATA_TYPE_COACH="5";//教练
	public static final String DATA_TYPE_CLUB="6";//俱乐部
	public static final String DATA_TYPE_COURT="7";//场地
	public static final String DATA_TYPE_FANS_CLUB="8";//球迷会

	// 选择模式与页面模式
	public static int MODE_SINGLE=0;
	public static int MODE_MULTIPLE=1;
	public static int MODE_VIEW=0;
	public static int MODE_MANAGER=1;
	public static int MODE_OTHER = 2;
	public static int MODE_EDIT = 3;

	public static final String EXTRA_SCROLLDISTANCE = "scrolldistance";

	//---------------------------------------------------------------------------
	public static final int REQUEST_CODE_CHOOSE_FILE = 503;
	public static final int REQUEST_CODE_INSTALL_APK = 505;
	public static final int REQUEST_CODE_FACE_DETECD = 502; // 人脸检测
	public static final int REQUEST_CODE_ANTHY_BACK= 400;	//智能返回
	public static final int REQUEST_CODE_ANTHY_PHOTO= 401;	//智能拍照
	public static final int REQUEST_CODE_ANTHY_LOCATION = 402;//智能定位
	//---------------------------------------------------------------------------直播
	public static final int REQUEST_CODE_LIVE = 501;//直播
	//---------------------------------------------------------------------------H5
	public static final int REQUEST_CODE_FROM_H5 =  504;

	//----------------------------------------------------------------------------时间显示
	public static final int DATE_TYPE_ALL=0;//所有
	public static final int DATE_TYPE_FUTURE=1;//将来
	public static final int DATE_TYPE_PAST=2;//过去


	public static final String EXTRA_TARGET_TYPE = "targetType";

	public static final String EXTRA_ACTIVITY_ID = "activityId";
	public static final String EXTRA_BITMAP = "bitmap";
	public static final String EXTRA_CHILDREN_COURTID = "childrenCourtId";
	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_COMMENT = "comment";
	/**
	 * Holds "courtId", the same text as EXTRA_COURTID above. EXTRA_COURT_NUMBER_ID is
	 * "courtNumId", a different key.
	 */
	public static final String EXTRA_COURT_ID = "courtId";
	public static final String EXTRA_DATA_LIST = "dataList";
	/**
	 * "startDate" and "endDate" differ from MatchConstant's "starttime", "endtime" and "endTime",
	 * so these keys do not reach values stored under those.
	 */
	public static final String EXTRA_START_DATE = "startDate";
	public static final String EXTRA_END_DATE = "endDate";
	public static final String EXTRA_FROM_TYPE = "fromType";
	public static final String EXTRA_GUIDE_LIST = "guideList";
	public static final String EXTRA_GUIDE_VERSION = "guideVersion";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_MANAGER = "manager";
	public static final String EXTRA_MATCH = "match";
	/**
	 * "matchId" is also the text of MatchConstant.EXTRA_MATCHID and MatchConstant.EXTRA_MATCH_ID,
	 * so all three constants address one entry.
	 */
	public static final String EXTRA_MATCH_ID = "matchId";
	public static final String EXTRA_PORTRAIT = "portrait";
	public static final String EXTRA_POSITION = "position";
	public static final String EXTRA_REFRESH_TYPE = "refreshType";
	/**
	 * Same text, "role", as HomepageConstant.EXTRA_ROLE, so the two constants name one key.
	 */
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_SHARE_TYPE = "shareType";
	public static final String EXTRA_TEMPLATE_VERSION = "templateVersion";
	public static final String EXTRA_TEXT = "text";

	/**
	 * The place types are the strings "0" to "2", ordered team, all, match, so "1" is
	 * PLACETYPE_ALL. They are the values that go with the EXTRA_PLACETYPE key.
	 */
	public static final String PLACETYPE_TEAM = "0";
	public static final String PLACETYPE_ALL = "1";
	public static final String PLACETYPE_MATCH = "2";
}
