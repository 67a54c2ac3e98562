package com.zenravio.goccia.json_parse;

/**
 * Sleep error feedback sent from the night view. The field names are the JSON keys: type is the
 * wearing position (1 hand, 2 foot, 3 neck, 4 other), from and to are "HH:mm", day is
 * "yyyy-MM-dd".
 */
public class ErrorSleepDataBean {
	/**
	 * Gson reads these fields by reflection, so renaming a field changes its JSON key.
	 */
	private int type;
	private String from;
	private String to;
	private String day;
	private int buttonID;

	public void setType(int type) {
		this.type = type;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setButtonID(int buttonID) {
		this.buttonID = buttonID;
	}

}
