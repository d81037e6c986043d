// Stand-in for ksoap2's SoapSerializationEnvelope (not served): holds the outgoing body and, when
// a transport fills it, the incoming one.
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;

    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
