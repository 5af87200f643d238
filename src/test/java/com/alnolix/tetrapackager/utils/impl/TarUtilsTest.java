/*
 * Checks that untar refuses an entry path or a link target that resolves outside the output
 * folder, with a message naming the entry, and leaves nothing behind.
 */
package com.alnolix.tetrapackager.utils.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.model.PackageElementEntry;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TarUtilsTest {

	@TempDir
	File dir;

	@Test
	void untarRefusesEntriesAndLinksOutsideTheOutputFolder() {
		File out = new File(dir, "out");
		out.mkdir();
		// From out, ../evil.txt resolves to dir/evil.txt, one level above the output folder.
		PackageElementEntry entry = new PackageElementEntry("../evil.txt", 3);
		TetraPackagerException e = assertThrows(TetraPackagerException.class,
				() -> TarUtils.untar(entry, out, new ByteArrayInputStream("abc".getBytes())));
		assertEquals("../evil.txt: Entry is outside of the output directory.", e.getMessage());
		assertFalse(new File(dir, "evil.txt").exists());

		PackageElementEntry link = new PackageElementEntry("sub/link", 0);
		link.setLinkFlag(true);
		// From out/sub, ../../secret climbs two levels to dir/secret, outside out.
		link.setLinkname("../../secret");
		// No stream is passed, so the refusal rests on the link target alone.
		e = assertThrows(TetraPackagerException.class, () -> TarUtils.untar(link, out, null));
		assertEquals("sub/link: Link target is outside of the output directory.", e.getMessage());
		assertFalse(new File(out, "sub/link").exists());
	}
}
