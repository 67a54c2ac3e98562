/*
 * Gson-mapped summary record with creation, first and last timestamps, button id, version, time
 * difference, battery level, a top-level analysis map and an ordered map of named Meta entries.
 * Meta mirrors GocciaBean.Data, with an analysis map and steps, sleep and sport collections.
 * DataCollectionsMeta mirrors GocciaBean.DataCollections but adds a no-argument constructor. Only
 * accessors and constructors, no logic.
 */
package com.zenravio.goccia.json_parse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmallMetaBean {

	private String createtimestamp;
	private String lasttimestamp;
	private String firsttimestamp;
	private int buttonid;
	private int version;
	/**
	 * A LinkedHashMap, so entries keep the order they were inserted or parsed in.
	 */
	private LinkedHashMap<String,Meta> meta;
	/**
	 * Top-level analysis, separate from the analysis map inside each Meta.
	 */
	private Map<String, Object> analysis;
	private int timediff;
	private float battery;

	public LinkedHashMap<String,Meta> getMeta() {
		return meta;
	}
	public void setMeta(LinkedHashMap<String,Meta> meta) {
		this.meta = meta;
	}
	public int getTimediff() {
		return timediff;
	}
	public void setTimediff(int timediff) {
		this.timediff = timediff;
	}
	public float getBattery() {
		return battery;
	}
	public void setBattery(float battery) {
		this.battery = battery;
	}
	public String getLasttimestamp() {
		return lasttimestamp;
	}
	public void setLasttimestamp(String lasttimestamp) {
		this.lasttimestamp = lasttimestamp;
	}
	public String getFirsttimestamp() {
		return firsttimestamp;
	}
	public void setFirsttimestamp(String firsttimestamp) {
		this.firsttimestamp = firsttimestamp;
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
	public Map<String, Object> getAnalysis() {
		return analysis;
	}
	public void setAnalysis(Map<String, Object> analysis) {
		this.analysis = analysis;
	}
	
	
	public static class Meta {
		DataCollectionsMeta steps;
		DataCollectionsMeta sleep;
		DataCollectionsMeta sport;
		private Map<String, Object> analysis;
		
		/**
		 * Keeps the given references as they are; any argument may be null.
		 */
		public Meta(DataCollectionsMeta steps, DataCollectionsMeta sleep,
				DataCollectionsMeta sport, Map<String, Object> analysis) {
			super();
			this.steps = steps;
			this.sleep = sleep;
			this.sport = sport;
			this.analysis = analysis;
		}
		/**
		 * Leaves all four fields null until set.
		 */
		public Meta() {
			super();
		}
		public Map<String, Object> getAnalysis() {
			return analysis;
		}
		public void setAnalysis(Map<String, Object> analysis) {
			this.analysis = analysis;
		}
		public DataCollectionsMeta getSteps() {
			return steps;
		}
		public void setSteps(DataCollectionsMeta steps) {
			this.steps = steps;
		}
		public DataCollectionsMeta getSleep() {
			return sleep;
		}
		public void setSleep(DataCollectionsMeta sleep) {
			this.sleep = sleep;
		}
		public DataCollectionsMeta getSport() {
			return sport;
		}
		public void setSport(DataCollectionsMeta sport) {
			this.sport = sport;
		}

	}

	public static class DataCollectionsMeta{
		List<Map<String,Integer>>imported; 
		List<Integer>detail;
		/**
		 * Leaves both lists null.
		 */
		public DataCollectionsMeta() {
			super();
		}
		public DataCollectionsMeta(List<Map<String, Integer>> imported,
				List<Integer> detail) {
			super();
			this.imported = imported;
			this.detail = detail;
		}
		public List<Integer> getDetail() {
			return detail;
		}
		public void setDetail(List<Integer> detail) {
			this.detail = detail;
		}
		public List<Map<String, Integer>> getImported() {
			return imported;
		}
		public void setImported(List<Map<String, Integer>> imported) {
			this.imported = imported;
		}
	} 
}
