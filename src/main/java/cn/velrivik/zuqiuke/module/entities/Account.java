/*
 * Bean filled by Gson through reflection, so each field name must match its JSON key exactly.
 * Renaming a field, for example area_id to areaId, would silently leave it null unless the key
 * changes too. Every field is a String; Gson also reads a JSON number into a String field, and
 * keys absent from the reply leave their field null. Most fields have setters, so the stored user
 * can be updated after parsing.
 */
package cn.velrivik.zuqiuke.module.entities;

/**
 * Logged-in user, parsed by Gson from the login reply's "userinfo": field names are its JSON keys.
 */
public class Account {

    /**
     * uid and token are the first fields other code reads back after login through getUid and
     * getToken.
     */
    private String uid;
    private String token;
    private String telephone;
    private String name;
    private String nickname;
    private String seriaID;
    private String cardid;
    private String gender;
    private String signature;
    private String portrait;
    private String height;
    private String weight;
    private String introduction;
    /**
     * The snake_case names mirror the reply's keys and must stay as they are.
     */
    private String area_id;
    private String area_name;
    private String person_id;
    /**
     * Kept as the raw String; no date parsing happens in this class.
     */
    private String addtime;
    private String coverPic;
    private String activeCredit;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSeriaID() {
        return seriaID;
    }

    public void setSeriaID(String seriaID) {
        this.seriaID = seriaID;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    /**
     * addtime, coverPic and activeCredit have getters only, so parsing is the only way they get a
     * value.
     */
    public String getAddtime() {
        return addtime;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getActiveCredit() {
        return activeCredit;
    }
}
