package greenbox.spacefortune.ui;

final class GameScreen$StartButtonListener$$Lambda$2 implements Runnable {
    private final boolean arg$1;

    private GameScreen$StartButtonListener$$Lambda$2(boolean flag) {
        this.arg$1 = flag;
    }

    public static Runnable lambdaFactory$(boolean flag) {
        return new GameScreen$StartButtonListener$$Lambda$2(flag);
    }

    @Override
    public void run() {
        // This captures only the flag and no listener instance, so the call goes to a static
        // method.
        GameScreen.StartButtonListener._lambda$clicked$1(this.arg$1);
    }
}
