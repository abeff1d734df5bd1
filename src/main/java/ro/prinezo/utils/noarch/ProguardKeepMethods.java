package ro.prinezo.utils.noarch;

/**
 * Marker: the class's methods keep their names (they are called by name).
 */
public interface ProguardKeepMethods {
}
