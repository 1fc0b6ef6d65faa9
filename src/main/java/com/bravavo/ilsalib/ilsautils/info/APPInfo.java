/*
 * Holds one app's configuration values as plain fields with getters and setters, and checkData
 * reports whether the twelve String fields it lists are all non-empty. ConfigLoader fills the
 * String fields by reflection. It calls a setter named "set" plus the field name with its first
 * letter upper-cased and one String parameter, so each String field needs a setter spelled exactly
 * that way. The float version is skipped by that reflective pass and is set directly through
 * setVersion. Fields outside the checkData list may stay null without the object counting as
 * incomplete.
 */
package com.bravavo.ilsalib.ilsautils.info;

import android.text.TextUtils;

public class APPInfo {
	/**
	 * Field names double as SharedPreferences keys and XML tag names in ConfigLoader, so renaming
	 * a field changes which stored value or tag fills it.
	 */
	private String flurryKey;
	private String hockeyAppKey;
	private String pkgNamePro;
	private String pkgNameFree;
	private String playLinkPro;
	private String playLinkFree;
	private String supportEmail;
	private String reviewUrl;
	private String iLSAppID;
	private String iLSAppSecret;
	private String zcloudusage;
	/**
	 * The only non-String field; it holds the version read from preferences or parsed from the
	 * chosen config file name.
	 */
	private float version;
	private String supersonicId;
	private String currency;
	private String adColonyId;
	private String adColonyZondId;
	private String vungleId;
	private String mopubKey;
	private String storeTag;
	private String publicKey;
	

	/**
	 * TextUtils.isEmpty treats null and "" alike, so a field never set and one loaded as the empty
	 * default both fail; ConfigLoader uses a false result here to trigger loading.
	 */
	protected boolean checkData() {
		return !TextUtils.isEmpty(flurryKey) && !TextUtils.isEmpty(hockeyAppKey)
				&& !TextUtils.isEmpty(iLSAppID) && !TextUtils.isEmpty(iLSAppSecret) &&
				!TextUtils.isEmpty(pkgNameFree) && !TextUtils.isEmpty(pkgNamePro) &&
				!TextUtils.isEmpty(playLinkFree) && !TextUtils.isEmpty(playLinkPro) &&
				!TextUtils.isEmpty(reviewUrl) && !TextUtils.isEmpty(supportEmail) && !TextUtils.isEmpty(zcloudusage) && !TextUtils.isEmpty(supersonicId);
	}
	
	public String getAdColonyId() {
		return adColonyId;
	}

	public String getAdColonyZondId() {
		return adColonyZondId;
	}

	public String getCurrency() {
		return currency;
	}

	public String getFlurryKey() {
		return flurryKey;
	}

	public String getHockeyAppKey() {
		return hockeyAppKey;
	}

	public String getILSAppID() {
		return iLSAppID;
	}

	public String getILSAppSecret() {
		return iLSAppSecret;
	}

	public String getMopubKey() {
		return mopubKey;
	}

	public String getPkgNameFree() {
		return pkgNameFree;
	}

	public String getPkgNamePro() {
		return pkgNamePro;
	}


	public String getPlayLinkFree() {
		return playLinkFree;
	}

	public String getPlayLinkPro() {
		return playLinkPro;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getReviewUrl() {
		return reviewUrl;
	}

	public String getStoreTag() {
		return storeTag;
	}

	public String getSupersonicId() {
		return supersonicId;
	}

	public String getSupportEmail() {
		return supportEmail;
	}

	protected float getVersion() {
		return version;
	}

	public String getVungleId() {
		return vungleId;
	}

	public String getZcloudusage() {
		return zcloudusage;
	}

	public void setAdColonyId(String adColonyId) {
		this.adColonyId = adColonyId;
	}

	public void setAdColonyZondId(String adColonyZondId) {
		this.adColonyZondId = adColonyZondId;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Setters mix protected and public; ConfigLoader reaches both through getDeclaredMethod, which
	 * also returns non-public methods declared in this class.
	 */
	protected void setFlurryKey(String flurryKey) {
		this.flurryKey = flurryKey;
	}

	protected void setHockeyAppKey(String hockeyAppKey) {
		this.hockeyAppKey = hockeyAppKey;
	}
	
	protected void setILSAppID(String iLSAppID) {
		this.iLSAppID = iLSAppID;
	}

	protected void setILSAppSecret(String iLSAppSecret) {
		this.iLSAppSecret = iLSAppSecret;
	}
	
	public void setMopubKey(String mopubKey) {
		this.mopubKey = mopubKey;
	}
	
	protected void setPkgNameFree(String pkgNameFree) {
		this.pkgNameFree = pkgNameFree;
	}

	protected void setPkgNamePro(String pkgNamePro) {
		this.pkgNamePro = pkgNamePro;
	}
	
	protected void setPlayLinkFree(String playLinkFree) {
		this.playLinkFree = playLinkFree;
	}

	protected void setPlayLinkPro(String playLinkPro) {
		this.playLinkPro = playLinkPro;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	protected void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}

	public void setStoreTag(String storeTag) {
		this.storeTag = storeTag;
	}

	public void setSupersonicId(String supersonicId) {
		this.supersonicId = supersonicId;
	}
	
	protected void setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
	}
	
	protected void setVersion(float version) {
		this.version = version;
	}

	public void setVungleId(String vungleId) {
		this.vungleId = vungleId;
	}

	public void setZcloudusage(String zcloudusage) {
		this.zcloudusage = zcloudusage;
	}

	@Override
	public String toString() {
		// Lists only a subset: zcloudusage and every field declared after version are left out of
		// the text.
		return "APPInfo [flurryKey=" + flurryKey + ", hockeyAppKey="
				+ hockeyAppKey + ", pkgNamePro=" + pkgNamePro
				+ ", pkgNameFree=" + pkgNameFree +", playLinkPro=" +  playLinkPro + 
				", playLinkFree=" + playLinkFree + ", supportEmail=" + supportEmail + 
				", reviewUrl=" + reviewUrl + ", iLSAppID=" + iLSAppID
				+ ", iLSAppSecret=" + iLSAppSecret + ", version=" + version
				+ "]";
	}

}
