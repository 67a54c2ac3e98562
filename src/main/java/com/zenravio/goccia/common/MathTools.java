/*
 * Converts between pounds and kilograms and between feet-inch labels and centimetres, and computes
 * a recommended step count.
 */
package com.zenravio.goccia.common;

public class MathTools {

	/**
	 * Builds 72 labels in order, one per inch, from 3'0'' to 8'11''.
	 */
	public static String[] getArrFeet() {
        String[] arrFeet = new String[72];
        int index = 0;
        for (int i = 3; i < 9; i++) {
            for (int j = 0; j < 12; j++) {
                arrFeet[index] = String.valueOf(i) + "'"
                        + String.valueOf(j) + "''";
                index++;
            }
        }
        
		return arrFeet;
	}


	/**
	 * Rounds to whole kilograms, then adds the remainder rounded to tenths. For 10 lb: 4.54 rounds
	 * to 5, the remainder -0.46 becomes -0.5, giving 4.5.
	 */
	public static float lbToKg(float lb) {
		
		int whole = Math.round(lb * 0.454f);
		float fraction = lb * 0.454f - whole;
		float tenths = Math.round(fraction * 10f) / 10f;
		return whole + tenths;
	}

	
	
	
	
	public static float kgToLb(float kg) {
		
		int whole = Math.round(kg / 0.454f);
		float fraction = kg / 0.454f - whole;
		float tenths = Math.round(fraction * 10f) / 10f;
		return whole + tenths;
	}


	/**
	 * Expects a label like those from getArrFeet: "5'10''" gives 70 inches, 177.8, truncated to
	 * 177.
	 */
	public static int fiToCm(String ft) {
		
		String[] parts = ft.split("'");
		int inches = Integer.parseInt(parts[0]) * 12 + Integer.parseInt(parts[1]);
		return (int) (inches * 2.54f);
	}

	public static String cmToFit(int cm){
        int inches = Math.round(cm / 2.54f); 
        return inches / 12 + "'" + inches % 12 + "''";  
	}
	
	
    /**
     * Lifestyle 1 gives 10000. Lifestyles 0 and 2 shift defaultCal by plus or minus 400, then
     * invert its formula. Any other value gives 0.
     */
    public static int getSteps(float weight,int height,int lifeStyle){
    	float hei=height/100.0f;
    	int recSteps=0;
    	int defaultCal=(int) (((weight*0.4*hei)/800.0)*10000);
    	switch(lifeStyle)
    	{
    		case 0:
    		recSteps=(int)((defaultCal+400)*800/weight/hei/0.4);
    		break;
    		
    		case 1: 
    			recSteps=10000;
    			break;
    		case 2: 
    	        recSteps=(int)((defaultCal-400)*800/weight/hei/0.4);
    			break;
    	
    	}
    	
    	return recSteps;
    }
}
