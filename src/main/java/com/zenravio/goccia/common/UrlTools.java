/*
 * Fetches a URL's body with an HTTP GET through Apache HttpClient, and reads single fields out of
 * a JSON object string. A result from getJsonString can be fed straight into getAuthorise, and
 * both methods return null on failure instead of throwing.
 */
package com.zenravio.goccia.common;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlTools
{
    
    public static String getJsonString(String urlString)
    {
        // A new client is built on each call, and its connection manager is shut down in finally.
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(urlString);
        try
        {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200)
            {
                // The body becomes a string before finally shuts the connection manager down. Any
                // status other than 200 falls through to return null.
                return EntityUtils.toString(response.getEntity());
            }
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            client.getConnectionManager().shutdown();
        }
        return null;
    }
    
    public static String getAuthorise(String jsonString, int flag)
    {
        String resultString = null;
        try
        {
            JSONObject object = new JSONObject(jsonString);
            // flag picks the key: 0 openid, 1 access_token, 2 nickname, 3 sex read as an int and
            // turned into a decimal string, 4 headimgurl, 5 info1, 6 id, 7 button_id, 8 ret. Any
            // other flag leaves the result null.
            switch (flag)
            {
                case 0: //openid
                    resultString = object.getString("openid");//openid
                    break;
                case 1:// access_token
                    resultString = object.getString("access_token"); // access_token
                    break;
                case 2:
                    resultString = object.getString("nickname");//username
                    break;
                case 3:
                    resultString = object.getInt("sex") + "";
                    break;
                case 4:
                    resultString = object.getString("headimgurl");
                    break;
                case 5:
                    resultString = object.getString("info1");
                    break;
                case 6:
                    resultString = object.getString("id");
                    break;
                case 7:
                    resultString = object.getString("button_id");
                    break;
                case 8:
                    resultString = object.getString("ret");
            }
        }
        catch (JSONException e)
        {
            // A malformed document or a missing key ends up here, and null is returned.
            e.printStackTrace();
        }
        return resultString;
    }
    
}
