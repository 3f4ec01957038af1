/*
 * Holds one referee's profile, match statistics and certification details, filled from JSON
 * objects by several parse methods that each read a different set of keys for a different response
 * shape. Each parse method assigns only the fields it reads and leaves the rest as they were, so
 * one instance can be filled by more than one of them. Missing keys get per-method defaults such
 * as "0" ids, empty strings or null picture values, and string flags become booleans by comparing
 * with "1". getGender and getAge compute their results instead of returning a stored field.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.utils.DateUtils;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Referee implements Serializable {

    /**
     * Role codes 1 to 4, in the same order as the strings RefereeRole.getRoleId returns for main
     * referee, first assistant, second assistant and fourth official.
     */
    public static final int REFEREE_ROLE_M = 1;
    public static final int REFEREE_ROLE_AF = 2;
    public static final int REFEREE_ROLE_AS = 3;
    public static final int REFEREE_ROLE_B = 4;

	public String getRegisterNum() {
		return registerNum;
	}

	public void setRegisterNum(String registerNum) {
		this.registerNum = registerNum;
	}

	/**
	 * Main-referee match count, which parseSimpleJson reads from the mainRefereeNum key.
	 */
	public String getmLawNumber() {
		return mLawNumber;
	}

	public void setmLawNumber(String mLawNumber) {
		this.mLawNumber = mLawNumber;
	}

	/**
	 * Assistant match count, which parseSimpleJson reads from the secondRefereeNum key.
	 */
	public String getaLawNumber() {
		return aLawNumber;
	}

	public void setaLawNumber(String aLawNumber) {
		this.aLawNumber = aLawNumber;
	}

	/**
	 * Fourth-official match count, which parseSimpleJson reads from the fourRefereeNum key.
	 */
	public String getbLawNumber() {
		return bLawNumber;
	}

	public void setbLawNumber(String bLawNumber) {
		this.bLawNumber = bLawNumber;
	}

	/**
	 * Read from "id" by parseRefereeInfo and parseJson, but from "refereeId" by parseSimpleJson
	 * and parseMatchRefereeJson.
	 */
	private String id;
    private String name;
    private String gender;
    /**
     * Raw birthday text; getAge derives the age from it on every call.
     */
    private String birthday;
    /**
     * The profile parsers store 未知 (unknown) when the key is missing, so this holds text rather
     * than a number.
     */
    private String height;
    private String signature;
    private String coverPic;
    /**
     * Defaults to null in parseRefereeInfo, parseJson, parseMatchRefereeJson and
     * parseRefereeBasicInfo, but to an empty string in parseSimpleJson and parseRegisterJson, so
     * readers must handle both.
     */
    private String portrait;


 // 登记号
    private String registerNum;
    // 主裁判执法场次
    private String mLawNumber;
    // 边裁执法场次
    private String aLawNumber;
    // 第四官员场次
    private String bLawNumber;
    // 累积执法
    private String totalLawNumber;



    /**
     * Set by parseRefereeInfo only when the isMajor key is exactly "1"; otherwise false.
     */
    private boolean isMajor;

    private String introduction;
    private String experience;
    private String areaId;
    private String areaName;
    /**
     * Derived by the profile parsers from the gender string, and the flag getGender actually
     * reads.
     */
    private boolean isFemale;
    private boolean isFans;
    private boolean isActive;
    /**
     * Among the parsers, only parseRefereeInfo fills this, with null when the key is missing.
     */
    private String superManager;
    // 认证方式
    private String certType;
    // 证书类型
    private String certName;
    // 身份证号
    private String cardId;
    // 身份证照片 正面
    private String cardFront;
    // 身份证照片 反面
    private String cardBack;
    // 证书号
    private String certificateId;
    // 证书照片 正面
    private String certificateFront;
    // 证书照片 反面
    private String certificateBack;
    /**
     * Read from "uid" by parseRefereeInfo and parseMatchRefereeJson, but from "userId" by
     * parseSimpleJson.
     */
    private String userId;
    /**
     * Filled only by parseJson, defaulting to "0"; separate from the per-role counts and
     * totalLawNumber that parseSimpleJson fills.
     */
    private String lawNumber;
    /**
     * Like height, defaults to 未知 (unknown) in the profile parsers when missing.
     */
    private String weight;
    private String phoneNum;
    /**
     * Set by parseMatchRefereeJson when the canDelete key is "1"; false otherwise.
     */
    private boolean canDelete;
    // 此 裁判身份
    private int roleId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getLawNumber() {
        return lawNumber;
    }

    public void setLawNumber(String lawNumber) {
        this.lawNumber = lawNumber;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isFemale() {
        return isFemale;
    }

    /**
     * Computed from isFemale alone, returning 女 (female) or 男 (male); the gender string kept by
     * setGender or the parsers is not consulted.
     */
    public String getGender() {
        if (isFemale) {
            return "女";
        } else
            return "男";
    }

    /**
     * Returns null when WTSTool.isEmptyString reports the birthday empty, otherwise whatever
     * DateUtils.birthDayToAge produces from the raw string.
     */
    public String getAge() {
        if (WTSTool.isEmptyString(birthday))
            return null;
        else
            return DateUtils.birthDayToAge(birthday);
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Fills the full profile from a detail response, taking the name from "refereeName", the area
     * from "areaName" and the user id from "uid". Height and weight default to 未知, while portrait,
     * coverPic, birthday and superManager default to null. isActive defaults to true because its
     * fallback "1" matches, while isFans and isMajor default to false.
     */
    public void parseRefereeInfo(JSONObject obj) throws JSONException {
        this.id = obj.optString("id", "0");
        this.name = obj.optString("refereeName", "");
        this.signature = obj.optString("signature", "");
        this.portrait = obj.optString("portrait", null);
        this.coverPic = obj.optString("coverPic", null);
        this.gender = obj.optString("gender", "1");
        // Example: gender "0" gives isFemale true; "1", a missing key (which falls back to "1") or
        // any other value gives false.
        this.isFemale = gender.equals("0");
        this.height = obj.optString("height", "未知");
        this.weight = obj.optString("weight", "未知");
        this.birthday = obj.optString("birthday", null);
        this.introduction = obj.optString("introduction", "");
        this.areaName = obj.optString("areaName", "");
        this.userId = obj.optString("uid", "0");
        // Only the exact string "1" counts, so "true", "2" or a missing key all give false.
        this.isFans = obj.optString("isFans", "0").equals("1");

        this.isActive = obj.optString("isActive", "1").equals("1");
        this.superManager = obj.optString("superManager", null);
        this.isMajor = obj.optString("isMajor", "0").equals("1");
        this.experience = obj.optString("experience", "");
    }


    /**
     * Fills list-style fields: id, lawNumber and areaId (each defaulting to "0"), pictures, name,
     * area name, signature, experience and the isFans and isActive flags. Fields it does not read,
     * such as gender, birthday and userId, keep their earlier values.
     */
    public void parseJson(JSONObject obj) throws JSONException {
        this.id = obj.optString("id", "0");
        this.lawNumber = obj.optString("lawNumber", "0");
        this.portrait = obj.optString("portrait", null);
        this.coverPic = obj.optString("coverPic", null);
        this.name = obj.optString("refereeName", "");

        this.areaId = obj.optString("areaId", "0");
        this.areaName = obj.optString("areaName", "");
        this.name = obj.optString("refereeName", "");
        this.signature = obj.optString("signature", "");

        this.isFans = obj.optString("isFans", "0").equals("1");

        this.isActive = obj.optString("isActive", "1").equals("1");
        this.experience = obj.optString("experience", "");
        obj.optJSONArray("coverList");

    }


    /**
     * Maps a statistics-style response whose keys differ from the other parsers, taking
     * registerNum from "registerCode" and the three role counts plus the total from
     * mainRefereeNum, secondRefereeNum, fourRefereeNum and totalMatchNum. Every missing key here
     * becomes an empty string, including id and portrait, which other parsers default to "0" and
     * null.
     */
    public void parseSimpleJson(JSONObject obj) throws JSONException {
        this.id = obj.optString("refereeId", "");
        this.userId = obj.optString("userId", "");
        this.name = obj.optString("refereeName", "");
        this.portrait = obj.optString("portrait", "");
        this.registerNum = obj.optString("registerCode", "");
        this.mLawNumber = obj.optString("mainRefereeNum", "");
        this.aLawNumber = obj.optString("secondRefereeNum", "");
        this.bLawNumber = obj.optString("fourRefereeNum", "");
        this.totalLawNumber = obj.optString("totalMatchNum", "");
    }

    public String getUserId() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Boxes the primitive field, so this never returns null; a role that was never set reads as 0.
     */
    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }


    /**
     * Reads a referee as assigned to a match: id, user id, numeric role, portrait, name and the
     * isActive and canDelete flags.
     */
    public void parseMatchRefereeJson(JSONObject obj) throws JSONException {

        this.id = obj.optString("refereeId", "0");
        this.userId = obj.optString("uid", "0");
        // A uid that WTSTool.isEmptyString treats as empty is replaced with "0", matching the
        // default used when the key is missing.
        if (WTSTool.isEmptyString(userId))
            userId = "0";
        String mRoleId = obj.optString("roleId", "0");
        // roleId changes only when ViewUtil.isInt accepts the string; otherwise the previous value
        // stays, which is 0 on a new object. Example: "2" sets roleId to 2, while "x" leaves it
        // unchanged.
        if (ViewUtil.isInt(mRoleId)) {
            this.roleId = Integer.parseInt(mRoleId);
        }
        this.portrait = obj.optString("portrait", null);
        this.name = obj.optString("refereeName", "");

        this.isActive = obj.optString("isActive", "1").equals("1");
        this.canDelete = obj.optString("canDelete", "0").equals("1");
    }

    public boolean isFans() {
        return isFans;
    }

    public void setFans(boolean isFans) {
        this.isFans = isFans;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }


    /**
     * Like parseRefereeInfo but without id, user id, birthday, superManager, isMajor and
     * experience, and it takes the area name from the "area" key rather than "areaName".
     */
    public void parseRefereeBasicInfo(JSONObject obj) throws JSONException {
        this.name = obj.optString("refereeName", "");
        this.signature = obj.optString("signature", "");
        this.portrait = obj.optString("portrait", null);
        this.coverPic = obj.optString("coverPic", null);
        this.gender = obj.optString("gender", "1");
        this.isFemale = gender.equals("0");
        this.height = obj.optString("height", "未知");
        this.weight = obj.optString("weight", "未知");
        this.introduction = obj.optString("introduction", "");
        this.areaName = obj.optString("area", "");
        this.isFans = obj.optString("isFans", "0").equals("1");

        this.isActive = obj.optString("isActive", "1").equals("1");

    }

    /**
     * 将json数据，映射到实体对象。
     *
     * @param obj json数据
     * @throws JSONException
     */
    public void parseRegisterJson(JSONObject obj) throws JSONException {
        // Every field here goes through getString, so a missing key gives an empty string rather
        // than the null defaults other parsers use.
        name = getString("name", obj);
        // The phone number comes from the "telephone" key.
        phoneNum = getString("telephone", obj);
        portrait = getString("portrait", obj);

        // 提交 的证书信息
        registerNum = getString("registerNum", obj);
        cardId = getString("cardId", obj);
        cardFront = getString("cardFront", obj);
        cardBack = getString("cardBack", obj);
        certificateId = getString("certificateId", obj);
        certificateFront = getString("certificateFront", obj);
        certificateBack = getString("certificateBack", obj);
        certName = getString("certName", obj);
        certType = getString("certType", obj);
    }

    /**
     * 获取json的String对象
     */
    public String getString(String key, JSONObject obj) {
        // optString already falls back to "" for a missing key; the check below also turns any
        // value WTSTool.isEmptyString treats as empty into "".
        String value = obj.optString(key, "");
        if (WTSTool.isEmptyString(value)) {
            value = "";
        }
        return value;
    }

    public String getSuperManager() {
        return superManager;
    }

    public boolean isMajor() {
        return isMajor;
    }

    public void setMajor(boolean isMajor) {
        this.isMajor = isMajor;
    }

    public void setFemale(boolean isFemale) {
        this.isFemale = isFemale;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getCardFront() {
        return cardFront;
    }

    public void setCardFront(String cardFront) {
        this.cardFront = cardFront;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificateFront() {
        return certificateFront;
    }

    public void setCertificateFront(String certificateFront) {
        this.certificateFront = certificateFront;
    }

    public String getCertificateBack() {
        return certificateBack;
    }

    public void setCertificateBack(String certificateBack) {
        this.certificateBack = certificateBack;
    }

    public void setSuperManager(String superManager) {
        this.superManager = superManager;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }


    public String getCertName() {
		return certName;
	}

	public void setCertName(String certName) {
		this.certName = certName;
	}

	public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getTotalLawNumber() {
        return totalLawNumber;
    }

    public void setTotalLawNumber(String totalLawNumber) {
        this.totalLawNumber = totalLawNumber;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Always returns the fixed label 数据统计 (statistics), whatever the referee's data.
     */
    public String getDescription() {
        return "数据统计";
    }
}
