package com.alnolix.tetrapackager.model.componentlevel;

import com.alnolix.tetrapackager.model.IPackagedElement;

/**
 * <p>
 * This interface defines a file <b>SubComponent</b>.
 * </p>
 * <p>
 * A <i>SubComponent</i> belongs to <i>Component</i>. There is a lot of
 * different <i>SubComponent</i> like {@link IKernelRomFileSubComponent} or
 * {@link IFileSubComponent}.
 * </p>
 */
public interface IFileSubComponent extends ISubComponent, IPackagedElement {
}
