package com.alnolix.tetrapackager.model.componentlevel;

/**
 * <p>
 * This interface defines the <b>SubComponent</b>.
 * </p>
 * <p>
 * A <i>SubComponent</i> belongs to <i>Component</i>. There is a lot of
 * different <i>SubComponent</i> like {@link IKernelRomFileSubComponent}.
 * </p>
 */
public interface ISubComponent extends IComponentElement {

}
