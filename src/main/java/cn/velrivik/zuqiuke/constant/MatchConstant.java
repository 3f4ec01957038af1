/*
 * Collects the string keys and the int request and mode codes used by match and event screens.
 * Many keys repeat text already in CommonConstant, such as "matchId", "gameId" and "courtId", and
 * since keys are matched by text, equal text names one entry whichever class supplies it. The
 * request codes here are hex values from 0x12c (300) to 0x145 (325), declared out of numeric
 * order.
 */
package cn.velrivik.zuqiuke.constant;

public class MatchConstant {
	
	public static final String EXTRA_DEFAULT_PLAYER = "defaultModel";
	/**
	 * EXTRA_MATCHID and EXTRA_MATCH_ID below both hold "matchId", so they are interchangeable.
	 */
	public static final String EXTRA_MATCHID = "matchId";
	public static final String EXTRA_MATCHNAME = "matchName ";
	/**
	 * These keys are all lowercase, "starttime" and "endtime". EXTRA_STAGE_END_TIME is "endTime",
	 * and because matching is case-sensitive it is a separate key from EXTRA_ENDTIME.
	 */
	public static final String EXTRA_STARTTIME = "starttime";
	public static final String EXTRA_ENDTIME = "endtime";
	public static final String EXTRA_COURT_ID = "courtId";
	public static final String EXTRA_COURT_NAME = "courtName";
	public static final String EXTRA_ENROLLMENTDEADLINE = "enrollmentDeadline";
	public static final String EXTRA_TEAMNUMBER = "teamnumber";
	public static final String EXTRA_AWARD = "award";
	public static final String EXTRA_REQUIREMENTS = "requirements ";
	public static final String EXTRA_MATCHPORTRIT = "matchPortrait";
	public static final String EXTRA_MATCHCOVER = "matchCover";
	public static final String EXTRA_PORTRAIT = "portrait";
	
	/**
	 * EXTRA_GAMETYPE and EXTRA_GAME_TYPE both hold "gameType", the same text as
	 * CommonConstant.EXTRA_GAME_TYPE.
	 */
	public static final String EXTRA_GAMETYPE = "gameType";
	public static final String EXTRA_MATCHMANAGEMENTPLACE = "matchManagementPlace";
	public static final String EXTRA_MATCHTIME = "MatchTime";
	public static final String EXTRA_RULE_ID = "ruleId";
	public static final String EXTRA_RULE_NAME = "ruleName";
	public static final String EXTRA_MATCHTYPE = "matchType";
	public static final String EXTRA_SCORE_A = "scoreA";
	public static final String EXTRA_SCORE_B = "scoreB";
	public static final String EXTRA_PENALTY_A = "penaltyA";
	public static final String EXTRA_PENALTY_B = "penaltyB";
	public static final String EXTRA_GAMESTATUS = "gameStatus";
	public static final String EXTRA_TURNS = "turns";
	/**
	 * Same "infoType" text as CommonConstant.EXTRA_INFOTYPE.
	 */
	public static final String EXTRA_INFOTYPE = "infoType";
	public static final String EXTRA_REALTEAM = "";
	public static final String EXTRA_EVENT ="event";
	public static final String EXTRA_GAME_ID = "gameId";
	public static final String EXTRA_GAME_NAME = "gameName";
	public static final String EXTRA_GAME_PORTRAIT = "gamePortrait";
	public static final String EXTRA_GAME_TYPE = "gameType";
	
	public static final String EXTRA_INFO = "info";
	public static final String EXTRA_EVENT_TYPE = "eventType";
	public static final String EXTRA_IS_DELAY = "isDelay";
	public static final String EXTRA_FORMATION_ID  = "formationId";
	public static final String EXTRA_MATCH_ID = "matchId";
	public static final String EXTRA_EVENT_ID = "eventId";
	public static final String EXTRA_EVENT_STAGE = "stage";
	
	public static final String EXTRA_STAGE_STAGE_MODEL = "stageModel";
	public static final String EXTRA_STAGE_END_DESCRIPTION = "endDes";
	public static final String EXTRA_STAGE_END_STATUS = "endStatus";
	public static final String EXTRA_STAGE_PART_NUM = "partNum";
	public static final String EXTRA_STAGE_MIN_DATE = "minDate";
	public static final String EXTRA_STAGE_DEFAULT_DATE = "defaultDate";
	public static final String EXTRA_STAGE_END_TIME = "endTime";
	
	//---------------------------------------------------------------
	public static final int REQUEST_MATCH_NAME = 0x12c;
	public static final int REQUEST_STARTTIME = 0x12e;
	public static final int REQUEST_ENDTIME = 0x12f;
	public static final int REQUEST_ENROLLMENTDEADLINE = 0x12d;
	public static final int REQUEST_TEAMNUMBER = 0x130;
	public static final int REQUEST_REQUIREMENTS = 0x132;
	public static final int REQUEST_AWARD = 0x131;
	public static final int REQUEST_REGISTRATION = 0x134;
	public static final int REQUEST_SIGNING_CONDITION = 0x133;
	public static final int REQUEST_HOST = 0x135;
	public static final int REQUEST_HOSTIfNDRODCTION = 0x136;
	public static final int REQUEST_RULE = 0x137;
	public static final int REQUEST_PLAN = 0x138;
	
	public static final int REQUEST_CODE_GET_PLAYER = 0x139;
	public static final int REQUEST_CODE_GET_MAIN_PLAYER = 0x13a;
	public static final int REQUEST_CODE_GET_SUB_PLAYER = 0x13b;
	/**
	 * The value jumps from 0x13b (315) to 0x140 (320), and the codes after it continue up to 0x145
	 * (325).
	 */
	public static final int REQUEST_CODE_GET_END_STATUS = 0x140;
	
	public static final int REQUEST_CODE_GET_UP_PLAYERS = 0x141;
	public static final int REQUEST_CODE_GET_DOWN_PLAYERS = 0x142;
	public static final int REQUEST_CODE_GET_EVENT_SHOT_IMAGE = 0x143;
	
	public static final int REQUEST_CODE_REFRESH_LEFT_DATA = 0x144;
	public static final int REQUEST_CODE_REFRESH_RIGHT_DATA = 0x145;
	
	/**
	 * The values 0 to 3 are also those of CommonConstant.MODE_VIEW, MODE_MANAGER, MODE_OTHER and
	 * MODE_EDIT, so the key that carries a mode decides which set it belongs to. Unlike those
	 * fields, these are final and can serve as switch case labels.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_SEND = 1;//邀请
	public static final int MODE_RECEIVE= 2;//接收
	public static final int MODE_HANDLE = 3;//处理邀请
	
	/**
	 * Starts at 1, so the int default 0 matches neither place. These are the values that go with
	 * EXTRA_MATCHMANAGEMENTPLACE.
	 */
	public static final int MANAGEMENTPLACE_SCHEDULE = 1;
	public static final int MANAGEMENTPLACE_RESULT = 2;
	
	/**
	 * "matchImId" is a different key from HomepageConstant's "imId" and "im_id_list".
	 */
	public static final String EXTRA_MATCH_IMID = "matchImId";
}
