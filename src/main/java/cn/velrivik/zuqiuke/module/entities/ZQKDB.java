/*
 * Gathers the schema of the local SQLite database "zqk.db": its file name and version, and the
 * table names and CREATE statements for the IM, invite and match-plan tables. Nested interfaces
 * give the column names and create SQL for the account, schedule, team-post and photo tables.
 * ZQKDBOpenHelper passes NAME and VERSION to the framework and runs the account and top-level
 * statements. Other code uses these constants so that table and column names match the created
 * schema exactly.
 */
package cn.velrivik.zuqiuke.module.entities;

public class ZQKDB {

    public static final String NAME = "zqk.db";
    /**
     * Raising this number makes Android call ZQKDBOpenHelper.onUpgrade on devices that already
     * hold an older file. Lowering it below a stored version makes opening the database fail.
     */
    public static final int VERSION = 8;

    /**
     * Table names are kept apart from the CREATE strings below, so queries can reuse the same
     * constant as the statement that builds the table.
     */
    public static final String TABLE_IMGROUP = "im_group";//群组
    public static final String TABLE_IMUSER = "im_user";//用户
    public static final String TABLE_IMINVITE_MESSAGE = "im_invite";//群組邀请
    public static final String TABLE_DSINVITE_MESSAGE = "ds_invite";//工作组邀请
    public static final String TABLE_MH_MATCH_PLAN = "mh_plan";//比赛计划

    /**
     * IF NOT EXISTS makes this statement harmless to repeat, which onUpgrade relies on. SQLite
     * does not enforce the varchar length. A column declared "long" gets NUMERIC affinity, so
     * millisecond times are stored as integers. ownUsername holds the owning user's name on each
     * row.
     */
    public static final String CREATE_TABLE_IMUSER = "CREATE TABLE IF NOT EXISTS " + TABLE_IMUSER
            + " ( _id integer primary key autoincrement,"
            + "avatar varchar(300),"
            + "username varchar(300)," +
            "nick varchar(300)," +
            "phone varchar(300)," +
            "gender varchar(300)," +
            "signature varchar(300)," +
            "area_id varchar(300)," +
            "roleId varchar(300)," +
            "roleName varchar(300)," +
            "ownUsername varchar(300)," +
            "addTime long)";

    /**
     * groupType is an integer flag, while teamId, groupId and imId are stored as text. uidList has
     * a larger declared size than the other columns, but SQLite treats every varchar as TEXT
     * regardless of the number.
     */
    public static final String CREATE_TABLE_IMGROUP = "CREATE TABLE IF NOT EXISTS " + TABLE_IMGROUP
            + " ( _id integer primary key autoincrement,"
            + "avatar varchar(300),"
            + "groupName varchar(300)," +
            "groupType integer," +
            "teamId varchar(300)," +
            "groupId varchar(300)," +
            "imId varchar(300)," +
            "intro varchar(300)," +
            "uidList varchar(800)," +
            "ownUsername varchar(300)," +
            "addTime long)";

    /**
     * isFrom and isGroup are integer flags, and status is free text. The column set matches
     * CREATE_TABLE_DSINVITE exactly, so code that reads one invite table can read the other by
     * changing only the table name.
     */
    public static final String CREATE_TABLE_IMINVITE = "CREATE TABLE IF NOT EXISTS " + TABLE_IMINVITE_MESSAGE
            + " ( _id integer primary key autoincrement,"
            + "avatarUrl varchar(300),"
            + "ownUserName varchar(300)," +
            "nick varchar(300)," +
            "username varchar(300)," +
            "reason varchar(300)," +
            "status varchar(300)," +
            "isFrom integer," +
            "groupId varchar(300)," +
            "groupName varchar(300)," +
            "isGroup integer," +
            "addTime long)";


    /**
     * Same columns as the im_invite table, but built in the separate ds_invite table, so the two
     * invite kinds never share rows.
     */
    public static final String CREATE_TABLE_DSINVITE = "CREATE TABLE IF NOT EXISTS " + TABLE_DSINVITE_MESSAGE
            + " ( _id integer primary key autoincrement,"
            + "avatarUrl varchar(300),"
            + "ownUserName varchar(300)," +
            "nick varchar(300)," +
            "username varchar(300)," +
            "reason varchar(300)," +
            "status varchar(300)," +
            "isFrom integer," +
            "groupId varchar(300)," +
            "groupName varchar(300)," +
            "isGroup integer," +
            "addTime long)";

    /**
     * plan is one large text value per row, keyed by gameId as text. Like the other top-level
     * statements it uses IF NOT EXISTS, so onUpgrade can add it to an older database.
     */
    public static final String CREATE_TABLE_MATCH_PLAN = "CREATE TABLE IF NOT EXISTS " + TABLE_MH_MATCH_PLAN
            + " ( _id integer primary key autoincrement,"
            + "plan varchar(9000)," +
            "gameId varchar(300)," +
            "addTime long)";


    /**
     * Interface fields are implicitly public static final, so this serves only as a namespace for
     * the account table's constants.
     */
    public interface Account {
        public static final String TABLE_NAME = "account";
        /**
         * Android's CursorAdapter requires a column named "_id", which is why every table here
         * uses that primary key name.
         */
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TELPHONE = "telephone";
        public static final String COLUMN_TOKEN = "token";
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_SERIAID = "seriaID";
        public static final String COLUMN_CARDID = "cardid";
        public static final String COLUMN_NICKNAME = "nickname";
        public static final String COLUMN_GENDER = "gender";
        public static final String COLUMN_SIGNATURE = "signature";
        public static final String COLUMN_PORTRAIT = "portrait";
        public static final String COLUMN_HEIGHT = "height";
        public static final String COLUMN_WEIGHT = "weight";
        public static final String COLUMN_BIRTHDAY = "birthday";
        public static final String COLUMN_INTRODUCTION = "introduction";
        public static final String COLUMN_AREA_ID = "area_id";
        public static final String COLUMN_AREANAME = "area_name";
        public static final String COLUMN_PERSON_ID = "person_id";
        public static final String COLUMN_ROLENAME = "role_name";
        public static final String COLUMN_ADDTIME = "addtime";

        /**
         * Unlike the top-level statements there is no IF NOT EXISTS, so running this on a database
         * that already has an account table throws. telephone, uid and cardid are declared
         * integer, while addtime is declared text.
         */
        public static final String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TELPHONE + " integer,"
                + COLUMN_TOKEN + " text,"
                + COLUMN_UID + " integer,"
                + COLUMN_NAME + " varchar,"
                + COLUMN_SERIAID + " varchar,"
                + COLUMN_CARDID + " integer,"
                + COLUMN_GENDER + " varchar,"
                + COLUMN_NICKNAME + " varchar,"
                + COLUMN_SIGNATURE + " text,"
                + COLUMN_PORTRAIT + " text,"
                + COLUMN_HEIGHT + " varchar,"
                + COLUMN_WEIGHT + " varchar,"
                + COLUMN_BIRTHDAY + " varchar,"
                + COLUMN_INTRODUCTION + " text,"
                + COLUMN_AREA_ID + " varchar,"
                + COLUMN_AREANAME + " varchar,"
                + COLUMN_PERSON_ID + " varchar,"
                + COLUMN_ROLENAME + " varchar,"
                + COLUMN_ADDTIME + " text"
                + ")";
    }

    /**
     * Constants for a schedule table with year, month and week as integers. creattime and message
     * are text columns.
     */
    public interface MatchSchedule {
        public static final String TABLE_NAME = "matchschedule";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_UNIQUE_ID = "unique_id";
        public static final String COLUMN_YEAR = "year";
        public static final String COLUMN_MONTH = "month";
        public static final String COLUMN_WEEK = "week";
        public static final String COLUMN_CREATTIME = "creattime";
        public static final String COLUMN_GAMEID = "gameid";
        public static final String COLUMN_MESSAGE = "message";

        /**
         * unique_id is a plain integer column with no UNIQUE constraint, so uniqueness depends on
         * the code that inserts rows.
         */
        public static final String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_UNIQUE_ID + " integer,"
                + COLUMN_YEAR + " integer,"
                + COLUMN_MONTH + " integer,"
                + COLUMN_WEEK + " integer,"
                + COLUMN_CREATTIME + " varchar,"
                + COLUMN_GAMEID + " integer,"
                + COLUMN_MESSAGE + " varchar"
                + ")";
    }

    /**
     * Two-column table that pairs a numeric team id with its name, plus the usual autoincrement
     * _id.
     */
    public interface WeiboTeamList {
        public static final String TABLE_NAME = "weiboteamlist";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TEAM_ID = "teamid";
        public static final String COLUMN_TEAM_NAME = "teamname";

        /**
         * Plain "create table", so this throws if run against a database where weiboteamlist
         * already exists.
         */
        public static final String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TEAM_ID + " integer,"
                + COLUMN_TEAM_NAME + " varchar"
                + ")";
    }

    /**
     * Column names for cached topic posts. Note that the topic column is "topicid" while the team
     * and user columns use an underscore ("team_id", "user_id").
     */
    public interface TeamWeibo {
        public static final String TABLE_NAME = "teamweibo";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TOPIC_ID = "topicid";
        public static final String COLUMN_TEAM_ID = "team_id";
        public static final String COLUMN_USER_ID = "user_id";
        public static final String COLUMN_PORTRAIT = "portrait";
        public static final String COLUMN_NICKNAME = "nickname";
        public static final String COLUMN_POSTNUMBER = "postnumber";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_REPLY_NUMBER = "replynumber";
        public static final String COLUMN_ADDTIME = "addtime";

        /**
         * Counts (postnumber, replynumber) are integers, while portrait, content and addtime are
         * free text.
         */
        public static final String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TOPIC_ID + " integer,"
                + COLUMN_TEAM_ID + " integer,"
                + COLUMN_USER_ID + " integer,"
                + COLUMN_PORTRAIT + " text,"
                + COLUMN_NICKNAME + " varchar,"
                + COLUMN_POSTNUMBER + " integer,"
                + COLUMN_CONTENT + " text,"
                + COLUMN_REPLY_NUMBER + " integer,"
                + COLUMN_ADDTIME + " text"
                + ")";
    }

    /**
     * topicid links each photo row to a teamweibo row's topicid column by value. No foreign key is
     * declared, so SQLite does not check the link.
     */
    public interface PhotoList {
        public static final String TABLE_NAME = "photolist";
        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_TOPIC_ID = "topicid";
        public static final String COLUMN_PIC_ID = "picid";
        public static final String COLUMN_PHOTO = "photo";
        public static final String COLUMN_BIG_PHOTO = "bigphoto";

        /**
         * photo and bigphoto are both text, holding a small and a large variant for the same
         * picid.
         */
        public static final String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME
                + " ("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TOPIC_ID + " integer,"
                + COLUMN_PIC_ID + " integer,"
                + COLUMN_PHOTO + " text,"
                + COLUMN_BIG_PHOTO + " text"
                + ")";
    }
}
