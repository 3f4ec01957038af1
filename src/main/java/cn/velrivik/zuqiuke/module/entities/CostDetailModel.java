/*
 * Expense row built either from JSON through parseJson or directly through the title constructors,
 * which leave id null. Apart from that the accessors are plain get and set of the three fields.
 */
package cn.velrivik.zuqiuke.module.entities;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One expense detail row: {"id","title","amount"(number)}.
 */
public class CostDetailModel implements Serializable {
    private String id;
    private String title;
    private double amount;

    public CostDetailModel() {
    }

    public CostDetailModel(String title) {
        this.title = title;
    }

    public CostDetailModel(String title, double amount) {
        this.title = title;
        this.amount = amount;
    }

    public void parseJson(JSONObject json) {
        this.id = json.optString("id");
        this.title = json.optString("title");
        // optDouble with fallback 0 turns a missing or unparseable amount into 0 rather than NaN.
        this.amount = json.optDouble("amount", 0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
