/*
 * Holds int request codes 100 to 106 and String keys for player fields. There is no logic here,
 * only static values; a changed value changes what every class using the constant sends and
 * expects.
 */
package cn.velrivik.zuqiuke.constant;

public class PlayerConstant {
	/**
	 * Codes 100 to 106 run consecutively here. TeamConstant reuses each of these numbers, so a
	 * handler that receives codes from both classes cannot tell them apart by value alone.
	 */
	public static final int REQUEST_CODE_CHOOSE_POSITION = 100;
	public static final int REQUEST_CODE_CHOOSE_SHOW_WAY = 101;
	public static final int REQUEST_CODE_ADD_SCORE_EVENT = 102;
	public static final int REQUEST_CODE_ADD_ASSIST_EVENT = 103;
	public static final int REQUEST_CODE_ADD_CARD_EVENT = 104;

	// 球员编号
	public static final int REQUEST_CODE_GET_CARD_NUMBER = 105;

	public static final int REQUEST_CODE_GET_INSURANCE = 106;

	public static final String EXTRA_PLAYER = "player";
	public static final String EXTRA_PLAYER_POSITION_ID = "positionId";
	public static final String EXTRA_PLAYER_SHOW_WAY_ID = "showWayId";
	public static final String EXTRA_PLAYER_SHOW_WAY = "showWay";
	public static final String EXTRA_PLAYER_NAME = "name";
	public static final String EXTRA_PLAYER_PORTRAIT = "portrait";
	public static final String EXTRA_PLAYER_CARD_ID = "cardId";
	public static final String EXTRA_PLAYER_BALANCE = "balance";
	public static final String EXTRA_PLAYER_ID = "playerId";
	public static final String EXTRA_PLAYER_AUTHENTICATE_STATUS = "authenticateStatus";
	public static final String EXTRA_PLAYER_PHONE_NUMBER = "phoneNumber";
	// 球员证件照
	public static final String EXTRA_PLAYER_FRONT_PORTRAIT = "frontPortrait";
	public static final String EXTRA_PLAYER_BACK_PORTRAIT = "backPortraits";
}
