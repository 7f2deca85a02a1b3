/*
 * Draws one island as a scene2d group: a background, five upgradable buildings, an optional
 * character, an island-specific extra element and, when an attack listener is given, clickable
 * target sights over the built buildings. The layout of each island comes from a static table
 * indexed by the island's built-islands number. Drawing waits on that island's texture atlas:
 * invalidateLoadedAtlas either reports it loaded or starts a load with a spinner and a
 * subscription, and islandAtlasLoaded then calls show to build the actors and drops the
 * subscription. Later data changes either rebuild after a new load or swap drawables in place, and
 * setColor pushes the group's tint down to the child images.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.actors.Loading;
import greenbox.spacefortune.game.IslandData;
import greenbox.spacefortune.resources.AtlasFileResource;
import greenbox.spacefortune.resources.AtlasesLoaded;
import greenbox.spacefortune.resources.Fonts;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.resources.ResourceParameters;
import greenbox.spacefortune.resources.Sounds;
import greenbox.spacefortune.ui.listeners.AttackListener;
import greenbox.spacefortune.utils.ActorViewUtils;
import greenbox.spacefortune.utils.Creator;
import greenbox.spacefortune.utils.rx.Unsubscribe;

import rx.Subscription;

public class IslandView extends Group implements AtlasesLoaded, Unsubscribe {

    /**
     * Layout table for six islands, indexed by getBuiltIslands(). Each entry holds the background
     * size, an optional character position, and five building slots; each slot has an atlas region
     * name and four x,y positions, one per upgrade level 1 to 4.
     */
    public static final IslandBuildsParameters[] islandBuildsParameters = new IslandBuildsParameters[6];
    /**
     * Per-slot shifts that addSight adds to a sight's position, indexed the same as the building
     * slots (0 to 4).
     */
    private static final int[] sightsOffsetX = {-50, 50, 50, -160, 0};
    private static final int[] sightsOffsetY = {-10, -50, -10, -10, -10};

    static {
        // Each island is filled the same way: size first, then for every slot add(slot, name)
        // before addBuildsCoords(slot, ...), because addBuildsCoords writes into the
        // BuildParameters that add creates. The eight floats are read as four (x, y) pairs for
        // levels 1 to 4.
        islandBuildsParameters[0] = new IslandBuildsParameters(1432, 919);
        islandBuildsParameters[0].addChara(916, 754);
        islandBuildsParameters[0].add(0, "robots");
        islandBuildsParameters[0].addBuildsCoords(0, new float[]{301, 779, 296, 777, 285, 779, 250, 779});
        islandBuildsParameters[0].add(1, "house");
        islandBuildsParameters[0].addBuildsCoords(1, new float[]{601, 809, 601, 809, 585, 810, 562, 809});
        islandBuildsParameters[0].add(2, "jets");
        islandBuildsParameters[0].addBuildsCoords(2, new float[]{1157, 667, 1070, 649, 1099, 650, 1091, 665});
        islandBuildsParameters[0].add(3, "landscape");
        islandBuildsParameters[0].addBuildsCoords(3, new float[]{445, 860, 463, 855, 397, 861, 277, 843});
        islandBuildsParameters[0].add(4, "rocks");
        islandBuildsParameters[0].addBuildsCoords(4, new float[]{1006, 800, 995, 807, 955, 807, 950, 814});

        // Island 1 has no addChara call, so setChara draws no character on it.
        islandBuildsParameters[1] = new IslandBuildsParameters(1402, 810);
        islandBuildsParameters[1].add(0, "robots");
        islandBuildsParameters[1].addBuildsCoords(0, new float[]{270, 575, 230, 578, 182, 581, 150, 568});
        islandBuildsParameters[1].add(1, "house");
        islandBuildsParameters[1].addBuildsCoords(1, new float[]{655, 707, 604, 703, 538, 702, 477, 699});
        islandBuildsParameters[1].add(2, "jets");
        islandBuildsParameters[1].addBuildsCoords(2, new float[]{1165, 540, 1106, 540, 1060, 542, 1119, 537});
        islandBuildsParameters[1].add(3, "landscape");
        islandBuildsParameters[1].addBuildsCoords(3, new float[]{421, 745, 488, 748, 388, 720, 313, 726});
        islandBuildsParameters[1].add(4, "rocks");
        islandBuildsParameters[1].addBuildsCoords(4, new float[]{980, 673, 933, 643, 976, 687, 986, 643});

        islandBuildsParameters[2] = new IslandBuildsParameters(1402, 918);
        islandBuildsParameters[2].addChara(741, 698);
        islandBuildsParameters[2].add(0, "robots");
        islandBuildsParameters[2].addBuildsCoords(0, new float[]{235, 760, 235, 759, 177, 757, 160, 759});
        islandBuildsParameters[2].add(1, "house");
        islandBuildsParameters[2].addBuildsCoords(1, new float[]{589, 801, 541, 787, 526, 794, 495, 809});
        islandBuildsParameters[2].add(2, "jets");
        islandBuildsParameters[2].addBuildsCoords(2, new float[]{1081, 703, 1052, 682, 1042, 680, 998, 676});
        islandBuildsParameters[2].add(3, "landscape");
        islandBuildsParameters[2].addBuildsCoords(3, new float[]{487, 822, 348, 768, 405, 828, 273, 806});
        islandBuildsParameters[2].add(4, "rocks");
        islandBuildsParameters[2].addBuildsCoords(4, new float[]{928, 796, 997, 771, 947, 773, 849, 770});

        islandBuildsParameters[3] = new IslandBuildsParameters(1432, 773);
        islandBuildsParameters[3].addChara(742, 668);
        islandBuildsParameters[3].add(0, "statue");
        islandBuildsParameters[3].addBuildsCoords(0, new float[]{224, 583, 201, 595, 186, 588, 174,
                595});
        islandBuildsParameters[3].add(1, "house");
        islandBuildsParameters[3].addBuildsCoords(1, new float[]{579, 682, 523, 686, 432, 686, 428,
                683});
        islandBuildsParameters[3].add(2, "jet");
        islandBuildsParameters[3].addBuildsCoords(2, new float[]{1146, 515, 1025, 513, 1046, 512
                , 1043, 517});
        islandBuildsParameters[3].add(3, "landscape");
        islandBuildsParameters[3].addBuildsCoords(3, new float[]{402, 711, 295, 716, 261, 692, 221
                , 693});
        islandBuildsParameters[3].add(4, "robot");
        islandBuildsParameters[3].addBuildsCoords(4, new float[]{902, 628, 914,
                645, 951, 658, 826, 584});

        islandBuildsParameters[4] = new IslandBuildsParameters(1433, 773);
        islandBuildsParameters[4].addChara(499, 625);
        islandBuildsParameters[4].add(0, "garden");
        islandBuildsParameters[4].addBuildsCoords(0, new float[]{221, 568, 178, 563, 115, 556, 115
                , 556});
        islandBuildsParameters[4].add(1, "house");
        islandBuildsParameters[4].addBuildsCoords(1, new float[]{540, 688, 479, 691, 477, 695, 452
                , 695});
        islandBuildsParameters[4].add(2, "jet");
        islandBuildsParameters[4].addBuildsCoords(2, new float[]{1149, 517, 1042, 518, 1063, 513
                , 1052, 514});
        islandBuildsParameters[4].add(3, "landscape");
        islandBuildsParameters[4].addBuildsCoords(3, new float[]{422, 710, 401, 724, 195, 677, 173
                , 668});
        islandBuildsParameters[4].add(4, "stand-pipe");
        islandBuildsParameters[4].addBuildsCoords(4, new float[]{952, 660, 914, 659, 873, 620,
                888, 629});

        islandBuildsParameters[5] = new IslandBuildsParameters(1429, 825);
        islandBuildsParameters[5].addChara(749, 656);
        islandBuildsParameters[5].add(0, "garden");
        islandBuildsParameters[5].addBuildsCoords(0, new float[]{207, 609, 207, 609, 198, 595, 90,
                595});
        islandBuildsParameters[5].add(1, "house");
        islandBuildsParameters[5].addBuildsCoords(1, new float[]{600, 753, 567, 752, 530, 752, 488
                , 746});
        islandBuildsParameters[5].add(2, "jet");
        islandBuildsParameters[5].addBuildsCoords(2, new float[]{1083, 563, 1067, 563, 1071, 565,
                1028, 569});
        islandBuildsParameters[5].add(3, "landscape");
        islandBuildsParameters[5].addBuildsCoords(3, new float[]{433, 760, 192, 722, 177, 712, 165
                , 716});
        islandBuildsParameters[5].add(4, "fountain");
        islandBuildsParameters[5].addBuildsCoords(4, new float[]{977, 678, 928, 670, 873, 670, 891
                , 664});
    }

    /**
     * Indexed by building slot, not by drawing order; filled in show, so entries stay null until
     * the atlas has loaded.
     */
    private final Image[] builds = new Image[5];
    /**
     * Indexed by building slot like builds; filled only by addSight, which runs only when an
     * attack listener was given.
     */
    private final Image[] sights = new Image[5];
    private final boolean isShowChara;
    private Image bg;
    private Image extendElement;
    private Image chara;
    private Loading loading;
    private AttackListener attackListener;
    private BuildsListener buildsListener;
    /**
     * True once show has built the actors; the update methods use it to tell a first build from an
     * in-place change.
     */
    private boolean isCreateIslandElements = false;
    /**
     * Non-null while an atlas load is pending; invalidateLoadedAtlas starts a new load only when
     * this is null, so repeated calls during a load do nothing.
     */
    private Subscription subscriptionAssetLoad;
    /**
     * Debug label, created only when SpaceFortuneGame.isTesting() is true; updateTextBuiltIslands
     * does nothing while it is null.
     */
    private Label islandBuildLevel;
    private IslandData islandData;

    public IslandView( IslandData islandData, AttackListener attackListener,
                       boolean showChara ) {
        isShowChara = showChara;
        this.islandData = islandData;

        // Without an attack listener no click listener exists, so sights get no handler and
        // setColor skips the sights array.
        if( attackListener != null ) {
            this.attackListener = attackListener;
            buildsListener = new BuildsListener();
        }
        // The size is set before any load starts so that the Loading spinner is centred on the
        // island's real size.
        int builtIslands = islandData.getBuiltIslands();
        IslandBuildsParameters islandBuildsParam = islandBuildsParameters[builtIslands];
        setSize( islandBuildsParam.bgWidth, islandBuildsParam.bgHeight );

        // If the atlas is not loaded yet, invalidateLoadedAtlas has started the load and show runs
        // later from islandAtlasLoaded.
        if (invalidateLoadedAtlas()) show();
    }

    /**
     * Created lazily and reused, so a second load in invalidateLoadedAtlas puts the same spinner
     * back.
     */
    public Loading getLoading () {
        if (loading == null) loading = new Loading();
        return loading;
    }

    /**
     * Uses data with all five building levels at zero and no attack listener; the character flag
     * ends up true through the two-argument constructor.
     */
    public IslandView() {
        this(new IslandData(1, new int[]{0, 0, 0, 0, 0}), null);
    }

    public IslandView( IslandData islandData ) {
        this( islandData, null );
    }

    public IslandView( IslandData islandData, boolean showChara ) {
        this( islandData, null, showChara );
    }

    public IslandView( IslandData islandData, AttackListener attackListener ) {
        this( islandData, attackListener, true );
    }

    /**
     * Returns true only when the current island's atlas is loaded. Otherwise it starts one load,
     * shows the spinner and returns false; while a load is pending it returns false and does
     * nothing else. Callers build or update actors only on true.
     */
    private boolean invalidateLoadedAtlas() {
        boolean validate = false;
        if (isAtlasesLoaded())
            validate = true;
        else if (subscriptionAssetLoad == null) {
            // Drops any earlier elements, and takes the island's size, so show() rebuilds from an
            // empty group after the load.
            clearChildren();
            isCreateIslandElements = false;
            extendElement = null;
            int builtIslands = islandData.getBuiltIslands();
            setSize(islandBuildsParameters[builtIslands].bgWidth, islandBuildsParameters[builtIslands].bgHeight);
            AtlasFileResource island = Images.AtlasesIslandAndroid[builtIslands];
            Images.getInstance().loadIsland(island, false);
            // The callback may run more than once; islandAtlasLoaded acts only on a true value,
            // and then unsubscribes.
            subscriptionAssetLoad = island.isScreenLoaded.getLoadSubject().subscribe((loaded) -> islandAtlasLoaded(loaded));

            Loading loading = getLoading();
            addActor(loading);
            ActorViewUtils.alignCenter(this, loading, true, true);
        }
        return validate;
    }

    /**
     * Checks the atlas of the island named by islandData, so it follows updateIslandData once the
     * data has been replaced.
     */
    @Override
    public boolean isAtlasesLoaded() {
        int builtIslands = islandData.getBuiltIslands();
        AtlasFileResource island = Images.AtlasesIslandAndroid[builtIslands];
        return island.isLoaded();
    }

    /**
     * Removes the spinner before show so that the spinner is not left among the island actors,
     * then drops the subscription so a later invalidateLoadedAtlas may start a new load.
     */
    public void islandAtlasLoaded(boolean load) {
        if (load) {
            if (loading != null) {
                removeActor(loading);
                loading = null;
            }
            show();
            unsubscribe();
        }
    }

    /**
     * Precondition: the atlas of the current island is loaded. Builds the actors in drawing order:
     * background, buildings, extra element, character, sights; a later addActor draws on top of an
     * earlier one.
     */
    public void show() {
        int builtIslands = islandData.getBuiltIslands();
        IslandBuildsParameters islandBuildsParam = islandBuildsParameters[builtIslands];
        AtlasFileResource island = Images.AtlasesIslandAndroid[builtIslands];
        TextureAtlas atlas = Images.getAtlas(island.name);
        // The background fills the group, whose size the constructor or invalidateLoadedAtlas
        // already set from the layout table.
        bg = Creator.createImage(atlas.findRegion("bg"), getWidth(), getHeight());
        addActor(bg);

        // Drawing order of the slots: landscape-type slot 3 at the back, then 1, 4, 0 and jets
        // slot 2 in front. The loop assumes buildings has at most five entries, one per slot.
        int[] buildsOrder = new int[]{3, 1, 4, 0, 2};
        for( int i = 0; i < islandData.buildings.length; i++ ) {
            int type = buildsOrder[i];
            int update = islandData.buildings[type];

            builds[type] = new Image();
            setBuild(atlas, builtIslands, type, update);
            addActor(builds[type]);
        }

        // Slot 2 and slot 0 levels decide the extra element on islands 1 and 0, so both are passed
        // in that order.
        setExtendElement(atlas, builtIslands, islandData.buildings[2], islandData.buildings[0]);
        setChara( islandBuildsParam );

        addSight( islandData );
        isCreateIslandElements = true;

        if( SpaceFortuneGame.isTesting() ) {
            BitmapFont font = Fonts.getFont( "impact" );
            islandBuildLevel = Creator.createLabel( font, Color.RED, null, Align.center, 0, getY() - font.getLineHeight() - 20, getWidth(), font.getLineHeight() );
            updateTextBuiltIslands( Integer.toString( islandData.getBuiltIslands() ) );
            addActor( islandBuildLevel );

            // Re-applies the group's current tint to the new background, buildings, extra element,
            // character and sights.
            setColor( getColor() );
        }
    }

    /**
     * Replaces any earlier character so that switching islands leaves at most one. The image
     * always comes from the "island0" atlas and is drawn at 88 by 125 at the island's character
     * position; no character is drawn on an island without one.
     */
    private void setChara( IslandBuildsParameters islandBuildsParam ) {
        if( isShowChara ) {
            if( chara != null ) {
                chara.remove();
                chara.clear();
                chara = null;
            }
            Coords charaCoords = islandBuildsParam.chara;
            if( charaCoords != null ) {
                TextureRegion charaImg = Images.getTextureRegion( "island0", "chara" );
                chara = Creator.createImage( charaImg, charaCoords.x, charaCoords.y, 88, 125 );
                addActor( chara );
                chara.setColor( getColor() );
            }
        }
    }

    /**
     * Pushes the tint to the child images. bg is set only in show, so before the actors exist only
     * the group's own colour changes.
     */
    @Override
    public void setColor( Color color ) {
        super.setColor( color );
        if( bg != null ) {
            bg.setColor( color );
            for( Image build : builds ) build.setColor( color );
            if( extendElement != null ) extendElement.setColor( color );
            if( chara != null ) chara.setColor( color );
            if( attackListener != null ) for( Image sight : sights ) {
                sight.setColor( color );
            }
        }
    }

    /**
     * A sight is made for every slot, but only the sights of built slots (level not 0) are
     * positioned, get the click listener and are added to the group; the others stay outside it.
     */
    private void addSight( IslandData islandData ) {
        if( attackListener != null ) {
            int[] buildings = islandData.buildings;
            for( int i = 0; i < sights.length; i++ ) {

                sights[i] = new Image( Images.getInstance().getSight() );
                sights[i].setSize( 177.6f, 177.6f );
                sights[i].setAlign( Align.center );
                sights[i].setScaling( Scaling.none );

                Drawable buildDrawable = sights[i].getDrawable();

                buildDrawable.setMinWidth( 148 );
                buildDrawable.setMinHeight( 147 );

                if( buildings[i] != 0 ) {
                    Actor build = builds[i];
                    // Centres the 177.6-wide sight over the building, then applies the slot shift
                    // and a fixed nudge. Example: a building at x 301 that is 100 wide gives 50 -
                    // 88.8 = -38.8; with slot 0's -50 this makes x = 301 - 38.8 - 50 - 14.8 =
                    // 197.4.
                    float offsetX_sight = build.getWidth() / 2 - sights[i].getWidth() / 2;
                    float x = build.getX() + offsetX_sight + sightsOffsetX[i] - 14.800003f;
                    // The sight sits on top of the building: building top plus the slot's y shift,
                    // minus 15.3.
                    float y = build.getY() + build.getHeight() + sightsOffsetY[i] - 1f * 15.300003f;
                    sights[i].setPosition( x, y );
                    if( buildsListener != null ) sights[i].addListener( buildsListener );
                    addActor( sights[i] );
                }
            }
        }
    }

    public void addSoarAnim() {
        addSoarAnim( 1 );
    }

    public void addSoarAnim( float offsetScale ) {
        addSoarAnim( offsetScale, 1 );
    }

    /**
     * Starts an endless sway perpendicular to the island's rotation. The offset is 15 to 25 times
     * offsetScale, and the delay is 0.5 to 2.5 seconds, so several islands drift out of step. With
     * rotate == 1 the offset is negated. Example: rotation 0, offset 20, rotate 1 gives an angle
     * of 90 degrees and moves (0, -20), that is 20 down.
     */
    public void addSoarAnim( float offsetScale, int rotate ) {

        float x = getX();
        float y = getY();
        float offset = ( 15 + MathUtils.random( 10f ) ) * offsetScale;
        float delay = 0.5f + MathUtils.random( 2f );
        if( rotate == 1 ) {
            offset = -offset;
        }
        // Turns degrees into radians; the +90 makes the motion perpendicular to the rotation.
        float angle = ( getRotation() + 90 ) * (float) Math.PI / 180;
        float finalOffsetX = offset * MathUtils.cos( angle );
        float finalOffsetY = offset * MathUtils.sin( angle );

        ActorViewUtils.foreverVibrationAnim( this, 4, delay, x, y, x + finalOffsetX, y + finalOffsetY, Interpolation.sine );
    }

    /**
     * Returns the fade length so callers can wait for it. Precondition: addSight has filled every
     * sight.
     */
    public float fadeOutSights() {
        for( Image sight : sights ) {
            sight.addAction( Actions.fadeOut( .2f ) );
        }
        return .2f;
    }

    public void updateTextBuiltIslands( String builtIslands ) {
        if( islandBuildLevel != null ) {
            islandBuildLevel.setText( "builtIslands: " + builtIslands );
        }
    }

    /**
     * The load check and the atlas lookup in invalidateLoadedAtlas use islandData's island, not
     * this argument, so callers should pass a value that matches islandData. If the atlas is
     * missing, the group is cleared and show rebuilds everything after the load.
     */
    public void updateBuiltIslands( int builtIslands ) {
        if( invalidateLoadedAtlas() ) {
            // The atlas is present but no actors exist yet, for example after a pending load was
            // dropped, so the full build runs instead of the swap.
            if( !isCreateIslandElements ) {
                islandAtlasLoaded(true);
            } else {
                // The old extra element is removed so that setExtendElement builds a fresh one for
                // the new island in the right layer.
                if( extendElement != null ) {
                    extendElement.remove();
                    extendElement = null;
                }
                updateTextBuiltIslands( Integer.toString( builtIslands ) );
                IslandBuildsParameters islandBuildsParam = islandBuildsParameters[builtIslands];
                // Only the background, character and extra element are swapped here; the buildings
                // are refreshed by updateIslandBuild, as updateIslandData does for each slot.
                TextureAtlas atlas = Images.getAtlas( "island" + builtIslands );
                changeBg( islandBuildsParam, atlas );
                setChara( islandBuildsParam );
                setExtendElement(atlas, builtIslands, islandData.buildings[2], islandData.buildings[0]);
            }
        }
    }

    /**
     * Swaps the background drawable and resizes both the image and the group to the island's size,
     * so getWidth and getHeight follow the new island.
     */
    private void changeBg( IslandBuildsParameters islandBuildsParam, TextureAtlas atlas ) {
        TextureRegionDrawable imageBg = new TextureRegionDrawable( atlas.findRegion( "bg" ) );
        bg.setDrawable( imageBg );
        bg.setSize( islandBuildsParam.bgWidth, islandBuildsParam.bgHeight );
        setSize( bg.getWidth(), bg.getHeight() );
    }

    /**
     * Level 0 hides the slot. Level n uses position n-1 and the atlas region with that name and
     * index n-1. Example: island 0, slot 1, level 2 uses index 1, region "house" #1, at (601,
     * 809).
     */
    private void setBuild( TextureAtlas atlas, int builtIslands, int type, int update ) {
        if( update == 0 ) {
            builds[type].setVisible( false );
        } else {
            int index = update - 1;
            builds[type].setVisible( true );

            BuildParameters parameters = islandBuildsParameters[builtIslands].buildsParameters[type];
            Coords buildCoords = parameters.buildCoords[index];
            TextureRegion image = atlas.findRegion( parameters.name, index );
            builds[type].setDrawable( new TextureRegionDrawable( image ) );

            // Divides the region's pixel size by the screen image scale; for example, a 200 by 100
            // region with scale 2 becomes 100 by 50.
            float imageScale = ResourceParameters.getScreenSizeImageScale();
            builds[type].setSize( image.getRegionWidth() / imageScale, image.getRegionHeight() / imageScale );
            builds[type].setPosition( buildCoords.x, buildCoords.y );
        }
    }

    /**
     * Only islands 0, 1 and 5 have an extra element; for other islands nothing is done. Island 0
     * gets stairs tied to the slot 0 level, island 1 gets a platform tied to the slot 2 level, and
     * island 5 gets grass once.
     */
    private void setExtendElement( TextureAtlas atlas, int builtIslands, int updateJets, int updateRobot ) {
        TextureRegion extendElementImg;
        switch( builtIslands ) {
            case 0:
                // getExtendElement also stores the image in the field, so this local and the field
                // refer to the same image that setExtendElementColor tints.
                Image extendElement = getExtendElement( builtIslands );

                // Stairs show only at robot level 4 and are placed from slot 0's level-4 position.
                // Example: island 0's (250, 779) gives bounds (424, 774, 55, 200).
                if( updateRobot == 4 ) {
                    BuildParameters parameters = islandBuildsParameters[builtIslands].buildsParameters[0];
                    Coords buildCoords = parameters.buildCoords[3];
                    extendElementImg = atlas.findRegion( "stairs" );
                    extendElement.setDrawable( new TextureRegionDrawable( extendElementImg ) );
                    extendElement.setBounds( buildCoords.x + 174, buildCoords.y - 5, 55, 200 );
                    extendElement.setVisible( true );
                } else {
                    extendElement.setVisible( false );
                }

                setExtendElementColor();

                break;
            case 1:
                extendElement = getExtendElement( builtIslands );

                // Jets level 0 selects the empty platform, which uses its own bounds; any other
                // level uses the full platform.
                boolean isEmptyPlatform = updateJets == 0;
                extendElementImg = atlas.findRegion( isEmptyPlatform ? "platform_empty" : "platform" );
                extendElement.setDrawable( new TextureRegionDrawable( extendElementImg ) );
                if( isEmptyPlatform ) {
                    extendElement.setBounds( 1019, 433, 414, 156 );
                } else {
                    extendElement.setBounds( 1010, 463, 414, 123 );
                }

                setExtendElementColor();

                break;
            case 5:
                // The grass never changes with building levels, so it is set up only when no extra
                // element exists, that is on the first build or after updateBuiltIslands removed
                // the old one.
                boolean isFirstCreate = this.extendElement == null;
                if( isFirstCreate ) {
                    extendElement = getExtendElement( builtIslands );

                    extendElementImg = atlas.findRegion( "grass" );
                    extendElement.setDrawable( new TextureRegionDrawable( extendElementImg ) );
                    extendElement.setBounds( 457, 712, 632, 142 );
                }

                setExtendElementColor();
                break;
        }
    }

    private void setExtendElementColor() {
        extendElement.setColor( getColor() );
    }

    /**
     * Creates the image on the first call and puts it in the island's drawing layer; later calls
     * return the same image until the field is cleared.
     */
    public Image getExtendElement( int builtIslands) {
        if (extendElement == null) {
            extendElement = new Image();
            addExtendElement( extendElement, builtIslands );
        }
        return extendElement;
    }

    /**
     * Island 0 puts the element above everything added so far, island 1 puts it right behind the
     * buildings (just after the background), and island 5 puts it just in front of the slot 3
     * building. For other islands the image is not added to the group.
     */
    private void addExtendElement( Image extendElement, int builtIslands ) {
        switch( builtIslands ) {
            case 0:
                addActor( extendElement );
                break;
            case 1:
                addActorAfter( bg, extendElement );
                break;
            case 5:
                addActorAfter( builds[3], extendElement );
                break;
        }
    }

    /**
     * Same load gate as updateBuiltIslands. Once the actors exist it redraws one slot, and a
     * change to slot 2 or slot 0 also redraws the extra element that depends on it, using
     * islandData for the other slot's level.
     */
    public void updateIslandBuild( int builtIslands, int type, int update ) {
        if( invalidateLoadedAtlas() ) {
            if( !isCreateIslandElements ) {
                islandAtlasLoaded(true);
            } else {
                TextureAtlas atlas = Images.getAtlas( "island" + builtIslands );
                setBuild( atlas, builtIslands, type, update );

                if( type == 2 ) {
                    setExtendElement( atlas, builtIslands, update, islandData.buildings[0] );
                } else if( type == 0 ) {
                    setExtendElement( atlas, builtIslands, islandData.buildings[2], update );
                }
            }
        }
    }

    /**
     * Returns null for a slot until show has filled it.
     */
    public Actor getBuild( int typeBuilds ) {
        return builds == null ? null : builds[typeBuilds];
    }

    /**
     * Makes only sight num touchable; a num outside 0 to 4 disables every sight. Precondition:
     * addSight has filled every sight.
     */
    public void allocateSight( int num ) {
        if( sights != null ) {
            for( int i = 0; i < sights.length; i++ ) {
                sights[i].setTouchable( i == num ? Touchable.enabled : Touchable.disabled );
            }
        }
    }

    public Actor getSight( int num ) {
        return sights == null ? null : sights[num];
    }

    /**
     * Clearing the field matters: invalidateLoadedAtlas starts a new load only while it is null.
     */
    @Override
    public void unsubscribe() {
        if( subscriptionAssetLoad != null ) {
            subscriptionAssetLoad.unsubscribe();
            subscriptionAssetLoad = null;
        }
    }

    /**
     * The view takes data as its own, so the atlas check, and a rebuild once a load ends, use the
     * new island; a load still pending for the old island is dropped.
     */
    public void updateIslandData( IslandData data ) {
        unsubscribe();
        islandData = data;
        int builtIslands = data.getBuiltIslands();
        updateBuiltIslands( builtIslands );
        // If updateBuiltIslands started a load, each of these calls finds the load pending and
        // returns false, and show later draws every slot from the new data. Otherwise each slot is
        // redrawn in place.
        for( int i = 0; i < builds.length; i++ ) {
            updateIslandBuild( builtIslands, i, data.buildings[i] );
        }
    }

    private static class Coords {
        final float x, y;

        public Coords( float x, float y ) {
            this.x = x;
            this.y = y;
        }
    }

    public static class BuildParameters {
        /**
         * One position per upgrade level; level n uses index n-1.
         */
        final Coords[] buildCoords = new Coords[ 4];
        public final String name;

        public BuildParameters( String name ) {
            this.name = name;
        }

        /**
         * The first argument is the array index, 0 to 3, which is the upgrade level minus one.
         */
        public void add( int update, float x, float y ) {
            buildCoords[update] = new Coords(x, y);
        }
    }

    public static class IslandBuildsParameters {
        public final BuildParameters[] buildsParameters = new BuildParameters[5];
        public final float bgWidth, bgHeight;
        private Coords chara;

        public IslandBuildsParameters( float bgWidth, float bgHeight ) {
            this.bgWidth = bgWidth;
            this.bgHeight = bgHeight;
        }

        public void add( int build, String name ) {
            buildsParameters[build] = new BuildParameters(name);
        }

        /**
         * Reads coords as pairs: index j takes coords[2j] and coords[2j+1], so exactly four pairs,
         * eight floats, are needed. add must have been called for the slot first.
         */
        public void addBuildsCoords( int build, float[] coords ) {
            BuildParameters buildParameters = buildsParameters[build];
            for (int j = 0; j < buildParameters.buildCoords.length; j++)
                buildParameters.add(j, coords[j * 2], coords[j * 2 + 1]);
        }

        public void addChara( float x, float y) {
            chara = new Coords(x, y);
        }
    }

    /**
     * Attached only to the sights of built slots. It reports the clicked slot's index to the
     * attack listener.
     */
    private class BuildsListener extends ClickListener {

        @Override
        public void clicked( InputEvent event, float x, float y ) {
            Actor actor = event.getListenerActor();
            // Finds the slot by comparing identity with the actor the listener sits on, then stops
            // at the first match.
            for( int i = 0; i < builds.length; i++ ) {
                if( sights[i] == actor ) {
                    Sounds.playClick();
                    attackListener.chooseIslandBuildToAttack( i );
                    break;
                }
            }
        }
    }
}
