/*
 * Holds the settings and result of one HTTP request for Unity. Setters fill in URL, method,
 * content type and headers; BeginGetResponse or BeginGetResponsePost builds an OkHttp request and
 * queues it on the client shared by MHttpClientMgr. When the call ends on an OkHttp thread, the
 * status and body are stored in fields and the ClientNetwork object's HttpCallback receives the
 * request ID, after which the caller reads GetStatusCode and EndGetData.
 */
package com.alrelix.nativesocket;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MHttpClient {

	private String m_Url = "";
	private int m_HttpID = 0;
	private String m_Method = "";
	private int m_Timeout = 0;
	private String m_ContentType = "";
	private String m_UserAgent = "";
	private long m_ContentLength = 0;
	private byte[] m_Data;
	private String m_StatusCode = "";
	/**
	 * A second SetHeaders with the same name overwrites the first, and SetUserAgent stores into
	 * this map too.
	 */
	Map<String,String> m_Header = new HashMap<String,String>();
	
	public MHttpClient() {
	}
	public static void SetTest(String url){
	}
	/**
	 * Called by MHttpClientMgr.RemoveMHttpClient; it nulls every reference field, the header map
	 * included.
	 */
	public void Clear() {
		m_Url = null;
		m_Method = null;
		m_ContentType = null;
		m_UserAgent = null;
		m_StatusCode = null;
		m_Data = null;
		m_Header.clear();
		m_Header = null;
		
	}
	public void SetUrl(String url) {
		m_Url = url;
	}

	public void SetHttpID(int ID) {
		m_HttpID = ID;
	}
	
	public void SetMethod(String method) {
		m_Method = method;
	}

	public void SetTimeout(int timeout) {
		m_Timeout = timeout;
	}

	public void SetContentType(String contentType) {
		m_ContentType = contentType;
	}

	public void SetUserAgent(String userAgent) {
		SetHeaders("User-Agent", userAgent);
	}

	public void SetContentLength(long contentLength) {
		m_ContentLength = contentLength;
	}
	
	public void SetHeaders(String key, String value) {
		m_Header.put(key, value);
	}
	
	public byte[] EndGetData() {
		return m_Data;
	}
	public String GetStatusCode() {
		// "OK" on success, empty on failure
		return m_StatusCode;
	}
	
	/**
	 * Errors while building the request, such as a malformed URL, are printed and swallowed, so no
	 * HttpCallback follows for them.
	 */
	public void BeginGetResponse(){
		try {
			System.out.println("MHttpClient:" + m_Url);
			doRequest(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void BeginGetResponsePost(byte[] data){
		try {
			doRequest(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doRequest(byte[] data) throws Exception{
		
		// Reset first so results of an earlier request on this instance cannot be read as this
		// one's.
		m_StatusCode = "";
		m_Data = null; 
		
		Request.Builder mBuilder = new Request.Builder();
		mBuilder.url(m_Url);
		for (String key : m_Header.keySet()) {
			mBuilder.removeHeader(key);
			mBuilder.addHeader(key, m_Header.get(key));
		}
		// Only POST and DELETE change the builder; any other method string keeps OkHttp's default,
		// GET.
		if(m_Method.equals("POST"))
		{
			RequestBody body = RequestBody.create(MediaType.parse(m_ContentType), data); 

			mBuilder.post(body);//传递请求体 
		}
		else if(m_Method.equals("DELETE"))
		{
			mBuilder.delete();
		}
		Request request =mBuilder.build();   
		
		
		// enqueue returns at once; the callbacks below run later on an OkHttp thread.
		MHttpClientMgr.GetInstance().GetHttpClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println("MHttpClient:");
				m_StatusCode = "";
				m_Data = null;
				// The ID is sent as text, for example "7" for ID 7, and Unity pulls the results by
				// it.
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						UnityPlayer.UnitySendMessage("ClientNetwork", "HttpCallback", Integer.toString(m_HttpID));
					}
				});

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Non-2xx responses are reported like network failures, with an empty status and
				// null data.
				if (!response.isSuccessful()) {
					System.out.println("MHttpClient:" + "Unexpected code " + response);
					m_StatusCode = "";
					m_Data = null;
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							UnityPlayer.UnitySendMessage("ClientNetwork", "HttpCallback", Integer.toString(m_HttpID));
						}
					});
				}
				else{
					m_StatusCode = "OK";
					// The whole body is read into memory before Unity is notified, so the data is
					// ready when the callback fires; a body cut off is reported like a failure.
					try {
						m_Data = response.body().bytes();
					} catch (IOException e) {
						m_StatusCode = "";
						m_Data = null;
					}
					
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							UnityPlayer.UnitySendMessage("ClientNetwork", "HttpCallback", Integer.toString(m_HttpID));
						}
					});
				}
			}
						
		});
	}
}
