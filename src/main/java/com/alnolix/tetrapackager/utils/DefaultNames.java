package com.alnolix.tetrapackager.utils;

import com.alnolix.tetrapackager.WriteOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;

/**
 * This class represents the file names for a package file and its content.
 * The names are defined in the following table
 * 
 * <pre>
 * ------------------------------------------------------------------------------
 * |                             SIGNED FILES                                   |
 * |----------------------------------------------------------------------------|
 * | [DDD] [RR] [IIIII] [VVVV]_[FAMILY][EXT]       Signed package archive       |
 * |----------------------------------------------------------------------------|
 * | [DDD] [RR] [IIIII] [VVVV]_[FAMILY].d3s        Signature file               |
 * |----------------------------------------------------------------------------|
 * | [DDD] [RR] [IIIII] [VVVV]_[FAMILY][EXT].pkg   Package archive              |
 * |----------------------------------------------------------------------------|
 * 
 * ------------------------------------------------------------------------------
 * |                          PACKAGE DESCRIPTORS                               |
 * |----------------------------------------------------------------------------|
 * | [DDD] [RR] [IIIII] [VVVV]_[FAMILY][EXT].txt   Package descriptor parameters|
 * |----------------------------------------------------------------------------|
 * | [DDD] [RR] [IIIII] [VVVV]_[FAMILY][EXT].desc  Package descriptor           |
 * |----------------------------------------------------------------------------|
 * 
 * ------------------------------------------------------------------------------
 * |                              COMPONENTS                                    |
 * |----------------------------------------------------------------------------|
 * | [NAME].[TYPE].desc                            Component descriptor         |
 * |----------------------------------------------------------------------------|
 * | [NAME].[TYPE]                                 Component file               |
 * |----------------------------------------------------------------------------|
 * | [NAME].[TYPE].BIN                             Software component binary    |
 * |----------------------------------------------------------------------------|
 * | parameter.data                                Parameter file               |
 * |----------------------------------------------------------------------------|
 * </pre>
 * 
 * Legend:
 * <li> [DDD]: 3 Digits Decimal Domain
 * <li> [RR]: 2 Digits Decimal Range
 * <li> [IIIII]: 5 Digits Decimal Identifier
 * <li> [VVVV]: Version
 * <li> [FAMILY]: Family name.
 * <li> [EXT]: Package type extension.
 * <li> [TYPE]: Component type extension.
 * <li> [NAME]: Component name.
 * 
 * When both domain and range are 0, the prefix is 8[IIIII][VVVV]_[FAMILY].
 */
public class DefaultNames {
	
	/**
	 * Construct the signed package prefix, 'PPP PP PPPPP VVVV_FAMILY'.
	 * @param domain DDD 3 decimal digits
	 * @param range RR 2 decimal digits
	 * @param identifier IIIII 5 decimal digits
	 * @param version VVVV the version
	 * @param family the family name
	 */
	private static final String getSignedPackagePrefix(
			int domain, int range, int identifier, Version version, String family) {
		// With domain and range both zero, the prefix is "8" followed by the identifier padded to
		// 5 digits and the version string padded or cut to exactly 4 characters. For example,
		// identifier 42, version "0102" and family "F" give "8000420102_F", and a version "010203"
		// is cut to "0102".
		if ((domain == 0) && (range == 0)) {
			return String.format(
				"8%05d%-4.4s_%s", identifier, version.toString(), family);
		} else {
			// Domain and range are zero-padded to 3 and 2 digits. Wider values are printed in
			// full, which lengthens the prefix. The version is neither padded nor cut here. For
			// example, domain 1, range 2, identifier 42, version "0102" and family "F" give
			// "00102000420102_F".
			return String.format(
				"%03d%02d%05d%s_%s", domain, range, identifier, version.toString(), family);
		}
	}
	
	/**
	 * Construct the package file path, 'PPP PP PPPPP VVVV.EXT'.
	 * @param domain DDD 3 decimal digits
	 * @param range RR 2 decimal digits
	 * @param identifier IIIII 5 decimal digits
	 * @param version VVVV the version
	 * @param family the family name
	 * @param packageType the type of the package
	 */
	private static final String getSignedPackageName(
			int domain, int range, int identifier, Version version, String family, PackageType packageType) {
		// The type extension is appended with no separator added here.
		return String.format(
				"%s%s", getSignedPackagePrefix(domain, range, identifier, version, family) , packageType.getExtension());
	}
	
	/**
	 * Construct the package file path 'PPP PP PPPPP VVVV.EXT'.
	 * @param options the package description
	 * @return the package file name
	 * @throws TetraPackagerException 
	 */
	public static final String getSignedPackageName(WriteOptions options) throws TetraPackagerException {
		// Overloads taking options validate them first and throw on invalid ones. Overloads taking
		// a descriptor use its fields without checking.
		options.validatePackage();
		return getSignedPackageName(options.getDomain(), options.getRange(), options.getIdentifier(), options.getVersion(),
			options.getFamily(), options.getPackageType());
	}
	
	/**
	 * Construct the package file path 'PPP PP PPPPP VVVV.EXT'.
	 * @param desc the package descriptor
	 * @return the package file name
	 */
	public static final String getSignedPackageName(ISignedPackageDescriptor desc) {
		// The descriptor fields are used as they are, with no validation.
		return getSignedPackageName(desc.getDomain(), desc.getRange(), desc.getIdentifier(), desc.getVersion(), desc.getFamily(),
			desc.getType());
	}
	

	/**
	 * Construct the package file path 'PPP PP PPPPP VVVV.EXT.pkg'.
	 * @param options the package description
	 * @return the package file name
	 * @throws TetraPackagerException 
	 */
	public static final String getPackageName(WriteOptions options) throws TetraPackagerException {
		options.validatePackage();
		// The package archive name is the signed package name plus ".pkg".
		return String.format("%s.pkg", getSignedPackageName(options));
	}
	
	/**
	 * Construct the package file path 'PPP PP PPPPP VVVV.EXT.pkg'.
	 * @param desc the package descriptor
	 * @return the package file name
	 */
	public static final String getPackageName(ISignedPackageDescriptor desc) {
		return String.format("%s.pkg", getSignedPackageName(desc));
	}

	/**
	 * Construct the signature file path 'PPP PP PPPPP VVVV.d3s' for a signed package.
	 * @param options the package description
	 * @return the signature package file name
	 * @throws TetraPackagerException 
	 */
	public static final String getSignatureName(WriteOptions options) throws TetraPackagerException {
		options.validatePackage();
		// Built from the prefix, so unlike the .pkg, .desc and .txt names it carries no package
		// type extension.
		return String.format("%s.d3s",
			getSignedPackagePrefix(options.getDomain(), options.getRange(), options.getIdentifier(),
				options.getVersion(), options.getFamily()));
	}
	
	/**
	 * Construct the signature file path 'PPP PP PPPPP VVVV.d3s' for a signed package.
	 * @param desc the package descriptor
	 * @return the signature package file name
	 */
	public static final String getSignatureName(ISignedPackageDescriptor desc) {
		// Same naming as the options overload: prefix plus ".d3s", with no type extension.
		return String.format("%s.d3s",
			getSignedPackagePrefix(desc.getDomain(), desc.getRange(), desc.getIdentifier(),
				desc.getVersion(), desc.getFamily()));
	}

	/**
	 * Construct the package description file path, 'PPP PP PPPPP VVVV.EXT.desc'.
	 * @param options the package description
	 * @throws TetraPackagerException 
	 */
	public static final String getPackageDescriptorName(WriteOptions options) throws TetraPackagerException {
		options.validatePackage();
		// The descriptor name is the signed package name plus ".desc".
		return String.format("%s.desc", getSignedPackageName(options));
	}
	
	/**
	 * Construct the package description file path, 'PPP PP PPPPP VVVV.EXT.desc'.
	 * @param desc the package description
	 */
	public static final String getPackageDescriptorName(ISignedPackageDescriptor desc) {
		return String.format("%s.desc", getSignedPackageName(desc));
	}
	
	/**
	 * Construct the package details file path, 'PPP PP PPPPP VVVV.EXT.txt'.
	 * @param options the package description
	 * @throws TetraPackagerException 
	 */
	public static final String getPackageDescriptorParametersName(WriteOptions options) throws TetraPackagerException {
		options.validatePackage();
		// The parameters file name is the signed package name plus ".txt".
		return String.format("%s.txt", getSignedPackageName(options));
	}
	
	/**
	 * Construct the package details file path, 'PPP PP PPPPP VVVV.EXT.txt'.
	 * @param desc the package description
	 */
	public static final String getPackageDescriptorParametersName(ISignedPackageDescriptor desc) {
		return String.format("%s.txt", getSignedPackageName(desc));
	}

	/**
	 * Construct the software component binary file name 'name.type.BIN'.
	 * @param options the component description
	 * @throws TetraPackagerException 
	 */
	public static final String getSoftwareComponentBinaryName(WriteOptions options) throws TetraPackagerException {
		options.validateComponent();
		// Component names are checked with validateComponent rather than validatePackage.
		return String.format("%s.%s.BIN", options.getComponentName(), options.getComponentType().getExtension());
	}
	
	/**
	 * Construct the software component binary file name 'name.type.BIN'.
	 * @param desc the component descriptor
	 */	
	public static final String getSoftwareComponentBinaryName(IComponentDescriptor desc) {
		return String.format("%s.%s.BIN", desc.getComponentName(), desc.getComponentType().getExtension());
	}

	/**
	 * Construct the component descriptor file path, 'name.type.desc'.
	 * @param options the component description
	 * @throws TetraPackagerException 
	 */
	public static final String getComponentDescriptorName(WriteOptions options) throws TetraPackagerException {
		options.validateComponent();
		return String.format("%s.%s.desc", options.getComponentName(), options.getComponentType().getExtension());
	}

	/**
	 * Construct the component descriptor file path, 'name.type.desc'.
	 * @param desc the component descriptor
	 */	
	public static final String getComponentDescriptorName(IComponentDescriptor desc) {
		return String.format("%s.%s.desc", desc.getComponentName(), desc.getComponentType().getExtension());
	}
	
	/**
	 * Construct the component file path, 'name.type'.
	 * @param options the component description
	 * @throws TetraPackagerException 
	 */
	public static final String getComponentFileName(WriteOptions options) throws TetraPackagerException {
		options.validateComponent();
		return String.format("%s.%s", options.getComponentName(), options.getComponentType().getExtension());
	}
	
	/**
	 * Construct the component file path, 'name.type'.
	 * @param desc the component descriptor
	 */
	public static final String getComponentFileName(IComponentDescriptor desc) {
		return String.format("%s.%s", desc.getComponentName(), desc.getComponentType().getExtension());
	}
	
	/**
	 * Get the parameter file name, 'parameter.data'.
	 * @param options the component description
	 * @throws TetraPackagerException if there is an error in the options object
	 */
	public static final String getParameterFileName(WriteOptions options) throws TetraPackagerException {
		options.validateComponent();
		// The name is constant, but the options are still validated, so invalid options throw here
		// too.
		return "parameter.data";
	}
	
	/**
	 * Get the parameter file name, 'parameter.data'.
	 * @param desc the component descriptor
	 */
	public static final String getParameterFileName(IComponentDescriptor desc) {
		// The descriptor is not read and the name is always the same.
		return "parameter.data";
	}
}
