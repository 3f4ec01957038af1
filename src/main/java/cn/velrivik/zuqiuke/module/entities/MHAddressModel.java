/*
 * Describes a court or venue entry with contact details, distance, selection flags, and the court
 * numbers and dates attached to it. It can be built from plain values or from a JSON object
 * through the constructor that accepts alternative key names. It can also be refreshed with
 * parseJson, which reads a separate key set and rebuilds the court-number list. The selection and
 * title flags and the match counters are set only through setters and carry no logic here.
 */
package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MHAddressModel extends MHBaseModel implements Serializable {
	private String id,name,phone,address,avatar,associationId;
	private String distanceStr;// 距离（有单位）
	private int distance;// 距离
	private String gameId;
	private boolean isCheck;// 是否被选中
	private String courtNumId;
	/**
	 * The three lists start empty, so their getters return an empty list rather than null until a
	 * setter replaces it.
	 */
	private List<DTCourtNumModel> list_courtNum=new ArrayList<>();
	private List<String> list_date=new ArrayList<>();
	private List<DTCourtDateModel> list_useDate=new ArrayList<>();

	private String numId;
	private String numName;
	private int totalMatch;
    private boolean selected, isTitle;
    private int matchNumber;

	public MHAddressModel() {
		super();
	}

	public MHAddressModel(String id, String name, String phone, String address) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.address = address;
	}

	public MHAddressModel(String id, String name, String phone, String address, String avatar, int distance) {
		super();
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.address = address;
		this.avatar = avatar;
		this.distance = distance;
	}

	/**
	 * Each field prefers the short key when both forms exist: "courid" wins over "id",
	 * "couraddress" over "courtAddress" and "courname" over "courtName"; a field whose keys are
	 * all missing stays null.
	 */
	public MHAddressModel(JSONObject json) {
		super();
		try {
			if(json.has("courid")||json.has("id")){
				if(json.has("courid")){
					this.id = json.optString("courid");
				}else{
					this.id = json.optString("id");
				}
			}
			// Phone is read only from "courtelephone"; no alternative key is checked.
			if(json.has("courtelephone")){
				this.phone = json.optString("courtelephone");
			}
			if(json.has("couraddress")||json.has("courtAddress")){
				if(json.has("couraddress")){
					this.address = json.optString("couraddress");
				}else{
					this.address = json.optString("courtAddress");
				}
			}
			if(json.has("courname")||json.has("courtName")){
				if(json.has("courname")){
					this.name = json.optString("courname");
				}else{
					this.name = json.optString("courtName");
				}
			}
			// Read with org.json optString, so an absent "courtNumberId" gives an empty string
			// rather than null.
			this.courtNumId = json.optString("courtNumberId");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getCourtNumId() {
		return courtNumId;
	}

	public void setCourtNumId(String courtNumId) {
		this.courtNumId = courtNumId;
	}
	
	public List<DTCourtNumModel> getList_courtNum() {
		return list_courtNum;
	}

	public void setList_courtNum(List<DTCourtNumModel> list_courtNum) {
		this.list_courtNum = list_courtNum;
	}

	public List<String> getList_date() {
		return list_date;
	}

	public void setList_date(List<String> list_date) {
		this.list_date = list_date;
	}

	public List<DTCourtDateModel> getList_useDate() {
		return list_useDate;
	}

	public void setList_useDate(List<DTCourtDateModel> list_useDate) {
		this.list_useDate = list_useDate;
	}

	public String getNumId() {
		return numId;
	}

	public void setNumId(String numId) {
		this.numId = numId;
	}

	public String getNumName() {
		return numName;
	}

	public void setNumName(String numName) {
		this.numName = numName;
	}
	public int getTotalMatch() {
		return totalMatch;
	}

	public void setTotalMatch(int totalMatch) {
		this.totalMatch = totalMatch;
	}

	public String getAssociationId() {
		return associationId;
	}

	public void setAssociationId(String associationId) {
		this.associationId = associationId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

	public int getMatchNumber() {
		return matchNumber;
	}

	public void setMatchNumber(int matchNumber) {
		this.matchNumber = matchNumber;
	}

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

	public String getDistanceStr() {
		return distanceStr;
	}

	public void setDistanceStr(String distanceStr) {
		this.distanceStr = distanceStr;
	}
	
	/**
	 * Reads a different key set from the JSON constructor: "courtId", "courtName", "courtAddress",
	 * "distanceStr" and "courtNumberId", each defaulting to "". Phone, avatar, distance and the
	 * remaining fields are left as they were.
	 */
	public void parseJson(JSONObject jsonObject) throws JSONException {
		this.id = jsonObject.optString("courtId","");
		this.name = jsonObject.optString("courtName","");
		this.address = jsonObject.optString("courtAddress","");
		this.distanceStr = jsonObject.optString("distanceStr","");
		this.courtNumId = jsonObject.optString("courtNumberId","");
		// The court-number list is replaced, not appended to, so a repeated parse does not
		// duplicate entries; without a "courtNumList" array the list ends up empty.
		this.list_courtNum=new ArrayList<>();
		JSONArray jsonArray=jsonObject.optJSONArray("courtNumList");
		if(jsonArray!=null){
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonCourtNum=jsonArray.optJSONObject(i);
				// Each array element is handed to the DTCourtNumModel constructor in array order.
				DTCourtNumModel courtNum=new DTCourtNumModel(jsonCourtNum);
				list_courtNum.add(courtNum);
			}
		}
	}
}
