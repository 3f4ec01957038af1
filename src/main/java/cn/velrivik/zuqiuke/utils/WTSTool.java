/*
 * Shared constants and static state for the match screens (stage codes, competition kinds, event
 * labels, action and share codes), plus string checks, round-robin schedule building, an
 * installed-package check and query-parameter extraction. Both getPlanByTeamNum overloads turn a
 * team count into an even-length int array and pass it to makePlan, which returns teamNum-1 rounds
 * of "a,b" pairs. Process and isFirst are mutable statics that any caller can read and change.
 */
package cn.velrivik.zuqiuke.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述 : 小工具
 */
public class WTSTool {

    public static boolean isFirst = true;
    public static final int PROCESS_GameStart = 0;
    public static final int PROCESS_ONE_KEY_SET = 2;
    public static final int PROCESS_BaoMingOver = 5;
    public static final int PROCESS_SaiChenOver = 10;
    public static final int PROCESS_LianSaiDooubleOver = 15;
    public static final int PROCESS_PLAN_OVER = 20;
    public static final int PROCESS_GAME_OVER = 30;
    /**
     * In numeric order this stage falls between BaoMingOver (5) and SaiChenOver (10), even though
     * it is declared after GAME_OVER.
     */
    public static final int PROCESS_ChouQianOver = 7;
    public static final int PROCESS_ERR = -1;
    /**
     * Starts at PROCESS_GameStart; being static and non-final, it keeps whatever value was last
     * assigned for the life of the process.
     */
    public static int Process = PROCESS_GameStart;
    public static final String KIND_YueZan = "约战";
    public static final String KIND_LeiTai = "擂台";
    public static final String KIND_BeiSai = "杯赛";
    public static final String KIND_LianSai = "单循环联赛";
    public static final String KIND_LianSaiDouble = "双循环联赛";
    public static final String KIND_Other = "其它";
    public static final int GAME_YueZan = 0;
    public static final int GAME_LeiTai = 1;
    public static final int GAME_LianSai = 2;
    public static final int GAME_BeiSai = 3;
    public static final int GAME_LianSaiDouble = 4;
    public static final int GAME_Ohter = 6;
    public static final String EVENT_START = "开始";
    public static final String EVENT_GET_SCORE_1 = "进球";
    public static final String EVENT_LOSE_SCORE_2 = "失球";
    public static final String EVENT_ZU_GONG_3 = "助攻";
    public static final String EVENT_YUE_WEI_4 = "越位";
    public static final String EVENT_RED_PAPER_5 = "红牌";
    public static final String EVENT_YELLOW_PAPER_6 = "黄牌";
    public static final String EVENT_JIAO_QIU_7 = "角球";
    public static final String EVENT_REN_YI_QIU_8 = "任意球";
    public static final String EVENT_UP_9 = "上场";
    public static final String EVENT_DOWN_10 = "下场";
    public static final String EVENT_DIAN_QIU_11 = "点球";
    public static final String EVENT_WU_LONG_QIU_12 = "乌龙球";
    public static final String EVENT_END = "结束";
    public static final int ACTION_SHARE = 0;//分享
    public static final int ACTION_SAVE = 1;//保存本地
    public static final int ACTION_CLEAR = 2;//清除数据 重置数据
    public static final int ACTION_EDIT = 3;//编辑
    public static final int ACTION_RECOMMENT = 5;//推荐
    public static final int ACTION_MOVE = 6;//移动
    public static final int ACTION_REPORT = 7;//上报

    //分享用到的包名
    public static String QQ_NAME = "com.tencent.mobileqq";
    public static String WECHAT_NAME = "com.tencent.mm";
    public static String WEIBO_NAME = "com.sina.weibo";

    //分享类型
    public static int SHARE_BaoMing = 1; //报名
    public static int SHARE_Group = 2; //分组
    public static int SHARE_pk = 3; //对战
    public static int SHARE_MatchData = 4;//赛事数据
    public static int SHARE_Plan = 5;//赛程
    public static int SHARE_Game = 7;//参赛情况


    public static boolean isEqualStr(String a, String b) {
        // Two strings that ViewUtil.isEmptyString reports empty never compare equal, so false is
        // returned before equals runs.
        return !(ViewUtil.isEmptyString(a) || ViewUtil.isEmptyString(b)) && a.equals(b);
    }

    /**
     * 判断是否为空的string
     * @param info 要判断的字符串
     * @return 为null、空白或"null"时为true
     */
    public static boolean isEmptyString(String info) {
        if (TextUtils.isEmpty(info)) {
            return true;
        } else {
            // The "null" check is case-sensitive: "  " and "null" give true, "NULL" gives false.
            return (info.equals("null") || info.trim().length() == 0);
        }
    }

    /**
     * 通过球队的数量进行单循环赛分组
     *
     * @param teamNum 球队数量
     * @return plan : List<>()
     */
    public static List<List<String>> getPlanByTeamNum(int teamNum) {
        List<Integer> teamList = new ArrayList<>();
        // An odd count gets the extra placeholder 0: 3 teams give [0,1,2,3], while 4 teams give
        // [1,2,3,4].
        if (teamNum % 2 != 0) {
            for (int i = 0; i < teamNum + 1; i++) {
                teamList.add(i);
            }
        } else {
            for (int i = 1; i <= teamNum; i++) {
                teamList.add(i);
            }
        }
        // The count is now even, as makePlan needs.
        teamNum = teamList.size();//计算队数
        int[] demo = new int[teamNum];
        for (int i = 0; i < teamNum; i++)
            demo[i] = teamList.get(i);//实例化数组
        // match is half the slots, the number of pairs in each round.
        return makePlan(demo, teamNum / 2, teamNum);
    }

    /**
     * 通过球队的数量进行单循环赛分组
     *
     * @param teamNum 球队数量
     * @param isRound 判断是否为乱序赛程
     * @return plan : List<>()
     */
    public static List<List<String>> getPlanByTeamNum(int teamNum, boolean isRound) {
        List<Integer> teamList = new ArrayList<>();
        int start;

        if (teamNum % 2 != 0) {
            teamList.add(0);
            start = 1;
            // Raised to the even slot count, so the loops below and makePlan use the padded size.
            teamNum++;
        } else {
            start = 0;
        }
        // For an even count the values are 0 to teamNum-1; for an odd count 0 is followed by 1 to
        // the padded teamNum-1.
        for (int i = start; i < teamNum; ++i) {
            teamList.add(i);
        }
        if (isRound) {
            // Shuffling changes which value sits in fixed slot 0, and so the pairings and their
            // order of rounds.
            Collections.shuffle(teamList);
        }
        int[] demo = new int[teamList.size()];
        for (int i = 0; i < teamNum; i++)
            demo[i] = teamList.get(i);//实例化数组
        return makePlan(demo, teamNum / 2, teamNum);
    }

    /**
     * Circle-method round robin: slot 0 stays fixed and slots 1 to teamNum-1 rotate one step per
     * round. teamNum must be even, match must be teamNum/2 and teamList must hold at least teamNum
     * values; teamNum of 0 or 1 yields an empty list.
     */
    public static List<List<String>> makePlan(int[] teamList, int match, int teamNum) {
        List<List<String>> lists = new ArrayList<>();
        for (int i = 0; i < teamNum - 1; i++) {
            List<String> list = new ArrayList<>();
            int temp[] = new int[teamNum];
            temp[0] = teamList[0];
            for (int a = 1; a < teamNum; a++) {
                temp[a] = 0;
            }
            // b runs over slots match to teamNum-1 while c counts from 0, pairing slot 0 with slot
            // match and slot match+c with slot match-c.
            for (int b = match, c = 0; b <= teamNum - 1; b++, c++) {
                if (teamList[c] != 0 && c == 0) {
                    list.add(teamList[c] + "," + teamList[b]);
                } else if (c != 0) {
                    list.add(teamList[c + match] + "," + teamList[match - c]);
                } else if (teamList[c] != teamList[b]) {
                    if ((teamList[c] == 0 && teamList[b] != 0) || (teamList[c] != 0 && teamList[b] == 0)) {
                        list.add(teamList[c] + "," + teamList[b]);
                    }
                }
                // Each value moves up one slot and the last wraps to slot 1. For [1,2,3,4]: round
                // "1,3","4,2", then [1,4,2,3] gives "1,2","3,4", then [1,3,4,2] gives "1,4","2,3".
                if (b == teamNum - 1) {
                    temp[1] = teamList[b];
                    temp[c + 1] = teamList[c];
                } else {
                    temp[b + 1] = teamList[b];
                    if (c != 0) {
                        temp[c + 1] = teamList[c];
                    }
                }
            }
            // Writes go only to the new temp array, so the caller's array is left unchanged.
            teamList = temp;
            lists.add(list);
        }
        return lists;
    }

    /**
     * 判断应用是否已安装
     *
     * @param packageName 应用包名
     */
    public static boolean uninstallSoftware(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            /**
             * GET_ACTIVITIES = 1;	//返回一个包含所有包相关活动的活动组件列表
             GET_CONFIGURATIONS = 16384;//返回一个包配置的活动组件列表
             GET_GIDS = 256;//返回一个包含所有包相关gids阵列的包}
             GET_INSTRUMENTATION = 16;	//返回一个包含所有包相关仪表组件列表
             GET_PERMISSIONS = 4096;	//返回一个包含所有包相关权限的包
             GET_PROVIDERS = 8;//返回一个包含所有包相关内容提供者的列表}
             GET_RECEIVERS = 2;//返回一个包含所有包相关接收器的包}
             GET_SERVICES = 4;//返回一个包含所有包相关服务的包}
             GET_SIGNATURES = 64;//返回一个包含所有包相关签名的包}
             GET_UNINSTALLED_PACKAGES = 8192;//返回一个包含所有包，即使其已经删除。}
             */
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // A package that is found means it is installed.
            if (packageInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // false when the package manager cannot find the name.
        return false;
    }

    public static String getParamByName(String str, String name) {
        // name is used as a regular expression and must start the string or follow '?' or '&',
        // so "id" does not match inside "uid=3".
        Matcher result = Pattern.compile("(?:^|[?&])" + name + "=([^&]*)").matcher(str);
        String content = "";
        while (result.find()) {
            // Every match is appended, so "?a=1&b=2&a=3" with name "a" gives "13", and no match
            // leaves "".
            content += result.group(1);
        }
        if(isEmptyString(content)){
            // A value that is blank or the text "null" is returned as "".
            content = "";
        }
        return content.trim();
    }
}
