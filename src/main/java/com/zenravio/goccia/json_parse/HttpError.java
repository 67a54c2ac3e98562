package com.zenravio.goccia.json_parse;

/**
 * Reply of the account and bind server calls. Each field is named after its JSON key; keys the
 * reply does not carry stay null (status stays 0).
 */
public class HttpError {
	private String ret;
	private String error;
	private String tel;
	private String msg;
	private String info1;
	private String info2;
	private String info3;
	private String id;
	/**
	 * An int, so a missing key and a status of 0 look the same.
	 */
	private int status;

	/**
	 * Gson fills the fields by reflection; renaming a field changes the key it reads.
	 */
	public HttpError() {
	}

	public String getRet() {
		return ret;
	}

	public String getError() {
		return error;
	}

	public String getTel() {
		return tel;
	}

	public String getMsg() {
		return msg;
	}

	public String getInfo1() {
		return info1;
	}

	public String getInfo2() {
		return info2;
	}

	public String getInfo3() {
		return info3;
	}

	public String getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

}
