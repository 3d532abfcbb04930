package com.galvano.standin;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/**
 * STAND-IN for the game's Google Play (and Naver) licence key pair, which belongs to the publisher and can't be
 * had here. Made once per JVM: the billing stand-in server hands out its public half in market info, the Google
 * Play and Naver billing stand-ins sign paid purchases with its private half (SHA1withRSA), as the stores do.
 */
public class StandInKeys {

	private static final KeyPair PAIR;

	static {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			PAIR = generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the public key, X.509 in Base64 */
	public static String publicKey() {
		return Base64.getEncoder().encodeToString(PAIR.getPublic().getEncoded());
	}

	/** the signature of data, in Base64 */
	public static String sign(String data) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(PAIR.getPrivate());
		signature.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}
}
