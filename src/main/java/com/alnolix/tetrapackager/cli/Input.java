package com.alnolix.tetrapackager.cli;

import com.alnolix.tetrapackager.PackageLevel;

import java.io.File;

/**
 * Wrap file + its level
 *
 */
public class Input {
    private File file;

    private PackageLevel level;

    /**
     * file is null when getInput found no level option. level is then SignedPackage.
     */
    public Input(File file, PackageLevel level) {
        this.file = file;
        this.level = level;
    }

    /**
     * @return Returns the file.
     */
    public File getFile() {
        return file;
    }

    /**
     * @return Returns the level.
     */
    public PackageLevel getLevel() {
        return level;
    }
}
