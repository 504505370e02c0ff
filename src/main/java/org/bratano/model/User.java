/*
 * User profile from the server, carried as data in ResultBean and UserResponse.
 */
package org.bratano.model;

/**
 * 服务端用户信息
 */
public class User {

    /**
     * Per-user token string, kept exactly as the server issues it.
     */
    private String userToken;

    private String nickName;

    private String headImg;

    /**
     * Points are held as a string, not a number, so parse them before comparing or adding.
     */
    private String bonusPoints;

    /**
     * A boxed Short, so it is null when absent; the server defines the flag values.
     */
    private Short isBindWechat;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getBonusPoints() {
        return bonusPoints;
    }

    public void setBonusPoints(String bonusPoints) {
        this.bonusPoints = bonusPoints;
    }

    public Short getIsBindWechat() {
        return isBindWechat;
    }

    public void setIsBindWechat(Short isBindWechat) {
        this.isBindWechat = isBindWechat;
    }
}
