/*
 * Holds calorie, points, steps, length, wave data, button id and time; the fields have no
 * accessors and are set only through the seven-argument constructor, while the other leaves zeros
 * and null.
 */
package com.zenravio.goccia.json_parse;

public class ShareBean {
	private int CALORIE;
	private int POINTS;
	private int STEPS;
	private float LENGTH;
	private int[] WAVEDATA;
	private int BUTTON_ID;
	private String TIME;

	public ShareBean(int cALORIE, int pOINTS, int sTEPS, float lENGTH,
			int[] wAVEDATA, int bUTTON_ID, String tIME) {
		super();
		CALORIE = cALORIE;
		POINTS = pOINTS;
		STEPS = sTEPS;
		LENGTH = lENGTH;
		WAVEDATA = wAVEDATA;
		BUTTON_ID = bUTTON_ID;
		TIME = tIME;
	}

	public ShareBean() {
	}

}
