/*
 * Holds the role names, role and homepage type codes and stored-setting keys that homepage code
 * compares against. A role appears in three forms that never compare equal to each other:
 * lowercase words such as "player", numeric strings such as "1", and int type codes such as
 * HOMEPAGE_TYPE_PLAYER.
 */
package cn.velrivik.zuqiuke.constant;

public class HomepageConstant {
	public static final String ROLE_STRING_PLAYER = "player";
	public static final String ROLE_STRING_TEAM = "team";
	public static final String ROLE_STRING_CLUB = "club";
	public static final String ROLE_STRING_REFEREE = "referee";
	public static final String ROLE_STRING_COACH = "coach";
	public static final String ROLE_STRING_COURT = "court";
	public static final String ROLE_STRING_FANS_CLUB = "fansClub";

	public static final String ROLE_STRING_FAN = "fan";
	public static final String ROLE_STRING_HOST = "host";
	public static final String ROLE_STRING_NOT_LOGIN = "not_login"; //未登录用户

	/**
	 * These strings follow the same numbering as CommonConstant.DATA_TYPE_. For example,
	 * ROLE_TYPE_COACH and DATA_TYPE_COACH are both "5". CommonConstant.ROLE_TYPE_PLAYER and
	 * ROLE_TYPE_TEAM are ints, though, not Strings.
	 */
	public static final String ROLE_TYPE_PLAYER="1";
	public static final String ROLE_TYPE_TEAM="2";
	public static final String ROLE_TYPE_REFEREE="3";
	public static final String ROLE_TYPE_ASSOCIATION="4";
	public static final String ROLE_TYPE_COACH="5";
	public static final String ROLE_TYPE_CLUB="6";
	
	public static final String CURRENT_CITY_ID = "curAreaId";
	public static final String FIRST_CREATE = "isFirstCreate";
	public static final String LOCAL_TEMPLATE = "localTemplate";
	public static final String FIRST_LOAD = "isFirstLoad";
	public static final String CURRENT_CITY_NAME = "curCityName";

	/**
	 * This numbering differs from ROLE_TYPE: team is 0 here, and association is 3 while referee is
	 * 4, the reverse of ROLE_TYPE_REFEREE "3" and ROLE_TYPE_ASSOCIATION "4". No homepage type uses
	 * 7 or 8, the values of the ICON_TYPE constants below.
	 */
	public static final int HOMEPAGE_TYPE_TEAM = 0;
	public static final int HOMEPAGE_TYPE_PLAYER = 1;
	public static final int HOMEPAGE_TYPE_GAME = 2;
	public static final int HOMEPAGE_TYPE_REFEREE = 4;
	public static final int HOMEPAGE_TYPE_ASSOCIATION = 3;
	public static final int HOMEPAGE_TYPE_COACH = 5;
	public static final int HOMEPAGE_TYPE_CLUB = 6;
	public static final int HOMEPAGE_TYPE_COURT = 9;
	public static final int HOMEPAGE_TYPE_FANS_CLUB = 10;

	

	public static final String EXTRA_HOMEPAGE_ID = "homepageId";
	/**
	 * Same text as CommonConstant.EXTRA_ROLE, so either constant reaches the same entry.
	 */
	public static final String EXTRA_ROLE = "role";
	public static final String EXTRA_MATCHES_IM_ID = "im_id_list";
	public static final String EXTRA_IM_ID = "imId";

	public static final int LOAD_DATA_TYPE_PLAYER = 1;
	public static final int LOAD_DATA_TYPE_TEAM = 2;
	public static final int LOAD_DATA_TYPE_REFEREE = 3;
	public static final int LOAD_DATA_TYPE_ASSOCIATION = 4;
	
	public static final String MY_DEFAULT_GAME = "defaultGame";
	public static final int ICON_TYPE_GAME_HONOR_OF_PLAYER = 7;
	public static final int ICON_TYPE_GAME_HONOR_OF_TEAM = 8;
	
	/**
	 * SEARCH_PRIORITY_ALL is 0, the default of an int field, so an unset priority compares equal
	 * to it.
	 */
	public static final int SEARCH_PRIORITY_ALL = 0;
	public static final int SEARCH_PRIORITY_REFEREE = 1;
	public static final int SEARCH_PRIORITY_COACH = 2;
}
