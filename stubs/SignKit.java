// Stand-in for the outside signing kit (a host program these machines lack); not part of the product.
// It signs the package descriptor with a key from a PKCS#12 keystore and writes the signed package.
// Run: java -cp target/tetra-packager.jar stubs/SignKit.java <package.pkg> <parameters.txt> <output dir> <keystore.p12> <alias> <password>

import com.alnolix.tetrapackager.TetraPackager;
import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.SignatureException;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;
import com.alnolix.tetrapackager.signature.ISignatureProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;

public class SignKit implements ISignatureProvider {

	private final PrivateKey key;

	private final Certificate[] chain;

	SignKit(PrivateKey key, Certificate[] chain) {
		this.key = key;
		this.chain = chain;
	}

	public static void main(String[] args) {
		if (args.length != 6) {
			System.err.println("usage: SignKit <package.pkg> <parameters.txt> <output dir> <keystore.p12> <alias> <password>");
			System.exit(2);
		}
		try {
			char[] password = args[5].toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(args[3])) {
				store.load(in, password);
			}
			PrivateKey key = (PrivateKey) store.getKey(args[4], password);
			Certificate[] chain = store.getCertificateChain(args[4]);
			if (key == null || chain == null) {
				throw new IllegalArgumentException("No private key entry " + args[4] + " in " + args[3] + ".");
			}
			WriteOptions options = new WriteOptions();
			options.setSignedPackageFile(new File(args[2]));
			TetraPackager.writeSignedPackage(new File(args[0]), new File(args[1]), options, new SignKit(key, chain));
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * The 236-byte header followed twice by its signature (a DER octet string), the end-entity
	 * certificate and the sub-CA certificate (the end-entity one when the chain holds no other).
	 */
	@Override
	public byte[] getSignedPackageDescriptor(ISignedPackageDescriptor desc, IComponentDescriptor[] compDesc)
			throws SignatureException {
		try {
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			String text = String.format("0101%03d%02d%05d%s %-15.15s   %s%04X", desc.getDomain(), desc.getRange(),
					desc.getIdentifier(), desc.getVersion(), desc.getFamily(), desc.getType().getIdentifier(), desc.getCrc());
			header.write(text.getBytes(StandardCharsets.US_ASCII));
			header.write(desc.getHash());
			header.write(desc.getPackageHash());
			header.write(desc.getPackageInfoHash());
			if (header.size() != 236) {
				throw new SignatureException("Invalid package descriptor.");
			}
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(key);
			signer.update(header.toByteArray());
			byte[] signature = signer.sign();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(header.toByteArray());
			for (int i = 0; i < 2; i++) {
				out.write(0x04);
				out.write(derLength(signature.length));
				out.write(signature);
				out.write(chain[0].getEncoded());
				out.write(chain[chain.length > 1 ? 1 : 0].getEncoded());
			}
			return out.toByteArray();
		} catch (SignatureException e) {
			throw e;
		} catch (Exception e) {
			throw new SignatureException("Unable to sign the package descriptor.", e);
		}
	}

	private static byte[] derLength(int length) {
		if (length < 0x80) {
			return new byte[] { (byte) length };
		}
		if (length < 0x100) {
			return new byte[] { (byte) 0x81, (byte) length };
		}
		return new byte[] { (byte) 0x82, (byte) (length >> 8), (byte) length };
	}
}
