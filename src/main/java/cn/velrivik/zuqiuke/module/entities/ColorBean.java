package cn.velrivik.zuqiuke.module.entities;

/**
 * One colour of the colour list, parsed by Gson from {"id","code"}; code is "0xRRGGBB".
 */
public class ColorBean {
    private String id;
    private String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
