package cn.velrivik.zuqiuke.module.entities;

/**
 * One turn (round) of a game's schedule: its name and whether it is checked in the list.
 */
public class GameTurnModel {
    private String name;
    private boolean isChecked;

    public GameTurnModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
