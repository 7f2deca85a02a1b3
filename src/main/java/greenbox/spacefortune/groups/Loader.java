/*
 * A screen-sized loading scene built entirely in the constructor. As a plain Group, it has no
 * show/hide lifecycle. It creates its own TextureAtlas instances from names given by
 * Images.getAtlasName, then stacks background art, characters and a progress bar. In testing mode
 * it adds three red text lines at the top. Callers move the bar with setProgress, and refresh the
 * text lines with the update methods, which do nothing outside testing mode.
 */
package greenbox.spacefortune.groups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.resources.AssetsInfo;
import greenbox.spacefortune.resources.Images;
import greenbox.spacefortune.utils.ProgressBar;
import greenbox.spacefortune.utils.file.FileLoader;

import static greenbox.spacefortune.SpaceFortuneGame.getWidthScale;
import static greenbox.spacefortune.utils.ActorViewUtils.alignCenter;
import static greenbox.spacefortune.utils.Creator.createImage;
import static greenbox.spacefortune.utils.Creator.createLabel;

public class Loader extends Group {
    private final ProgressBar progressBar;
    private Label serverLoadProgress;
    private Label managerLoadProgress;
    private Label serverConnectionProgress;

    public Loader(float screenW, float screenH) {
        setSize(screenW, screenH);
        String atlasName = Images.getAtlasName("loader", false);
        String ninePatchAtlasName = Images.getAtlasName("loader", true);

        TextureAtlas atlas = new TextureAtlas(atlasName);
        TextureAtlas ninePatchAtlas = new TextureAtlas(ninePatchAtlasName);

        Image bg = createImage(atlas.findRegion("loader_bg"), 1950, 2600);
        alignCenter(this, bg, true, false);

        Image composition = createImage(atlas.findRegion("loader_composition"), 0, 1397, 1524, 1063);
        alignCenter(this, composition, true, false);
        composition.setX(composition.getX() + 35);

        Image planet = createImage(atlas.findRegion("loader_purple_planet"), 0, 1518, 351, 801);
        Image stone = createImage(atlas.findRegion("loader_stone"), composition.getX() - 30, 2130, 75, 102);
        Image diamond = createImage(atlas.findRegion("loader_diamond"), composition.getX() + 645, 1181, 400, 404);

        // Figures shrink by two thirds of the amount the screen is narrower than the 1950-wide
        // background. For example, a 1200-wide screen gives 1 - (1 - 0.615) * 2/3, which is about
        // 0.744. A wider screen gives a scale above 1.
        float scale = 1.0f - (1 - getWidth() / bg.getWidth()) * 2 / 3;
        // For example, a width scale of 0.8 gives 1.2, lifting the man to y = 528.
        float scaleH = 2 - getWidthScale();
        Image man = createImage(atlas.findRegion("loader_man"), 0, 440 * scaleH, 801 * scale, 1801 * scale);
        Image dog = createImage(atlas.findRegion("loader_dog"), 0, 480 * scaleH, 995 * scale, 1160 * scale);
        // Right-aligns the dog against the group's edge.
        dog.setX(getWidth() - dog.getWidth());

        NinePatch progressBarPatch = Images.getNinePatch(ninePatchAtlas, "loader_progress_bar", false);
        NinePatch progressBarBgPatch = Images.getNinePatch(ninePatchAtlas, "loader_progress_bar_bg", false);
        Image progressBarBg = createImage(progressBarBgPatch, 39, 81, 1387, 234);
        alignCenter(this, progressBarBg, true, false);
        progressBar = new ProgressBar(progressBarPatch, 131, 1243, 1f);
        progressBar.setHeight(118);
        // The bar background spans y 81 to 315, and the 118-tall bar spans 139 to 257, leaving 58
        // units above and below.
        progressBar.setPosition(progressBarBg.getX() + 70, 139);

        // Add order is draw order: the composition covers the man and dog, and the diamond is
        // drawn over the composition.
        addActor(bg);
        addActor(planet);
        addActor(stone);
        addActor(man);
        addActor(dog);
        addActor(composition);
        addActor(diamond);
        addActor(progressBarBg);
        addActor(progressBar);

        // Outside testing mode the three labels stay null, which the update methods check.
        if(SpaceFortuneGame.isTesting()){
            BitmapFont font = SpaceFortuneGame.getInstance().skin.get(Label.LabelStyle.class).font;

            // Each label sits one font line height below the previous one, starting one line below
            // the top.
            serverLoadProgress = createLabel(font, Color.RED, Align.left,
                    0, getHeight() - font.getLineHeight(), 0, font.getLineHeight());

            managerLoadProgress = createLabel(font, Color.RED, Align.left,
                    0, serverLoadProgress.getY() - font.getLineHeight(), 0, font.getLineHeight());

            serverConnectionProgress = createLabel(font, Color.RED, Align.left,
                    0, managerLoadProgress.getY() - font.getLineHeight(), 0, font.getLineHeight());

            addActor(serverLoadProgress);
            addActor(managerLoadProgress);
            addActor(serverConnectionProgress);
        }

        // The bar starts empty.
        setProgress(0);
    }

    public void updateServerLoadProgress(){
        if(serverLoadProgress != null){
            int needLoad = FileLoader.getInstance().getFileCount();
            int loaded = FileLoader.getInstance().getLoadedFiles();
            serverLoadProgress.setText("Server: " + loaded + "/" + needLoad);
        }
    }

    public void updateManagerLoadProgress(){
        if(managerLoadProgress != null){
            // The cast drops any fraction from the file count.
            int needLoad = (int) AssetsInfo.getInstance().toLoadFiles();
            int loaded = SpaceFortuneGame.getInstance().getAssetManager().getLoadedAssets();
            managerLoadProgress.setText("Manager: "+loaded+"/"+needLoad);
        }
    }

    public void updateServerConnectionProgress(float progress){
        if(serverConnectionProgress != null){
            // Takes a fraction. Float concatenation prints, for example, 0.25 as "25.0%".
            serverConnectionProgress.setText("Connect Server: "+progress*100+"%");
        }
    }

    public void setProgress(float progress){
        progressBar.setValue(progress);
    }
}
