package com.zenravio.goccia.json_parse;

/**
 * Sleep error feedback sent from the night view. The field names are the JSON keys: type is the
 * wearing position (1 hand, 2 foot, 3 neck, 4 other), from and to are "HH:mm", day is
 * "yyyy-MM-dd".
 */
public class ErrorSleepDataBean {
	private int type;
	private String from;
	private String to;
	private String day;
	private int buttonID;

	public ErrorSleepDataBean() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getButtonID() {
		return buttonID;
	}

	public void setButtonID(int buttonID) {
		this.buttonID = buttonID;
	}

}
