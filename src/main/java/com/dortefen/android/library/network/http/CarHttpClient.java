/*
 * Every call to getInstance creates a new client, so callers share no instance and no requestCall
 * field.
 */
package com.dortefen.android.library.network.http;

public class CarHttpClient extends CarAsyncHttpClient{

	private CarHttpClient(){}
	public static CarHttpClient getInstance(){
		  return new CarHttpClient();
	}
	
	
}
