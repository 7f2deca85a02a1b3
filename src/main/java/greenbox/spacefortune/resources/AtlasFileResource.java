/*
 * Holds an atlas name with two flags saying whether it needs a screen-size variant and a dpi
 * variant, plus a load tracker for each; dispose resets both trackers.
 */
package greenbox.spacefortune.resources;

import com.badlogic.gdx.utils.Disposable;

public class AtlasFileResource implements Disposable{

    public final FileLoadControl isScreenLoaded = new FileLoadControl();
    public final FileLoadControl isDpiLoaded = new FileLoadControl();
    public final String name;
    public final boolean screen;
    public final boolean dpi;


    public AtlasFileResource(String name, boolean screen, boolean dpi){
        this.name = name;
        this.screen = screen;
        this.dpi = dpi;
    }

    public boolean isLoaded(){
        // Each set flag requires its tracker to be loaded. With both flags false the second clause
        // is true, so the result is true. For screen=true and dpi=false, only isScreenLoaded
        // counts.
        return (!screen && !dpi && isScreenLoaded.isLoaded)
                ||
                (
                        (!screen || isScreenLoaded.isLoaded) &&
                                (!dpi || isDpiLoaded.isLoaded)
                );
    }

    @Override
    public void dispose() {
        isScreenLoaded.dispose();
        isDpiLoaded.dispose();
    }
}
