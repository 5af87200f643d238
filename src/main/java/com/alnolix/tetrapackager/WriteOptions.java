package com.alnolix.tetrapackager;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.internal.utils.HexUtils;
import com.alnolix.tetrapackager.model.Version;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.IComponentDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.ISignedPackageDescriptor;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;
import com.alnolix.tetrapackager.utils.DefaultNames;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Options to use while writing components, packages and signed packages with {@link TetraPackager}.
 */
public final class WriteOptions {

	/**
	 * These keys are shared by readComponentDescriptor and writeComponentDescriptor. Renaming one
	 * changes both the file format written and the keys accepted on read.
	 */
	private static final String COMPONENT_DESCRIPTOR_TYPE_FIELD = "ComponentType"; //$NON-NLS-1$
	private static final String COMPONENT_DESCRIPTOR_NAME_FIELD = "ComponentName"; //$NON-NLS-1$
	private static final String COMPONENT_DESCRIPTOR_APP_TYPE_FIELD = "ApplicationType"; //$NON-NLS-1$
	private static final String COMPONENT_DESCRIPTOR_APP_FAMILY_FIELD = "ApplicationFamily"; //$NON-NLS-1$

	/**
	 * Package descriptor keys, shared the same way by readPackageDescriptor and
	 * writePackageDescriptor.
	 */
	private static final String PACKAGE_DESCRIPTOR_DOMAIN_FIELD = "PackageDomain"; //$NON-NLS-1$
	private static final String PACKAGE_DESCRIPTOR_RANGE_FIELD = "PackageRange"; //$NON-NLS-1$
	private static final String PACKAGE_DESCRIPTOR_IDENTIFIER_FIELD = "PackageIdentifier"; //$NON-NLS-1$
	private static final String PACKAGE_DESCRIPTOR_VERSION_FIELD = "PackageVersion"; //$NON-NLS-1$
	private static final String PACKAGE_DESCRIPTOR_FAMILY_FIELD = "PackageFamily"; //$NON-NLS-1$
	private static final String PACKAGE_DESCRIPTOR_TYPE_FIELD = "PackageType"; //$NON-NLS-1$

	// Component

	public ComponentType getComponentType() {
		return componentType;
	}

	/**
	 * Set the component type of the component.<br>
	 *
	 */
	public void setComponentType(ComponentType componentType) {
		this.componentType = componentType;
	}

	public String getComponentName() {
		return componentName;
	}

	/**
	 * Set the component name of the component.
	 *
	 */
	public void setComponentName(String componentName) {
		// A null name is ignored and the previous value is kept. Other values are trimmed, so "
		// ab " is stored as "ab", and a blank string becomes empty, which validateComponent
		// rejects.
		if (componentName != null)
			this.componentName = componentName.trim();
	}

	public int getApplicationType() {
		return applicationType;
	}

	/**
	 * Set the application type of the component.<br>
	 *
	 */
	public void setApplicationType(int applicationType) {
		// No range check here. validateComponent requires [0, 65535], and the default of -1 fails
		// until a value is set.
		this.applicationType = applicationType;
	}

	public String getApplicationFamily() {
		return applicationFamily;
	}

	/**
	 * Set the Application family of the component.<br>
	 *
	 */
	public void setApplicationFamily(String applicationFamily) {
		// Same null and trim rules as setComponentName.
		if (applicationFamily != null)
			this.applicationFamily = applicationFamily.trim();
	}

	public File[] getInputSchemes() {
		return inputSchemes;
	}

	/**
	 * Set the input schemes of the component.<br>
	 * Only software components can embed schemes.<br>
	 *
	 */
	public void setInputSchemes(File[] inputSchemes) {
		// Stored as given. validateComponent accepts a non-empty array only for software
		// components and checks each file name.
		this.inputSchemes = inputSchemes;
	}

	public boolean isForceZeroDate() {
		return forceZeroDate;
	}

	/**
	 * Set the value of the forceZeroDate boolean.<br>
	 * Only resource components can force the date to zero.<br>
	 *
	 */
	public void setForceZeroDate(boolean forceZeroDate) {
		// validateComponent rejects true for software component types.
		this.forceZeroDate = forceZeroDate;
	}

	public File getComponentFile() {
		return componentFile;
	}

	/**
	 * Set the component file.<br>
	 *
	 */
	public void setComponentFile(File componentFile) {
		this.componentFile = componentFile;
	}

	// Package

	public int getDomain() {
		return domain;
	}

	/**
	 * Set the package domain. Must be in the range [0-999].<br>
	 *
	 */
	public void setDomain(int domain) {
		// Stored unchecked; validatePackage enforces the range, and the default of -1 fails it
		// until a domain is set.
		this.domain = domain;
	}

	public int getRange() {
		return range;
	}

	/**
	 * Set the package range. Must be in the range [0-63].<br>
	 *
	 */
	public void setRange(int range) {
		this.range = range;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Set the package identifier. Must be in the range [0-65535].<br>
	 *
	 */
	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * Set the version of the package.<br>
	 * Patch must be 0 if domain and range are 0.<br>
	 *
	 */
	public void setVersion(Version version) {
		// Stored as given; the patch rule for domain 0 and range 0 is enforced in validatePackage.
		this.version = version;
	}

	public String getFamily() {
		return family;
	}

	/**
	 * Set the family name, it can only contain letters, digits, '-' and '_' and max 15 chars.<br>
	 *
	 */
	public void setFamily(String family) {
		// Same null and trim rules as setComponentName.
		if (family != null)
			this.family = family.trim();
	}

	public PackageType getPackageType() {
		return packageType;
	}

	/**
	 * Set the package type of the package.<br>
	 * <br/>
	 *
	 * @see PackageType
	 */
	public void setPackageType(PackageType packageType) {
		this.packageType = packageType;
	}

	public File getPackageFile() {
		return packageFile;
	}

	public void setPackageFile(File packageFile) {
		this.packageFile = packageFile;
	}

	public File getPackageDescriptorParametersFile() {
		return packageDescriptorParametersFile;
	}

	/**
	 * Set the properties file that will be populated to create the package descriptor.<br>
	 */
	public void setPackageDescriptorParametersFile(File packageDescriptorParametersFile) {
		this.packageDescriptorParametersFile = packageDescriptorParametersFile;
	}

	public File getSignedPackageFile() {
		return signedPackageFile;
	}

	public void setSignedPackageFile(File signedPackageFile) {
		this.signedPackageFile = signedPackageFile;
	}

	/**
	 * Validate user options used for component creation.<br/>
	 * @throws TetraPackagerException - if component options do not have the correct values.
	 */
	public void validateComponent() throws TetraPackagerException {
		// Either output satisfies this check, which lets writePackageFromBinary build a component
		// with only packageFile set.
		if (componentFile == null && packageFile == null)
			throw new TetraPackagerException("Please specify a component output."); //$NON-NLS-1$
		if (componentType == null)
			throw new TetraPackagerException("Please provide a component type in a descriptor or as an option."); //$NON-NLS-1$
		if (componentName == null || componentName.length() == 0)
			throw new TetraPackagerException("Please provide a component name in a descriptor or as an option."); //$NON-NLS-1$
		// The pattern check comes after the null and empty checks, so componentName is non-null
		// when matches is called.
		if (!componentName.matches(TetraPackagerUtils.getComponentAuthorizedChars())) {
			throw new TetraPackagerException("Component name can only contain letters, digits, and the following characters: '-_'."); //$NON-NLS-1$
		}
		// Length is checked after the character set, so a long name with bad characters reports
		// the character error first.
		if (componentName.length() > 11)
			throw new TetraPackagerException("Component name must be at most 11 characters."); //$NON-NLS-1$
		// The upper bound 65535 is 0xFFFF, as in the message; the default of -1 fails here until a
		// value is set.
		if (applicationType < 0 || applicationType > 65535)
			throw new TetraPackagerException("Application type must be in the range [0x0 - 0xFFFF]"); //$NON-NLS-1$
		if (applicationFamily == null || applicationFamily.length() == 0)
			throw new TetraPackagerException("Please provide a family name in a descriptor or as an option."); //$NON-NLS-1$
		if (!applicationFamily.matches(TetraPackagerUtils.getComponentAuthorizedChars())) {
			throw new TetraPackagerException("Family name can only contain letters, digits, and the following characters: '-_'."); //$NON-NLS-1$
		}
		if (applicationFamily.length() > 16)
			throw new TetraPackagerException("Family name must be at most 16 characters."); //$NON-NLS-1$

		// An empty array, the default, skips all scheme checks. componentType is non-null here
		// because of the earlier check.
		if (inputSchemes.length>0) {
			if (!componentType.isSoftwareComponent()) {
				throw new TetraPackagerException("Only software components can embed schemes."); //$NON-NLS-1$
			}
			for (File scheme : inputSchemes) {
				if (!scheme.getName().matches(TetraPackagerUtils.getArchiveAuthorizedChars())) {
					throw new TetraPackagerException(
							String.format("Scheme file name can only contains printable ASCII characters (%s).", //$NON-NLS-1$
									scheme.getAbsolutePath()));
				}
			}
		}

		if (forceZeroDate && componentType.isSoftwareComponent()) {
			throw new TetraPackagerException("Only resource components can force the date to zero."); //$NON-NLS-1$
		}
	}

	/**
	 * Validate user options used for package creation: {@code domain}, {@code range}, {@code identifier},
	 * {@code version}, {@code family}, {@code packageType} and {@code componentType}.<br>
	 * Note that in case of legacy package, the {@code patch} version parameter must equal to zero if {@code domain}
	 * and {@code range} are zero.
	 *
	 * @throws TetraPackagerException - if package options do not have the correct values.
	 */
	public void validatePackage() throws TetraPackagerException {
		if (packageFile == null)
			throw new TetraPackagerException("Please specify a package output."); //$NON-NLS-1$
		// domain, range and identifier all start at -1, so each must be set before this passes.
		if (domain < 0 || domain > 999)
			throw new TetraPackagerException("Package domain must be in the range [0-999]."); //$NON-NLS-1$
		if (range < 0 || range > 63)
			throw new TetraPackagerException("Package range must be in the range [0-63]."); //$NON-NLS-1$
		if (identifier < 0 || identifier > 65535)
			throw new TetraPackagerException("Package identifier must be in the range [0-65535]."); //$NON-NLS-1$
		if (version == null)
			throw new TetraPackagerException("Please provide a version for the package in a descriptor or as an option."); //$NON-NLS-1$
		if (family == null || family.length() == 0)
			throw new TetraPackagerException("Please provide a package family in a descriptor or as an option."); //$NON-NLS-1$
		if (!family.matches(TetraPackagerUtils.getComponentAuthorizedChars())) {
			throw new TetraPackagerException("Package family can only contain letters, digits, and the following characters: '-_'."); //$NON-NLS-1$
		}
		if (family.length() > 15)
			throw new TetraPackagerException("Package family name must be at most 15 characters."); //$NON-NLS-1$
		if (packageType == null)
			throw new TetraPackagerException("Please provide a package type in a descriptor or as an option."); //$NON-NLS-1$
		// version is non-null here because of the check above. For example, domain 0 and range 0
		// with patch 2 fails, while domain 1 and range 0 with patch 2 passes.
		if (domain == 0 && range == 0 && version.getPatch() != 0)
			throw new TetraPackagerException("Version patch must be 0 for legacy packages."); //$NON-NLS-1$
		// A component type is optional here because writePackageFromComponent does not require
		// one. When present, it must equal packageType.getComponentType(); packageType is non-null
		// at this point.
		if (componentType != null) {
			if (componentType != packageType.getComponentType()) {
				throw new TetraPackagerException("Invalid component type for the selected package type."); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Validate option used for signed package creation: verify that signed package file has been initialized.<br/>
	 *
	 * @throws TetraPackagerException - If signed package output isn't set.
	 */
	public void validateSignedPackage() throws TetraPackagerException {
		// Only the output is checked; component and package options are not validated for signed
		// packages.
		if (signedPackageFile == null) {
			throw new TetraPackagerException("Please provide a signed package output."); //$NON-NLS-1$
		}
	}

	/**
	 * Set a descriptor file from which the options will be populated and override the previously set options if any.<br>
	 *
	 */
	public void readComponentDescriptor(File componentDescriptorFile)
			throws IOException, TetraPackagerException {
		// Create the descriptor
		Properties descriptor = new Properties();

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(componentDescriptorFile);
			descriptor.load(fis);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}

		// Only keys present in the file change the options; all others keep their previous values.
		// Keys are applied in hash order. A value that fails Integer.decode throws
		// NumberFormatException after some keys may already have been applied.
		for (Map.Entry<Object, Object> property : descriptor.entrySet()) {
			String propertyName = (String)property.getKey();
			String propertyValue = (String)property.getValue();
			switch (propertyName) {
			case COMPONENT_DESCRIPTOR_TYPE_FIELD:
				setComponentType(ComponentType.getTypeByName(propertyValue));
				break;
			case COMPONENT_DESCRIPTOR_NAME_FIELD:
				setComponentName(propertyValue);
				break;
			case COMPONENT_DESCRIPTOR_APP_TYPE_FIELD:
				// Integer.decode accepts decimal, 0x or # hex, and leading-0 octal. For example,
				// "0x1A" and "26" both give 26, while "010" gives 8.
				setApplicationType(Integer.decode(propertyValue));
				break;
			case COMPONENT_DESCRIPTOR_APP_FAMILY_FIELD:
				setApplicationFamily(propertyValue);
				break;
			// Unknown keys are ignored, including the CRC and Hash that writeComponentDescriptor
			// writes.
			default:
				break;
			}
		}
	}

	/**
	 * Write an existing component descriptor to a file.<br>
	 */
	public static void writeComponentDescriptor(IComponentDescriptor componentDescriptor, File dstComponentDescriptorFile) throws IOException {
		Map<String, String> properties = new HashMap<>();
		// Stores the enum name; on read, the value goes through ComponentType.getTypeByName.
		properties.put(COMPONENT_DESCRIPTOR_TYPE_FIELD, componentDescriptor.getComponentType().name());
		properties.put(COMPONENT_DESCRIPTOR_NAME_FIELD, componentDescriptor.getComponentName());
		// Written as uppercase hex with a 0x prefix so that Integer.decode reads it back. For
		// example, 4660 becomes "0x1234".
		String hexApplicationType = String.format("0x%X", componentDescriptor.getApplicationType()); //$NON-NLS-1$
		properties.put(COMPONENT_DESCRIPTOR_APP_TYPE_FIELD, hexApplicationType);
		properties.put(COMPONENT_DESCRIPTOR_APP_FAMILY_FIELD, componentDescriptor.getApplicationFamily());
		// Lowercase hex with no prefix, so a negative CRC gives eight digits; for example, -1
		// becomes "ffffffff". CRC and Hash are never read back by readComponentDescriptor.
		properties.put("CRC", Integer.toHexString(componentDescriptor.getCrc())); //$NON-NLS-1$
		properties.put("Hash", HexUtils.toHexString(componentDescriptor.getHash())); //$NON-NLS-1$

		String componentDescriptorName = DefaultNames.getComponentDescriptorName(componentDescriptor);
		String componentDescriptorComment = String.format(
				"Descriptor of the component %s.", //$NON-NLS-1$
				componentDescriptor.getComponentName());
		TetraPackagerUtils.writeProperties(dstComponentDescriptorFile, componentDescriptorName, properties, componentDescriptorComment);
	}


	/**
	 * Set a descriptor file from which the options will be populated and override the previously set options if any.<br>
	 *
	 */
	public void readPackageDescriptor(File packageDescriptorFile)
			throws IOException, TetraPackagerException {
		// Create the descriptor
		Properties descriptor = new Properties();

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(packageDescriptorFile);
			descriptor.load(fis);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}

		for (Map.Entry<Object, Object> property : descriptor.entrySet()) {
			String propertyName = (String)property.getKey();
			String propertyValue = (String)property.getValue();

			switch (propertyName) {
			case PACKAGE_DESCRIPTOR_DOMAIN_FIELD:
				// Values set from the file bypass range checks here; validatePackage applies those
				// checks later.
				setDomain(Integer.decode(propertyValue));
				break;
			case PACKAGE_DESCRIPTOR_RANGE_FIELD:
				setRange(Integer.decode(propertyValue));
				break;
			case PACKAGE_DESCRIPTOR_IDENTIFIER_FIELD:
				setIdentifier(Integer.decode(propertyValue));
				break;
			case PACKAGE_DESCRIPTOR_VERSION_FIELD:
				setVersion(new Version(propertyValue));
				break;
			case PACKAGE_DESCRIPTOR_FAMILY_FIELD:
				setFamily(propertyValue);
				break;
			case PACKAGE_DESCRIPTOR_TYPE_FIELD:
				setPackageType(PackageType.getTypeByName(propertyValue));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Write an existing package descriptor to the file system<br>
	 */
	public static void writePackageDescriptor(ISignedPackageDescriptor packageDescriptor, File dstPackageDescriptorFile) throws IOException {
		Map<String, String> properties = new HashMap<>();
		// Decimal without padding, so Integer.decode reads it back as the same number.
		properties.put(PACKAGE_DESCRIPTOR_DOMAIN_FIELD, String.format("%d", packageDescriptor.getDomain())); //$NON-NLS-1$
		properties.put(PACKAGE_DESCRIPTOR_RANGE_FIELD, String.format("%d", packageDescriptor.getRange())); //$NON-NLS-1$
		properties.put(PACKAGE_DESCRIPTOR_IDENTIFIER_FIELD, String.format("%d", packageDescriptor.getIdentifier())); //$NON-NLS-1$
		// Read back through new Version(String) in readPackageDescriptor, so the two formats must
		// stay compatible.
		properties.put(PACKAGE_DESCRIPTOR_VERSION_FIELD, packageDescriptor.getVersion().toString());
		properties.put(PACKAGE_DESCRIPTOR_FAMILY_FIELD, packageDescriptor.getFamily());
		// Stores the enum name; on read, the value goes through PackageType.getTypeByName.
		properties.put(PACKAGE_DESCRIPTOR_TYPE_FIELD, packageDescriptor.getType().name());

		String packageDescriptorName = DefaultNames.getPackageDescriptorName(packageDescriptor);
		String packageDescriptorComment = String.format("Descriptor of the package %s.", packageDescriptor.getFamily()); //$NON-NLS-1$

		TetraPackagerUtils.writeProperties(dstPackageDescriptorFile, packageDescriptorName, properties, packageDescriptorComment);
	}

	// Component

	private ComponentType componentType;
	private String componentName;
	private int applicationType = -1;
	private String applicationFamily;
	private File[] inputSchemes = {};

	private boolean forceZeroDate = false;
	private File componentFile;

	// Package

	private int domain = -1;
	private int range = -1;
	private int identifier = -1;
	private Version version;
	private String family;
	private PackageType packageType;
	private File packageFile;
	private File packageDescriptorParametersFile;

	// Signed package
	private File signedPackageFile;
}
