/*
 * Checks each validation rule of WriteOptions. Each test starts from the fixture options, which
 * pass, changes one thing, and compares the exact message thrown. Limits are tested at their
 * largest accepted values, and each refusal just past them.
 */
package com.alnolix.tetrapackager;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.signedpackage.PackageType;

import java.io.File;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

/**
 * The rules of {@link WriteOptions#validateComponent()} and {@link WriteOptions#validatePackage()}.
 */
class WriteOptionsTest {

	private static WriteOptions valid() {
		WriteOptions options = Fixtures.options();
		// Both outputs are set so that neither validation fails for lack of an output; nothing is
		// written to these files.
		options.setComponentFile(new File("out"));
		options.setPackageFile(new File("out"));
		return options;
	}

	private static void refused(String message, Consumer<WriteOptions> change) {
		WriteOptions options = valid();
		change.accept(options);
		// Component validation runs first, so a change that breaks both sides reports the
		// component message.
		TetraPackagerException e = assertThrows(TetraPackagerException.class, () -> {
			options.validateComponent();
			options.validatePackage();
		});
		assertEquals(message, e.getMessage());
	}

	@Test
	void acceptsLimits() {
		WriteOptions options = valid();
		// Upper limits that must still pass: an 11-character component name, type 0xFFFF, a
		// 16-character application family, domain 999, range 63, identifier 65535 and a
		// 15-character package family.
		options.setComponentName("ABCDEFGHIJK");
		options.setApplicationType(0xFFFF);
		options.setApplicationFamily("ABCDEFGHIJKLMNOP");
		options.setDomain(999);
		options.setRange(63);
		options.setIdentifier(65535);
		options.setFamily("ABCDEFGHIJKLMNO");
		// A component output is optional as long as a package output is set.
		options.setComponentFile(null);
		options.setInputSchemes(new File[] { new File("scheme 1") });
		assertDoesNotThrow(options::validateComponent);
		assertDoesNotThrow(options::validatePackage);

		WriteOptions resource = valid();
		resource.setComponentType(ComponentType.DATA);
		// Zeroing dates is allowed for a DATA component, and DATA fits a LIVE_DATA package. Domain
		// 1 with range 0 keeps this package out of the legacy case checked further down.
		resource.setForceZeroDate(true);
		resource.setPackageType(PackageType.LIVE_DATA);
		resource.setDomain(1);
		resource.setRange(0);
		assertDoesNotThrow(resource::validateComponent);
		assertDoesNotThrow(resource::validatePackage);
	}

	@Test
	void refusesComponentOptions() {
		refused("Please specify a component output.", o -> {
			// The component output is reported missing only when both outputs are missing.
			o.setComponentFile(null);
			o.setPackageFile(null);
		});
		refused("Please provide a component type in a descriptor or as an option.", o -> o.setComponentType(null));
		// A name made only of a space counts as missing, not as a bad character.
		refused("Please provide a component name in a descriptor or as an option.", o -> o.setComponentName(" "));
		refused("Component name can only contain letters, digits, and the following characters: '-_'.",
				o -> o.setComponentName("MY.APP"));
		refused("Component name must be at most 11 characters.", o -> o.setComponentName("ABCDEFGHIJKL"));
		refused("Application type must be in the range [0x0 - 0xFFFF]", o -> o.setApplicationType(0x10000));
		refused("Please provide a family name in a descriptor or as an option.", o -> o.setApplicationFamily(""));
		refused("Family name can only contain letters, digits, and the following characters: '-_'.",
				o -> o.setApplicationFamily("PAY FAM"));
		refused("Family name must be at most 16 characters.", o -> o.setApplicationFamily("ABCDEFGHIJKLMNOPQ"));
		refused("Only software components can embed schemes.", o -> {
			o.setComponentType(ComponentType.PARAMETER);
			o.setInputSchemes(new File[] { new File("scheme") });
		});
		// The expected message holds the absolute path of the file, so it is built the same way
		// here.
		refused(String.format("Scheme file name can only contains printable ASCII characters (%s).",
				new File("sch\u00e9me").getAbsolutePath()), o -> o.setInputSchemes(new File[] { new File("sch\u00e9me") }));
		refused("Only resource components can force the date to zero.", o -> o.setForceZeroDate(true));
	}

	@Test
	void refusesPackageOptions() {
		refused("Please specify a package output.", o -> o.setPackageFile(null));
		refused("Package domain must be in the range [0-999].", o -> o.setDomain(1000));
		refused("Package range must be in the range [0-63].", o -> o.setRange(64));
		refused("Package identifier must be in the range [0-65535].", o -> o.setIdentifier(-1));
		refused("Please provide a version for the package in a descriptor or as an option.", o -> o.setVersion(null));
		refused("Please provide a package family in a descriptor or as an option.", o -> o.setFamily(""));
		refused("Package family can only contain letters, digits, and the following characters: '-_'.",
				o -> o.setFamily("PAY.FAM"));
		refused("Package family name must be at most 15 characters.", o -> o.setFamily("ABCDEFGHIJKLMNOP"));
		refused("Please provide a package type in a descriptor or as an option.", o -> o.setPackageType(null));
		// With domain 0 and range 0 the package counts as legacy, and the fixture version 010203
		// has a non-zero patch.
		refused("Version patch must be 0 for legacy packages.", o -> {
			o.setDomain(0);
			o.setRange(0);
		});
		// The fixture's APPLICATION component is not accepted in a DLL package.
		refused("Invalid component type for the selected package type.", o -> o.setPackageType(PackageType.DLL));
	}
}
