/*
 * Checks the library licence once per class load, then starts the crypto provider. INIT first
 * takes the licence text and signature from two class resources. If either is missing, it reads
 * them from a JSON licence file beside the code location, or in the temp directory, downloading
 * that file through downloadOL when it is absent or too short. The text must pass an RSA signature
 * check and hold three ';'-separated fields, the second being "unlimited" or an expiry time in
 * milliseconds. Only then is InitCrypto.INITUNSAFE called; static fields keep the outcome for
 * later calls, nock and printLicense.
 */
package com.peltetix.crypto.internal;

import com.peltetix.crypto.CryptoMain;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.Signature;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import org.bratenix.crypto.InitCrypto;
import org.bratenix.utils.FileUtils;
import org.bratenix.utils.StreamCopy;

public class InitCryptoSafely {
  /**
   * initialized makes INIT run its checks once; initialized_value holds the result returned by
   * every later call.
   */
  private static boolean initialized = false;

  private static boolean initialized_value = false;

  /**
   * Set only for "unlimited" licences and printed by printLicense.
   */
  private static String license_text = null;

  private static boolean license_print = false;

  /**
   * Starts true and becomes the inverse of the signature check result.
   */
  private static boolean nock = true;

  public final static boolean nock () {
    return nock;
  }

  public final static boolean INIT() {
    if (initialized) { return initialized_value; }
    initialized = true;
    try {
      String license = StreamCopy.read(InitCryptoSafely.class
          .getResourceAsStream("l"));
      byte[] sig = StreamCopy.readBytes(InitCryptoSafely.class
          .getResourceAsStream("v"));
      // Either resource missing or empty switches to the external licence file.
      if ((license == null) || (sig == null) || (license.length() == 0) ||
          (sig.length == 0)) {
        File location = null;
        try {
          // Uses the directory that contains the code source, after URL-decoding its path.
          if (InitCryptoSafely.class.getProtectionDomain() != null) {
            String url = URLDecoder.decode(InitCryptoSafely.class
              .getProtectionDomain().getCodeSource().getLocation().getPath(),
              "UTF-8");
            location = new File(url).getParentFile();
          }
        } catch (Exception e) {
          location = null;
        }
        // If that directory can't be found, the temp directory is used and setup hints are
        // printed.
        if (location == null) {
          location = new File(System.getProperty("java.io.tmpdir"));
        System.out.println("CrococryptLib: If you are running the online trial version on Android, please view the following documentation http://www.vendor.example/clib4android for the correct setup of a project!");
          System.out.println("CrococryptLib: Go to http://www.vendor.example/crococryptlib to download a pre-activated trial");
        }
        if (!location.exists()) {
          System.err.println("CrococryptLib: Online activation failed!");
          System.err.println("CrococryptLib: Go to http://www.vendor.example/crococryptlib to download a pre-activated trial");
          throw new IllegalArgumentException();
        }
        File loref = new File (location, new String (LICENSE_FILE_NAME));
        // A file shorter than 100 bytes counts as missing and triggers a download.
        if (!loref.exists() || !loref.isFile() || (loref.length() < 100)) {
          System.err.println("CrococryptLib: No license found. Trying to " +
              "perform online activation as trial version...");
            String r = downloadOL (loref);
            if (r != null) {
              System.err.println("CrococryptLib: Online activation failed! " +
                  r);
              System.err.println("CrococryptLib: Go to http://www.vendor.example/crococryptlib to download a pre-activated trial");
              throw new IllegalArgumentException();
            }
        }
        // The file is JSON whose "l" field is the licence text and whose "v" field is the Base64
        // signature.
        JSONObject json = new JSONObject(FileUtils.readFile(loref));
        license = json.optString("l");
        sig = Base64.decodeBase64(json.optString("v"));
        if ((license == null) || (sig == null) || (license.length() == 0) ||
            (sig.length == 0)) {
          System.err.println("CrococryptLib: Online license failure! This should never happen, mail us at support@vendor.example");
          throw new IllegalArgumentException();
        }
      }
      // The signature over the UTF-8 licence text must verify with the key from PK.
      Signature sign = Signature.getInstance("SHA1withRSA");
      sign.initVerify(new PK());
      sign.update(license.getBytes("UTF-8"));
      if (sign.verify(sig)) {
        initialized_value = true;
        // Example: "a;unlimited;b" splits into three parts and passes; "a;b" has two and is
        // rejected.
        String[] split = license.split(";");
        if (split.length != 3) {
          System.err.println("CrococryptLib: Internal license error1.");
          throw new IllegalArgumentException();
        }
        if ("unlimited".equalsIgnoreCase(split[1])) {
          license_text = "CrococryptLib: Licensed for " + split[2];
          license_print = true;
        } else {
          long timestamp = 0;
          try {
            timestamp = Long.parseLong(split[1]);
          } catch (Exception e) {
            System.err.println("CrococryptLib: Internal license error2.");
            throw new IllegalArgumentException();
          }
          // A value of 0 or below, or one the current time has reached, makes the licence expired.
          if ((timestamp <= 0) || (System.currentTimeMillis() >= timestamp)) {
            System.err.println("CrococryptLib: This license is no longer " +
                "valid. Please consider to buy a valid license from www.vendor.example.");
            throw new IllegalArgumentException();
          }
          System.out.println("CrococryptLib: " + split[2]);
        }
      } else  {
        // A bad signature leaves initialized_value false but throws nothing.
        System.err.println();
        System.err.println("CrococryptLib: The license file is invalid.");
        System.err.println();
        initialized_value = false;
      }
    } catch (Exception e) {
      System.err.println("CrococryptLib: The license file is invalid.");
      if (CryptoMain.DEBUGMODE) {
        e.printStackTrace();
      }
      initialized_value = false;
    }

    // Set from the licence result alone, before the provider is started.
    nock = !initialized_value;
    if (initialized_value) {
      // Reset so the value only becomes true if INITUNSAFE returns normally.
      initialized_value = false;
      try {
        InitCrypto.INITUNSAFE();
        initialized_value = true;
      } catch (Throwable t) {
        initialized_value = false;
        if (CryptoMain.DEBUGMODE) {
          t.printStackTrace();
        }
        System.err.println();
        System.err.println ("ERROR!\nA current version of the required open-" +
          "source JCE crypto provider 'Bouncy Castle' could not be found in " +
          "the classpath!");
      }
    }
    return initialized_value;
  }

  public final static void printLicense () {
    if ((license_text != null) && (license_text.length() > 0) &&
        license_print) {
      System.out.println(license_text);
    }
  }

  /**
   * The system property com.peltetix.crypto.licenseurl can override the download address.
   */
  private final static String ONLINE_LICENSE_URL = System.getProperty(
      "com.peltetix.crypto.licenseurl", "https://" +
      "license.vendor.example/crococryptlib/onlinelicense");

  private final static char[] LICENSE_FILE_NAME = new char[] { 'c', 'r', 'o',
    'c', 'o', '.', 'd', 'a', 't' };

  /**
   * Downloads a trial license into the given file.
   * Returns null on success, otherwise an error message.
   */
  private final static String downloadOL (File loref) {
        try {
          // Reads and connects with 15-second limits; any status other than 200 gives an error
          // message.
          HttpURLConnection connection = (HttpURLConnection)new URL(
            ONLINE_LICENSE_URL).openConnection();
          connection.setReadTimeout(15000);
          connection.setConnectTimeout(15000);
          int rcode = connection.getResponseCode();
          if (rcode != HttpURLConnection.HTTP_OK) {
            return "Server did not respond properly, please restart and try " +
                "again";
          }
          StringBuffer result = new StringBuffer();
          BufferedReader rd = new BufferedReader(new InputStreamReader(
            connection.getInputStream(), "UTF-8"));
          String line;
          while ((line = rd.readLine()) != null) {
            result.append(line);
          }
          rd.close();
          String ans = result.toString();
          // The body must parse as JSON before it is written to disk.
          try {
            new JSONObject (ans);
          } catch (Exception e) {
            if (CryptoMain.DEBUGMODE) {
              e.printStackTrace();
            }
            return "Server response failure, please restart and try again";
          }
          FileUtils.writeFileUTF8 (ans, loref.getAbsolutePath());
          // Success needs a written file longer than 100 bytes, which also clears the 100-byte
          // check in INIT.
          if (loref.exists() && loref.isFile() &&
              (loref.length() > 100)) {
            return null;
          }
          try {
            // The short file is deleted before failure is reported.
            loref.delete();
            return "Online license could not be written to the filesystem!";
          } catch (Exception e) {
            return "Online license could not be written to the filesystem!";
          }
        } catch (java.net.SocketTimeoutException e) {
          if (CryptoMain.DEBUGMODE) {
            e.printStackTrace();
          }
          return "Server timeout, do you have an active Internet connection?";
        } catch (java.net.ConnectException e) {
          if (CryptoMain.DEBUGMODE) {
            e.printStackTrace();
          }
          return "Server timeout, do you have an active Internet connection?";
        } catch (Exception e) {
            if (CryptoMain.DEBUGMODE) {
              java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
              java.io.PrintStream ps = new java.io.PrintStream(b);
              e.printStackTrace(ps);
              ps.flush();
              ps.close();
              System.err.println(b.toString());
            }
            return "Unkown internal error";
        }
    }
}
