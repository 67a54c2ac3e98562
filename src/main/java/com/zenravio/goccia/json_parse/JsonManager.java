/*
 * Fetches a JSON record over HTTP, keeps parsed GocciaBean objects in a static cache keyed by the
 * filtered request URL, and reconciles each response with the cached local copy. An empty body, or
 * one without data, is reported as a failure. When a cached copy exists, a newer remote is merged,
 * saved and uploaded, and an older remote makes the local copy upload. When none exists, the
 * remote record goes to file and cache and sleep is regenerated for past days. The requesting flag
 * is raised before the call and dropped in onFinish.
 */
package com.zenravio.goccia.json_parse;

import android.content.Context;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.Communication.LightUtils;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean.Data;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class JsonManager {
	private boolean requesting = false;
	/**
	 * Shared by every caller; requestJson and mergeMETALocRem store entries under the filtered URL
	 * plus ".gocciabak".
	 */
	public static Map<String, GocciaBean> map = new HashMap<String, GocciaBean>();
	public interface HttpFinishListener{
		void refreshItem(RequestParams params ,String request_date);
		void deliverFail(String statusCode,RequestParams params,String request_date);//各种不成功返回值，404，响应体为空，返回null等
	}
	
	/**
	 * The holder class is initialised on the first getInstance call, so the instance is created
	 * lazily and once.
	 */
	private static class JsonManagerHolder {
        public final static JsonManager instance = new JsonManager();
    }
    public static JsonManager getInstance() {
        return JsonManagerHolder.instance;
    }
    
    public GocciaBean getJsonData(Context context,RequestParams params ,String url){
    	// Looks up the key without the ".gocciabak" suffix, unlike getJsonDataGoccia and the
    	// entries requestJson stores.
    	return map.get(StringUtils.filterFileName(getEntireUrl(url, params)));
    }
    public GocciaBean getJsonDataGoccia(Context context,RequestParams params ,String url){
    	return map.get(StringUtils.filterFileName(getEntireUrl(url, params))+".gocciabak");
    }
    public static String getEntireUrl(String url, RequestParams params){
    	// Plain concatenation: url "a" with params whose toString is "b=1" gives "ab=1" before
    	// filterFileName makes it a key.
    	return url+params.toString();
    }

    public void requestJson(final Context context,final String request_date,
    		final RequestParams params,final String url,final HttpFinishListener listener){
    		requesting = true;
    		AsynHttpUtil.get(url, params, new TextHttpResponseHandler() {
    			@Override
    			public void onFinish() {
    				requesting = false;
    			}
    			@Override
    			public void onFailure(int statusCode, Header[] headers,
    					String responseString, Throwable throwable) {
    				MyLogger.getLogger("dev-log@").d("failure",""+ statusCode);
    				listener.deliverFail(statusCode+"", params, request_date);
    			}

    			@Override
    			public void onSuccess(int statusCode, Header[] headers,
    					String responseString) {
    				if ("".equals(responseString)) {
    					listener.deliverFail(statusCode+"", params, request_date);
    				}else if(ParseJson.gson.fromJson(responseString, GocciaBean.class).getData()==null) {
    					listener.deliverFail(statusCode+"", params, request_date);
					}else {//正确返回时候才刷新listview
						GocciaBean remoteGoccia = ParseJson.gson.fromJson(responseString, GocciaBean.class);
						if(map.get(StringUtils.filterFileName(getEntireUrl(url, params))+".gocciabak")!=null){//local exist
							GocciaBean localBean  = map.get(StringUtils.filterFileName(getEntireUrl(url, params))+".gocciabak");
							// Remote strictly newer: merge it into the local bean, stamp the
							// result with the current time, write it under the files directory by
							// button id and filtered params, and upload it.
							if (StringUtils
									.parseByActivateStyle(remoteGoccia.getCreatetimestamp()).getTime() > StringUtils
									.parseByActivateStyle(localBean.getCreatetimestamp()).getTime()) {
								GocciaBean resultBean = JsonManager.mergeMETALocRem(
										StringUtils.filterFileName(
												JsonManager.getEntireUrl(url,params))+".gocciabak",
										localBean, remoteGoccia,context);
								resultBean.setCreatetimestamp(StringUtils.formatByActivateStyle(new Date()));
								//update local file and upload to Server
								FileUtils.writeToFile(FileUtils.createDic(context, context.getFilesDir().getPath(),AppContext.mUserDefault.getBUTTONID()+File.separator+
										StringUtils.filterFileName(params.toString())), ParseJson.gson.toJson(resultBean));
								LightUtils.uploadFile(context,
										StringUtils.filterFileName(JsonManager.getEntireUrl(url, params)),
										ParseJson.gson.toJson(resultBean));
							}else if(StringUtils.parseByActivateStyle(remoteGoccia.getCreatetimestamp()).getTime() <
									StringUtils.parseByActivateStyle(localBean.getCreatetimestamp()).getTime() ){
								
								LightUtils.uploadFile(context,
										StringUtils.filterFileName(JsonManager.getEntireUrl(url, params)),
										ParseJson.gson.toJson(localBean));
							}
						}else {//local file do not exist,create
							String cacheName = StringUtils.filterFileName(JsonManager.getEntireUrl(url, params))+".gocciabak";
							GocciaBean gb = ParseJson.gson.fromJson(responseString,GocciaBean.class);
							//save remote Goccia to local file
							FileUtils.writeToFile(FileUtils.createDic(context, context.getFilesDir().getPath(),AppContext.mUserDefault.getBUTTONID()+File.separator+
									StringUtils.filterFileName(params.toString())), ParseJson.gson.toJson(gb));
							//save remote Goccia to cache
							map.put(cacheName, ParseJson.gson.fromJson(responseString, GocciaBean.class));
							//collect past days with sleep minutes but no sleep data, then reproduce and upload their sleep
							Map<String, String> shouldConvertSleepMap = new HashMap<String,String>();
							LinkedHashMap<String, Data> datas = gb.getData();
							List<Data> lists = new ArrayList<Data>(datas.values());
							List<String> keys = new ArrayList<String>(datas.keySet());
							for (int i = 0; i < lists.size(); i++) {
								Data data = lists.get(i);
								// A day qualifies when its "sleep minutes" is nonzero,
								// dataHasSleep is false and its key differs from today's day
								// string; map values are empty and only keys matter.
								if((int) data.getAnalysis().get("sleep minutes")!=0&&!AppContext.dataHasSleep(data)&&!StringUtils.formatByDay(new Date()).equals(keys.get(i))){
									shouldConvertSleepMap.put(keys.get(i), "");
								}
							}
							LightUtils.reproduceSleepAndUpload(shouldConvertSleepMap, context);
						}
						listener.refreshItem(params, request_date);
					}
    			}
    		});
    }
    /**
     * remotes会新于Local
     * @param localBean
     * @param remotesBean
     * @return remoteMergedToLocal
     */
    public static GocciaBean mergeMETALocRem(String cacheName,GocciaBean localBean,GocciaBean remotesBean,Context context){
    	// Union of day names: local keys in local order, then remote-only keys in remote order;
    	// local {d1,d2} and remote {d2,d3} give [d1,d2,d3].
    	List<String> dataNames = new ArrayList<String>(localBean.getData().keySet());
    	for (String remoteName : remotesBean.getData().keySet()) {
    		if (!localBean.getData().containsKey(remoteName)) {
    			dataNames.add(remoteName);
    		}
    	}
    	Map<String,String> dayNameMap = new HashMap<String,String>();
    	for (int i = 0; i < dataNames.size(); i++) {
			Data localData = localBean.getData().get(dataNames.get(i));
			Data remotesData = remotesBean.getData().get(dataNames.get(i));
			// A day only the remote has, or a local key that maps to null, takes the remote day
			// (which may itself be null).
			if (localData==null) {
				localBean.getData().put(dataNames.get(i), remotesData);
				dayNameMap.put(dataNames.get(i), "");
				continue;
			}
			if (remotesData!=null) {
				// Both analyses present: remote values are appended into the local day; only
				// remote has one: the remote day replaces it; only local has one: the local day is
				// kept and not marked.
				if(localData.getAnalysis()!=null&&remotesData.getAnalysis()!=null){
					LightUtils.appendDataByData(localData, remotesData);
					dayNameMap.put(dataNames.get(i),"");
				}else if (localData.getAnalysis()==null&&remotesData.getAnalysis()!=null) {
					localBean.getData().put(dataNames.get(i), remotesData);
					dayNameMap.put(dataNames.get(i),"");
				}
			}
		}
    	// The local bean is changed in place and cached under cacheName, and that same cached bean
    	// is returned.
    	map.put(cacheName,localBean);
    	// Activation time comes from the button id's ".txt" config as whole seconds, multiplied by
    	// 1000 in a long; without that file the stored activation timestamp string is parsed
    	// instead.
    	byte[] byteTime = FileUtils.readBytesFromConfig(context,  
				AppContext.mUserDefault.getBUTTONID()+".txt");
		Date activeTime; 
		if (byteTime==null) {
			String timeString = AppContext.mUserDefault.getACTIVETIMESTAMP();
			activeTime = StringUtils.parseByActivateStyle(timeString);
		}else {
			long temp = FileUtils.bytesToInt(byteTime, 0);
			temp =temp*1000;
			activeTime = new Date(temp);
		}
		
		//把需要重新计算睡眠的日期传入
		LightUtils.produceSleepByTwoData(dayNameMap,activeTime);
    	return map.get(cacheName);
    }

    /**
     * createTimeLoc比createTimeRem晚？
     * @param createtimestampLocal
     * @param createtimestampRemote
     * @return yes
     */
    private static boolean compareCreateTime(String createtimestampLocal,String createtimestampRemote){
    	if (StringUtils.parseByActivateStyle(createtimestampLocal).after(StringUtils.parseByActivateStyle(createtimestampRemote))) {
    		return true;
		}else {
			return false;
		}
    }
    /*通过网址获得月份，再推算出日期*/
    public static Date getDateFromUrl(String jsonDataUrl){
    	// Takes the seven characters after the first underscore; with no underscore, indexOf gives
    	// -1 and the first seven characters are used.
    	int start = jsonDataUrl.indexOf("_");
    	String date = jsonDataUrl.substring(start+1, start+8);
    	Date d = StringUtils.parseByMonth(date);
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(d);
    	// Adds 28 days, then one month: from the 1st of a 31-day month that is the 29th, then the
    	// 29th of the next month, clamped by Calendar to its last day if shorter.
    	calendar.add(Calendar.DAY_OF_MONTH, 28);
    	calendar.add(Calendar.MONTH, 1);
    	return calendar.getTime();
    }
	public  synchronized boolean isRequesting() {
		return requesting;
	}
	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}
}
