/*
 * Mutable holder for the result of a social login: login type, OAuth code, access token, user and
 * social IDs, avatar URL and display name. It is the value handed to
 * LoginSocialListener.onSuccess, and it extends SocialModel without adding behaviour beyond plain
 * getters and setters.
 */
package vn.com.quadeno.entity.social;

public class LoginInfo extends SocialModel {
  private String loginType;
  private String oAuthCode;
  private String accessToken;
  private String userID;
  private String socialID;
  private String urlAvatar;
  private String socialDisplayName;

  /**
   * Every field starts null; callers fill them through the setters, and nothing here checks that
   * any of them was set.
   */
  public LoginInfo() {
    super();
  }


  public String getLoginType() {
    return loginType;
  }

  public void setLoginType(String loginType) {
    this.loginType = loginType;
  }

  /**
   * The accessor pair keeps the lowercase o, as getoAuthCode and setoAuthCode.
   */
  public String getoAuthCode() {
    return oAuthCode;
  }

  public void setoAuthCode(String oAuthCode) {
    this.oAuthCode = oAuthCode;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public String getUserID() {
    return userID;
  }

  public void setUserID(String userID) {
    this.userID = userID;
  }

  public String getSocialID() {
    return socialID;
  }

  public void setSocialID(String socialID) {
    this.socialID = socialID;
  }

  public String getUrlAvatar() {
    return urlAvatar;
  }

  public void setUrlAvatar(String urlAvatar) {
    this.urlAvatar = urlAvatar;
  }

  public String getSocialDisplayName() {
    return socialDisplayName;
  }

  public void setSocialDisplayName(String socialDisplayName) {
    this.socialDisplayName = socialDisplayName;
  }
}
