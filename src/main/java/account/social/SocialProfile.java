/*
 * Plain mutable bean for a third-party user profile, covering tokens, identity, account
 * credentials and contact details. It has no logic; every setter overwrites its field with no
 * checks, and a getter returns the last value set or the default. It carries token and accessToken
 * as separate fields, and phone and mobile as separate fields, so setting one never updates the
 * other. The int fields statusCode and platformValue read 0 until they are set, and the String
 * fields read null.
 */
package account.social;

public class SocialProfile {
	/**
	 * Independent of accessToken below; setToken and setAccessToken change different fields.
	 */
	private String token;
	private String expiresIn;
	private String refreshToken;
	private String avatar;
	private String nickName;
	private String operator;
	private String bundle;
	private int platformValue;
	private String unionId;
	private String accessToken;
	private String openId;
	private String account;
	private String password;
	/**
	 * Phone and mobile are stored separately; the bean does not copy one into the other.
	 */
	private String phone;
	private int statusCode;
	private String bio;
	private String email;
	private String mobile;

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOperator() {
		return operator;
	}

	public String getBundle() {
		return bundle;
	}

	public int getPlatformValue() {
		return platformValue;
	}

	public String getUnionId() {
		return unionId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBio() {
		return bio;
	}

	public String getEmail() {
		return email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public void setPlatformValue(int platformValue) {
		this.platformValue = platformValue;
	}
}
