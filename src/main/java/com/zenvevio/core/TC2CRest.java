/*
 * Sends one HTTP request with a JSON string body to ServerAddress+uri and returns the response
 * body as a string. sendRestURI picks the method from sendType and builds a new client for each
 * call with one shared timeout. The singleton keeps a JSESSIONID for each server address in
 * JSESSIONID_OBJ, so later POSTs there carry the session cookie. A non-200 status becomes a JSON
 * error packet with a check code from NetPack, and any caught exception makes the result null.
 */
package com.zenvevio.core;

import android.util.Log;

import com.zenvevio.logic.NetPack;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TC2CRest {

	/**
	 * Maps a server address string to the last JSESSIONID value received from it; every caller of
	 * getInstance shares this map.
	 */
	private JSONObject JSESSIONID_OBJ = new JSONObject();
	public static final  String  _HttpSendType_Get = "_HttpSendType_Get";
	public static final  String  _HttpSendType_Post = "_HttpSendType_Post";
	public static final  String  _HttpSendType_Put = "_HttpSendType_Put";
	public static final  String  _HttpSendType_Delete = "_HttpSendType_Delete";
	private static final String APPLICATION_JSON = "application/json";
	private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
	
	
	private static volatile TC2CRest uniqueInstance = null; 
	public static TC2CRest getInstance() {  
	    if (uniqueInstance == null) { 	
	        synchronized (TC2CRest.class) { 
	            if (uniqueInstance == null) { 
	            	uniqueInstance = new TC2CRest();						
	            } 
	        } 
	    }
	    return uniqueInstance; 
	}
	
	public String sendRestURI(String ServerAddress,String uri,String sendJsonData,String sendType,String transType,String msgKey)
    {
		String uriAPI=ServerAddress+uri;
		
		Log.d("TC2C_Tag","Tc2c send uriAPI:"+uriAPI);
		Log.d("TC2C_Tag", "Tc2c transType:"+transType);
		
		String strResult = null;
	    try {   
	    		
	    		  BasicHttpParams httpParams = new BasicHttpParams();  
	    		  
	              HttpConnectionParams.setConnectionTimeout(httpParams, TC2CConstant.Rest_HTTP_REQUEST_TIMEOUT_MS);
	              HttpConnectionParams.setSoTimeout(httpParams, TC2CConstant.Rest_HTTP_REQUEST_TIMEOUT_MS);  
	      
	              DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);  
	              
	              // The body entity is built for every method, but the GET branch never attaches
	              // it, so sendJsonData has no effect on a GET.
	              StringEntity seObj = new StringEntity(sendJsonData,"UTF-8");
	        
	              seObj.setContentType(CONTENT_TYPE_TEXT_JSON);
	              seObj.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,APPLICATION_JSON));

	             HttpResponse response;
	        	// Strings are compared by reference, so sendType matches only when it is the same
	        	// object as one of these constants, as the constants and equal literals are.
	        	// Anything else, including null, falls to the last branch and is sent as a POST
	        	// without the session cookie.
	        	if(sendType == _HttpSendType_Get ){
		        	 HttpGet hGet=new HttpGet(uriAPI);
		        	 response = httpClient.execute(hGet) ;  
	        		
	        	}else if(sendType == _HttpSendType_Post){
	        		HttpPost hPost=new HttpPost(uriAPI);
	        		
	        		// Only this POST branch attaches the stored session cookie; PUT, DELETE and
	        		// the fallback POST are sent without it.
	        		if(JSESSIONID_OBJ.has(ServerAddress)){
		        		String JSESSIONID=JSESSIONID_OBJ.getString(ServerAddress);
	        			hPost.setHeader("Cookie", "JSESSIONID="+ JSESSIONID );	
	        		}
	        		hPost.setEntity(seObj);
	                
	                response = httpClient.execute(hPost) ;  
	        		
	        	}else if(sendType == _HttpSendType_Put){
	        		HttpPut hPut=new HttpPut(uriAPI);
	        		hPut.setEntity(seObj);
	        		
	        		response = httpClient.execute(hPut) ; 
	                
	        	}else if(sendType == _HttpSendType_Delete){
	        		// The Apache client's HttpDelete cannot carry a body, so an anonymous
	        		// entity-enclosing request that reports DELETE as its method sends the JSON
	        		// instead.
	        		HttpEntityEnclosingRequestBase hDelete = new HttpEntityEnclosingRequestBase() {
	        			public String getMethod() { return "DELETE"; }
	        		};
	        		hDelete.setURI(URI.create(uriAPI));
	        		hDelete.setEntity(seObj);
	        		
	        		response = httpClient.execute(hDelete) ;
	        		
	        	}else{
	        		HttpPost hPost=new HttpPost(uriAPI);
	        		
	        		hPost.setEntity(seObj);
	                
	                response = httpClient.execute(hPost) ;  
	        	}

	            // Only exactly 200 counts as success; any other status, such as 201, produces the
	            // error packet.
	            if (response.getStatusLine().getStatusCode() == 200)    
	            {    
	                strResult = EntityUtils.toString(response.getEntity(),"UTF-8");  
	                Log.d("TC2C_Tag", "Http Recv OK");
	                // The cookie store belongs to this call's new client, so it holds only cookies
	                // from this exchange. The first JSESSIONID found replaces the stored value for
	                // this address.
	                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
	                for (int i = 0; i < cookies.size(); i++)
	                {
	                	Cookie cookie = cookies.get(i);
	                	String cookieName = cookie.getName();    
	                    
	                	if ("JSESSIONID".equals(cookieName))
	                    {
	                    	String cookieValue = cookie.getValue();  
	                    	JSESSIONID_OBJ.put(ServerAddress, cookieValue);
	                    	break;
	                    }
	                }
	                
	            }    
	            else    
	            {
	            	Log.d("TC2C_Tag", "Http Recv  != 200:"+response.getStatusLine().getStatusCode());
	            	JSONObject retErroeObj = new JSONObject();
	            	JSONObject headObj = new JSONObject();
	            	headObj.put("transType", transType);
	            	headObj.put("msgKey", msgKey);
	            	// For status 404 the head is {transType, msgKey, retCode "SYS404"}. The
	            	// checkCode is computed over this head-only object and then added beside it.
	            	headObj.put("retCode", "SYS" + response.getStatusLine().getStatusCode());
	            	retErroeObj.put("head", headObj);

	        		String checkCode=NetPack.getCheckCode(retErroeObj);
	        		retErroeObj.put("checkCode", checkCode);
	        		strResult= retErroeObj.toString();
	           
	            }   
	            httpClient.getConnectionManager().shutdown();
	        } catch (ClientProtocolException e) {  
	        	Log.d("TC2C_Tag", "ClientProtocolException:"+e.getMessage().toString());
	            e.printStackTrace(); 
	            
	            
	        } catch (IOException e) {  
	        	Log.d("TC2C_Tag", "IOException:"+e.getMessage().toString());
	            e.printStackTrace(); 
	            
	           
	        }catch (Exception e) {  
	        	Log.d("TC2C_Tag", "Exception:"+e.getMessage().toString());
	            e.printStackTrace(); 
	        }  
	       // The result is null when any exception was caught, including a JSONException from the
	       // cookie map or the error packet.
	       return strResult;
	    }
	


}
