/*
 * Converts heights between feet'inches strings and centimetres, and converts weights between kg
 * and lb at 0.454 kg per lb.
 */
package com.zenravio.goccia.common;

public class PlusUtils
{
    
    public static int fiToCm(String ft_in)
    {
        String[] parts = ft_in.split("'");
        // "5'10" gives 70 inches × 2.54 = 177.8, truncated to 177. split drops trailing empty
        // parts, so the "5'10''" form produced by cmToFit also parses.
        return (int)((Integer.parseInt(parts[0]) * 12 + Integer.parseInt(parts[1])) * 2.54f);
    }
    
    public static String cmToFit(int cm)
    {
        // 178 cm gives round(70.08) = 70 inches, which is formatted as 5'10''.
        int inches = Math.round(cm / 2.54f);
        return inches / 12 + "'" + (inches % 12) + "''";
    }
    
    private static int getfiIndex(String text, String[] fi_in)
    {
        int i;
        for (i = 0; i < fi_in.length; i++)
        {
            if (text.equals(fi_in[i]))
            {
                return i;
            }
        }
        i = 0;
        return i;
    }
    
    /**
     * kg转lb
     * 
     * @param kg
     * @return
     */
    public static int kgToLb(float kg)
    {
        return Math.round(kg / 0.454f);
    }
    
    /**
     * lb转kg
     * 
     * @param lb
     * @return
     */
    public static int lbToKg(int lb)
    {
        return Math.round(lb * 0.454f);
    }
}
