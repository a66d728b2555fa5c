/*
 * Static helpers that read X.509 certificates and subject DN strings. They pull out the first
 * certificate-policy OID and map the organisation in a DN to a display string, a short name or an
 * integer code. They also reformat compact date strings and extract an identity record from the
 * subject alternative names. The record path runs from getVid or getVirtualId through getVidClass,
 * which uses getSubjectAlternativeNames and getUserInfo, and ends in a Vid. Most steps log and
 * return null on a shape they can't read. No mutable state is shared between calls.
 */
package com.samsung.android.authfw.pass.sdk.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1OutputStream;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1TaggedObject;
import org.spongycastle.asn1.DERObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.DERUTF8String;
import org.spongycastle.asn1.crmf.AttributeTypeAndValue;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.PolicyInformation;
import org.spongycastle.asn1.x509.X509Extension;
import org.spongycastle.asn1.x509.X509Extensions;
import org.spongycastle.asn1.x509.X509Name;

public class CertificateUtil {
	private static final String TAG = CertificateUtil.class.getSimpleName();

	/**
	 * Mutable holder of match criteria set by a caller; it enforces nothing itself. The DN starts
	 * null, the CA code 0, and the type list stays null until the first addAuthenticatorType call,
	 * so readers must handle null.
	 */
	public static class CertificateFilter {
		private String mDn;
		private int mCaCode;
		private List<String> mAuthenticatorTypeList;
		// default value is false.
		private boolean mValidityCheck = false;

		public void setDn(String dnName) {
			mDn = dnName;
		}

		public void setCa(int caCode) {
			mCaCode = caCode;
		}

		/**
		 * Creates the list lazily and keeps duplicates; getAuthenticatorTypeList hands back this
		 * same list object, not a copy.
		 */
		public void addAuthenticatorType(String authenticatorType) {
			if (mAuthenticatorTypeList == null) {
				mAuthenticatorTypeList = new ArrayList<String>();
			}
			mAuthenticatorTypeList.add(authenticatorType);
		}

		public void setValidityCheck(boolean validityCheck) {
			mValidityCheck = validityCheck;
		}

		public String getDn() {
			return mDn;
		}

		public int getCa() {
			return mCaCode;
		}

		public List<String> getAuthenticatorTypeList() {
			return mAuthenticatorTypeList;
		}

		public boolean getValidityCheck() {
			return mValidityCheck;
		}
	}

	/**
	 * getExtensionValue returns the extension still wrapped in a DER OCTET STRING, so the bytes
	 * are decoded twice: once to unwrap the octets, then to parse the certificatePolicies SEQUENCE
	 * inside. Returns null when the extension is absent or either read throws IOException.
	 */
	public static String getPolicyOid(X509Certificate cert) {
		String policyOid = null;
		byte[] extvalue = cert.getExtensionValue(X509Extension.certificatePolicies.getId());
		if (extvalue == null) {
			return policyOid;
		}
		DEROctetString oct = null;
		ASN1Sequence seq = null;
		try {
			oct = (DEROctetString) new ASN1InputStream(new ByteArrayInputStream(extvalue)).readObject();
		} catch (IOException e) {
			Log.e(TAG, "oct error");
			return policyOid;
		}
		try {
			seq = (ASN1Sequence) new ASN1InputStream(new ByteArrayInputStream(oct.getOctets())).readObject();
		} catch (IOException e) {
			Log.e(TAG, "seq error");
			return policyOid;
		}
		// Only the first PolicyInformation is used and later policies are ignored. An empty policy
		// sequence is not caught here, so its exception reaches the caller.
		PolicyInformation policy = PolicyInformation.getInstance((ASN1Sequence) seq.getObjectAt(0));
		policyOid = policy.getPolicyIdentifier().getId();
		return policyOid;
	}

	/**
	 * Returns the text between "CN=" (or else "cn=") and the first comma in the whole string, e.g.
	 * "CN=user01,OU=x" gives "user01". Any exception, from a null DN, no comma or a comma before
	 * the tag, is swallowed and null is returned. If neither tag occurs, indexOf gives -1, so the
	 * text starts at index 2.
	 */
	public static String getName(String dnName) {
		String name = null;
		try {
			if (dnName.startsWith("CN=")) {
				name = dnName.substring(dnName.indexOf("CN=") + 3, dnName.indexOf(","));
			} else {
				name = dnName.substring(dnName.indexOf("cn=") + 3, dnName.indexOf(","));
			}

		} catch (Exception e) {
		}
		return name;
	}

	/**
	 * Plain substring replacement applies wherever a pattern appears, so a key such as "DC=" also
	 * becomes "Dc=" and matching text inside values is changed too.
	 */
	public static String getLowerCaseDnName(String dnName) {
		return dnName.replace("CN=", "cn=").replace("OU=", "ou=").replace("O=", "o=").replace("C=", "c=")
				.replace("L=", "l=").replace("ST=", "st=");
	}

	/**
	 * Tests the lower-cased DN for each organisation pattern in turn and returns the fixed string
	 * for the first match, or null when none match. Unlike getCaName, a null DN here throws
	 * NullPointerException.
	 */
	public static String getCertOrg(String dnName) {
		String certOrg = null;

		if (dnName.toLowerCase().indexOf("o=kica") > -1) {
			certOrg = "\ud55c\uad6d\uc815\ubcf4\uc778\uc99d";
		} else if (dnName.toLowerCase().indexOf("o=crosscert") > -1) {
			certOrg = "\ud55c\uad6d\uc804\uc790\uc778\uc99d";
		} else if (dnName.toLowerCase().indexOf("o=ncasign") > -1) {
			certOrg = "\ud55c\uad6d\uc804\uc0b0\uc6d0";
		} else if (dnName.toLowerCase().indexOf("o=signkorea") > -1) {
			certOrg = "\ucf54\uc2a4\ucf64";
		} else if (dnName.toLowerCase().indexOf("o=tradesign") > -1) {
			certOrg = "KTNET";
		} else if (dnName.toLowerCase().indexOf("o=yessign") > -1) {
			certOrg = "\uae08\uc735\uacb0\uc81c\uc6d0";
		}

		return certOrg;
	}

	/**
	 * The test is a substring search, so any longer OID that contains this arc also matches.
	 * Lower-casing has no effect on a dotted numeric string, and a null oid throws.
	 */
	public static boolean isKICACert(String oid) {
		boolean iskica = false;

		if (oid.toLowerCase().indexOf("1.2.410.200004.5.2") > -1) {
			iskica = true;
		}

		return iskica;
	}

	/**
	 * Takes characters 0–3, 4–5 and 6–7 as year, month and day and splices fixed text between
	 * them. Input shorter than eight characters, or null, makes substring throw, and the empty
	 * string is returned.
	 */
	public static String getLastDate(String strlastdate) {
		String lastdate = "";
		try {
			lastdate = strlastdate.substring(0, 4) + "\ub144" + strlastdate.substring(4, 6) + "\uc6d4"
					+ strlastdate.substring(6, 8) + "\uc77c \uae4c\uc9c0 \uc720\ud6a8\ud568";
		} catch (Exception e) {
		}
		return lastdate;
	}

	/**
	 * Returns the DER re-encoding of the whole record (hash algorithm plus tagged virtual ID)
	 * built by Vid.toASN1Primitive. Returns null when no record is found or encoding fails.
	 */
	public static byte[] getVid(X509Certificate cert) {
		Vid vid = getVidClass(cert);
		byte[] vidinfo = null;

		if (vid == null) {
			Log.e(TAG, "vid is null");
			vidinfo = null;
		} else {
			try {
				vidinfo = vid.getEncoded();
			} catch (IOException e) {
				Log.e(TAG, "ioException");
				vidinfo = null;
			}
		}
		return vidinfo;
	}

	/**
	 * Returns only the raw octets of the virtual ID. The record must have carried a [0] element,
	 * since getVirtualID() is null otherwise.
	 */
	public static byte[] getVirtualId(X509Certificate cert) {
		Vid vid = getVidClass(cert);
		byte[] vidinfo = null;

		if (vid == null) {
			Log.e(TAG, "vid is null");
			vidinfo = null;
		} else {
			vidinfo = vid.getVirtualID().getOctets();
		}

		return vidinfo;
	}

	/**
	 * Runs the same organisation checks as getCertOrg but returns a short name, and the first
	 * match wins if the DN contains several. A non-empty DN that matches none falls through to
	 * "test"; null or empty input gives null.
	 */
	public static String getCaName(String dnName) {
		String caName = null;
		if (dnName == null || dnName.length() == 0) {
			Log.e(TAG, "dnName is null");
		} else {
			if (dnName.toLowerCase().indexOf("o=kica") > -1) {
				caName = "KICA";
			} else if (dnName.toLowerCase().indexOf("o=crosscert") > -1) {
				caName = "CrossCert";
			} else if (dnName.toLowerCase().indexOf("o=ncasign") > -1) {
				caName = "NCASign";
			} else if (dnName.toLowerCase().indexOf("o=signkorea") > -1) {
				caName = "SignKorea";
			} else if (dnName.toLowerCase().indexOf("o=tradesign") > -1) {
				caName = "TradeSign";
			} else if (dnName.toLowerCase().indexOf("o=yessign") > -1) {
				caName = "yessign";
			} else {
				// for test ca
				caName = "test";
			}
		}
		return caName;
	}

	/**
	 * Reads the subject DN, not the issuer, and maps the name from getCaName to a distinct
	 * single-bit code. "test" and a null certificate both give 0. The codes don't follow the order
	 * of the checks: the third name maps to 0x08 and the fourth to 0x04.
	 */
	public static int getCaCode(X509Certificate x509Certificate) {
		int caCode = 0;
		if (x509Certificate == null) {
			Log.e(TAG, "cert is null");
		} else {
			String dnName = getLowerCaseDnName(x509Certificate.getSubjectDN().getName());

			String caName = getCaName(dnName);
			if ("KICA".equals(caName)) {
				caCode = 0x01;
			} else if ("CrossCert".equals(caName)) {
				caCode = 0x02;
			} else if ("NCASign".equals(caName)) {
				caCode = 0x08;
			} else if ("SignKorea".equals(caName)) {
				caCode = 0x04;
			} else if ("TradeSign".equals(caName)) {
				caCode = 0x10;
			} else if ("yessign".equals(caName)) {
				caCode = 0x20;
			}
		}
		return caCode;
	}

	/**
	 * Reformats a 14-character "yyyyMMddHHmmss" string as "yyyy-MM-dd HH:mm:ss", using the default
	 * time zone for both steps so the clock value is unchanged. A ParseException is ignored and
	 * leaves newDate null, so unparseable input surfaces as an exception from format rather than
	 * as a null result.
	 */
	public static String getDate(String date) {
		Date newDate = null;
		try {
			newDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
		} catch (ParseException e) {
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf.format(newDate);
	}

	/**
	 * Scans every subject alternative name for an otherName (tag 0) whose type OID equals the base
	 * OID, then reads its explicit [0] value as a sequence of attributes. Among those, the
	 * attribute whose type is the base OID plus ".1" is decoded as a Vid. If several entries or
	 * attributes match, the last one wins because both loops keep overwriting.
	 */
	private static Vid getVidClass(X509Certificate cert) {
		ASN1ObjectIdentifier KisaOid = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1");
		ASN1ObjectIdentifier VidOid = new ASN1ObjectIdentifier(KisaOid + ".1");
		AttributeTypeAndValue[] userInfo = null;
		int altindex = 0;
		ArrayList names = null;
		try {
			// An absent SAN extension fails inside getSubjectAlternativeNames and comes back as
			// CertificateParsingException, so this returns null rather than scanning an empty
			// list.
			names = new ArrayList(getSubjectAlternativeNames(cert));
		} catch (CertificateParsingException e) {
			Log.e(TAG, "certificate parsing error");
			return null;
		}

		for (altindex = 0; altindex < names.size(); altindex++) {
			List nameEntry = (List) names.get(altindex);
			// Each entry is [Integer tag, value]; for otherName the value is the ASN.1 sequence of
			// type OID and tagged value.
			if ((((Integer) nameEntry.get(0)).intValue()) == 0) {
				ASN1Sequence value = (ASN1Sequence) nameEntry.get(1);
				if (ASN1ObjectIdentifier.getInstance(value.getObjectAt(0)).equals(KisaOid)) {
					ASN1TaggedObject tagged = ASN1TaggedObject.getInstance(value.getObjectAt(1));
					if (tagged.getTagNo() == 0) {
						userInfo = getUserInfo((ASN1Sequence) tagged.getObject());
					}
				}
			}
		}

		Vid vid = null;
		if (userInfo == null) {
			Log.e(TAG, "user info is null");
			vid = null;
		} else {
			for (int i = 0; i < userInfo.length; i++) {
				if (userInfo[i].getType().equals(VidOid)) {
					vid = Vid.getInstance(userInfo[i].getValue());
				}
			}
		}
		return vid;
	}

	/**
	 * Builds a list of [Integer tag, value] lists in the same shape as
	 * X509Certificate.getSubjectAlternativeNames, but otherName, x400Address and ediPartyName are
	 * left as ASN.1 objects so the caller can inspect them. The extension is unwrapped from its
	 * OCTET STRING and parsed as a sequence of GeneralName. Any failure is rethrown as
	 * CertificateParsingException with the original message.
	 */
	private static Collection getSubjectAlternativeNames(X509Certificate cert) throws CertificateParsingException {
		try {

			ArrayList result = new ArrayList();

			byte[] extensionBytes = cert.getExtensionValue(X509Extensions.SubjectAlternativeName.getId());

			ASN1OctetString octs = (ASN1OctetString) (new ASN1InputStream(extensionBytes).readObject());
			Enumeration it = DERSequence.getInstance(new ASN1InputStream(octs.getOctets()).readObject()).getObjects();

			while (it.hasMoreElements()) {

				GeneralName genName = GeneralName.getInstance(it.nextElement());
				ArrayList list = new ArrayList();
				list.add(new Integer(genName.getTagNo()));

				switch (genName.getTagNo()) {
				case GeneralName.ediPartyName:
				case GeneralName.x400Address:
				case GeneralName.otherName:
					list.add(genName.getName());
					break;
				case GeneralName.directoryName:
					list.add(X509Name.getInstance(genName.getName()).toString());
					break;
				case GeneralName.dNSName:
				case GeneralName.rfc822Name:
				case GeneralName.uniformResourceIdentifier:
					list.add(genName.getName());
					break;
				case GeneralName.iPAddress:
					// IP addresses come back as raw octets, not text.
					list.add(DEROctetString.getInstance(genName.getName()).getOctets());
					break;
				case GeneralName.registeredID:
					list.add(DERObjectIdentifier.getInstance(genName.getName()).getId());
					break;
				default:
					throw new IOException("tag error:" + genName.getTagNo());
				}
				result.add(list);
			}

			// The view is read-only; getVidClass copies it into an ArrayList before indexing.
			return Collections.unmodifiableCollection(result);

		} catch (Exception e) {
			throw new CertificateParsingException(e.getMessage());
		}
	}

	/**
	 * Expects a UTF8String followed by a sequence of AttributeTypeAndValue. Returns null when the
	 * second element is missing or the attribute sequence is empty. A first element that isn't a
	 * UTF8String makes getInstance throw.
	 */
	private static AttributeTypeAndValue[] getUserInfo(ASN1Sequence seq) {
		Enumeration en = seq.getObjects();
		AttributeTypeAndValue[] userInfo = null;

		// the leading UTF8String is read and validated but not used
		if (en.hasMoreElements()) {
			DERUTF8String.getInstance(en.nextElement());
		}

		if (en.hasMoreElements()) {
			ASN1Sequence atts = (ASN1Sequence) en.nextElement();
			if (atts.size() < 1) {
				Log.e(TAG, "atts size error");
				userInfo = null;
			} else {
				userInfo = new AttributeTypeAndValue[atts.size()];
				for (int i = 0; i < atts.size(); i++) {
					userInfo[i] = AttributeTypeAndValue.getInstance(atts.getObjectAt(i));
				}
			}
		}

		return userInfo;
	}

	/**
	 * ASN.1 record parsed from a SEQUENCE whose first element is read as the hash
	 * AlgorithmIdentifier and whose second, if present, must be an explicit [0]-tagged OCTET
	 * STRING.
	 */
	private static class Vid implements ASN1Encodable {
		AlgorithmIdentifier hashAlg;
		ASN1OctetString virtualID;

		public static Vid getInstance(ASN1TaggedObject obj, boolean explicit) {
			return getInstance(ASN1Sequence.getInstance(obj, explicit));
		}

		/**
		 * Accepts an existing Vid or an ASN1Sequence, and anything else throws
		 * IllegalArgumentException. A null argument fails at getClass with NullPointerException.
		 */
		public static Vid getInstance(Object obj) {
			if (obj instanceof Vid) {
				return (Vid) obj;
			} else if (obj instanceof ASN1Sequence) {
				return new Vid((ASN1Sequence) obj);
			}

			throw new IllegalArgumentException("unknown object in factory: " + obj.getClass().getName());
		}

		/**
		 * Elements after the second are ignored. A second element that isn't a tagged object
		 * throws ClassCastException, and any tag other than 0 throws IllegalArgumentException.
		 */
		private Vid(ASN1Sequence seq) {
			Enumeration en = seq.getObjects();

			if (en.hasMoreElements()) {
				hashAlg = AlgorithmIdentifier.getInstance(en.nextElement());
			}

			if (en.hasMoreElements()) {
				ASN1TaggedObject tObj = (ASN1TaggedObject) en.nextElement();

				switch (tObj.getTagNo()) {
				case 0:
					// true means explicit tagging, so the OCTET STRING is nested inside the tag.
					virtualID = ASN1OctetString.getInstance(tObj, true);
					break;
				default:
					throw new IllegalArgumentException("unknown tag number: " + tObj.getTagNo());
				}
			}

		}

		public Vid(AlgorithmIdentifier hashAlg, ASN1OctetString virtualID) {
			this.hashAlg = hashAlg;
			this.virtualID = virtualID;
		}

		public AlgorithmIdentifier getHashAlg() {
			return hashAlg;
		}

		public ASN1OctetString getVirtualID() {
			return virtualID;
		}

		/**
		 * Writes in the same order the constructor reads: the hash algorithm, then virtualID
		 * wrapped in explicit [0] only when it is non-null.
		 */
		public ASN1Primitive toASN1Primitive() {
			ASN1EncodableVector v = new ASN1EncodableVector();

			v.add(hashAlg);
			addOptional(v, 0, virtualID);

			return new DERSequence(v);
		}

		private void addOptional(ASN1EncodableVector v, int tagNo, ASN1Encodable obj) {
			if (obj != null) {
				v.add(new DERTaggedObject(true, tagNo, obj));
			}
		}

		/**
		 * writeObject calls toASN1Primitive, so the bytes are the encoded SEQUENCE built there.
		 */
		public byte[] getEncoded() throws IOException {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			ASN1OutputStream aOut = new ASN1OutputStream(bOut);

			aOut.writeObject(this);

			return bOut.toByteArray();
		}
	}
}
