/*
 * A mutable holder for the nine strings of one face-verification request, each set and read
 * through its own accessors. It makes no checks of its own, so empty or null values reach face()
 * as given.
 */
package com.mellator.app;

/** The face-verification input that face() hands to the WeBank SDK. */
public class MessageEvent {
  private String faceId;
  private String agreementNo;
  private String openApiAppId;
  private String openApiAppVersion;
  private String openApiNonce;
  private String userId;
  /**
   * In the tests, an empty userSign ends in reject INPUT_MISSING, so an empty value counts as
   * missing further on.
   */
  private String userSign;
  private String verifyMode;
  /**
   * With the tests' keyLicence value, the verifier refuses the licence and face() rejects with
   * LICENCE_REFUSED.
   */
  private String keyLicence;

  public String getFaceId() { return faceId; }

  public void setFaceId(String faceId) { this.faceId = faceId; }

  public String getAgreementNo() { return agreementNo; }

  public void setAgreementNo(String agreementNo) { this.agreementNo = agreementNo; }

  public String getOpenApiAppId() { return openApiAppId; }

  public void setOpenApiAppId(String openApiAppId) { this.openApiAppId = openApiAppId; }

  public String getOpenApiAppVersion() { return openApiAppVersion; }

  public void setOpenApiAppVersion(String openApiAppVersion) { this.openApiAppVersion = openApiAppVersion; }

  public String getOpenApiNonce() { return openApiNonce; }

  public void setOpenApiNonce(String openApiNonce) { this.openApiNonce = openApiNonce; }

  public String getUserId() { return userId; }

  public void setUserId(String userId) { this.userId = userId; }

  public String getUserSign() { return userSign; }

  public void setUserSign(String userSign) { this.userSign = userSign; }

  public void setVerifyMode(String verifyMode) { this.verifyMode = verifyMode; }

  public String getKeyLicence() { return keyLicence; }

  public void setKeyLicence(String keyLicence) { this.keyLicence = keyLicence; }
}
