/*
 * Plain data holder for a social-platform user profile, with the nested types Status, Status.Range
 * and Verification. It has no behaviour beyond getters and setters that each read or write one
 * field. The @SerializedName on classType shows it is mapped by Gson, so every other field uses
 * its own Java name as the JSON key. Fields absent from the input keep Java defaults: null for
 * strings, lists and objects, 0 for numbers and false for booleans. The nested objects form two
 * branches: UserProfile to detail (Status) to visibility (Range), and UserProfile to verification.
 */
package account.social;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a no-argument one, and every field starts at its
 * default until a setter or the JSON reader fills it.
 */
public class UserProfile {
    /**
     * The setters below store whatever they receive, so null or empty strings and negative numbers
     * pass through unchanged.
     */
    private String avatarUrl;
    private String openId;
    private String website;
    private String gender;
    /**
     * age and the birthYear, birthMonth and birthDay fields are independent; nothing here derives
     * one from the others.
     */
    private int age;
    private String description;
    private String screenName;
    private String nickname;
    private String signature;
    /**
     * level, score and memberLevel are separate ints, and a value of 0 cannot tell a field missing
     * from the input apart from a real zero.
     */
    private int level;
    private int score;

    private int memberLevel;
    /**
     * unionId and openId are both plain strings; nothing here links or compares them.
     */
    private String unionId;
    /**
     * The counters are ints capped at 2,147,483,647; when Gson reads a larger number into one of
     * them, it fails the whole object rather than clamping.
     */
    private int followers;
    private boolean verified;
    private int weight;
    private int height;
    private boolean vip;
    private int favourites;
    private int statuses;
    private int friends;
    private boolean checked;
    private boolean fresh;
    /**
     * Nested Status object, null until set or present in the input, so getDetail callers must
     * check for null.
     */
    private Status detail;
    /**
     * The JSON key is "class", a Java keyword, so the field is named classType and this annotation
     * maps it; without the annotation, the key read and written would become "classType".
     */
    @SerializedName("class")
    private int classType;

    private int rank;
    private int replyCount;
    private boolean deleted;
    /**
     * A long rather than an int, so ids beyond the int range fit; it is separate from the string
     * openId.
     */
    private long uid;
    /**
     * The boolean flags read false both when absent and when explicitly false.
     */
    private boolean active;
    private String province;
    private String city;
    private String coverUrl;
    private String region;

    private int mediaCount;
    private String profession;
    private String country;
    private String language;
    /**
     * token and refreshToken are held as plain strings and returned by their getters as they are.
     */
    private String token;
    private String refreshToken;
    private String school;
    private String hometown;
    /**
     * The date parts are three separate ints with no range check, and each reads 0 when unset; no
     * date object is built from them.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    private String birthplace;
    private String company;
    private String tag;
    private int registerDays;
    private int loginCount;
    private String address;
    private String bio;
    private String email;
    private String phone;

    /**
     * Null until set; the verified boolean is a separate field and is not derived from
     * verification.isEnabled().
     */
    private Verification verification;

    /**
     * The getters return the stored field directly, so for object fields the caller gets the same
     * instance this profile holds.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getWebsite() {
        return website;
    }

    public void setVerification(Verification verification) {
        this.verification = verification;
    }

    public String getGender() {
        return gender;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public int getAge() {
        return age;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public String getNickname() {
        return nickname;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getFavourites() {
        return favourites;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns the stored Status itself, so changes made through it show up in this profile.
     */
    public Status getDetail() {
        return detail;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getWeight() {
        return weight;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRegion() {
        return region;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getScore() {
        return score;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getFriends() {
        return friends;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCity() {
        return city;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getDescription() {
        return description;
    }

    public void setFavourites(int favourites) {
        this.favourites = favourites;
    }

    /**
     * Keeps the given reference rather than a copy, and passing null clears the detail.
     */
    public void setDetail(Status detail) {
        this.detail = detail;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getProfession() {
        return profession;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public int getFollowers() {
        return followers;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getProvince() {
        return province;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getStatuses() {
        return statuses;
    }

    public void setFriends(int friends) {
        this.friends = friends;
    }

    public String getPhone() {
        return phone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVip() {
        return vip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isActive() {
        return active;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getToken() {
        return token;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSchool() {
        return school;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setStatuses(int statuses) {
        this.statuses = statuses;
    }

    public String getHometown() {
        return hometown;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Reads 0 when the input had no "class" key.
     */
    public int getClassType() {
        return classType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBio() {
        return bio;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public String getTag() {
        return tag;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getCompany() {
        return company;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getEmail() {
        return email;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public int getRegisterDays() {
        return registerDays;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public String getAddress() {
        return address;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Reads 0 when no uid was set or read.
     */
    public long getUid() {
        return uid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * May return null, since nothing creates a Verification by default.
     */
    public Verification getVerification() {
        return verification;
    }

    public void setRegisterDays(int registerDays) {
        this.registerDays = registerDays;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getSignature() {
        return signature;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Accepts any long, including 0 and negative values.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Static nested, so it can be created without a UserProfile instance, which also lets Gson
     * build it on its own.
     */
    public static class Status {
        private String title;
        /**
         * The element type is a wildcard, so Gson fills these lists with generic values (maps,
         * lists, strings, Double numbers, booleans) rather than typed objects; the same holds for
         * comments, tags and replies.
         */
        private List<?> photos;
        private String originalPic;
        private boolean favorited;
        /**
         * Holds any object, so Gson reads it as a generic tree, and callers must cast what
         * getExtra returns.
         */
        private Object extra;
        private String cursor;
        /**
         * sinceId, maxId, offset, pageIndex, limit and total are independent ints; nothing here
         * keeps any ordering or bound between them.
         */
        private int sinceId;
        private List<?> comments;
        private long timestamp;
        private String content;
        private String source;
        private int retries;
        private String status;
        private int total;
        private int likeCount;
        private List<?> tags;
        private int limit;
        private int attitudesCount;
        /**
         * Read through isHasMore, and false when absent.
         */
        private boolean hasMore;
        private String bmiddlePic;
        private String thumbnail;
        /**
         * The int visible and the Range visibility are two separate fields that nothing keeps in
         * step.
         */
        private int visible;
        private int commentCount;
        private String originalText;
        private int repostCount;
        private List<?> replies;
        /**
         * Null until set, since no Range is created by default.
         */
        private Range visibility;
        private int offset;
        private int pageIndex;
        private boolean truncated;
        private int maxId;

        public int getOffset() {
            return offset;
        }

        public Range getVisibility() {
            return visibility;
        }

        public boolean isFavorited() {
            return favorited;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public boolean isTruncated() {
            return truncated;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setMaxId(int maxId) {
            this.maxId = maxId;
        }

        public void setVisible(int visible) {
            this.visible = visible;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPhotos(List<?> photos) {
            this.photos = photos;
        }

        public void setFavorited(boolean favorited) {
            this.favorited = favorited;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setCursor(String cursor) {
            this.cursor = cursor;
        }

        public void setSinceId(int sinceId) {
            this.sinceId = sinceId;
        }

        public void setComments(List<?> comments) {
            this.comments = comments;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setOriginalText(String originalText) {
            this.originalText = originalText;
        }

        public void setBmiddlePic(String bmiddlePic) {
            this.bmiddlePic = bmiddlePic;
        }

        public void setOriginalPic(String originalPic) {
            this.originalPic = originalPic;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setRetries(int retries) {
            this.retries = retries;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTags(List<?> tags) {
            this.tags = tags;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setAttitudesCount(int attitudesCount) {
            this.attitudesCount = attitudesCount;
        }

        public int getMaxId() {
            return maxId;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getVisible() {
            return visible;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getTitle() {
            return title;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        /**
         * Returns the stored list itself, possibly null; changes made through it change this
         * Status.
         */
        public List<?> getPhotos() {
            return photos;
        }

        public void setSource(String source) {
            this.source = source;
        }

        /**
         * The runtime type is whatever was set or parsed, so callers must check it before casting.
         */
        public Object getExtra() {
            return extra;
        }

        public void setRepostCount(int repostCount) {
            this.repostCount = repostCount;
        }

        public String getCursor() {
            return cursor;
        }

        public void setReplies(List<?> replies) {
            this.replies = replies;
        }

        public int getSinceId() {
            return sinceId;
        }

        public void setTruncated(boolean truncated) {
            this.truncated = truncated;
        }

        public List<?> getComments() {
            return comments;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Keeps the given Range reference; null clears it.
         */
        public void setVisibility(Range visibility) {
            this.visibility = visibility;
        }

        public String getContent() {
            return content;
        }

        public String getOriginalPic() {
            return originalPic;
        }

        public String getOriginalText() {
            return originalText;
        }

        public String getBmiddlePic() {
            return bmiddlePic;
        }

        public int getRetries() {
            return retries;
        }

        public String getStatus() {
            return status;
        }

        public int getTotal() {
            return total;
        }

        public List<?> getTags() {
            return tags;
        }

        public int getLimit() {
            return limit;
        }

        public int getAttitudesCount() {
            return attitudesCount;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getSource() {
            return source;
        }

        public int getRepostCount() {
            return repostCount;
        }

        public List<?> getReplies() {
            return replies;
        }

        /**
         * Two ints with no check that minValue is at most maxValue, so minValue 5 and maxValue 2
         * are stored as given; both read 0 when unset.
         */
        public static class Range {
            private int minValue;
            private int maxValue;

            public int getMaxValue() {
                return maxValue;
            }

            public int getMinValue() {
                return minValue;
            }

            public void setMaxValue(int maxValue) {
                this.maxValue = maxValue;
            }

            public void setMinValue(int minValue) {
                this.minValue = minValue;
            }
        }
    }

    /**
     * A single flag that is false by default, so a profile with no Verification and one with
     * enabled false both need a null check before isEnabled.
     */
    public static class Verification {
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
