/*
 * Holds int request codes 10 to 22, String extra keys and three int handle-type values. All are
 * static final and read directly by other classes.
 */
package cn.velrivik.zuqiuke.constant;

public class UserConstant {

	// request code
	public static final int REQUEST_EXPERIENCE = 22;
	/**
	 * Codes 19 to 22 continue the 10 to 18 run below; REQUEST_EXPERIENCE at 22 is the highest in
	 * this class.
	 */
	public static final int REQUEST_USER_REALNAME = 19;
	public static final int REQUEST_USER_CARDID = 20;
	/**
	 * Same name as TeamConstant.REQUEST_TEAM_AREA_ID but value 21 instead of 34, so the class
	 * qualifier decides which code is sent and matched.
	 */
	public static final int REQUEST_TEAM_AREA_ID = 21;

	public static final int REQUEST_USER_NICKNAME = 10;
	public static final int REQUEST_USER_GENDER = 11;
	public static final int REQUEST_USER_AGE = 12;
	public static final int REQUEST_USER_AREA = 13;
	public static final int REQUEST_USER_POSITION = 14;
	public static final int REQUEST_USER_HEIGHT = 15;
	public static final int REQUEST_USER_WEIGHT = 16;
	public static final int REQUEST_USER_SIGNATURE = 17;
	public static final int REQUEST_USER_INTRODUCTION = 18;

	// Intent extra data
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_RESPONSE = "response";
	public static final String EXTRA_UID = "uid";
	public static final String EXTRA_PASSWORD = "password";
	public static final String EXTRA_REFEREEID = "refereeId";
	public static final String EXTRA_ISCAPTAIN = "isCaptain";
	public static final String EXTRA_PORTRAIT = "portrait";
	public static final String EXTRA_ACCOUNT_ID = "accountId";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_COVER = "cover";
	public static final String EXTRA_NICKNAME = "nickName";
	public static final String EXTRA_SIGNATURE = "signature";
	public static final String EXTRA_TELEPHONE = "telephone";
	public static final String EXTRA_MSGID = "msgId";
	public static final String EXTRA_PERSON_ID = "person_id";
	/**
	 * Same "playerId" as PlayerConstant.EXTRA_PLAYER_ID, so both write one extra slot in a shared
	 * Intent.
	 */
	public static final String EXTRA_PLAYERID = "playerId";
	public static final String EXTRA_TARGETGROUP = "targetGroup";
	public static final String EXTRA_TARGET_PLAYERID = "targetPlayerId";

	/**
	 * "cardid" is all lower case, while PlayerConstant.EXTRA_PLAYER_CARD_ID is "cardId", so they
	 * are different extra keys.
	 */
	public static final String EXTRA_CARDID = "cardid";
	public static final String EXTRA_IMID = "im_id";
	public static final String EXTRA_INTRODUCTION = "introduction";
	public static final String EXTRA_EXP = "exp";
	/**
	 * Snake_case "area_id", the same string as RequestKey.AREA_ID, whereas EXTRA_AREA is the
	 * separate key "area".
	 */
	public static final String EXTRA_AREA_ID = "area_id";
	public static final String EXTRA_AREA = "area";
	public static final String EXTRA_SERIAID = "seriaId";

	public static final String EXTRA_GENDER = "gender";

	public static final String EXTRA_HOMEPAGE_ID = "homepageId";
	public static final String EXTRA_CAN_HANDLE = "canHandle";

	public static final String EXTRA_HEIGHT = "height";
	/**
	 * MicroUid, QQUid and WeChatUid begin with capitals, so these keys must be used exactly as
	 * written.
	 */
	public static final String EXTRA_MICRO_UID = "MicroUid";
	public static final String EXTRA_IMIDS = "imIds";
	public static final String EXTRA_QQ_UID = "QQUid";
	public static final String EXTRA_WE_CHAT_UID = "WeChatUid";
	public static final String EXTRA_USERNAME = "username";

	public static final String EXTRA_WEIGHT = "weight";
	public static final String EXTRA_ACCOUNTNAME = "accountName";

	public static final String EXTRA_DEFAULTPASSWORD = "defaultPassword";
	public static final String EXTRA_NUMBER = "number";

	public static final String SECRET_KEY = "secretkey";
	/**
	 * Handle types are consecutive ints starting at 0: remove is 0, give is 1 and add is 2.
	 */
	public static final int USER_AUTHORITY_HANDLE_TYPE_REMOVE = 0;
	public static final int USER_AUTHORITY_HANDLE_TYPE_GIVE = 1;
	public static final int USER_AUTHORITY_HANDLE_TYPE_ADD = 2;
}
