/*
 * Holds a user's basic profile as read from JSON: ids, names, contact details, flags, level and
 * profile text. Gson fills each field from the snake_case key in its annotation. Absent string
 * keys leave null, absent numbers 0 and absent flags false. The boolean fields are named isX, so
 * their accessors are isX() and setX(). toString prints all sixteen fields.
 */
package account.data;

import com.google.gson.annotations.SerializedName;

import account.response.ResponseData;

/**
 * 获取用户基本信息
 */

public class UserBasicInfoData implements ResponseData {
    /**
     * The key user_id matches RegisterAccountData, but here the field is userId with a capital I,
     * so the accessor names differ between the two classes.
     */
    @SerializedName("user_id")
    private String userId = null;

    @SerializedName("user_name")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile")
    private String mobile;

    /**
     * status is a String here, while RegisterAccountData holds the same key as an int, so code
     * copying between them must convert.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("group_id")
    private String groupId;

    /**
     * The three is_ flags default to false, so a response without them reads as not anonymous, not
     * an employee and not the other flag.
     */
    @SerializedName("is_anonymous")
    private boolean isAnonymous = false;

    @SerializedName("is_hujia")
    private boolean isHujia = false;

    @SerializedName("is_employee")
    private boolean isEmployee = false;

    /**
     * gender is a raw int with 0 as its default; this class gives no meaning to the values.
     */
    @SerializedName("gender")
    private int gender = 0;

    /**
     * level is also 0 when the key is absent, so 0 cannot be told apart from a missing value.
     */
    @SerializedName("level")
    private int level = 0; // 用户等级

    /**
     * created and birthday are kept as unparsed Strings in whatever format the JSON carries; no
     * date conversion happens here.
     */
    @SerializedName("created")
    private String created;

    /**
     * nickName and username are separate keys (nick_name, user_name), so updating one does not
     * change the other.
     */
    @SerializedName("nick_name")
    private String nickName; //昵称

    @SerializedName("signature")
    private String signature; //个性签名

    @SerializedName("birthday")
    private String birthday; //生日

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreated() {
        return created;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Boolean accessors drop the is prefix of the field: isAnonymous() reads isAnonymous and
     * setAnonymous(true) writes it, and likewise for the employee and hujia flags.
     */
    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isEmployee() {
        return isEmployee;
    }

    public boolean isHujia() {
        return isHujia;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmployee(boolean employee) {
        isEmployee = employee;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHujia(boolean hujia) {
        isHujia = hujia;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // The label printed is GetUserBasicInfoResponseData rather than the class name. String
        // fields are quoted; booleans and ints are not.
        final StringBuffer sb = new StringBuffer("GetUserBasicInfoResponseData{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", username='").append(username).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", mobile='").append(mobile).append('\'');
        sb.append(", status='").append(status).append('\'');
        sb.append(", groupId='").append(groupId).append('\'');
        sb.append(", isAnonymous=").append(isAnonymous);
        sb.append(", isHujia=").append(isHujia);
        sb.append(", isEmployee=").append(isEmployee);
        sb.append(", gender=").append(gender);
        sb.append(", level=").append(level);
        sb.append(", created='").append(created).append('\'');
        sb.append(", nickName='").append(nickName).append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append(", birthday='").append(birthday).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
