package com.alnolix.tetrapackager.signature;

import com.alnolix.tetrapackager.exception.SignatureException;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;

/**
 * Implementations receive the descriptor after its hash and CRC have been set. SignedPackageWriter
 * rejects a null return and stores the bytes unchanged as the signature entry.
 */
public interface ISignatureProvider {
	
	/**
	 * Got the package descriptor and components descriptors of a package to be signed and returns the generated
	 * package signature.
	 * @param packageDescriptor the package descriptor to be signed.
	 * @param compDesc an array of components descriptors to be signed.
	 * @return a byte buffer containing the signature of the selected package descriptor.
	 * @exception SignatureException if an exception occur during the signature computation.
	 */
	byte [] getSignedPackageDescriptor(ISignedPackageDescriptor packageDescriptor, IComponentDescriptor[] compDesc) throws SignatureException;
}
