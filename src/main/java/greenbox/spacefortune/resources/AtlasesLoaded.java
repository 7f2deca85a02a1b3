/*
 * Declares one check, isAtlasesLoaded, through which implementers report atlas load state.
 */
package greenbox.spacefortune.resources;

public interface AtlasesLoaded {
    boolean isAtlasesLoaded();
}
