/*
 * Sends a SOAP 1.1 activation request carrying four string properties and returns the reply's
 * "result" property as text. post builds the request object and uses the default endpoint unless a
 * server prefix is supplied. It then calls the service and reads the response body from the
 * envelope.
 */
package com.kernal.bankcard.lisence;

import java.io.IOException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CallWebService {
	private static final String URL = "http://www.vendor.example:8888/cxfServer_A/CardAuth?";
	private static final String METHOD_NAME = "newCardAuthActivation";
	private static final String NAMESPACE = "http://webservice.wintone.com/";

	// serialnumber;机器生成的序列号
	// mfp;指纹信息
	// type;产品类型
	// deviceId; 设备号
	// server;服务器地址
	public static String post(String serialnumber, String mfp, String type,
			String deviceId, String server) {
		// The mfp, type and deviceId arguments are passed through unchanged as request properties
		// of the same names.
		String result = "";
		SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
		rpc.addProperty("serialnumber", serialnumber);
		rpc.addProperty("mfp", mfp);
		rpc.addProperty("type", type);
		rpc.addProperty("deviceId", deviceId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = null;
		try {
			String so = URL;
			// A non-empty server value replaces the default endpoint and has the fixed
			// "/cxfServer_A/CardAuth?" path appended to it. A null or empty value keeps URL.
			if (server != null && !server.equals("")) {
				so = server + "/cxfServer_A/CardAuth?";
			}
			System.out.println("url=" + so);
			transport = new HttpTransportSE(so);
			// The SOAP action argument is null.
			transport.call(null, envelope);
		} catch (IOException e) {
			System.out.println("Network is unreachable!");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Both catch blocks only print the exception, so control reaches this line even when the
		// call failed.
		SoapObject object = (SoapObject) envelope.bodyIn;
		result = object.getProperty("result").toString();
		return result;
	}

}
