/*
 * Holds one court number, its id and display name, for a selectable list, plus flags for whether
 * the item is selected and whether it stands for an add button rather than a real court.
 */
package cn.velrivik.zuqiuke.module.entities;

import org.json.JSONObject;

public class DTCourtNumModel extends MHBaseModel {


    /**场地号 id*/
    private String numId;
    /**场地号 名称*/
    private String numName;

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

    /** 是否被选中 */
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public DTCourtNumModel(String numId, String numName) {
        this.numId = numId;
        this.numName = numName;
    }

    /**
     * Marks the entry shown as the add button instead of a court; false by default, like isCheck.
     */
    private boolean isAddBtn;

    public boolean isAddBtn() {
        return isAddBtn;
    }

    public void setAddBtn(boolean addBtn) {
        isAddBtn = addBtn;
    }

    public DTCourtNumModel() {
    }

    /**
     * Reads courtNumberId and courtNumber; optString without a fallback gives "" for a missing
     * key, while a null numObj throws inside the try and leaves both fields null. Both flags stay
     * false.
     */
    public DTCourtNumModel(JSONObject numObj){
        try {
            numId = numObj.optString("courtNumberId");
            numName = numObj.optString("courtNumber");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
