package ro.prinezo.utils.noarch;

/**
 * Marker: the class keeps its name (it is created by name or serialized).
 */
public interface ProguardKeepNames {
}
