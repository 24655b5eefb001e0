/*
 * Holds per-user counters for page views, adverts and share prompts, plus a random device id, and
 * uses ConfigData intervals to decide when an advert or share prompt is due. recordNewPageView
 * advances the page count. recordNewAdvView and recordSharePrompt store the current count and
 * time, so later due checks measure from that point.
 */
package com.selrirel.app.dao;

import java.util.UUID;

public class UserData {
	
	protected final String TAG = getClass().getSimpleName();
	
	public int fontSize;
	private int globalPageIndex = 0;
	private int advServed = 0;
	private int lastAdvPageIndex = 0;
	private long lastAdvTime = 0;
	private int lastSharePromptPage = 0;
	private long lastSharePromptTime = 0;
	public boolean isShortCutCreated;
	
	private long threadsCacheTimer ;
	private String deviceId;
	private String userToken;

	
	public UserData(){
		// A random UUID without dashes gives a 32-character hex id, new for every constructed
		// object.
		deviceId = UUID.randomUUID().toString().replace("-", "");
	}
	
	public String toString(){
		
		/** Minutes since the last advert was shown **/
		long advTimeGap = (System.currentTimeMillis() - lastAdvTime)/
				60000L;
		
		StringBuilder sb = new StringBuilder();
		sb.append("UserData: ");
		sb.append(" threadsCacheTimer: ").append(threadsCacheTimer);	
		sb.append(" fontSize: ").append(fontSize);		
		sb.append(" globalPageIndex: ").append(globalPageIndex);		
		sb.append(" advServed: ").append(advServed);	
		sb.append(" lastAdvPageIndex: ").append(lastAdvPageIndex);		
		sb.append(" (Now - lastAdvTime): ").append(advTimeGap);		
		sb.append(" isShortCutCreated: ").append(isShortCutCreated);		
		return sb.toString();
	}

	/**
	 * Both conditions must hold, and both comparisons are strict. For example, with
	 * advPageInterval 5 and the last advert at page 10, the page condition is true from page 16.
	 * The time condition additionally needs more than advMinuteInterval minutes since lastAdvTime.
	 */
	public boolean getIsAdvShowTime(ConfigData configData) {
		
		boolean isAdvPageDue = 
				globalPageIndex > lastAdvPageIndex + configData.advPageInterval;
		boolean isAdvTimeDue =  System.currentTimeMillis() > 
				lastAdvTime + configData.advMinuteInterval * 60000L;
		
		return isAdvPageDue && isAdvTimeDue;
	}	
	
	/**
	 * This uses the same rule as adverts, but the interval is in hours, scaled by 3600000 ms.
	 */
	public boolean getIsSharePromptTime(ConfigData configData){
		
		boolean isSharePageDue = 
				globalPageIndex > lastSharePromptPage + configData.sharePageInterval;
		boolean isShareTimeDue =  System.currentTimeMillis() > 
				lastSharePromptTime + configData.shareHourInterval * 3600000L;
		
		return isSharePageDue && isShareTimeDue;
	}
	
	public void recordNewPageView(){
		globalPageIndex++;
	}

	public void recordNewAdvView() {
		advServed++;
		lastAdvTime = System.currentTimeMillis();
		lastAdvPageIndex = globalPageIndex;
	}
	
	public void recordSharePrompt(){	
		lastSharePromptTime = System.currentTimeMillis();
		lastSharePromptPage = globalPageIndex;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public long getThreadsCacheTimer() {
		return threadsCacheTimer;
	}

	public void resetThreadsCacheTimer() {
		threadsCacheTimer = System.currentTimeMillis();
	}
}
