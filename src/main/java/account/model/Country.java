/*
 * Holds one country entry that Gson reads from the JSON fields cName, eName, py, code and area, as
 * in the sample above. The py field maps to pinyin and the others keep their names. Getters and
 * setters only read and write these fields. toString lists all five, printing a null field as the
 * text null.
 */
package account.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {
    /**
     * "cName":"阿鲁巴","eName":"ARUBA","code":"297","py":"ALB","area":"其它"
     */
    @SerializedName("cName")
    private String cName;
    @SerializedName("eName")
    private String eName;
    @SerializedName("py")
    private String pinyin;
    @SerializedName("code")
    private String code;
    @SerializedName("area")
    private String area;

    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getcName() {
        return cName;
    }

    public String geteName() {
        return eName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Country{");
        sb.append("cName='").append(cName).append('\'');
        sb.append(", eName='").append(eName).append('\'');
        sb.append(", pinyin='").append(pinyin).append('\'');
        sb.append(", code='").append(code).append('\'');
        sb.append(", area='").append(area).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
