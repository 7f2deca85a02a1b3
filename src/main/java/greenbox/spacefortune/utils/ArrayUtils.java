package greenbox.spacefortune.utils;

public class ArrayUtils {
    /**
     * Delete all to set to null.
     * @param actors array of array.
     */
    public static void clear(Object[][] actors){
        for(int i = 0;i < actors.length;i++){
            // Each row is cleared before its slot is nulled. A null row makes clear(Object[])
            // throw NullPointerException.
            clear(actors[i]);
            actors[i] = null;
        }
    }

    /**
     * Delete all to set to null.
     * @param actors array
     */
    public static void clear(Object[] actors){
        for(int i = 0;i < actors.length;i++){
            actors[i] = null;
        }
    }
}
