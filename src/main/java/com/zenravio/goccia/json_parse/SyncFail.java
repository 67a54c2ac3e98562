/*
 * Failure record holding two camera parameter strings, a device string, a times count, a map of
 * parameter exceptions keyed by string and a creation timestamp.
 */
package com.zenravio.goccia.json_parse;

import java.util.Map;

public class SyncFail {
	private String createtimestamp;
	private String camera_parameter1;
	private String camera_parameter2;
	private String DEVICE;
	private int times;
	/**
	 * Held by reference; the constructor and setter store the given map without copying.
	 */
	private Map<String,String> setParaException;
	/**
	 * Argument order differs from field order, with createtimestamp last; four of the six are
	 * Strings, so swapped arguments still compile.
	 */
	public SyncFail(String camera_parameter1, String camera_parameter2,
			String dEVICE, int times,
			Map<String, String> setParaException, String createtimestamp) {
		super();
		this.camera_parameter1 = camera_parameter1;
		this.camera_parameter2 = camera_parameter2;
		DEVICE = dEVICE;
		this.times = times;
		this.setParaException = setParaException;
		this.createtimestamp = createtimestamp;
	}
	public String getCamera_parameter1() {
		return camera_parameter1;
	}
	public void setCamera_parameter1(String camera_parameter1) {
		this.camera_parameter1 = camera_parameter1;
	}
	public String getCamera_parameter2() {
		return camera_parameter2;
	}
	public void setCamera_parameter2(String camera_parameter2) {
		this.camera_parameter2 = camera_parameter2;
	}
	public String getDEVICE() {
		return DEVICE;
	}
	public void setDEVICE(String dEVICE) {
		DEVICE = dEVICE;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public Map<String, String> getSetParaException() {
		return setParaException;
	}
	public void setSetParaException(Map<String, String> setParaException) {
		this.setParaException = setParaException;
	}
	public String getCreatetimestamp() {
		return createtimestamp;
	}
	public void setCreatetimestamp(String createtimestamp) {
		this.createtimestamp = createtimestamp;
	}
	
}
