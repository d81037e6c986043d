// Stand-in for ksoap2's HttpTransportSE (not served): the transport to the bank-card OCR licence
// server. Every call is refused with an IOException; no answer is ever put in the envelope.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope)
            throws IOException, XmlPullParserException {
        throw new IOException("licence server refused");
    }
}
