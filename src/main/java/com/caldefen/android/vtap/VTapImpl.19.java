package com.caldefen.android.vtap;

import android.content.Context;
import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VTapImpl implements VTapInterface {
	private Context context;
	public String tokenSerial;
	/**
     * <p>
     * Parse the certificate stack and return the expiry date for the certificate.
     * </p>
     * <p>
     * @param certStack the encoded certificate stack.
     * @return the expiry date of the first certificate or null if there is any error.
     * </p>
     */
    @SuppressWarnings("unchecked")
    private Date parseCertificateExpiry(byte[] certStack) {
    	try {
	    	ByteArrayInputStream bais = new ByteArrayInputStream(certStack);
	    	Iterator<Certificate> it = (Iterator<Certificate>) CertificateFactory.getInstance(decryptString(""))
	    			.generateCertificates(bais).iterator();
	    	List<X509Certificate> certList = new ArrayList<X509Certificate>();
	    	while (it.hasNext()) {
	    		certList.add((X509Certificate) it.next());
	    	}
	    	X509Certificate[] certs = (X509Certificate[]) certList.toArray(new X509Certificate[certList.size()]);
	    	if (certs.length == 0) {
	    		DebugLog.getInstance(context).log(decryptString(""), true);
	    		ErrorTracker.report(decryptString(""),
	    				decryptString(""),
	    				decryptString(""),
	    				true);
	    		return null;
	    	}
	        // Only the first certificate's expiry date is checked.
	    	X509Certificate cert = certs[0];
	    	return cert.getNotAfter();
    	} catch (Exception e) {
    		DebugLog.getInstance(context).log(decryptString("") + e.getMessage(), true);
    		ErrorTracker.report(decryptString(""),
    				decryptString(""),
    				decryptString("") + e.getMessage(), true);
    		return null;
    	}
    }
}
