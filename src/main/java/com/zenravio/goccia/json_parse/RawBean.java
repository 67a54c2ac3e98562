/*
 * Gson-mapped raw upload record: version, button id, a list of Raw segments, creation timestamp,
 * battery as a float, integer target, virtual and transport fields and a device string. It has
 * only getters and setters, with no checks or conversions.
 */
package com.zenravio.goccia.json_parse;

import java.util.List;

public class RawBean {
	private int version;
	private int buttonid;
	/**
	 * Segments in list order; each holds a type string, a begin time kept as text and a list of
	 * integer details.
	 */
	private List<Raw>raw;
	private String createtimestamp;
	private float battery;
	private int target;
	private int virtual;
	private int transport;
	private String device;
	
	

	public List<Raw> getRaw() {
		return raw;
	}

	public void setRaw(List<Raw> raw) {
		this.raw = raw;
	}

	public float getBattery() {
		return battery;
	}

	public void setBattery(float battery) {
		this.battery = battery;
	}

	public String getCreatetimestamp() {
		return createtimestamp;
	}

	public void setCreatetimestamp(String createtimestamp) {
		this.createtimestamp = createtimestamp;
	}

	public int getButtonid() {
		return buttonid;
	}

	public void setButtonid(int buttonid) {
		this.buttonid = buttonid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	

	public int getVirtual() {
		return virtual;
	}

	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}

	public int getTransport() {
		return transport;
	}

	public void setTransport(int transport) {
		this.transport = transport;
	}

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	/**
	 * No constructor is declared, so the fields start null and are filled by the setters.
	 */
	public static class Raw {
		private String type;
		private String time_begin;
		List<Integer> detail;
		public List<Integer> getDetail() {
			return detail;
		}
		public void setDetail(List<Integer> detail) {
			this.detail = detail;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getTime_begin() {
			return time_begin;
		}
		public void setTime_begin(String time_begin) {
			this.time_begin = time_begin;
		}
			
	}


}
