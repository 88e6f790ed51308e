/*
 * Sends a blocking HTTP POST on the caller's thread. It returns the response body as a string when
 * the status is 200, or null for any other status or any exception. The query string becomes a
 * UTF-8 form body, and each call builds its own client and shuts its connections down in finally.
 */
package com.linecorp.ads.sdk.android;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SyncTaskThread {
	private final boolean SDK_DEBUG = false;
	public boolean debug = false;

	public String excute(String url, String query) {
		Util.debug(SDK_DEBUG, "");
		Util.debug(SDK_DEBUG, "");
		Util.debug(SDK_DEBUG, "");
		String result = null;
		HttpResponse res;
		HttpClient client = new DefaultHttpClient();
		HttpPost hp = new HttpPost(url);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		try {
			String pairs[] = query.split("&");
			for (String pair : pairs) {
				// Splitting at the first = only keeps later = signs in the value: a=1&b=x=y&c
				// gives (a,1), (b,x=y) and (c,"").
				String[] v = pair.split("=", 2);
				params.add(new BasicNameValuePair(v[0], v.length > 1 ? v[1] : ""));
			}

			HttpParams hParams = client.getParams();
			// Connecting and each read wait at most 10000 ms before throwing.
			HttpConnectionParams.setConnectionTimeout(hParams, 10000);
			HttpConnectionParams.setSoTimeout(hParams, 10000);

			hp.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			res = client.execute(hp);

			int status = res.getStatusLine().getStatusCode();
			Util.debug(SDK_DEBUG, "");

			if (HttpStatus.SC_OK == status) {
				ByteArrayOutputStream outPut = new ByteArrayOutputStream();
				res.getEntity().writeTo(outPut);
				result = outPut.toString();
				Util.debug(SDK_DEBUG, "");
			}
		} catch (Exception e) {
			Util.debug(debug, "HttpClient Exception");
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
}
