/*
 * Lists the kinds of account or viewer a user can be and converts between them, type keywords such
 * as "team" or "host", and numeric string codes. getRole and getRoleByType both fall back to
 * Role_Audience on unrecognised input instead of returning null.
 */
package cn.velrivik.zuqiuke.module.entities;

public enum Role {
    Role_Fans_Club, Role_Court, Role_Club, Role_Coach, Role_Association, Role_REFEREE, Role_Team, Role_Player, Role_Fan, Role_Not_Login, Role_Audience;

    /**
     * Matching is exact and case-sensitive. "host" maps to Role_Association, and any unknown
     * keyword, for example "Team", gives Role_Audience.
     */
    public static Role getRole(String type) {
        if (type.equals("team"))
            return Role_Team;
        else if (type.equals("player"))
            return Role_Player;
        else if (type.equals("host"))
            return Role_Association;
        else if (type.equals("fan"))
            return Role_Fan;
        else if (type.equals("not_login"))
            return Role_Not_Login;
        else if (type.equals("referee"))
            return Role_REFEREE;
        else if (type.equals("coach"))
            return Role_Coach;
        else if (type.equals("club"))
            return Role_Club;
        else if (type.equals("court"))
            return Role_Court;
        else if (type.equals("fansClub"))
            return Role_Fans_Club;
        else
            return Role_Audience;
    }

    /**
     * Every branch assigns, so the initial "1" is never what is returned. Role_Fan and Role_Player
     * share code "1", so converting back with getRoleByType turns Role_Fan into Role_Player.
     * Role_Not_Login and Role_Audience reach the default "0", which getRoleByType maps back to
     * Role_Audience.
     */
    public static String getRoleType(Role role) {
        String roleType = "1";
        switch (role) {
            case Role_Club:
                roleType = "6";
                break;
            case Role_Team:
                roleType = "2";
                break;
            case Role_Fan:
            case Role_Player:
                roleType = "1";
                break;
            case Role_Coach:
                roleType = "5";
                break;
            case Role_Court:
                roleType = "7";
                break;
            case Role_REFEREE:
                roleType = "3";
                break;
            case Role_Association:
                roleType = "4";  //主办方
                break;
            case Role_Fans_Club:
                roleType = "8";
                break;
            default:
                roleType = "0";
                break;
        }
        return roleType;
    }
    /**
     * Inverse of getRoleType for codes "1" to "8"; "0" or any other string leaves the
     * Role_Audience default.
     */
    public static Role getRoleByType(String roleType) {
        Role role = Role_Audience;
        switch (roleType) {
            case "6":
                role = Role_Club;
                break;
            case "7":
                role = Role_Court;
                break;
            case "8":
                role = Role_Fans_Club;
                break;
            case "2":
                role = Role_Team;
                break;
            case "1":
                role = Role_Player;
                break;
            case "5":
                role = Role_Coach;
                break;
            case "3":
                role = Role_REFEREE;
                break;
            case "4":
                role = Role_Association;
                break;
        }
        return role;
    }
}
