/*
 * Holds assorted app state: two flags, two id sets and a key/value store, plus a lookup from a
 * rule id to a default formation string. dataMap is static, so every OtherManager instance shares
 * it, while the flags and sets belong to each instance. getDefaultFormationByRuleId maps the rule
 * id to a player count, and getDefaultFormation returns a fixed array of empty player slots only
 * for counts 5, 7 and 11.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OtherManager {
    private boolean isModify;
    private boolean isFromFullScreen = false;

    private Set<String> savaUids;

    private Set<String> selectAccountIds;
    /**
     * Shared by all instances; HashMap accepts null keys and values, and setData with an existing
     * key replaces the earlier value.
     */
    private static final Map<String, Object> dataMap = new HashMap<>();


    private Activity instance;

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean isModify) {
        this.isModify = isModify;
    }


    public void setData(String key, Object data) {
        dataMap.put(key, data);
    }

    public Object getData(String key) {
        // Returns null both for an absent key and for a key stored with null.
        return dataMap.get(key);
    }

    public boolean isFromFullScreen() {
        return isFromFullScreen;
    }

    public void setFromFullScreen(boolean fromFullScreen) {
        isFromFullScreen = fromFullScreen;
    }


    public Set<String> getSavaUids() {
        // Returns the stored set itself, not a copy, so the caller's changes show here too; null
        // until set.
        return savaUids;
    }

    public void setSavaUids(Set<String> savaUids) {
        this.savaUids = savaUids;
    }

    /**
     * Rule ids map to player counts. For example, "2" maps to 5 and gives the five-slot formation,
     * while "1" maps to 3, "6" to 8 and "4" to 9, none of which has a case in getDefaultFormation,
     * so each yields null.
     */
    public String getDefaultFormationByRuleId(String ruleId){
        Map<String,Integer> map = new HashMap<>();
        map.put("1",3);
        map.put("2",5);
        map.put("3",7);
        map.put("6",8);
        map.put("4",9);
        map.put("5",11);
        int playerCount = 0;
        try {
            // An unknown or null ruleId makes map.get return null, and unboxing it throws
            // NullPointerException. The catch leaves playerCount at 0, so the result is null.
            playerCount = map.get(ruleId);
        }catch (Exception e){

        }

        return getDefaultFormation(playerCount);
    }

    public Set<String> getSelectAccountIds() {
        return selectAccountIds;
    }

    public void setSelectAccountIds(Set<String> selectAccountIds) {
        this.selectAccountIds = selectAccountIds;
    }

    /**
     * Returns a JSON-like array with one entry per player, each holding PositionX and PositionY
     * strings and empty name, portrait and uid. Counts other than 5, 7 and 11 return null.
     */
    public String getDefaultFormation(int playerCount){
        String defaultFormation = null;
        switch (playerCount) {
            case 5:
                defaultFormation = "[{'PositionX': '160','PositionY':'390','name': '','portrait': '','uid':''},{'PositionX': '520','PositionY':'360', 'name': '','portrait': '','uid':''},{'PositionX': '500','PositionY':'720','name': '','portrait': '','uid':''},{'PositionX': '140','PositionY':'820','name': '','portrait': '','uid':''},{'PositionX': '320','PositionY':'1000','name': '','portrait': '','uid':''}]";
                break;
            case 7:
                defaultFormation = "[{ 'PositionX': '320', 'PositionY': '300', 'name': '','portrait': '','uid': ''}," +
                        "{ 'PositionX': '120','PositionY': '500','name': '','portrait': '','uid': ''}," +
                        "{'PositionX': '520', 'PositionY': '500','name': '','portrait': '','uid': ''}," +
                        "{'PositionX': '140','PositionY': '760', 'name': '','portrait': '','uid': ''}," +
                        "{'PositionX': '500','PositionY': '760','name': '','portrait': '','uid': ''}," +
                        "{'PositionX': '320','PositionY': '860','name': '','portrait': '','uid': ''}," +
                        "{'PositionX': '320','PositionY': '1000','name': '','portrait': '','uid': ''}]";
                break;
            case 11:
                // The eleven-player list orders the keys differently, but each entry has the same
                // five fields.
                defaultFormation = "[{'uid':'', 'name':'', 'portrait':'','PositionX':'140','PositionY':'270'},{'uid':'','name':'','portrait':'','PositionX':'500','PositionY':'270'},{'uid':'','name':'','portrait':'','PositionX':'100','PositionY':'620'},{'uid':'','name':'','portrait':'','PositionX':'250','PositionY':'620'},{'uid':'','name':'','portrait':'','PositionX':'390','PositionY':'620'},{'uid':'','name':'','portrait':'','PositionX':'540','PositionY':'620'},{'uid':'','name':'','portrait':'','PositionX':'100','PositionY':'1020'},{'uid':'','name':'','portrait':'','PositionX':'250','PositionY':'1020'},{'uid':'','name':'','portrait':'','PositionX':'390','PositionY':'1020'},{'uid':'','name':'','portrait':'','PositionX':'540','PositionY':'1020'},{'uid':'','name':'','portrait':'','PositionX':'320','PositionY':'1100'}]";
                break;
        }
        return defaultFormation;
    }

}
