/*
 * Gson-mapped record holding a creation timestamp, button id, version and an ordered map from day
 * keys to Data. Each Data carries a free-form analysis map and three DataCollections for steps,
 * sleep and sport, each with an imported list of integer maps and a detail list of integers.
 */
package com.zenravio.goccia.json_parse;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GocciaBean {
	private String createtimestamp;
	private int buttonid;
	private int version;
	/**
	 * A LinkedHashMap keeps day entries in parsed order, which JsonManager relies on when it pairs
	 * keys and values by index.
	 */
	private LinkedHashMap<String,Data> data;
	
	public LinkedHashMap<String,Data> getData() {
		return data;
	}
	public void setData(LinkedHashMap<String,Data> data) {
		this.data = data;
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

	public static class Data{
		/**
		 * Values are plain Objects; JsonManager casts the "sleep minutes" entry to int.
		 */
		Map<String, Object> analysis;
		DataCollections steps;
		DataCollections sleep;
		DataCollections sport;
		public Map<String, Object> getAnalysis() {
			return analysis;
		}
		public void setAnalysis(Map<String, Object> analysis) {
			this.analysis = analysis;
		}
		public DataCollections getSteps() {
			return steps;
		}
		public void setSteps(DataCollections steps) {
			this.steps = steps;
		}
		public DataCollections getSleep() {
			return sleep;
		}
		public void setSleep(DataCollections sleep) {
			this.sleep = sleep;
		}
		public DataCollections getSport() {
			return sport;
		}
		public void setSport(DataCollections sport) {
			this.sport = sport;
		}
		
	}
	public static class DataCollections{
		List<Map<String,Integer>>imported; 
		List<Integer>detail;
		/**
		 * Stores both list references as given, without copying.
		 */
		public DataCollections(List<Map<String,Integer>> imported, List<Integer> detail) {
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
