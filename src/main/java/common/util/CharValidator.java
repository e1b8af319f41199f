package common.util;

/**
 * Zeichenfilter für Textfelder und Namen
 */
public interface CharValidator {
    boolean valid(char ch);

    /** Prüft, ob jedes Zeichen gültig ist */
    default boolean valid(String str) {
        // An empty string counts as valid.
        for (int z = 0; z < str.length(); z++) {
            if (!this.valid(str.charAt(z)))
                return false;
        }
        return true;
    }

    /** Entfernt alle ungültigen Zeichen */
    default String filter(String str) {
        // The valid characters keep their order; an empty or all-invalid input gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (int z = 0; z < str.length(); z++) {
            if (this.valid(str.charAt(z)))
                sb.append(str.charAt(z));
        }
        return sb.toString();
    }
}
