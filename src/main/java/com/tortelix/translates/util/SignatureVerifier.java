/*
 * Checks whether an installed package whose name contains "com.tortelix.translates" carries the
 * expected signing certificate. verifyPackageSignature gets the package's first signature from
 * PackageManager. matchesSignature parses it as an X.509 certificate and compares the
 * certificate's signature field with the embedded byte array. Any other package name, a missing
 * package or a certificate that fails to parse gives false.
 */
package com.tortelix.translates.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Class that determines whether an app is represented by a signature
 */
public class SignatureVerifier {
    /**
     * The expected value is compared byte for byte with the parsed certificate's signature field,
     * so its length and every byte must match exactly.
     */
    private static final byte[] certificate = new byte[]{(byte) 0x9a, (byte) 0x3f, (byte) 0x3b, (byte) 0x39, (byte) 0x8b, (byte) 0xcd, (byte) 0x4e, (byte) 0x26, (byte) 0x5f,
            (byte) 0xb1, (byte) 0x32, (byte) 0xa7, (byte) 0xb0, (byte) 0x31, (byte) 0x30, (byte) 0x53, (byte) 0xe2, (byte) 0xfd, (byte) 0x32, (byte) 0xb7, (byte) 0x4a, (byte) 0x37,
            (byte) 0x68, (byte) 0x8c, (byte) 0x50, (byte) 0x44, (byte) 0xcd, (byte) 0x69, (byte) 0x64, (byte) 0x70, (byte) 0x63, (byte) 0xcc, (byte) 0x77, (byte) 0xa0, (byte) 0x55,
            (byte) 0xb6, (byte) 0x27, (byte) 0x2e, (byte) 0xc6, (byte) 0x5d, (byte) 0xd0, (byte) 0xb8, (byte) 0xc0, (byte) 0x23, (byte) 0x9e, (byte) 0x3e, (byte) 0x38, (byte) 0x70,
            (byte) 0x50, (byte) 0xf5, (byte) 0xd2, (byte) 0x6b, (byte) 0x44, (byte) 0xae, (byte) 0x33, (byte) 0xce, (byte) 0x50, (byte) 0x74, (byte) 0x3e, (byte) 0x4c, (byte) 0x0d,
            (byte) 0xe1, (byte) 0xa8, (byte) 0xfc, (byte) 0x33, (byte) 0x6b, (byte) 0x82, (byte) 0x24, (byte) 0x69, (byte) 0x51, (byte) 0x1a, (byte) 0xdd, (byte) 0x61, (byte) 0xcc,
            (byte) 0xeb, (byte) 0x34, (byte) 0xea, (byte) 0x4f, (byte) 0x24, (byte) 0x28, (byte) 0xe8, (byte) 0x9f, (byte) 0x40, (byte) 0x27, (byte) 0x61, (byte) 0x73, (byte) 0x66,
            (byte) 0x8a, (byte) 0xdd, (byte) 0x5e, (byte) 0x83, (byte) 0x33, (byte) 0x47, (byte) 0xd6, (byte) 0xd6, (byte) 0x60, (byte) 0xf5, (byte) 0xb8, (byte) 0xb8, (byte) 0x27,
            (byte) 0xd6, (byte) 0x4f, (byte) 0x3e, (byte) 0x3e, (byte) 0x84, (byte) 0x8e, (byte) 0xb2, (byte) 0x3e, (byte) 0xd9, (byte) 0xfe, (byte) 0x73, (byte) 0x79, (byte) 0xa5,
            (byte) 0x20, (byte) 0x14, (byte) 0x7c, (byte) 0xf9, (byte) 0x8f, (byte) 0x1b, (byte) 0x08, (byte) 0x38, (byte) 0xf4, (byte) 0x0b, (byte) 0x4e, (byte) 0x87, (byte) 0x51,
            (byte) 0x2a, (byte) 0xff, (byte) 0x31, (byte) 0x9a, (byte) 0xa4, (byte) 0xc3, (byte) 0x58, (byte) 0xde, (byte) 0x33, (byte) 0x75, (byte) 0x39, (byte) 0x66, (byte) 0x1a,
            (byte) 0x56, (byte) 0x32, (byte) 0x30, (byte) 0x1a, (byte) 0x98, (byte) 0x39, (byte) 0x32, (byte) 0x03, (byte) 0xd2, (byte) 0x91, (byte) 0x8a, (byte) 0x33, (byte) 0x47,
            (byte) 0xc4, (byte) 0x69, (byte) 0x15, (byte) 0xde, (byte) 0xf6, (byte) 0x79, (byte) 0xdf, (byte) 0x5e, (byte) 0xaf, (byte) 0xde, (byte) 0x1e, (byte) 0xee, (byte) 0x0c,
            (byte) 0x3e, (byte) 0xd7, (byte) 0xc8, (byte) 0xb8, (byte) 0x46, (byte) 0xa3, (byte) 0x48, (byte) 0xa8, (byte) 0xcd, (byte) 0x94, (byte) 0xb0, (byte) 0xd4, (byte) 0xc5,
            (byte) 0x08, (byte) 0xc5, (byte) 0xa7, (byte) 0x85, (byte) 0x6c, (byte) 0xd3, (byte) 0xee, (byte) 0x34, (byte) 0xaa, (byte) 0x19, (byte) 0x5e, (byte) 0xe7, (byte) 0x60,
            (byte) 0x86, (byte) 0x40, (byte) 0xa8        , (byte) 0xeb,     (byte) 0xa7, (byte) 0xff, (byte) 0x4f, (byte) 0x83, (byte) 0x7c, (byte) 0x28, (byte) 0xbe,
            (byte) 0xd0, (byte) 0x97, (byte) 0xe2, (byte) 0xa9, (byte) 0x70, (byte) 0x0d, (byte) 0x69, (byte) 0x38, (byte) 0x6d, (byte) 0xdf, (byte) 0x0c, (byte) 0xfc, (byte) 0x41,
            (byte) 0x63, (byte) 0x26, (byte) 0x72, (byte) 0x81, (byte) 0xfa, (byte) 0xef, (byte) 0xc6, (byte) 0x11, (byte) 0x59, (byte) 0x70, (byte) 0x1f, (byte) 0x79, (byte) 0x77,
            (byte) 0x7f, (byte) 0x0c, (byte) 0x45, (byte) 0xa6, (byte) 0xa6, (byte) 0x69, (byte) 0xc6, (byte) 0x68, (byte) 0x54, (byte) 0xcc, (byte) 0x49, (byte) 0x07, (byte) 0xb7,
            (byte) 0x50, (byte) 0x74, (byte) 0xba, (byte) 0xd7, (byte) 0xc3, (byte) 0x97, (byte) 0xa0, (byte) 0xf1, (byte) 0x8c, (byte) 0xfb, (byte) 0x4f, (byte) 0x4a, (byte) 0x83,
            (byte) 0x51, (byte) 0x5d};

    /**
     * cert is the encoded certificate taken from the package. Only the certificate's signature
     * field, not the whole encoding, is compared with signatureBytes. A CertificateException
     * leaves the result false.
     */
    private static boolean matchesSignature(byte[] cert, byte[] signatureBytes) {
        CertificateFactory certFactory;
        X509Certificate x509Cert;
        boolean matches = false;

        try {
            certFactory = CertificateFactory.getInstance("X.509");

            x509Cert = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(cert));

            // Arrays.equals is true only when both arrays have the same length and the same bytes
            // in order.
            matches = Arrays.equals(signatureBytes, x509Cert.getSignature());
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        return matches;
    }

    /**
     * Returns false for a null name, a name without the substring, an unknown package or a
     * mismatch; only a parsed match gives true.
     */
    public static boolean verifyPackageSignature(Context applicationContext, String packageName) {
        if (packageName == null) return false;

        boolean matchesByte;
        // This is a substring test, so a name such as "com.tortelix.translates.extra" is also
        // checked, while any unrelated name returns false without a lookup.
        if(packageName.contains( "com.tortelix.translates" )) {
            final PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo packageInfo;

            byte[] certificateBytes = certificate;

            try {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature signatures[] = packageInfo.signatures;
                // Only the first signer is checked, even if the package has several.
                byte[] cert = signatures[0].toByteArray();

                if (certificateBytes != null) {
                    matchesByte = matchesSignature(cert, certificateBytes);
                } else {
                    matchesByte = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled or unknown package is logged and treated as not matching.
                e.printStackTrace();
                matchesByte = false;
            }
        }else{
            matchesByte = false;
        }

        return matchesByte;
    }
}
