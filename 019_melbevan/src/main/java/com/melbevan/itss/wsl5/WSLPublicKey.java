/*
 * Wraps one X.509 certificate, read either from PEM text (a file path or a stream) or from raw DER
 * bytes, and hands out its public key and subject name. The PEM path scans for CERTIFICATE
 * markers, joins the Base64 lines, decodes them with WSLCrypto and parses certificates from the
 * result with the JDK CertificateFactory. The public accessors and the PEM loader also update the
 * public static counters, which all instances share; the values returned never depend on them.
 * Failures from file access or parsing surface as WSLException carrying only the original message.
 */
package com.melbevan.itss.wsl5;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * <b>Title</b>WSLPublicKey.java The WSLPublicKey holds an X.509 certificate, loaded from PEM or DER data,
 * and exposes its public key and subject name.
 */
public class WSLPublicKey
{
    /**
     * Stays null until a certificate is parsed; the PEM loader can return without setting it, and
     * the accessors then throw NullPointerException.
     */
    private X509Certificate certificate = null;

    // Shared counters that the public methods update as a side effect.
    public static int stateA = 77;

    public static int stateB = 1;

    /**
     * With modulus 2 and stateB 1, stateA * (stateA + stateB) is a product of consecutive integers
     * and so even, so the checks against 0 never fire.
     */
    public static int modulus = 2;
    public static int stateC = 0;

    /**
     * Loads the certificate from a PEM file.
     */
    public WSLPublicKey(String keyFile) throws WSLException
    {
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(keyFile);
        }
        catch (FileNotFoundException exc)
        {
            // Only the message is passed on; the FileNotFoundException itself is not attached.
            WSLException wslException = new WSLException(exc.getMessage());
            throw wslException;
        }

        loadPemFile(in);
    }

    public WSLPublicKey(InputStream keyInput) throws WSLException
    {
        // Reads the caller's stream to its end; loadPemFile does not close it.
        loadPemFile(keyInput);
    }

    public WSLPublicKey(byte[] derDecodedData) throws WSLException
    {
        try
        {
            // Parses exactly one certificate from the DER bytes; any exception becomes a
            // WSLException.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            ByteArrayInputStream bais = new ByteArrayInputStream(derDecodedData);
            certificate = (X509Certificate) cf.generateCertificate(bais);
        }
        catch(Exception exc)
        {
            WSLException ex = new WSLException(exc.getMessage());
            throw ex;
        }
    }

    /**
     * Returns the public key of this object.
     *
     * @return PublicKey public key
     */
    public PublicKey getPublicKey() throws WSLException
    {
        try
        {
            // With the initial values 77, 1 and 2: 77 * 78 = 6006 and 6006 % 2 = 0, so this branch
            // is skipped.
            if (stateA * (stateA + stateB) % modulus != 0)
            {
                stateA = 19;
                stateB = 12;
            }

            // Compares with stateC rather than 0; at start stateC is 0 and 78 * 77 % 2 = 0, so
            // nothing changes.
            if ((stateA + stateB) * stateA % modulus != stateC)
            {
                stateA = four();
                stateC = four();
                if (stateA * (stateA + stateB) % modulus != 0)
                {
                    stateA = four();
                    stateC = four();
                }
            }

            if ((stateA + stateB) * stateA % modulus != stateC)
            {
                stateA = four();
                stateC = 62;
            }

            if (stateA * (stateA + stateB) % modulus != 0)
            {
                stateA = four();
                stateC = 10;
            }

            // The key comes only from the certificate; the counter steps above do not affect it.
            PublicKey key = certificate.getPublicKey();
            return key;
        }
        catch (Exception exc)
        {
            // Rethrown unchanged, so a null certificate shows up as NullPointerException.
            throw exc;
        }
    }

    /**
     * Constant 4, used as a reset value for stateA and stateC.
     */
    public static int four() {
        return 4;}

    public String getSubjectName() throws WSLException
    {

        String subjectName = null;

        try
        {
            if (stateA * (stateA + stateB) % modulus != 0)
            {
                stateA = 34;
                stateC = four();
            }

            // Set before the subject is read: 53 * 54 = 2862, which is even, so the next check is
            // skipped while stateB is 1 and modulus is 2.
            stateA = 53;

            Principal subjectDN = certificate.getSubjectDN();

            if (stateA * (stateA + stateB) % modulus != 0)
            {
                stateA = 41;
                stateC = four();
            }

            // Uses the Principal's toString form of the subject distinguished name.
            subjectName = subjectDN.toString();
        }
        catch (Exception exc)
        {
            throw exc;
        }

        return subjectName;
    }

    public static int two() {
        return 2;}

    /**
     * Loads the certificate data from a PEM stream. The Base64 text of every
     * CERTIFICATE block is joined and decoded, and the last certificate read is kept.
     */
    private void loadPemFile(InputStream keyFileStream) throws WSLException
    {
        // Marks lines between BEGIN and END markers; the marker lines themselves are never added.
        boolean insideRecord = false;
        StringBuffer keyBuffer = new StringBuffer();
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(keyFileStream));
            String st;
            // readLine drops line endings, so the Base64 lines of all blocks join into one
            // unbroken string.
            while ((st = br.readLine()) != null)
            {
                if (st.indexOf("-----BEGIN CERTIFICATE-----") != -1)
                {
                    insideRecord = true;
                    continue;
                }
                if (st.indexOf("-----END CERTIFICATE-----") != -1)
                {
                    insideRecord = false;
                    continue;
                }

                if (insideRecord)
                {
                    keyBuffer.append(st);
                }
            }

            // With stateB 1: 4 * 5 = 20 and 20 % 2 = 0, so nothing changes.
            if (four() * (four() + stateB) % modulus != 0)
            {
                stateA = four();
                stateC = 97;
            }

            String keyLine = keyBuffer.toString();

            byte[] derDecodedData = WSLCrypto.decodeBase64(keyLine);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            BufferedInputStream bis = new BufferedInputStream(new ByteArrayInputStream(derDecodedData));

            // Parses certificates one after another from the decoded bytes; each parse replaces
            // the previous one, so the last is kept.
            while (true)
            {
                int available = bis.available();

                if ((stateA + one()) * stateA % modulus != stateC)
                {
                    stateA = four();
                    stateC = four();
                }

                // Returns normally once no bytes remain, before any parse if the decoded data is
                // empty, leaving certificate unchanged.
                if (available <= 0)
                {
                    if ((stateA + stateB) * stateA % modulus != stateC)
                    {
                        stateA = four();
                        stateC = 32;
                    }
                    return;
                }

                if (stateA * (stateA + one()) % modulus != 0)
                {
                    stateA = 83;
                    stateC = four();
                }

                certificate = (X509Certificate) cf.generateCertificate(bis);
            }
        }
        catch (CertificateException exc)
        {
            // Parse errors are wrapped with only their message.
            WSLException ex = new WSLException(exc.getMessage());

            if (stateA * (stateA + stateB) % modulus != 0)
            {
                stateA = four();
                stateC = 65;
            }

            throw ex;
        }
        catch (IOException exc)
        {
            // Errors from reading the stream or from available() are wrapped the same way.
            WSLException ex = new WSLException(exc.getMessage());

            if (stateA * (stateA + stateB) % modulus != 0)
            {
                stateA = 26;
                stateC = 8;
            }

            throw ex;
        }
    }

    public static int zero() {
        return 0;}

    /**
     * Constant 1, added to stateA in the counter checks inside loadPemFile.
     */
    public static int one() {
        return 1;}
}
