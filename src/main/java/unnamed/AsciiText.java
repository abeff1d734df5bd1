package unnamed;

import java.text.Normalizer;

/**
 * Text shown on devices and in exports that can not show the Romanian letters with diacritics.
 */
public final class AsciiText {

    private AsciiText() {}

    // "Ciorbă de perișoare" da "Ciorba de perisoare"; null da ""
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits each accented letter into its base letter and combining marks; dropping \p{M}
        // keeps the base, e.g. "ă" becomes "a".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    // text pus intr-un mesaj html: &lt; &gt; &amp; scrise ca atare
    public static String toHtml(String text) {
        // & is replaced first, so the & of the &lt; and &gt; written after it is not escaped
        // again.
        return format(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
