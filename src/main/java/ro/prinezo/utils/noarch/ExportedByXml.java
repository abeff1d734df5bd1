package ro.prinezo.utils.noarch;

/**
 * Marks the objects written to the XML exports.
 */
public interface ExportedByXml {
}
