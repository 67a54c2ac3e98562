/*
 * Holds one user's profile and settings as plain mutable fields: body measures and targets, unit
 * flags, identifiers, avatar, device and version strings. Values go in either all at once through
 * the constructor or one at a time through setters, and come out through getters. Only the
 * birthday getter reshapes its value. clone gives a separate copy, and toString joins every field
 * into one string.
 */
package com.zenravio.goccia.json_parse;

/**
 * Implementing Cloneable lets the Object.clone call in clone below copy the fields instead of
 * throwing.
 */
public class UserDefault implements Cloneable{
	private float WEIGHT;
	private String USERNAME;
	private String APIPHP;
	private String AVATAR;
	/**
	 * Boxed Integer, so unlike the int fields it can hold null.
	 */
	private Integer VERSION_FW;
	private String VERSION_APP;
	private String ACTIVETIMESTAMP;
	private int SEX;
	private int TARGET_STEPS;
	private int USERID;
	private int HEIGHT;
	private boolean WEIGHT_BRITISH;
	private int TARGET_SLEEP;
	private int BUTTONID;
	private String BIRTHDAY;
	private boolean LENGTH_BRITISH;
	private String DEVICE;
	private float TARGETWEIGHT;

	private String VERSION_IOS;
	/**
	 * The parameters come in a different order from the field list: birthday follows sex, and
	 * tWeight fills TARGETWEIGHT last. Callers must match this order, because several neighbouring
	 * parameters share a type and a swap would still compile.
	 */
	public UserDefault(String uSERNAME, String aPIPHP, float wEIGHT, String aVATAR, Integer vERSION_FW, String vERSION_APP, String aCTIVETIMESTAMP, int sEX, String bIRTHDAY,
                       int tARGET_STEPS, int uSERID, int hEIGHT,
					   int bUTTONID, boolean wEIGHT_BRITISH, int tARGET_SLEEP, boolean lENGTH_BRITISH, String dEVICE, String vERSION_IOS, float tWeight) {
		USERNAME = uSERNAME;
		APIPHP = aPIPHP;
		WEIGHT = wEIGHT;
		AVATAR = aVATAR;
		VERSION_FW = vERSION_FW;
		VERSION_APP = vERSION_APP;
		ACTIVETIMESTAMP = aCTIVETIMESTAMP;
		SEX = sEX;
		BIRTHDAY = bIRTHDAY;
		TARGET_STEPS = tARGET_STEPS;
		USERID = uSERID;
		HEIGHT = hEIGHT;
		BUTTONID = bUTTONID;
		WEIGHT_BRITISH = wEIGHT_BRITISH;
		TARGET_SLEEP = tARGET_SLEEP;
		LENGTH_BRITISH = lENGTH_BRITISH;
		DEVICE = dEVICE;
		VERSION_IOS = vERSION_IOS;
		TARGETWEIGHT = tWeight;
	}



	@Override
	public String toString() {
		// Fields are joined with no separator in this fixed order, with VERSION_IOS before DEVICE,
		// and null strings appear as the text null. For example, USERNAME "a", APIPHP null and
		// WEIGHT 60.5 start the result with "anull60.5".
		return USERNAME+APIPHP + WEIGHT + AVATAR +VERSION_FW+VERSION_APP+ACTIVETIMESTAMP+SEX+BIRTHDAY+TARGET_STEPS+USERID+HEIGHT+BUTTONID
				+WEIGHT_BRITISH+TARGET_SLEEP+LENGTH_BRITISH+VERSION_IOS+DEVICE+TARGETWEIGHT;
	}



	public Object clone()
	{
		UserDefault o = null;
		try
		{
			// Object.clone copies every field. All of them are primitives, Strings or an Integer,
			// none of which can be changed in place, so the copy and the original can then be set
			// independently.
			o = (UserDefault) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		// Null is returned only if the copy above threw, after its stack trace is printed.
		return o;
	}

	public float getWEIGHT() {
		return WEIGHT;
	}
	public void setWEIGHT(float wEIGHT) {
		WEIGHT = wEIGHT;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getAPIPHP() {
		return APIPHP;
	}
	public void setAPIPHP(String aPIPHP) {
		APIPHP = aPIPHP;
	}
	public String getAVATAR() {
		return AVATAR;
	}
	public void setAVATAR(String aVATAR) {
		AVATAR = aVATAR;
	}
	public Integer getVERSION_FW() {
		return VERSION_FW;
	}
	public void setVERSION_FW(Integer vERSION_FW) {
		VERSION_FW = vERSION_FW;
	}
	public String getVERSION_APP() {
		return VERSION_APP;
	}
	public void setVERSION_APP(String vERSION_APP) {
		VERSION_APP = vERSION_APP;
	}
	public String getACTIVETIMESTAMP() {
		return ACTIVETIMESTAMP;
	}
	public void setACTIVETIMESTAMP(String aCTIVETIMESTAMP) {
		ACTIVETIMESTAMP = aCTIVETIMESTAMP;
	}
	public int getSEX() {
		return SEX;
	}
	public void setSEX(int sEX) {
		SEX = sEX;
	}
	public String getBIRTHDAY() {
		// a bare year is widened to the first day of that year
		if(BIRTHDAY!=null&&BIRTHDAY.length()==4){
			// Stored "1990" comes back as "1990-01-01". Length alone decides this, and the stored
			// value itself stays as it was set.
			return BIRTHDAY+"-01-01";
		}
		return BIRTHDAY;
	}
	public void setBIRTHDAY(String bIRTHDAY) {
		BIRTHDAY = bIRTHDAY;
	}
	public int getTARGET_STEPS() {
		return TARGET_STEPS;
	}
	public void setTARGET_STEPS(int tARGET_STEPS) {
		TARGET_STEPS = tARGET_STEPS;
	}
	public int getUSERID() {
		return USERID;
	}
	public void setUSERID(int uSERID) {
		USERID = uSERID;
	}
	public int getHEIGHT() {
		return HEIGHT;
	}
	public void setHEIGHT(int hEIGHT) {
		HEIGHT = hEIGHT;
	}
	public int getBUTTONID() {
		return BUTTONID;
	}
	public void setBUTTONID(int bUTTONID) {
		BUTTONID = bUTTONID;
	}
	public boolean isWEIGHT_BRITISH() {
		return WEIGHT_BRITISH;
	}
	public void setWEIGHT_BRITISH(boolean wEIGHT_BRITISH) {
		WEIGHT_BRITISH = wEIGHT_BRITISH;
	}
	public int getTARGET_SLEEP() {
		return TARGET_SLEEP;
	}
	public void setTARGET_SLEEP(int tARGET_SLEEP) {
		TARGET_SLEEP = tARGET_SLEEP;
	}
	public boolean isLENGTH_BRITISH() {
		return LENGTH_BRITISH;
	}
	public void setLENGTH_BRITISH(boolean lENGTH_BRITISH) {
		LENGTH_BRITISH = lENGTH_BRITISH;
	}
	public String getDEVICE() {
		return DEVICE;
	}
	public void setDEVICE(String dEVICE) {
		DEVICE = dEVICE;
	}
	public String getVERSION_IOS() {
		return VERSION_IOS;
	}

	public void setVERSION_IOS(String VERSION_IOS) {
		this.VERSION_IOS = VERSION_IOS;
	}
	public float getTARGETWEIGHT() {
		return TARGETWEIGHT;
	}

	public void setTARGETWEIGHT(float TARGETWEIGHT) {
		this.TARGETWEIGHT = TARGETWEIGHT;
	}
}
