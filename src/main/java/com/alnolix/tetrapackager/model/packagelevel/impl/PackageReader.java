/*
 * Reads a Telium package from a file stream into an in-memory tree of TeliumPackage,
 * PackageContent, PackageHashes and PackageInformation, extracting files on request. read stores
 * the stream, options and optional descriptor parameters in fields, then starts the visit.
 * visit(TeliumPackage) walks the outer tar and, for each recognised entry, builds the matching
 * element and visits it at once, so each child visit reads its data from the shared tarStream
 * while that entry is current. The same file stream is also read directly and repositioned through
 * its channel. All state lives in fields and is cleared after each read, so an instance handles
 * one read at a time.
 */
package com.alnolix.tetrapackager.model.packagelevel.impl;

import com.alnolix.tetrapackager.PackageLevel;
import com.alnolix.tetrapackager.ReadOptions;
import com.alnolix.tetrapackager.exception.TetraPackagerException;
import com.alnolix.tetrapackager.exception.UnexpectedFormatException;
import com.alnolix.tetrapackager.model.PackageElementEntry;
import com.alnolix.tetrapackager.model.componentlevel.ComponentType;
import com.alnolix.tetrapackager.model.componentlevel.IComponent;
import com.alnolix.tetrapackager.model.componentlevel.impl.ComponentReader;
import com.alnolix.tetrapackager.model.packagelevel.IPackage;
import com.alnolix.tetrapackager.model.signedpackage.impl.PackageDescriptorParameters;
import com.alnolix.tetrapackager.utils.impl.TarUtils;
import com.alnolix.tetrapackager.utils.impl.TetraPackagerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarInputStream;

/**
 * The package reader is able to read all the contents of a package.<br/>
 * The reader will load the P2 package structure in memory and unpack the SWAP folder.<br/>
 * The components content will not be loaded.
 */
public class PackageReader extends AbstractPackageVisitor {

	/**
	 * The stream to read the package from
	 */
	private FileInputStream stream;
	
	/**
	 * The tar input stream to extract the package contents
	 */
	private TarInputStream tarStream;
	
	/**
	 * Options of the read in progress; read sets them and resets them to null when it ends, so the
	 * visit methods only work when called from read.
	 */
	private ReadOptions options;
	
	/**
	 * Parameters required to compute descriptor fields from package content
	 */
	private PackageDescriptorParameters packageDescriptorParameters; 
	

	/**
	 * Read the provided stream.
	 * @param stream the stream to read.
	 * @param entry the entry from which we read.
	 * @param options the reading options.
	 * @param packageDescriptorParameters the computed package descriptor field (optionnal).
	 * @return the read package.
	 * @throws TetraPackagerException 
	 */
	public IPackage read(FileInputStream stream, PackageElementEntry entry, ReadOptions options, PackageDescriptorParameters packageDescriptorParameters) throws TetraPackagerException {
		this.stream = stream;
		this.options = options;
		
		// A null output folder is allowed and only disables extraction of non-component files; a
		// folder that is given must already exist as a directory, and it is never created here.
		if (this.options.getOutputFolder() != null && !this.options.getOutputFolder().isDirectory()) {
			throw new TetraPackagerException(String.format("Output folder %s is missing or not a directory.", options.getOutputFolder()));
		}
		
		// When null, the field stays null because the finally block resets it after every read,
		// and visit(PackageHashes) then skips hashing entirely.
		if (packageDescriptorParameters != null) {
			this.packageDescriptorParameters = packageDescriptorParameters;
		}
		
		TeliumPackage thePackage = new TeliumPackage(entry);
		try {
			// Remembers the channel position so the caller's stream is put back where it was after
			// the whole package has been consumed; on an exception the stream is left wherever
			// reading stopped.
			long position= this.stream.getChannel().position();
			thePackage.accept(this);
			this.stream.getChannel().position(position); // Give back the stream in the same position as before
		} catch (IOException e) {
			throw new TetraPackagerException("Unable to read the package.", e);
		} finally {
			// Cleared even on failure, so a later read never sees the previous stream, options or
			// descriptor parameters.
			this.stream = null;
			this.options = null;
			this.packageDescriptorParameters = null;
		}
		
		return thePackage;
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.TeliumPackage)
	 */
	@Override
	public void visit(TeliumPackage element) throws TetraPackagerException {
		// Child visits below wrap this same tarStream again or read from it, so each must run
		// while its entry is the current one, before getNextEntry moves on.
		tarStream = new TarInputStream(stream);
		
		try {
			while(tarStream.available() > 0) {
				TarEntry nestedFileEntry = tarStream.getNextEntry();
				
				// A null entry ends the loop even when available still reports bytes.
				if (nestedFileEntry == null) {
					break;
				}
				
				// Entries are matched by suffix, so a path such as dir/pkg.tar still counts as the
				// content. The four suffixes never overlap, for example pkginfo.tar does not end
				// with pkg.tar, so the order of the checks does not change the outcome. Any other
				// entry, including a directory, aborts the read.
				String filename = nestedFileEntry.getName();
				
				PackageElementEntry entry = TarUtils.fromTarEntry(nestedFileEntry);
				 
				 // Switch to the right element.
				if (filename.endsWith(PackageConstants.PKG_FILENAME)) {
					PackageContent content = new PackageContent(entry);
					// A repeated entry of the same kind is still visited, but it replaces the
					// earlier element, so only the last one is kept.
					element.setContent(content);
					content.accept(this);
				} else if (filename.endsWith(PackageConstants.PKG_HASHES_FILENAME)) {
					PackageHashes hashes = new PackageHashes(entry);
					element.setContentHashes(hashes);
					hashes.accept(this);
				} else if (filename.endsWith(PackageConstants.PKG_INFO_FILENAME)) {
					PackageInformation pkgInfo = new PackageInformation(entry);
					element.setInformation(pkgInfo); 
					pkgInfo.accept(this);
				} else if (filename.endsWith(PackageConstants.PKG_INFO_HASHES_FILENAME)) {
					PackageHashes infoHashes = new PackageHashes(entry);
					element.setInformationHashes(infoHashes); 
					infoHashes.accept(this);
				} else {
					throw new UnexpectedFormatException(String.format("Invalid package entry %s", filename));
				}

			}
		} catch (IOException e) {
			throw new TetraPackagerException("Unexpected end of package.", e);
		} finally {
			// Dropped here so tarStream never outlives this visit.
			this.tarStream = null;
		}

		// All four parts are required; when several are missing, the first one in this fixed order
		// is the one reported.
		if (element.getContent() == null) {
			throw new UnexpectedFormatException("Invalid package, missing package content.");
		} else if (element.getContentHashes() == null) {
			throw new UnexpectedFormatException("Invalid package, missing package content hashes.");
		} else if (element.getInformation() == null) {
			throw new UnexpectedFormatException("Invalid package, missing package information.");
		} else if (element.getInformationHashes() == null) {
			throw new UnexpectedFormatException("Invalid package, missing package information hashes.");
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.PackageContent)
	 */
	@Override
	public void visit(PackageContent element) throws TetraPackagerException {
		// Entries that could not be written on the first pass, such as a link listed before the
		// file it points to; they are retried once after the whole pkg.tar has been read.
		List<PackageElementEntry> unresolvedLinks = new LinkedList<PackageElementEntry>();
		
		try {
			// Channel position before any pkg.tar entry is read; the fallback below seeks back
			// here to copy pkg.tar as a whole, relying on this being the start of its data.
			Long position = this.stream.getChannel().position(); 
			
			boolean extractComponent = false;
			boolean extractTrustedComponent = false;
			boolean foundComponent = false;
			
			// Two independent modes: a component file target pulls out SWAP components, and an
			// output folder pulls out every other entry. Either, both or neither may be set.
			if (options.getComponentFile() != null) {
				extractComponent = true;
			}
			
			if (options.getOutputFolder() != null) {
				extractTrustedComponent = true;
			}
			
			// Nested tar over the current pkg.tar entry of the outer stream.
			TarInputStream contentTarSteam = new TarInputStream(tarStream);
			
			ComponentReader componentReader = new ComponentReader();
			List<IComponent> components = new LinkedList<IComponent>();
			
			while(contentTarSteam.available() > 0) {
				TarEntry nestedFileEntry = contentTarSteam.getNextEntry();
				
				if (nestedFileEntry == null) {
					break;
				}
				
				PackageElementEntry entry = TarUtils.fromTarEntry(nestedFileEntry);

				// Components are never written to the output folder, and non-component entries
				// never go to the component file, except through the fallback below.
				if (isComponent(entry)) {
					if (extractComponent) {
						// Extract the component file
						TetraPackagerUtils.extractFile(options.getComponentFile(), entry.getFilename(), stream, entry.getSize());
						foundComponent = true;
					}
				} else if (extractTrustedComponent) {
					// A false result is treated as a link whose target does not exist yet, so the
					// entry is deferred instead of failing the read.
					if (!extractFile(entry)) {
						// unresolvedLinks will be handled afterwards
						unresolvedLinks.add(entry);
					}
				}
				
				// Every entry, component or not, is passed to ComponentReader unless the read is
				// limited to package level.
				if (options.getMaximumDepth() != PackageLevel.Package) {
					IComponent component = componentReader.read(stream, entry, options, false);
					components.add(component);
				}
			}
			
			// Always set, so after this visit completes getComponents returns an array, empty at
			// package level.
			element.setComponents(components.toArray(new IComponent[components.size()]));
			
			// If a component file was requested but no entry under SWAP/ had a known component
			// extension, the whole pkg.tar is copied under its own name, using the size from the
			// outer tar entry. The channel is then restored to its end position so the outer loop
			// continues from there.
			if (extractComponent && !foundComponent) {
				// We have not found the component, maybe there are in directories
				// Unpack pkg.tar as a file in the given output - this will be simpler.
				
				// Save the end position
				long endPosition = this.stream.getChannel().position();
				
				// Return to the start
				this.stream.getChannel().position(position);
				TetraPackagerUtils.extractFile(options.getComponentFile(), PackageConstants.PKG_FILENAME,
						stream, element.getEntry().getSize());

				// Move back to the end position
				this.stream.getChannel().position(endPosition);
			}
			
			// Second pass, after every other entry has been written. A link that still cannot be
			// created fails the read, naming its link target. The output-folder check is repeated
			// because untar is called directly here.
			if (extractTrustedComponent && unresolvedLinks.size() > 0) {
				// Now handle unresolved links, ie file whose target didn't exist at first.
				for (PackageElementEntry entry : unresolvedLinks) {
					checkInsideOutputFolder(entry);
					// Try to re-untar it
					boolean result = TarUtils.untar(entry, options.getOutputFolder(), null);
					if (!result) {
						throw new TetraPackagerException(String.format("Unable to extract file link %s. Target %s does not exist.", 
								entry.getFilename(), entry.getLinkname()));
					}
				}
			}
			
		} catch (IOException e) {
			// Any I/O error in this visit, including one from extraction, seeking or the path
			// check, is reported as an unexpected end of package.
			throw new TetraPackagerException("Unexpected end of package.", e);
		}

	}
	
	/**
	 * {@inheritDoc}
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.PackageInformation)
	 */
	@Override
	public void visit(PackageInformation element) throws TetraPackagerException {
		// Nested tar over the current pkginfo.tar entry; only names ending in .depend, .t3desc or
		// .needed are accepted, and any other entry aborts the read.
		TarInputStream infoTarSteam = new TarInputStream(tarStream);
		
		try {
			while(infoTarSteam.available() > 0) {
				TarEntry nestedFileEntry = infoTarSteam.getNextEntry();
				
				if (nestedFileEntry == null) {
					break;
				}
				
				String filename = nestedFileEntry.getName();
				PackageElementEntry entry = TarUtils.fromTarEntry(nestedFileEntry);
				
				byte[] buffer;
				
				if (filename.endsWith(PackageConstants.DEPEND_FILENAME)) {
					// The buffer is sized from the tar header's entry size. A file that never
					// appears leaves its getter returning null, and a repeated one replaces the
					// earlier bytes.
					buffer = new byte[(int)entry.getSize()];
					infoTarSteam.read(buffer);
					element.setDepend(buffer);
				} else if (filename.endsWith(PackageConstants.T3DESC_FILENAME)) {
					buffer = new byte[(int)entry.getSize()];
					infoTarSteam.read(buffer);
					element.setT3desc(buffer);
				} else if (filename.endsWith(PackageConstants.NEEDED_FILENAME)) {
					buffer = new byte[(int)entry.getSize()];
					infoTarSteam.read(buffer);
					element.setNeeded(buffer);
				} else {
					throw new UnexpectedFormatException(String.format("Invalid packager entry %s", filename));
				}
			}
		} catch (IOException e) {
			throw new TetraPackagerException("Unexpected end of package.", e);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.alnolix.tetrapackager.model.packagelevel.impl.AbstractPackageVisitor#visit(com.alnolix.tetrapackager.model.packagelevel.impl.PackageHashes)
	 */
	@Override
	public void visit(PackageHashes element) throws TetraPackagerException {
		// Hashing runs only when descriptor parameters were passed to read; otherwise nothing is
		// read from the entry here.
		if (packageDescriptorParameters != null) {
			// Get the hash file size
			element.getEntry().getSize();
			
			try {
				// The algorithm name comes from PackageDescriptorParameters; an unknown name is
				// reported as a TetraPackagerException.
				MessageDigest hash = MessageDigest.getInstance(PackageDescriptorParameters.getHashAlgorithm());
				// Hashes the bytes of the current outer tar entry, the hashes file itself, reading
				// in 16 KiB chunks until read returns zero or less.
				DigestInputStream secHashStream = new DigestInputStream(tarStream, hash);

				byte[] buffer = new byte[16384];
				while (secHashStream.read(buffer) > 0);
				
				// The name is compared exactly, unlike the suffix match in visit(TeliumPackage):
				// pkg.hashes and pkginfo.hashes are accepted, but an entry named dir/pkg.hashes
				// reaches the default branch and fails. digest() is called only once, after all
				// the bytes have been read.
				switch (element.getName()) {
				case PackageConstants.PKG_HASHES_FILENAME:
					packageDescriptorParameters.setPackageHash(hash.digest());
					break;
				case PackageConstants.PKG_INFO_HASHES_FILENAME:
					packageDescriptorParameters.setPackageInformationHash(hash.digest());
					break;
				default:
					throw new TetraPackagerException(String.format("Unknown hash file %s.", element.getName())); 
				}
			} catch (NoSuchAlgorithmException e) {
				throw new TetraPackagerException("Unable to hash package hashes.", e);
			} catch (IOException e) {
				throw new TetraPackagerException("Unable to read package hashes.", e);
			}
		}
	}
	
	/**
	 * Check if the provided entry is a component or not
	 * @param entry the entry to check
	 * @return true if it is a component
	 */
	private boolean isComponent(PackageElementEntry entry) {
		// A component needs both conditions: a path starting with SWAP/ (a case-sensitive prefix)
		// and an extension that maps to a ComponentType. A known extension outside SWAP/, or an
		// unknown extension inside it, is not a component.
		String path = entry.getFilename();
		if (path.startsWith(PackageConstants.SWAP_DIRECTORY)) {
			String extension = TetraPackagerUtils.getExtension(path);
			ComponentType type = ComponentType.getTypeByExtension(extension);
			if (type != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Extract the given file
	 * @param entry the file to extract
	 * @return true if it was extracted
	 * @throws TetraPackagerException can be thrown if the file could not be extracted
	 */
	private boolean extractFile(PackageElementEntry entry) throws TetraPackagerException {
		// The path check runs first, so nothing is written for an entry that escapes the output
		// folder.
		try {
			checkInsideOutputFolder(entry);
			// The channel position is saved and restored around untar, which reads the entry data
			// from the same file stream, so the tar streams that also read through it carry on
			// from the position they had before.
			long position = stream.getChannel().position();
			boolean result = TarUtils.untar(entry, options.getOutputFolder(), stream);
			stream.getChannel().position(position);
			return result;
		} catch (IOException e) {
			throw new TetraPackagerException(String.format("Unable to extract file %s from the component.", entry.getFilename()), e);
		}
	}

	/**
	 * Check that the given entry resolves to a location inside the output folder.
	 * @param entry the entry to check
	 * @throws TetraPackagerException if the entry resolves outside the output folder
	 * @throws IOException if the paths cannot be resolved
	 */
	private void checkInsideOutputFolder(PackageElementEntry entry) throws TetraPackagerException, IOException {
		// Both paths are made canonical, which resolves .. segments and existing symbolic links,
		// and Path.startsWith compares whole name elements. An entry ../x under /out resolves to
		// /x and is rejected, and /outside/x does not count as inside /out.
		File base = options.getOutputFolder().getCanonicalFile();
		File target = new File(base, entry.getFilename()).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new UnexpectedFormatException(String.format("Invalid package entry %s", entry.getFilename()));
		}
	}

	
}
