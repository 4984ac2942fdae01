// Stand-in for the Hyphenate IM SDK's user profile.
package com.hyphenate.chat;

public class EMUserInfo {
  private String userId;
  private String nickName;
  private String avatarUrl;
  private String birth;
  private String signature;
  private String phoneNumber;
  private String email;
  private int gender;

  public void setUserId(String userId) { this.userId = userId; }

  public void setNickName(String nickName) { this.nickName = nickName; }

  public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

  public void setBirth(String birth) { this.birth = birth; }

  public void setSignature(String signature) { this.signature = signature; }

  public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

  public void setEmail(String email) { this.email = email; }

  public void setGender(int gender) { this.gender = gender; }
}
