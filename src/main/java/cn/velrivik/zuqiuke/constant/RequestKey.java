/*
 * Names the parameter keys placed in outgoing requests. As interface fields each is implicitly
 * public static final, and a class implementing the interface can use them unqualified. Several
 * keys differ only in letter case or underscores, and some share one string, so the constant
 * chosen fixes the exact field name sent.
 */
package cn.velrivik.zuqiuke.constant;

/**
 * 请求字段名
 */
public interface RequestKey {
	/**
	 * Values mix lowercase, camelCase and snake_case, so a key cannot be derived from its constant
	 * name; use the constant itself.
	 */
	public static final String USERID = "userid";
	public static final String TYPE = "type";
	public static final String GROUP_ID = "groupid";
	public static final String CREATE_TIME = "createtime";
	public static final String POSITION = "position";
	public static final String TEAM_NAME = "teamname";
	/**
	 * AREA_ID gives "area_id", AREAID gives "areaid" and areaId gives "areaId". These are three
	 * unequal strings, so swapping one for another changes the field name sent.
	 */
	public static final String AREA_ID = "area_id";
	public static final String HOME_COLORID = "home_color_id";
	/**
	 * COLOR_ID and COLORID differ only by the capital I, and String equality is case-sensitive, so
	 * they name two separate fields.
	 */
	public static final String COLOR_ID = "colorId";
	public static final String COLORID = "colorid";
	public static final String home_court = "home_court";
	public static final String GAME_RULE = "game_rule";
	public static final String REQUIREMENT = "requirement";
	public static final String SIGNATURE = "signature";
	/**
	 * TEAM_ID_UPPERCASE and TEAMID hold the same "teamId" string and can be used interchangeably;
	 * TEAM_ID is "teamid", a different key.
	 */
	public static final String TEAM_ID_UPPERCASE = "teamId";
	public static final String TEAM_ID = "teamid";
	public static final String JSON = "json";
	public static final String VERSION = "version";
	public static final String GAMEID = "gameid";
	public static final String FRIENDID = "friendid";
	public static final String ALBUM_ID = "albumid";
	public static final String PORTRAIT = "portrait";
	public static final String TOBALLFRIEND = "toballfriend";
	public static final String ALBUM_NAME = "albumname";
	public static final String ALBUM_TYPE = "albumtype";
	public static final String PICNAME = "picname";
	public static final String AREAID = "areaid";
	public static final String CONTENT = "content";
	public static final String SELF_ID = "selfId";
	public static final String UPLOAD_UID = "uploaduid";
	public static final String MSG = "msg";
	public static final String TOPICSID = "topicsid";
	public static final String ATYPE = "atype";
	public static final String TOPICID = "topicid";
	public static final String REPLYID = "replyid";
	public static final String FANSID = "fansid";
	public static final String ATTENTION_ID = "attentionid";
	public static final String UID = "uid";
	public static final String TOKEN = "token";
	public static final String PASSWORD = "password";
	public static final String CODE = "code";
	/**
	 * Starts with a capital letter, unlike the keys around it, so it is sent as "ImageType"
	 * exactly.
	 */
	public static final String IMAGETYPE = "ImageType";
	public static final String TOPICTYPE = "topictype";
	public static final String DESCRIPTION = "description";
	public static final String MEMBER_LIST = "memberlist";
	public static final String TEAMID = "teamId";
	public static final String MATCH_ID = "matchId";
	public static final String PHOTOLIST = "photolist";
	public static final String PERSON_ID = "person_id";
	public static final String PAGE = "page";
	public static final String PHOTO_ID = "photoid";
	public static final String TELEPHONE = "telephone";
	public static final String FANS_TYPE = "fansType";
	public static final String FORCE = "force";
	public static final String POSITIONS = "positions";
	public static final String INVITATION_CODE = "invitationCode";
	public static final String CREATORTEAM = "creatorTeam";
	public static final String KEYWORD = "keyword";
	/**
	 * THIRDPARTYUID and THIRDPARTYUNIONUID are two separate keys; the constant names are upper
	 * case but the values are camelCase.
	 */
	public static final String THIRDPARTYUID = "thirdPartyUid";
	public static final String THIRDPARTYUNIONUID = "thirdPartyUnionUid";
	public static final String SDK_TOKEN = "sdkToken";
	public static final String TARGET_PLAYER_ID = "targetPlayerId";
	/**
	 * albumId and photoId are camelCase counterparts of ALBUM_ID "albumid" and PHOTO_ID "photoid".
	 * Each pair is two distinct keys, not aliases.
	 */
	public static final String albumId = "albumId";
	public static final String photoId = "photoId";
	public static final String coverPic = "coverPic";

	public static final String TACTICS_ID = "tacticsId";
	public static final String TACTICS_NAME = "tacticsName";
	public static final String placeId = "placeId";
	public static final String DATE = "date";
	public static final String newCaptainId = "newCaptainId";
	public static final String scope = "scope";
	public static final String imGroupId = "imGroupId";
	public static final String members = "members";
	public static final String articleId = "articleId";
	public static final String articleType = "articleType";
	public static final String placeType = "placeType";
	public static final String typeId = "typeId";
	public static final String fieldValue = "fieldValue";
	public static final String fieldName = "fieldName";
	public static final String condition = "condition";
	/**
	 * numberPerPage and numberPerpage further down differ only in the case of one letter, so they
	 * are separate keys.
	 */
	public static final String numberPerPage = "numberPerPage";

	public static final String number = "number";
	public static final String toUid = "toUid";
	public static final String targetGroup = "targetGroup";
	public static final String areaId = "areaId";
	public static final String albumName = "albumName";
	public static final String albumType = "albumType";
	 public static final String numberPerpage="numberPerpage";
	 public static final String targetId="targetId";
	 public static final String targetType="targetType";
	public static final String pageId = "pageId";
	/**
	 * Same "playerId" string as PlayerConstant.EXTRA_PLAYER_ID. Sharing a value does not link the
	 * two constants; each can be changed alone.
	 */
	public static final String playerId = "playerId";
	public static final String thirdPartyType = "thirdPartyType";
	public static final String topicId = "topicId";
	public static final String username = "username";
}
