package com.caldefen.android.vtap;

import android.content.Context;
import android.util.Base64;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import vkey.android.pki.pkiTAInterface;

public class VTapImpl implements VTapInterface {

    public String tokenSerial;
    private Context context;
    private PkiContext pkiContext;

    @Override
    public ArrayList<Object> generateEccCsrWithAlias(String keyId, int keySize) {
        PkiContext newPkiContext = new PkiContext(context);
        pkiContext = newPkiContext;
        String prefix = decryptString("");
        ArrayList<Object> keys = new ArrayList<>();
        byte[] csrBuf = new byte[2048];
        int written = pkiTAInterface.getInstance(newPkiContext.context).generateEccCsrWithAlias(keyId, keySize, csrBuf, 2048);
        FileLogger logger = FileLogger.getInstance(newPkiContext.context);
        RemoteLogger.log(com.huawei.hms.aaid.utils.a_2.n(new StringBuilder(decryptString("")),
                        written, logger, true,
                        ""),
                decryptString(""),
                new StringBuilder(decryptString(""))
                        .append(written).toString(), true);
        String decoded = new String(ByteCodec.decode(csrBuf));
        String certChainStr = decryptString("");
        String parsedPublicKey = decryptString("");
        String alg = decryptString("");

        if (written != 30000) {
            FileLogger.getInstance(newPkiContext.context).log(prefix + written, true);
            RemoteLogger.log(decryptString(""),
                    decryptString(""), prefix + written, true);
            keys.add(Integer.valueOf(42001));
            return keys;
        }
        FileLogger.getInstance(newPkiContext.context).log(prefix + "", true);
        RemoteLogger.log(decryptString(""),
                decryptString(""), prefix + "", true);
        keys.add(Integer.valueOf(42000));
        boolean isEmpty = decoded.isEmpty();
        FileLogger.getInstance(newPkiContext.context)
                .log(new StringBuilder(decryptString(""))
                        .append(isEmpty).toString(), true);
        if (isEmpty) {
            return keys;
        }

        // The buffer holds length-prefixed (little-endian int) fields: certificate chain, public key, algorithm
        // Read the ECC certificate length
        byte[] b = Arrays.copyOfRange(csrBuf, 0, 4);
        if (b.length == 4) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(b);
            ByteOrder order = ByteOrder.LITTLE_ENDIAN;
            int certLen = byteBuffer.order(order).getInt();
            int certEnd = certLen + 4;

            // Get the ECC certificate
            b = Arrays.copyOfRange(csrBuf, 4, certEnd);
            certChainStr = new String(b);
            int keyLenEnd = certLen + 8;

            // Get the public key length
            b = Arrays.copyOfRange(csrBuf, certEnd, keyLenEnd);
            if (b.length == 4) {
                int keyEnd = ByteBuffer.wrap(b).order(order).getInt() + keyLenEnd;

                // Get the public key
                parsedPublicKey = Base64.encodeToString(Arrays.copyOfRange(csrBuf, keyLenEnd, keyEnd), Base64.DEFAULT).trim();
                int algLenEnd = keyEnd + 4;

                // Get the algorithm length
                b = Arrays.copyOfRange(csrBuf, keyEnd, algLenEnd);
                if (b.length == 4) {
                    int lenAlgorithm = ByteBuffer.wrap(b).order(order).getInt();
                    if (lenAlgorithm > 0) {
                        b = Arrays.copyOfRange(csrBuf, algLenEnd, lenAlgorithm + algLenEnd);
                        alg = new StringBuilder(decryptString(""))
                                .append(Base64.encodeToString(b, Base64.DEFAULT).trim())
                                .append(decryptString(""))
                                .toString();
                    }
                }
            }
        }
        keys.add(certChainStr);
        keys.add(parsedPublicKey);
        keys.add(alg);
        return keys;
    }
}
