/*
 * Keeps MHttpClient instances keyed by integer ID behind a lazily created singleton, giving Unity
 * an ID-based facade where each call looks up the instance and forwards to it. It also owns the
 * single OkHttpClient that every request is queued on.
 */
package com.alrelix.nativesocket;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MHttpClientMgr {

	private OkHttpClient client;
	
	private int m_TimeOut = 10;
	
	
	/**
	 * Built on first use with 10-second connect, read and write timeouts taken from m_TimeOut;
	 * later changes to m_TimeOut do not affect a client already built.
	 */
	public OkHttpClient GetHttpClient() {
		if (client == null) {
			client = new OkHttpClient.Builder()
				.connectTimeout(m_TimeOut, TimeUnit.SECONDS)
				.readTimeout(m_TimeOut, TimeUnit.SECONDS)
				.writeTimeout(m_TimeOut, TimeUnit.SECONDS)
				.build();
		}
		return client;
	}
	
	Map<Integer,MHttpClient> m_MHttpClientDic = new HashMap<Integer,MHttpClient>();                     
	
	static MHttpClientMgr instance;	
	public MHttpClientMgr() {
	}
	public static MHttpClientMgr GetInstance() {
		if(instance == null)
		{
			instance = new MHttpClientMgr(); 
		}
		return instance;
	}
	
	
	/**
	 * Adding an ID already present replaces its instance in the map without clearing the old one.
	 */
	public void AddMHttpClient(int ID) {
		MHttpClient mMHttpClient = new MHttpClient();
		mMHttpClient.SetHttpID(ID);
		m_MHttpClientDic.put(ID, mMHttpClient);
	}
	
	/**
	 * Unknown IDs are ignored; a known instance is removed from the map, then cleared.
	 */
	public void RemoveMHttpClient(int ID) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		m_MHttpClientDic.remove(ID);
		if(mMHttpClient != null)
		{
			mMHttpClient.Clear();
		}
	}
	
	/**
	 * Every ID-based method below requires AddMHttpClient to have been called for that ID;
	 * otherwise the lookup yields null and the forwarded call throws NullPointerException.
	 */
	public void SetUrl(int ID,String url) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetUrl(url);
	}
	public void SetMethod(int ID,String method) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetMethod(method);
	}

	public void SetTimeout(int ID,int timeout) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetTimeout(timeout);
	}

	public void SetContentType(int ID,String contentType) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetContentType(contentType);
	}

	public void SetUserAgent(int ID,String userAgent) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetUserAgent(userAgent);

	}

	public void SetContentLength(int ID,long contentLength) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetContentLength(contentLength);
	
	}
	
	public void SetHeaders(int ID,String key, String value) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.SetHeaders(key, value);
	}
	
	public byte[] EndGetData(int ID) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		return mMHttpClient.EndGetData();
	}
	public String GetStatusCode(int ID) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		return mMHttpClient.GetStatusCode();
	}
	
	/**
	 * Returns as soon as the request is queued; results are read with GetStatusCode and EndGetData
	 * after Unity's HttpCallback for this ID.
	 */
	public void BeginGetResponse(int ID){
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.BeginGetResponse();
	}
	
	public void BeginGetResponsePost(int ID,byte[] data) {
		MHttpClient mMHttpClient = m_MHttpClientDic.get(ID);
		mMHttpClient.BeginGetResponsePost(data);
	}
	
}
