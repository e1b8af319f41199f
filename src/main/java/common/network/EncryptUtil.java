/*
 * Gathers the cryptographic helpers used by the network layer: hex conversion, name cleanup and
 * checking, X25519 key agreement, Ed25519 key generation, signing and key decoding, AES ciphers
 * for packets, a SHA-512 based check value, a text ("armored") form of public keys guarded by a
 * CRC-24, and PBKDF2 password hashing. Many methods catch checked security exceptions, log them to
 * Log.SYSTEM and return null, false or "<?>", so callers must check the result. createCipher(int,
 * Key) instead wraps failures in a RuntimeException, and parseArmoredPubkey reports every problem
 * as an IllegalArgumentException.
 */
package common.network;

import common.log.Log;
import common.util.Pair;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Utilities für kryptographische Operationen.
 *
 */
public class EncryptUtil {
    /**
     * Tag that starts the armored key text; parseArmoredPubkey rejects any other first token.
     */
    public static final String KEY_ALGO_NAME = "tcr-ed25519";
    /**
     * JCA algorithm name used for Ed25519 key generation, signing, verification and key decoding.
     */
    public static final String KEY_ALGO_DISPLAY = "Ed25519";
    /**
     * Initial register value and polynomial for crc24. The polynomial has bit 24 set, so XORing it
     * clears the overflow bit that triggered the XOR.
     */
    private static final long CRC24_INIT = 0xb704ce;
    private static final long CRC24_POLY = 0x1864cfb;

    /**
     * Gibt <code>bytes</code> als Byte-Folge an, die als Hexadezimalzahlen niedergeschrieben wird.
     */
    public static String getHexString(byte[] bytes) {
        // Each byte becomes two lowercase hex digits. %x formats a negative byte as its unsigned
        // value, so {0x0a, -1} gives "0aff"; an empty array gives "".
        StringBuilder sb = new StringBuilder();

        for (int z = 0; z < bytes.length; z++) {
            sb.append(String.format("%02x", bytes[z]));
        }

        return sb.toString();
    }

    /**
     * Liest eine Byte-Folge als Hexadezimalzahlen ein. <code>null</code> wird zurückgegeben, falls ein ungültiges
     * Zeichen gelesen wurde.
     */
    public static byte[] fromHexString(String hex) {
        // Odd-length input gets a leading zero so it splits into whole pairs. Example: "abc"
        // becomes "0abc", which gives {0x0a, 0xbc}.
        if ((hex.length() & 1) == 1) {
            hex = "0" + hex;
        }

        byte[] bytes = new byte[hex.length() / 2];

        try {
            for (int z = 0; z < bytes.length; z++) {
                // Two hex digits parse to 0..255, and the byte cast keeps the bit pattern. A
                // non-hex character throws NumberFormatException, which is caught so the method
                // returns null.
                bytes[z] = (byte) Integer.parseUnsignedInt(hex.substring(z * 2, (z + 1) * 2), 16);
            }

            return bytes;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Bereinigt einen Autoritätsnamen, entfernt Satzzeichen und ersetzt Leerzeichen durch Bindestriche.
     */
    public static String sanitizeCommonName(String name) {
        // Lowercases the name, keeps a-z and 0-9, turns each run of spaces or hyphens into one
        // hyphen and drops every other character. Because hyphen starts as true, leading
        // separators are dropped. Example: " Foo  Bar-!" gives "foo-bar-", and the trailing hyphen
        // is cut below to give "foo-bar".
        name = name.trim();
        StringBuilder sb = new StringBuilder();
        char ch;
        boolean hyphen = true;

        for (int z = 0; z < name.length(); z++) {
            ch = Character.toLowerCase(name.charAt(z));

            // Zeichen ist in a-z oder 0-9
            // a-z geht von 097 bis 122, 0-9 von 048 bis 057
            if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                sb.append(ch);
                hyphen = false;
            } else if (ch == '-' || ch == ' ') {
                if (!hyphen) {
                    sb.append('-');
                }

                hyphen = true;
            }
        }

        // Runs are collapsed, so at most one trailing hyphen can remain and only that one is
        // removed.
        return (sb.length() > 0 && sb.charAt(sb.length() - 1) == '-') ? sb.substring(0, sb.length() - 1)
                : sb.toString();
    }

    /**
     * Gibt {@code true} zurück, falls der Name nicht bereinigt werden muss.
     */
    public static boolean isValidCommonName(String name) {
        // Accepts only a-z, 0-9 and '-', with no leading, doubled or trailing hyphen. hyphen
        // starts as true to reject a leading hyphen, and the final !hyphen rejects a trailing one.
        // Uppercase letters pass because of toLowerCase. An empty string returns false. Examples:
        // "ab-c" is valid; "-ab", "a--b" and "ab-" are not.
        char ch;
        boolean hyphen = true;

        for (int z = 0; z < name.length(); z++) {
            ch = Character.toLowerCase(name.charAt(z));

            if ((ch < 'a' || ch > 'z') && (ch < '0' || ch > '9') && ch != '-') {
                return false;
            }

            if (ch == '-' && hyphen) {
                return false;
            } else {
                hyphen = ch == '-';
            }
        }

        return !hyphen;
    }

    /**
     * Absolviert den Diffie-Hellman-Schlüsselaushandlungsaustausch und berechnet einen AES-128-Sitzungsschlüssel.
     */
    public static SecretKey makeKeyAgreement(PrivateKey key, PublicKey pubkey) {
        try {
            // Both keys must be X25519 keys, such as those from createDHKeypair and
            // decodeDHPublicKey. The shared secret is cut to its first 16 bytes to form an AES-128
            // key. In createCipher(int, Key), those same 16 encoded bytes are also used as the
            // one-block IV. Returns null on failure.
            KeyAgreement agreement = KeyAgreement.getInstance("X25519");
            agreement.init(key);
            agreement.doPhase(pubkey, true);
            return new SecretKeySpec(agreement.generateSecret(), 0, 16, "AES");
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Log.SYSTEM.error(e, "Konnte Diffie-Hellman-Schlüsselaushandlung nicht absolvieren");
            return null;
        }
    }

    /**
     * Generiert ein X25519-Kurvenparameter Schlüsselpaar zur Schlüsselaushandlung (Ephemeral Diffie-Hellman).
     */
    public static KeyPair createDHKeypair() {
        try {
            // Returns a new X25519 pair for each call, or null if the algorithm is not available.
            KeyPairGenerator pairgen = KeyPairGenerator.getInstance("X25519");
            return pairgen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            Log.SYSTEM.error(e, "Konnte Schlüsselpaar für Diffie-Hellman nicht generieren");
            return null;
        }
    }

    /**
     * Generiert ein Ed25519-Kurvenparameter Schlüsselpaar zum Signieren.
     */
    public static KeyPair createKeypair() {
        try {
            KeyPairGenerator pairgen = KeyPairGenerator.getInstance(KEY_ALGO_DISPLAY);
            return pairgen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            Log.SYSTEM.error(e, "Konnte Schlüsselpaar nicht generieren");
            return null;
        }
    }

    /**
     * Generiert eine Signatur mit einem privaten Ed25519-Schlüssel für {@code token}.
     */
    public static byte[] createSignature(PrivateKey key, byte[] token) {
        try {
            // Returns the signature bytes, or null if signing fails.
            Signature sig = Signature.getInstance(KEY_ALGO_DISPLAY);
            sig.initSign(key);
            sig.update(token);
            return sig.sign();
        } catch (SignatureException | InvalidKeyException | NoSuchAlgorithmException e) {
            Log.SYSTEM.error(e, "Konnte Signatur nicht generieren");
            return null;
        }
    }

    /**
     * Verifiziert, ob die Signatur {@code signature} von {@code token} mit dem Ed25519-Schlüssel {@code key}
     * korrespondiert.
     */
    public static boolean verifySignature(PublicKey key, byte[] token, byte[] signature) {
        try {
            // A malformed signature makes verify throw SignatureException, which is caught here.
            // So false means either a wrong signature or a failed check.
            Signature sig = Signature.getInstance(KEY_ALGO_DISPLAY);
            sig.initVerify(key);
            sig.update(token);
            return sig.verify(signature);
        } catch (SignatureException | InvalidKeyException | NoSuchAlgorithmException e) {
            Log.SYSTEM.error(e, "Konnte Signatur nicht verifizieren");
            return false;
        }
    }

    /**
     * Formt {@code encoded} zu einem X25519-Kurvenparameter öffentlichen Schlüssel um.
     */
    public static PublicKey decodeDHPublicKey(byte[] encoded) {
        try {
            // Expects X.509 SubjectPublicKeyInfo encoding, the format PublicKey.getEncoded
            // returns. Returns null if decoding fails.
            EncodedKeySpec spec = new X509EncodedKeySpec(encoded);
            KeyFactory factory = KeyFactory.getInstance("X25519");
            return factory.generatePublic(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.SYSTEM.error(e, "Öffentlicher Schlüssel für Diffie-Hellman konnte nicht dekodiert werden");
            return null;
        }
    }

    /**
     * Formt {@code encoded} zu einem Ed25519-Kurvenparameter öffentlichen Schlüssel um.
     */
    public static PublicKey decodePublicKey(byte[] encoded) {
        try {
            // Same X.509 encoding as decodeDHPublicKey, but decoded as an Ed25519 key.
            EncodedKeySpec spec = new X509EncodedKeySpec(encoded);
            KeyFactory factory = KeyFactory.getInstance(KEY_ALGO_DISPLAY);
            return factory.generatePublic(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.SYSTEM.error(e, "Öffentlicher Schlüssel konnte nicht dekodiert werden");
            return null;
        }
    }

    /**
     * Formt {@code encoded} zu einem Ed25519-Kurvenparameter privaten Schlüssel um.
     */
    public static PrivateKey decodePrivateKey(byte[] encoded) {
        try {
            // Expects PKCS#8 encoding, the format PrivateKey.getEncoded returns.
            EncodedKeySpec spec = new PKCS8EncodedKeySpec(encoded);
            KeyFactory factory = KeyFactory.getInstance(KEY_ALGO_DISPLAY);
            return factory.generatePrivate(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.SYSTEM.error(e, "Privater Schlüssel konnte nicht dekodiert werden");
            return null;
        }
    }

    /**
     * Verschlüsselt {@code data} mit {@code key}.
     */
    public static byte[] encryptData(Key key, byte[] data) {
        return cipher(Cipher.ENCRYPT_MODE, key, data);
    }

    /**
     * Entschlüsselt {@code data} mit {@code key}.
     */
    public static byte[] decryptData(Key key, byte[] data) {
        return cipher(Cipher.DECRYPT_MODE, key, data);
    }

    /**
     * Führt einen Ver- oder Entschlüsselungs-Prozess durch.
     */
    private static byte[] cipher(int mode, Key key, byte[] data) {
        try {
            // The transformation is just the key's algorithm name, such as "AES", so the provider
            // picks its default mode and padding. doFinal finishes the operation in one call.
            return createCipher(mode, key.getAlgorithm(), key).doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            Log.SYSTEM.error(e, "Konnte Daten nicht ver- oder entschlüsseln");
            return null;
        }
    }

    /**
     * Erzeugt und initialisiert ein {@link Cipher}.
     */
    private static Cipher createCipher(int mode, String transformation, Key key) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, key);
            return cipher;
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            Log.SYSTEM.error(e, "Konnte Verschlüsselungsverfahren nicht initialisieren");
            return null;
        }
    }

    /**
     * Wird vom Netzwerkprotokoll verwendet, um Pakete zu ver- und entschlüsseln.
     */
    public static Cipher createCipher(int opmode, Key key) {
        try {
            // AES in CFB8 mode without padding works as a stream cipher: each input byte gives one
            // output byte. Packet lengths therefore stay the same, and one Cipher can keep its
            // state across packets through update calls. The key's encoded bytes are used as the
            // IV, and any setup failure is rethrown unchecked.
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(opmode, key, new IvParameterSpec(key.getEncoded()));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Berechnet den Schlüsselprüfwert von <code>data</code>. Dieser wird durch xor-Rücksetzung eines SHA-512 Hashes
     * gewonnen.
     */
    public static String getXorSha512Hash(byte[] data) {
        MessageDigest digest;
        byte[] hash;

        try {
            digest = MessageDigest.getInstance("SHA-512");
            hash = digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            Log.SYSTEM.error(e, "Konnte Schlüssel-Prüfwert nicht berechnen");
            return "<?>";
        }

        // The 64-byte SHA-512 digest is split into eight 8-byte blocks that are XORed together.
        // Output byte n is hash[n]^hash[8+n]^...^hash[56+n], which gives 16 hex characters.
        byte[] xor = new byte[8];

        for (int z = 0; z < hash.length / xor.length; z++) {
            for (int n = 0; n < xor.length; n++) {
                xor[n] ^= hash[(z * xor.length) + n];
            }
        }

        return getHexString(xor);
    }

    /**
     * Gibt einen standardisierbaren Text für den öffentlichen Schlüssel zurück.
     */
    public static String getArmoredPubkey(PublicKey pubkey, String cn) {
        // Produces "tcr-ed25519 <base64 X.509 key> <base64 CRC-24>", plus a cleaned-up name when
        // cn is non-empty. The 3-byte CRC always encodes to 4 Base64 characters.
        StringBuilder sb = new StringBuilder(KEY_ALGO_NAME + " ");
        sb.append(Base64.getEncoder().encodeToString(pubkey.getEncoded()));
        sb.append(' ').append(Base64.getEncoder().encodeToString(crc24(pubkey.getEncoded())));
        return (cn == null || cn.isEmpty()) ? (sb.toString())
                : (sb.append(' ').append(sanitizeCommonName(cn)).toString());
    }

    /**
     * Dekodiert einen standardisierten öffentlichen Schlüssel. Das zurückgegebene Paar enthält den Schlüssel und
     * einen optionalen Namen.
     */
    public static Pair<PublicKey, String> parseArmoredPubkey(String armor) throws IllegalArgumentException {
        // Splits on single spaces after trimming, so doubled inner spaces create empty tokens and
        // change the count. Checks run in this order: token count, tag, Base64 of key and
        // checksum, checksum length, CRC match, key decoding, then the optional name.
        String[] tok = armor.trim().split(" ");

        if (tok.length != 3 && tok.length != 4) {
            throw new IllegalArgumentException("Key muss aus 3 oder 4 Segmenten bestehen");
        }

        if (!tok[0].equals(KEY_ALGO_NAME)) {
            throw new IllegalArgumentException("Algorithmus '" + tok[0] + "' ist nicht unterstützt, es wird derzeit nur " + KEY_ALGO_NAME + " verwendet");
        }

        byte[] key;

        try {
            key = Base64.getDecoder().decode(tok[1]);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Schlüssel ist nicht im Base64-Format", e);
        }

        byte[] hash;

        try {
            hash = Base64.getDecoder().decode(tok[2]);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Prüfwert ist nicht im Base64-Format", e);
        }

        if (hash.length != 3) {
            throw new IllegalArgumentException("Prüfwert hat die falsche Länge, erwarte 3 Bytes, habe " + hash.length + " Bytes");
        }

        byte[] keyHash = crc24(key);

        // The CRC is computed over the decoded key bytes, so a changed key or checksum is caught
        // before any key decoding.
        if (!Arrays.equals(hash, keyHash)) {
            throw new IllegalArgumentException("Prüfwert ist falsch, erwarte " + getHexString(hash) + ", habe " + getHexString(keyHash));
        }

        PublicKey pubkey;

        try {
            EncodedKeySpec spec = new X509EncodedKeySpec(key);
            KeyFactory factory = KeyFactory.getInstance(KEY_ALGO_DISPLAY);
            pubkey = factory.generatePublic(spec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IllegalArgumentException("Öffentlicher Schlüssel konnte nicht dekodiert werden", e);
        }

        if (tok.length == 4 && !isValidCommonName(tok[3])) {
            throw new IllegalArgumentException("Name muss aus 'a-z' '0-9' und '-' bestehen, kann keine aufeinander folgenden Bindestriche haben und darf nicht damit beginnen oder darin enden");
        }

        // The name part is null when only three tokens are present.
        return new Pair<>(pubkey, tok.length == 4 ? tok[3] : null);
    }

    /**
     * Gibt die CRC-24 Prüfsumme von {@code data} als Byte-Array zurück.
     */
    private static byte[] crc24(byte[] data) {
        // Initialisiere mit CRC24-Initialisierungswert
        long crc = CRC24_INIT;
        int i;

        // Gehe durch jedes Byte...
        for (byte bt : data) {
            // Each byte is XORed into bits 16-23 of the register and then shifted out most
            // significant bit first over eight rounds, reducing by the polynomial whenever bit 24
            // becomes set.
            crc ^= (long) bt << 16;

            // Gehe durch alle n bit...
            for (i = 0; i < 8; i++) {
                crc <<= 1;

                // Prüfe n+1 bit...
                if ((crc & 0x1000000) != 0) {
                    crc ^= CRC24_POLY;
                }
            }
        }

        // Only the low 24 bits are kept and returned big-endian as three bytes.
        int value = (int) (crc & 0xffffff);
        return new byte[]{(byte) ((value >> 16) & 0xff), (byte) ((value >> 8) & 0xff), (byte) (value & 0xff)};
    }

    /**
     * Berechnet einen Passwort-Prüfwert mit dem vorgegebenen Salt.
     */
    public static byte[] hashPassword(String password, byte[] salt) {
        try {
            // PBKDF2 with HMAC-SHA1, 65536 iterations and a 256-bit key length gives a 32-byte
            // result. The same password and salt always give the same bytes, so a password is
            // checked by hashing it with the stored salt and comparing.
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 65536, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return factory.generateSecret(spec).getEncoded();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            Log.SYSTEM.error(e, "Konnte Passwort-Prüfwert nicht berechnen");
            return null;
        }
    }

    /**
     * Erzeugt einen Passwort-Prüfwert mit einem zufälligen Salt. Das erste Element des Rückgabepaars enthält den
     * Prüfwert, das zweite den Salt.
     */
    public static Pair<byte[], byte[]> hashPassword(String password) {
        // Uses a new 64-byte random salt for each call. The salt is returned even if the hash is
        // null because PBKDF2 is unavailable.
        SecureRandom rand = new SecureRandom();
        byte[] salt = new byte[64];
        rand.nextBytes(salt);
        return new Pair<>(hashPassword(password, salt), salt);
    }
}
