/*
 * Plain holder for an HTTP result: a status code, the raw body bytes, and headers where each name
 * maps to a list of values.
 */
package com.caldefen.android.secure.net;

import java.util.List;
import java.util.Map;

public class Response {

	private static long[] xorKeys=new long[6];
	
	static {		
		xorKeys[0] = 1868936033;		
		xorKeys[1] = 1553646194;		
		xorKeys[2] = 929354534;
		xorKeys[3] = 904982051;
		xorKeys[4] = 1133967796;
		xorKeys[5] = 1004861926;
	}
		
	public int responseCode;

	public byte[] response ;

	public Map<String, List<String>> headers;
}
