package common.util.text.join;

public class TextJoiner {

    /**
     * Joins two texts with an underscore, so join("GifMaker", "save") gives "GifMaker_save".
     */
    public static String join(String first, String second) {
        return first + "_" + second;
    }
}
