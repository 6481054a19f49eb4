/*
 * Process-wide singleton that links the host app to H5Activity. init wires the SDK and its helper
 * singletons with the application context. openH5Activity launches the activity and remembers the
 * phone number for later matching. Push notifications are passed to the registered listener when
 * one exists. When no listener is registered, a displayed notification is queued in
 * pendingMessages, and the activity is expected to drain that queue through getPendingMessages and
 * removePendingMessage.
 */
package com.branoro.msmartsdk.h5;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.branoro.msmartsdk.access.AppConfig;
import com.branoro.msmartsdk.b2blibs.data.DataManager;
import com.branoro.msmartsdk.b2blibs.manager.LoginManager;
import com.branoro.msmartsdk.b2blibs.manager.MessageIdManager;
import com.branoro.msmartsdk.common.utils.Logger;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.List;

public class H5Manager {

	interface MessageListener{
		void onMessage(String message);
	}

	/**
	 * volatile is required for the double-checked locking in getInstance to publish a fully
	 * constructed instance.
	 */
	private static volatile H5Manager instance;

	private String phoneNumber;
	private List<String> pendingMessages = new ArrayList<>();
	private MessageListener listener;

	private H5Manager() {

	}

	public static H5Manager getInstance() {

		if (instance == null) {
			synchronized (H5Manager.class) {
				if (instance == null) {
					instance = new H5Manager();
				}
			}
		}
		return instance;
	}

	/**
	 * init
	 *
	 * @param applicationContext
	 *            ：application context
	 * @param appId
	 *            : app id
	 * @param appKey
	 *            ：app key
	 * @param md5SecurityKey
	 *            ：md5 security key
	 */
	public void init(Context applicationContext, String appId, String appKey, String md5SecurityKey) {
		Logger.info("SLKVersion:B2B_H5_1.0.3");

		// Every manager receives the application context rather than the caller's context, so none
		// of them holds on to an Activity.
		MSmartSDK.getInstance().initSDKWithAppID(applicationContext.getApplicationContext(), appId, appKey, md5SecurityKey);
		DataManager.getInstance().init(applicationContext.getApplicationContext());
		LoginManager.getInstance().init(applicationContext.getApplicationContext());
		MessageIdManager.getInstance().init(applicationContext.getApplicationContext());
		H5Initializer.getInstance().initialize();
		H5ContextHolder.getInstance().init(applicationContext.getApplicationContext());
	}

	public int openH5Activity(String phoneNumber) {
		// A valid token clears the need-login flag; otherwise the flag is left unchanged.
		if (AppConfig.getInstance().isTokenValid()) {
			LoginManager.getInstance().setNeedLogin(false);
		}
		// onRemoteNotification calls equals on this field whenever a listener is set, so a prior
		// openH5Activity must have stored a number.
		this.phoneNumber = phoneNumber;
		Context context = AppConfig.getInstance().getContext();
		try {
			Intent intent = new Intent(context, H5Activity.class);
			// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that
			// is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		// Always returns 0; a missing activity is only logged.
		return 0;
	}
	
	public boolean onRemoteNotification(String message, String phoneNumber, int showState) {
		Logger.verbose("receiveRemoteNotification message:" + message + " phoneNumber:" + phoneNumber + " flag:" + showState + " mListener:" + listener);
		// For showState 1, a listener with a matching number and a message containing the "ext"
		// key gets the message. With no listener, the message is queued. In both cases the
		// activity is opened and true is returned. If a listener exists but the number does not
		// match, false is returned and the activity is not opened.
		if (showState == 1) {
			if(listener != null){
				if(this.phoneNumber.equals(phoneNumber) && message.contains("\"ext\"")){
					listener.onMessage(message);
				}else{
					Logger.warn("phoneNumber:" + phoneNumber + " mPhoneNumber:" + this.phoneNumber);
					return false;
				}
			}else {
				// Queued messages are not checked against the phone number or the "ext" key.
				pendingMessages.add(message);
			}
			// This also overwrites the stored phone number with the number from the notification.
			openH5Activity(phoneNumber);
			return true;
		} else if(showState == 0){
			if(listener != null){
				if(this.phoneNumber.equals(phoneNumber) && message.contains("\"ext\"")){
					listener.onMessage(message);
					return true;
				}else{
					Logger.warn("phoneNumber:" + phoneNumber + " mPhoneNumber:" + this.phoneNumber);
				}
			}
			return false;
		}else{
			return false;
		}
	}

	public List<String> getPendingMessages() {
		// Returns a copy, so callers can call removePendingMessage while iterating over the
		// result.
		List<String> messages = new ArrayList<>();
		messages.addAll(pendingMessages);
		return messages;
	}
	
	public void removePendingMessage(String message){
		// Removes only the first equal entry, so a message queued twice needs two calls.
		if(pendingMessages.contains(message)){
			pendingMessages.remove(message);
		}
	}
	
	public void setListener(MessageListener listener) {
		this.listener = listener;
	}
	
	public void clearListener(){
		this.listener = null;
	}
	
	public String getPhoneNumber(){
		return phoneNumber;
	}
	
	private int state = 0;
	protected void setState(int state){
		this.state = state;
	}
	public int getState(){
		return state;
	}
}
