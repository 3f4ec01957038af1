/*
 * Pairs a cost category id with an amount and maps the id to a display title.
 */
package cn.velrivik.zuqiuke.module.entities;

import cn.velrivik.zuqiuke.utils.WTSTool;

public class CostItemModel {


    private String id;
    private double balance;

    private String title;

    public CostItemModel(String id, double balance) {
        this.id = id;
        this.balance = balance;
    }

    public String getTitle() {
        return getTitle(id);
    }

    /**
     * Maps "1" (PLAYER_CHARGE), "2" and "3" to their labels and any other id to "其他"; ids flagged
     * empty are first set to "", since a switch on a null String throws NullPointerException. For
     * example getTitle("3") gives "赛事奖金" and getTitle(null) gives "其他".
     */
    public static String getTitle(String id) {
        if(WTSTool.isEmptyString(id)){
            id = "";
        }
        String title = "其他";
        switch (id){
            case PLAYER_CHARGE:
                title = "球员缴费";
                break;
            case "2":
                title = "赞助商赞助";
                break;
            case "3":
                title = "赛事奖金";
                break;
        }
        return title;
    }

    public static final String PLAYER_CHARGE = "1";
    /**
     * Ids that WTSTool.isEmptyString flags come back as "".
     */
    public String getId() {
        if(WTSTool.isEmptyString(id)){
            return "";
        }
        return id;
    }


    public double getBalance() {
        return balance;
    }
}
