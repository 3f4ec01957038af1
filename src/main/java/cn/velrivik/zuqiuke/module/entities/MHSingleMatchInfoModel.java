/*
 * Holds the data for one match, filled field by field through the setters, from a full match JSON
 * by the JSONObject constructor, or from a shorter entry by parseSimpleMatchData. Several getters
 * derive display values instead of returning fields as stored: placeholders for empty names, court
 * and date, a score stage from getScoreStatus, a score pair from getCurrentScore and a time-based
 * phase from getMatchStatus. The event tallies eventScoreA/eventScoreB feed all of these score
 * paths, and the scoreLevel set in the JSON constructor decides whether getMatchStatus ends a
 * match early. Two static helpers map a Role to a video access number and to a LEVEL_* value.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends MHBaseModel and keeps all state in its own fields; getCurScoreA and getCurScoreB are
 * getters that also write into curScoreA and curScoreB when they fill them from the event tallies.
 */
public class MHSingleMatchInfoModel extends MHBaseModel {

	/**
	 * Values returned by getMatchStatus: READY while the start is two hours or more away, ATTENT
	 * inside those two hours, DOING once the start has passed, OVER when ended or when no time is
	 * set.
	 */
	public static final int MATCH_STATUS_READY = 	0x01;
	public static final int MATCH_STATUS_ATTENT = 	0x02;
	public static final int MATCH_STATUS_DOING = 	0x03;
	public static final int MATCH_STATUS_OVER = 	0x04;

	/**
	 * Values returned by getScoreStatus, ordered so that a higher number is a stage that takes
	 * priority over the lower ones.
	 */
	public static final int SCORE_STATUS_BLANK = 		0x00;
	public static final int SCORE_STATUS_EVENT_SCORE = 	0x01;
	public static final int SCORE_STATUS_PLAYER_SUGGEST = 	0x02;
	public static final int SCORE_STATUS_TEAM_SUGGEST = 	0x03;
	public static final int SCORE_STATUS_CONFIRMED = 		0x04;

	/**
	 * getRoleLevel returns 0 to 4 from these; LEVEL_EVENT has the same -1 that the JSON
	 * constructor writes into scoreLevel when only event tallies exist.
	 */
	public static final int LEVEL_EVENT = -1;
	public static final int LEVEL_BLANK = 0;
	public static final int LEVEL_PLAYER = 0x01;
	public static final int LEVEL_TEAM = 		0x02;
	public static final int LEVEL_REFEREE = 		0x03;
	public static final int LEVEL_HOST = 		0x04;

	/**
	 * Player and referee get 10, coach, club and team get 20, association gets 30, and any other
	 * role falls through the empty default to 0.
	 */
	public static int getVedioAuthByRole(Role role){
		int auth = 0;
		switch (role){

			case Role_Player:
			case Role_REFEREE:
				auth = 10;
				break;
			case Role_Coach:
			case Role_Club:
				auth = 20;
				break;
			case Role_Team:
				auth = 20;
				break;
			case Role_Association:
				auth = 30;
				break;
			default:
		}
		return auth;
	}

	/**
	 * Starts from LEVEL_TEAM so that the Role_Team case can break without assigning.
	 */
	public static int getRoleLevel(Role role){
		int level = LEVEL_TEAM;
		switch (role){
			case Role_Player:
				level = LEVEL_PLAYER;
				break;
			case Role_REFEREE:
				level = LEVEL_REFEREE;
				break;
			case Role_Team:
				break;
			case Role_Association:
				level = LEVEL_HOST;
				break;
			// Role_Coach, Role_Club and any role not listed reach this default and get
			// LEVEL_BLANK, replacing the initial LEVEL_TEAM.
			default:
				level = LEVEL_BLANK;
		}
		return level;
	}


	private String matchId;
	private String matchTime;

	private String gameName;
	private String name_a;
	private String name_b;
	private String avatar_a;
	private String avatar_b;
	private String court;
	private int rule;


	private int supportNum_a;
	private int supportNum_b;
	private int supportNum_draw;
	/**
	 * Set by the JSON constructor as home plus away plus draw supporters, e.g. 3 + 5 + 2 gives 10.
	 */
	private int totalGuessNum;

	private int gameType;
	private String money;

	private String teamId_a;
	private String teamId_b;
	private String captainId_a;
	private String creater;
	private String captainId_b;
	private String formationIdA;
	private String formationIdB;

	private boolean canModify;

	private boolean isConfirmed;

	private int signUpTeamNum;
	private boolean isSignUp;
	private String posterA;
	private String posterB;

	private String videoLiveUrl;
	private String videoLiveAuth;
	public String getVideoLiveAuth() {
		return videoLiveAuth;
	}

	private String areaId;
	public String getAreaId() {
		return areaId;
	}

	private String activityId;

	/**
	 * Kept as strings, "0" when the key is missing, and parsed to int only in getOpponentStatus.
	 */
	private String statusForPartyA;

	private String statusForPartyB;

	// 比分状态（每个阶段比分显示需要的状态）
	private int scoreStatus;

	private String score_A;
	private String score_B;

	public int getPenaltyA() {
		return penaltyA;
	}

	public void setPenaltyA(int penaltyA) {
		this.penaltyA = penaltyA;
	}

	public int getPenaltyB() {
		return penaltyB;
	}

	public void setPenaltyB(int penaltyB) {
		this.penaltyB = penaltyB;
	}

	private int penaltyA;
	private int penaltyB;

	public String getAvatar_a() {
		return avatar_a;
	}

	public void setAvatar_a(String avatar_a) {
		this.avatar_a = avatar_a;
	}

	public String getAvatar_b() {
		return avatar_b;
	}

	public void setAvatar_b(String avatar_b) {
		this.avatar_b = avatar_b;
	}

	public String getName_a() {
		// Empty names read as the "未知" placeholder, so callers never show a blank team name.
		if (WTSTool.isEmptyString(name_a)){
			return "未知";
		}
		return name_a;
	}

	public void setName_a(String name_a) {
		this.name_a = name_a;
	}

	public String getName_b() {
		if (WTSTool.isEmptyString(name_b)){
			return "未知";
		}
		return name_b;
	}

	public void setName_b(String name_b) {
		this.name_b = name_b;
	}

	public String getScore_a() {
		return score_A;
	}

	public void setScore_a(String score_a) {
		this.score_A = score_a;
	}

	public String getScore_b() {
		return score_B;
	}

	public void setScore_b(String score_b) {
		this.score_B = score_b;
	}

	public String getTeamId_a() {
		return teamId_a;
	}

	public void setTeamId_a(String teamId_a) {
		this.teamId_a = teamId_a;
	}

	public String getTeamId_b() {
		return teamId_b;
	}

	public void setTeamId_b(String teamId_b) {
		this.teamId_b = teamId_b;
	}

	public String getCaptainId_a() {
		return captainId_a;
	}

	public void setCaptainId_a(String captainId_a) {
		this.captainId_a = captainId_a;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getCaptainId_b() {
		return captainId_b;
	}

	public void setCaptainId_b(String captainId_b) {
		this.captainId_b = captainId_b;
	}

	private String pSuggestScoreA;
	private String pSuggestScoreB;

	public String getpSuggestScoreB() {
		return pSuggestScoreB;
	}

	public void setpSuggestScoreB(String pSuggestScoreB) {
		this.pSuggestScoreB = pSuggestScoreB;
	}

	public String getpSuggestScoreA() {
		return pSuggestScoreA;
	}

	public void setpSuggestScoreA(String pSuggestScoreA) {
		this.pSuggestScoreA = pSuggestScoreA;
	}

	public int getScoreStatus() {

		// Recomputed on every call from the score fields, so any value given to setScoreStatus or
		// the constructor is overwritten here.
		scoreStatus = SCORE_STATUS_BLANK;
		// Checks stages from most to least settled and needs both sides present at each stage;
		// e.g. empty scores_a with team suggestions "2" and "1" yields SCORE_STATUS_TEAM_SUGGEST
		// even if player suggestions exist too.
		if (!WTSTool.isEmptyString(score_A) && !WTSTool.isEmptyString(score_B))
			scoreStatus = SCORE_STATUS_CONFIRMED;
		else if (!WTSTool.isEmptyString(score_suggest_A) && !WTSTool.isEmptyString(score_suggest_B))
			scoreStatus = SCORE_STATUS_TEAM_SUGGEST;
		else if (!WTSTool.isEmptyString(pSuggestScoreA) && !WTSTool.isEmptyString(pSuggestScoreB))
			scoreStatus = SCORE_STATUS_PLAYER_SUGGEST;
		else if (!getEventScoreA().equals("0") || !getEventScoreB().equals("0"))
			scoreStatus = SCORE_STATUS_EVENT_SCORE;
		return scoreStatus;
	}

	public String[] getCurrentScore() {

		// Both entries stay null when there is neither a current score nor a non-zero event tally.
		String [] scores = new String[2];
		// getCurScoreA/B may already copy event tallies in, so the second branch serves cases such
		// as eventScoreA empty and eventScoreB "1": getEventScoreA gives "0", yielding ["0", "1"].
		if (!WTSTool.isEmptyString(getCurScoreA()) && !WTSTool.isEmptyString(getCurScoreB())){
			scores[0] = getCurScoreA();
			scores[1] = getCurScoreB();
		}else if (!getEventScoreA().equals("0") || !getEventScoreB().equals("0")){
			scores[0] = getEventScoreA();
			scores[1] = getEventScoreB();
		}

		return scores;
	}

	public void setScoreStatus(int scoreStatus) {
		this.scoreStatus = scoreStatus;
	}

	public int getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(int gameStatus) {
		this.gameStatus = gameStatus;
	}

	private int gameStatus;

	public int getTotalGuessNum() {
		return totalGuessNum;
	}

	public void setTotalGuessNum(int totalGuessNum) {
		this.totalGuessNum = totalGuessNum;
	}

	public int getSupportNum_a() {
		return supportNum_a;
	}

	public void setSupportNum_a(int supportNum_a) {
		this.supportNum_a = supportNum_a;
	}

	public int getSupportNum_b() {
		return supportNum_b;
	}

	public void setSupportNum_b(int supportNum_b) {
		this.supportNum_b = supportNum_b;
	}

	public int getSupportNum_draw() {
		return supportNum_draw;
	}

	public void setSupportNum_draw(int supportNum_draw) {
		this.supportNum_draw = supportNum_draw;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	private String gameId;

	public String getDate() {

		// An empty stored date gives "未设定"; otherwise formatting is handed to
		// MHBaseHttpManager.formateSimpleYearDate.
		if (WTSTool.isEmptyString(date)){
			return "未设定";
		}
		return MHBaseHttpManager.formateSimpleYearDate(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getScore_suggest_a() {
		return score_suggest_A;
	}

	public void setScore_suggest_a(String score_suggest_a) {
		this.score_suggest_A = score_suggest_a;
	}

	public String getScore_suggest_b() {
		return score_suggest_B;
	}

	public void setScore_suggest_b(String score_suggest_b) {
		this.score_suggest_B = score_suggest_b;
	}

	public String getScore_suggest_teamId() {
		return score_suggest_teamId;
	}

	public void setScore_suggest_teamId(String score_suggest_teamId) {
		this.score_suggest_teamId = score_suggest_teamId;
	}

	private String date;
	private String score_suggest_A;
	private String score_suggest_B;
	private String score_suggest_teamId;

	public String getCourt() {

		// A court that is empty or the "未知" placeholder both display as "未设定".
		if (WTSTool.isEmptyString(court) || court.equals("未知")){
			return "未设定";
		}
		return court;
	}

	public void setCourt(String court) {
		this.court = court;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getRule() {
		return rule;
	}

	public void setRule(int rule) {
		this.rule = rule;
	}

	public String getColor_a() {
		return color_a;
	}

	public void setColor_a(String color_a) {
		this.color_a = color_a;
	}

	public String getColor_b() {
		return color_b;
	}

	public void setColor_b(String color_b) {
		this.color_b = color_b;
	}

	private String color_a;
	private String color_b;

	public boolean isCanGuess() {
		return isCanGuess;
	}

	public void setCanGuess(boolean isCanGuess) {
		this.isCanGuess = isCanGuess;
	}

	public boolean isMvpA() {
		return isMvpA;
	}

	public void setMvpA(boolean isMvpA) {
		this.isMvpA = isMvpA;
	}

	public boolean isMvpB() {
		return isMvpB;
	}

	public void setMvpB(boolean isMvpB) {
		this.isMvpB = isMvpB;
	}

	public boolean isTactaicsBoardA() {
		return isTactaicsBoardA;
	}

	public void setTactaicsBoardA(boolean isTactaicsBoardA) {
		this.isTactaicsBoardA = isTactaicsBoardA;
	}

	public boolean isTactaicsBoardB() {
		return isTactaicsBoardB;
	}

	public void setTactaicsBoardB(boolean isTactaicsBoardB) {
		this.isTactaicsBoardB = isTactaicsBoardB;
	}

	private boolean isCanGuess;
	private boolean isMvpA;
	private boolean isMvpB;

	private boolean isTactaicsBoardA;
	private boolean isTactaicsBoardB;

	private String eventScoreA;
	private String eventScoreB;
	public String getEventScoreA() {
		// An empty tally reads as "0", which lets getScoreStatus, getCurrentScore and the
		// constructor compare against "0" directly.
		if (WTSTool.isEmptyString(eventScoreA)){
			return "0";
		}
		return eventScoreA;
	}

	public void setEventScoreA(String eventScoreA) {
		this.eventScoreA = eventScoreA;
	}

	public String getEventScoreB() {
		if (WTSTool.isEmptyString(eventScoreB)){
			return "0";
		}
		return eventScoreB;
	}

	public void setEventScoreB(String eventScoreB) {
		this.eventScoreB = eventScoreB;
	}

	public MHSingleMatchInfoModel(String avatar_a, String avatar_b, String name_a, String name_b, String score_a, String score_b,
			String teamId_a, String teamId_b, String captainId_a,String creater, String captainId_b,
			int scoreStatus, int gameStatus, int totalGuessNum, int supportNum_a, int supportNum_b, int supportNum_draw,
			int gameType, String gameName, String matchId, String gameId, String date, String score_suggest_a,
			String score_suggest_b, String score_suggest_teamId, String court, String money, int rule, String color_a,
			String color_b, boolean isCanGuess, boolean isMvpA, boolean isMvpB, boolean isTactaicsBoardA,
			boolean isTactaicsBoardB, String eventScoreA, String eventScoreB) {
		super();
		this.avatar_a = avatar_a;
		this.avatar_b = avatar_b;
		this.name_a = name_a;
		this.name_b = name_b;
		this.score_A = score_a;
		this.score_B = score_b;
		this.teamId_a = teamId_a;
		this.teamId_b = teamId_b;
		this.captainId_a = captainId_a;
		this.creater = creater;
		this.captainId_b = captainId_b;
		this.scoreStatus = scoreStatus;
		this.gameStatus = gameStatus;
		this.totalGuessNum = totalGuessNum;
		this.supportNum_a = supportNum_a;
		this.supportNum_b = supportNum_b;
		this.supportNum_draw = supportNum_draw;
		this.gameType = gameType;
		this.gameName = gameName;
		this.matchId = matchId;
		this.gameId = gameId;
		this.date = date;
		this.score_suggest_A = score_suggest_a;
		this.score_suggest_B = score_suggest_b;
		this.score_suggest_teamId = score_suggest_teamId;
		this.court = court;
		this.money = money;
		this.rule = rule;
		this.color_a = color_a;
		this.color_b = color_b;
		this.isCanGuess = isCanGuess;
		this.isMvpA = isMvpA;
		this.isMvpB = isMvpB;
		this.isTactaicsBoardA = isTactaicsBoardA;
		this.isTactaicsBoardB = isTactaicsBoardB;
		this.eventScoreA = eventScoreA;
		this.eventScoreB = eventScoreB;
	}

	public MHSingleMatchInfoModel() {
		super();
	}

	private List<Referee> refereeList;

	public List<Referee> getRefereeList() {
		return refereeList;
	}

	public void setRefereeList(List<Referee> refereeList) {
		this.refereeList = refereeList;
	}

//	matchId	比赛id
//	matchTime	比赛时间
//	homeTeamId	主队id
//	awayTeamId	客队id
//	homeName	主队名字
//	awayName	客队名字
//	homeIcon	主队头像
//	awayIcon	客队头像
//	homeScore	主队分数
//	awayScore	客队分数
//	courtName	球场名称
	public void parseSimpleMatchData(JSONObject jsonObject){
		// Reads the home/away keys of the short form; the full constructor reads the same team and
		// name fields from party_a, a_name and similar keys instead.
		matchId = jsonObject.optString("matchId");
		matchTime = jsonObject.optString("matchTime");

	    teamId_a = jsonObject.optString("homeTeamId");
		teamId_b = jsonObject.optString("awayTeamId");
		name_a = jsonObject.optString("homeName");
		name_b = jsonObject.optString("awayName");
		avatar_a = jsonObject.optString("homeIcon");
		avatar_b = jsonObject.optString("awayIcon");
		// Scores from this form go into curScoreA/curScoreB only, so score_A/score_B keep whatever
		// they held and getScoreStatus cannot reach CONFIRMED from this data alone.
		curScoreA = jsonObject.optString("homeScore");
		curScoreB = jsonObject.optString("awayScore");
		court = jsonObject.optString("courtName");

		// A missing penalty score defaults to 0.
		penaltyA = jsonObject.optInt("penalty_score_a", 0);
		penaltyB = jsonObject.optInt("penalty_score_b", 0);

		// A uniform is replaced only when its object is present, so a call without homeUniform or
		// awayUniform keeps any uniform set earlier.
		JSONObject uniformAObject = jsonObject.optJSONObject("homeUniform");
		if (uniformAObject!=null){
			homeUniform = new Uniform();
			homeUniform.parseJson(uniformAObject);
		}
		JSONObject uniformBObject = jsonObject.optJSONObject("awayUniform");
		if (uniformBObject!=null){
			awayUniform = new Uniform();
			awayUniform.parseJson(uniformBObject);
		}
	}

	private boolean hasInformOpponent;
	private String noteInfo;
	private String deadLineA;
	private String deadLineB;
	private String registerDeadline;
	private String areaName;
	private boolean isMajor;
	public boolean isMajor(){
		return isMajor;
	}

	public void setMajor(boolean major) {
		isMajor = major;
	}

	public int getSignUpTeamNum() {
		return signUpTeamNum;
	}

	public void setSignUpTeamNum(int signUpTeamNum) {
		this.signUpTeamNum = signUpTeamNum;
	}

	public boolean isSignUp() {
		return isSignUp;
	}

	public void setSignUp(boolean signUp) {
		isSignUp = signUp;
	}

	public String getPosterA() {
		return posterA;
	}

	public void setPosterA(String posterA) {
		this.posterA = posterA;
	}

	public String getPosterB() {
		return posterB;
	}

	public void setPosterB(String posterB) {
		this.posterB = posterB;
	}

	public String getVideoLiveUrl() {
		if (WTSTool.isEmptyString(videoLiveUrl)){
			return "";
		}
		return videoLiveUrl;
	}

	public void setVideoLiveUrl(String videoLiveUrl) {
		this.videoLiveUrl = videoLiveUrl;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public boolean isOpenPenalty() {
		return isOpenPenalty;
	}

	public void setOpenPenalty(boolean openPenalty) {
		isOpenPenalty = openPenalty;
	}

	private boolean isOpenPenalty;

	public MHSingleMatchInfoModel(JSONObject jsonObject) {
		super();
		try {
			// Only the exact string "1" counts as having informed the opponent.
			hasInformOpponent = "1".equals(jsonObject.optString("informOpponent"));
			// Defaults of "0" keep these strings non-empty for the parse in getOpponentStatus.
			statusForPartyA = jsonObject.optString("matchStatusForA","0");
			statusForPartyB = jsonObject.optString("matchStatusForB","0");

			formationIdA = jsonObject.optString("formationIdA","");
			formationIdB = jsonObject.optString("formationIdB","");

			areaId = jsonObject.optString("areaId","0");
			areaName = jsonObject.optString("areaName","未知");
			registerDeadline = jsonObject.optString("registerDeadline","");
			noteInfo = jsonObject.optString("noteInfo","");
			deadLineA = jsonObject.optString("deadLineA","");
			deadLineB = jsonObject.optString("deadLineB","");

			gameName = jsonObject.optString("gameName");
			matchTime = jsonObject.optString("matchTime");

			supportNum_a = jsonObject.optInt("supportNum_a");
			supportNum_b = jsonObject.optInt("supportNum_b");
			// The draw count is held in a local first because totalGuessNum below needs it
			// together with both support counts.
			int suppportNumDraw = jsonObject.optInt("evenNum");
			int tempMvp = jsonObject.optInt("a_mvp");
			isMvpA = tempMvp == 1;
			isMvpB = jsonObject.optInt("b_mvp") == 1;

			court = jsonObject.optString("courtName");

			rule = jsonObject.optInt("scale",0);

			gameType = jsonObject.optInt("game_type");

			money = jsonObject.optString("registerFeeNote");
			totalGuessNum = supportNum_a + supportNum_b + suppportNumDraw;
			supportNum_draw = suppportNumDraw;

			score_A = jsonObject.optString("scores_a");
			score_B = jsonObject.optString("scores_b");

			// Stored as the raw int; hasHandlerTeam() treats only 1 as true.
			hasHandlerTeam = jsonObject.optInt("hasHandlerTeam",0);

			scoreLevel = jsonObject.optInt("scoreLevel",0);
			curScoreA = jsonObject.optString("cur_score_a");
			curScoreB = jsonObject.optString("cur_score_b");
			isMajor = jsonObject.optString("isMajor","0").equals("1");

			isOpenPenalty = jsonObject.optString("openPenalty","0").equals("1");

			// A present refereeList replaces the list with one Referee per element in order; when
			// the key is absent the list stays null rather than empty.
			JSONArray jsonArray = jsonObject.optJSONArray("refereeList");
			if (jsonArray!=null){
				refereeList = new ArrayList<>();
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					Referee player = new Referee();
					player.parseMatchRefereeJson(jsonArray.getJSONObject(i));
					refereeList.add(player);
				}
			}

			JSONObject uniformA = jsonObject.optJSONObject("homeUniform");
			if (uniformA!=null){
				homeUniform = new Uniform();
				homeUniform.parseJson(uniformA);
			}

			JSONObject uniformAB = jsonObject.optJSONObject("awayUniform");
			if (uniformAB!=null){
				awayUniform = new Uniform();
				awayUniform.parseJson(uniformAB);
			}

			penaltyA = jsonObject.optInt("penalty_score_a", 0);
			penaltyB = jsonObject.optInt("penalty_score_b", 0);

			// Team ids, names, captains and icons are read after the referee and uniform blocks,
			// so an exception thrown there leaves all of these at their defaults.
			teamId_b = jsonObject.optString("party_b");
			teamId_a = jsonObject.optString("party_a");
			avatar_a = jsonObject.optString("a_icon");
			avatar_b = jsonObject.optString("b_icon");
			captainId_a = jsonObject.optString("a_captain");
			captainId_b = jsonObject.optString("b_captain");
			creater = jsonObject.optString("game_creater");

			gameId = jsonObject.optString("gameId");
			name_a = jsonObject.optString("a_name");
			name_b = jsonObject.optString("b_name");
			color_a = jsonObject.optString("a_homecolor");
			color_b = jsonObject.optString("b_homecolor");
			isCanGuess = false;
			String canGuessStr = jsonObject.optString("canPredict");
			// canPredict must be a non-empty integer string and equal 1 to enable guessing; "0",
			// text or a missing key leave it false.
			if (ViewUtil.isInt(canGuessStr) && !WTSTool.isEmptyString(canGuessStr)) {
				int tempInt = Integer.parseInt(canGuessStr);
				isCanGuess = tempInt == 1;
			}

			// Flags sent as strings count only when exactly "1", with "0" as the default.
			canModify = jsonObject.optString("modifiableToUser","0").equals("1");
			isConfirmed = jsonObject.optString("isConfirmed","0").equals("1");

			gameStatus = jsonObject.optInt("status");
			score_suggest_A = jsonObject.optString("suggest_score_a");
			score_suggest_B = jsonObject.optString("suggest_score_b");

			pSuggestScoreA = jsonObject.optString("player_suggest_score_a");
			pSuggestScoreB = jsonObject.optString("player_suggest_score_b");
			score_suggest_teamId = jsonObject.optString("suggestorTeam");
			// date is a second copy of matchTime, so getDate formats the same value that
			// getMatchStatus parses.
			date = jsonObject.optString("matchTime");

			JSONObject eventJson = jsonObject.optJSONObject("events");
			if (eventJson!=null){
				eventScoreA = eventJson.optString("filledScoresOfA");
				eventScoreB = eventJson.optString("filledScoresOfB");
			}

			// Marks a score that exists only as event tallies with LEVEL_EVENT (-1). Only a
			// "0" on both sides blocks this. With no events object both fields stay null and read
			// as "0", so they also block it. This must run after the events block above.
			if (scoreLevel == 0 && (WTSTool.isEmptyString(curScoreA) || WTSTool.isEmptyString(curScoreB)) && (!"0".equals(getEventScoreA()) || !"0".equals(getEventScoreB()))){
				scoreLevel = -1;
			}

			// The remaining fields are read last, so any earlier exception leaves them at their
			// Java defaults.
			signUpTeamNum = jsonObject.optInt("signUpTeamNum",0);
			isSignUp = jsonObject.optInt("isSignUp",0) == 1;
			posterA = jsonObject.optString("posterA","");
			posterB = jsonObject.optString("posterB","");

			videoLiveUrl = jsonObject.optString("videoLiveUrl","");
			videoLiveAuth = jsonObject.optString("videoLiveAuth","");

			activityId = jsonObject.optString("activityId","");

			isDelay = jsonObject.optString("isDelay","0").equals("1");
			isWaiver = jsonObject.optString("isWaiver","0").equals("1");

			fee = jsonObject.optInt("fee",0);

		} catch (Exception e) {
			// Any exception is only printed; the object still gets built, with every field
			// assigned before the failing step kept and the rest left at defaults.
			e.printStackTrace();
		}
	}

	/**
	 * 返回对手队伍的状态
	 * @param teamId 本方队伍id
	 * @return 对手队伍的状态，无法确定时返回 1
     */
	public int getOpponentStatus(String teamId) {

		// Returns 1 when teamId matches neither side or when the opponent's status string is
		// empty.
		int status = 1;

		// Looks up the other side's status: a caller from team A gets matchStatusForB and vice
		// versa.
		if (teamId_a.equals(teamId)){
			if (!WTSTool.isEmptyString(statusForPartyB)){
				status = Integer.parseInt(statusForPartyB);
			}
		}else if (teamId_b.equals(teamId)){
			if (!WTSTool.isEmptyString(statusForPartyA)){
				status = Integer.parseInt(statusForPartyA);
			}
		}

		return status;
	}

	public String getRegisterDeadline() {
		return registerDeadline;
	}

	public List<Player> getReferees() {
		return referees;
	}

	private List<Player> referees;



	public boolean hasInformOpppnent() {
		return hasInformOpponent;
	}

	public String getNoteInfo() {
		return noteInfo;
	}

	public String getMatchTime() {
		if (WTSTool.isEmptyString(matchTime)){
			return "";
		}
		return matchTime;
	}

	/**
	 * Unlike getMatchTime, this parses the raw field with no empty fallback.
	 */
	public Date getMatchTimeDate() {
		return DateUtils.parseStandardStringToDate(matchTime);
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public String getDeadLineA() {
		if (WTSTool.isEmptyString(deadLineA)){
			// Only side A maps an empty deadline to null; getDeadLineB returns the stored string
			// as is.
			return null;
		}
		return deadLineA;
	}

	public String getDeadLineB() {
		return deadLineB;
	}

	public int getMatchStatus() {

		int matchStatus = MATCH_STATUS_OVER;
		// With no match time the status stays MATCH_STATUS_OVER.
		if (!WTSTool.isEmptyString(matchTime)){
			Date matchBeginDate = DateUtils.parseStandardStringToDate(matchTime);
//			获取当前系统时间
			Date now = Calendar.getInstance().getTime();

			// 距开赛不足两小时
			long atackTime = matchBeginDate.getTime() - now.getTime();
			// 7200000 ms is two hours; e.g. a start 3 hours ahead gives 10800000 and READY, a
			// start 1 hour ahead gives 3600000 and ATTENT.
			if (atackTime < 7200000L){
				matchStatus = MATCH_STATUS_ATTENT;
			}else{
				matchStatus = MATCH_STATUS_READY;
			}

			// Overrides the checks above once the start time is reached, including the exact start
			// instant.
			if (!now.before(matchBeginDate)){
				matchStatus = MATCH_STATUS_DOING;
			}

			// 开赛超过三小时视为结束
			long doingTime = now.getTime() - matchBeginDate.getTime();
			// Any positive scoreLevel ends the match at once; 0 and the event level -1 instead end
			// it only after 10800000 ms, i.e. three hours past the start, so a match begun 1 hour
			// ago stays DOING.
			if (scoreLevel>0){
				matchStatus = MATCH_STATUS_OVER;
			}else{
				if (doingTime>10800000L){
					matchStatus = MATCH_STATUS_OVER;
				}
			}
		}
		return matchStatus;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCurScoreA() {
		// Fills an empty current score from the event tally when either side's tally is non-zero
		// and keeps it in the field, e.g. curScoreA "" with tallies "2" and "0" stores and returns
		// "2".
		if (!WTSTool.isEmptyString(eventScoreA)) {
			if (WTSTool.isEmptyString(curScoreA) && (!"0".equals(eventScoreA) || !"0".equals(eventScoreB))) {
				curScoreA = eventScoreA;
			}
		}
		return curScoreA;
	}

	public void setCurScoreA(String curScoreA) {
		this.curScoreA = curScoreA;
	}

	public String getCurScoreB() {
		if(!WTSTool.isEmptyString(eventScoreB)) {
			// Same fill as getCurScoreA for side B, checked against both tallies, and likewise
			// stored for later calls.
			if (WTSTool.isEmptyString(curScoreB) && (!eventScoreA.equals("0") || !eventScoreB.equals("0"))) {
				curScoreB = eventScoreB;
			}
		}
		return curScoreB;
	}

	public void setCurScoreB(String curScoreB) {
		this.curScoreB = curScoreB;
	}



	public boolean isCanModify() {
		return canModify;
	}

	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}

	public boolean isConfirmed() {
		return isConfirmed;
	}

	public void setConfirmed(boolean confirmed) {
		isConfirmed = confirmed;
	}

	private String curScoreA;
	private String curScoreB;
	/**
	 * 0 by default; set from scoreLevel in the JSON constructor, then changed to -1 when only
	 * event tallies exist, and compared with 0 in getMatchStatus.
	 */
	private int scoreLevel;
	private int hasHandlerTeam;

	public int getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(int scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	// 队服
	private Uniform homeUniform;
	private Uniform awayUniform;

	public String getFormationIdB() {
		return formationIdB;
	}

	public void setFormationIdB(String formationIdB) {
		this.formationIdB = formationIdB;
	}

	public String getFormationIdA() {
		return formationIdA;
	}

	public void setFormationIdA(String formationIdA) {
		this.formationIdA = formationIdA;
	}

	public boolean hasHandlerTeam() {
		// Only the value 1 counts as having a handler team; 0, the default, and any other number
		// read as false.
		return hasHandlerTeam == 1;
	}

	public void setHasHandlerTeam(int hasHandlerTeam) {
		this.hasHandlerTeam = hasHandlerTeam;
	}

	public Uniform getHomeUniform() {
		return homeUniform;
	}

	public void setHomeUniform(Uniform homeUniform) {
		this.homeUniform = homeUniform;
	}

	public Uniform getAwayUniform() {
		return awayUniform;
	}

	public void setAwayUniform(Uniform awayUniform) {
		this.awayUniform = awayUniform;
	}

	public boolean isWaiver() {
		return isWaiver;
	}

	public void setWaiver(boolean waiver) {
		isWaiver = waiver;
	}

	public boolean isDelay() {
		return isDelay;
	}

	public void setDelay(boolean delay) {
		isDelay = delay;
	}

	private boolean isDelay;

	private boolean isWaiver;

	public int getFee() {
		return fee;
	}

	private int fee;
}
