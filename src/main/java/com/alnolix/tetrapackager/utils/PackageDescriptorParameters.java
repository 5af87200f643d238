package com.alnolix.tetrapackager.utils;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Helper class used to read a signed package parameters file, which describes a package and its components.
 */
public class PackageDescriptorParameters {

	/**
	 * Read the signed package defined by the package description.
	 * @return package descriptor to be signed.
	 */
	public static ISignedPackageDescriptor readPackageDescriptor(File packageDescriptorParametersFile)
		throws TetraPackagerException, IOException {

		// Delegates to the implementation class of the same name, which is why the class is fully
		// qualified.
		com.alnolix.tetrapackager.model.signedpackage.impl.PackageDescriptorParameters params =
			new com.alnolix.tetrapackager.model.signedpackage.impl.PackageDescriptorParameters();
		params.read(packageDescriptorParametersFile);
		return params.getPackageDescriptor();
	}

	/**
	 * Read the component descriptors defined by the package description.
	 * @return component descriptors to be signed.
	 */
	public static IComponentDescriptor[] readComponentDescriptors(File packageDescriptorParametersFile)
		throws TetraPackagerException, IOException {

		com.alnolix.tetrapackager.model.signedpackage.impl.PackageDescriptorParameters params =
			new com.alnolix.tetrapackager.model.signedpackage.impl.PackageDescriptorParameters();
		// Each static method parses the file again, so reading both the descriptor and the
		// components means two reads. SignedPackageWriter avoids this by using the implementation
		// class directly.
		params.read(packageDescriptorParametersFile);
		return params.getComponentDescriptors();
	}
}
