package com.zenravio.goccia.json_parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline events of one day ("yyyy-MM-dd"), in time order. Saved as events_&lt;day&gt; under the
 * button folder.
 */
public class GraphEventBean {
	private String day;
	/**
	 * The two-argument constructor replaces this empty list with the one given, which may be null.
	 */
	private List<Event> events = new ArrayList<Event>();

	public GraphEventBean(String day, List<Event> events) {
		super();
		this.day = day;
		// Stored as given, not copied; later changes by the caller show up here.
		this.events = events;
	}

	public GraphEventBean() {
	}

	public String getDay() {
		return day;
	}

	public List<Event> getEvents() {
		return events;
	}

	/**
	 * One point of the day curve. type picks the icon (0 event_0, 1 event_1, others event_2);
	 * time and mark are shown with toString; index is the curve sample 0..143.
	 */
	public static class Event {
		private int type;
		/**
		 * Declared Object because it is only displayed, through toString.
		 */
		private Object time;
		private Object mark;
		private int index;

		public Event(int type, Object time, Object mark, int index) {
			super();
			this.type = type;
			this.time = time;
			this.mark = mark;
			this.index = index;
		}

		public Event() {
		}

		public int getType() {
			return type;
		}

		public Object getTime() {
			return time;
		}

		public Object getMark() {
			return mark;
		}

		public int getIndex() {
			return index;
		}
	}

}
