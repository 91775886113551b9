package brarolor.string;

public class StringOperators {

	/**
	 * Replace " " by "%20".
	 * @param string
	 * The string to transform
	 * @return
	 * Return a string without " ", and replaced by "%20"
	 */
	public static String replaceSpaceWithHTMLCode (String string) {
		return replace(string, " ", "%20");
	}
	
	/**
	 * Delete multiple blanck space in a string
	 * @param string
	 * The string to transform
	 * @return
	 * Return a string without multiple blanck
	 */
	public static String delBlanckSpace (String string) {
		String result = string.replaceAll("( ){2,}"," ");
	    return(result);
	}
	
	/**
	 * Delete quotes in strings
	 * @param string
	 * The string to transform
	 * @return
	 * The string without "'" or """
	 */
	public static String delQuote(String string) {
		String stringWithEscapeChars = replace(string, "'", "");
		stringWithEscapeChars = replace(stringWithEscapeChars, "\"", "");
		return(stringWithEscapeChars);
	}
	
	/**
	 * Add escape chars in order to transmit data correctly
	 * @return
	 * The string with escape char.
	 */
	public static String addEscapeCharacter(String string) {
		String stringWithEscapeChars = replace(string, "'", "\\'");
		stringWithEscapeChars = replace(stringWithEscapeChars, "\"", "\\\"");
		return(stringWithEscapeChars);
	}
	
    public static String replace(String source, String find, String replacement) {
        if (source == null) {
            return source;
        }

        if (find == null) {
            return source;
        }

        if (replacement == null) {
            replacement = "";
        }

        int index = source.indexOf(find);

        while (index != -1) {
            source = source.substring(0, index) + replacement
                + source.substring(index + find.length());

            index += (replacement.length());
            index = source.indexOf(find, index);
        }

        return source;
    }
	
}
