/*
 * Names the four referee positions on a match and converts them to and from the string codes "1"
 * to "4" and short Chinese labels. Both assistant values share the label 边裁.
 */
package cn.velrivik.zuqiuke.module.entities;

public enum RefereeRole {
	//  1.主裁判 2.助理主裁判 3.助理副裁判 4.第四官员
	Role_Main_Referee, Role_First_Assist, Role_Second_Assist, Role_Fourth_Assist;

	/**
	 * Starts from "1", so Role_Main_Referee, which has no case, maps to "1".
	 */
	public static String getRoleId(RefereeRole role) {
		String roleId = "1";
		switch (role) {
		case Role_First_Assist:
			roleId = "2";
			break;
		case Role_Second_Assist:
			roleId = "3";
			break;
		case Role_Fourth_Assist:
			roleId = "4";
			break;
		}
		return roleId;
	}

	public static String getRoleName(RefereeRole role) {

		String name = "主裁";
		switch (role) {
		case Role_First_Assist:
			name = "边裁";
			break;
		case Role_Second_Assist:
			name = "边裁";
			break;
		case Role_Fourth_Assist:
			name = "四官";
			break;
		}
		return name;
	}

	/**
	 * Unknown codes, including "0", give an empty label.
	 */
	public static String getRoleName(String role) {

		String name = "";
		switch (role) {
		case "1":
			name = "主裁";
			break;
		case "2":
			name = "边裁";
			break;
		case "3":
			name = "边裁";
			break;
		case "4":
			name = "四官";
			break;
		case "0":
			name = "";
			break;
		}
		return name;
	}

	/**
	 * Returns null for any code other than "1" to "4".
	 */
	public static RefereeRole getRole(String role) {

		RefereeRole name = null;
		switch (role) {
		case "1":
			name = Role_Main_Referee;
			break;
		case "2":
			name = Role_First_Assist;
			break;
		case "3":
			name = Role_Second_Assist;
			break;
		case "4":
			name = Role_Fourth_Assist;
			break;
		}
		return name;
	}
}
