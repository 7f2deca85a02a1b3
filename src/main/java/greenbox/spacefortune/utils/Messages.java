/*
 * Keeps one app-wide queue of messages and shows them on the current stage one at a time. Each
 * entry is either a timed label or a one-button dialog. showNextMessage takes the head of the
 * queue only when nothing is on screen and a stage is set, and remove triggers the next message.
 * On the load screen, errors become a single "Try again" dialog whose click emits a reconnect
 * signal. In game, errors become fading labels.
 */
package greenbox.spacefortune.utils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import greenbox.spacefortune.SpaceFortuneGame;
import greenbox.spacefortune.ui.listeners.WindowsListener;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class Messages {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private volatile static Messages instance = new Messages();

    private boolean pause = false;

    private WindowsListener windowsListener;
    private Stage stage;
    private Group dialogMessage;

    private final Array<MessageSettings> messagesList = new Array<>();

    private boolean isLoadScreen = true;

    private final BehaviorSubject<Boolean> reconnectServerSubject = BehaviorSubject.create(false);

    public static Messages getInstance() {
        return instance;
    }

    /**
     * distinctUntilChanged and filter turn each true-then-false pulse into one true event. A new
     * subscriber first gets the current false, which is filtered out.
     */
    public Observable<Boolean> getReconnectServerSubject() {
        return reconnectServerSubject.distinctUntilChanged().filter(x -> x);
    }

    public void clear() {
        // The queue is kept. The message on screen goes at once: its old stage no longer acts, so a
        // fade there would never end. With stage null, showNextMessage does nothing until a new
        // stage is set.
        stage = null;
        if (dialogMessage != null) remove();
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public void setLoadScreen(boolean isLoadScreen) {
        this.isLoadScreen = isLoadScreen;
    }

    public void setWindowsListener(WindowsListener windowsListener) {
        this.windowsListener = windowsListener;
    }

    public synchronized void showMessage(String message) {
        if (isLoadScreen) {
            // The dialog is queued only when nothing is queued or shown, so repeated errors during
            // loading collapse into one dialog. This branch does not call showNextMessage, so the
            // dialog appears on the next call that does.
            if (messagesList.size == 0 && dialogMessage == null) {
                MessageSettings messageSettings = new MessageSettings(message, TypeDialog.DIALOG_ONE_BUTTON);
                messageSettings.setButtonText("Try again");
                messageSettings.setListeners(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        removeDialogMessage();
                        reconnectServerSubject.onNext(true);
                        // Resetting to false right after true lets the next click pass
                        // distinctUntilChanged again.
                        reconnectServerSubject.onNext(false);
                    }
                });
                addMessageSettings(messageSettings);
            }
        } else {
            addMessageSettings(new MessageSettings(message, TypeDialog.LABEL));
            showNextMessage();
        }
    }

    private void addMessageSettings(MessageSettings settings) {
        // Duplicates are checked by type and text against queued entries only, not against the
        // message on screen.
        if (!findMessageSettings(settings)) messagesList.add(settings);
    }

    private boolean findMessageSettings(MessageSettings currentSettings) {
        for (MessageSettings settings : messagesList) {
            if (settings.typeDialog == currentSettings.typeDialog && settings.message.equals(currentSettings.message)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void showNextMessage() {
        // This guard keeps at most one message on screen. With no stage set, the queue waits.
        if (pause || dialogMessage != null || messagesList.size == 0 || stage == null) return;

        MessageSettings messageSettings = messagesList.first();
        messagesList.removeIndex(0);

        if (messageSettings.typeDialog == TypeDialog.LABEL) {
            show(messageSettings.message);
        } else {
            showDialog(messageSettings);
        }
    }

    public void connectionLost() {
        if (!SpaceFortuneGame.isInternetConnection()) {
            noInternetConnection();
        } else {
            showConnectionLost();
        }
    }


    private void showConnectionLost() {
        showMessage("Server connections is lost.\nPlease try again!");
    }

    public void noInternetConnection() {
        showMessage("No internet connection");
    }


    private void showDialog(MessageSettings messageSettings) {
        String message = messageSettings.message;
        ClickListener closeListener = messageSettings.listeners;
        String buttonText = messageSettings.buttonText;
        boolean screenPause = messageSettings.screenPause;

        // The screen is paused before the dialog is built; the OK listener in showDialogMessage
        // resumes it.
        if (windowsListener != null) windowsListener.screenPause();

        dialogMessage = Windows.createDialog(message, buttonText, closeListener, screenPause);
        dialogMessage.addAction(Actions.fadeIn(.5f));
        stage.addActor(dialogMessage);
    }


    private void show(String message) {
        dialogMessage = Windows.createLabel(message);
        // Label timeline: a 0.5 s fade-in, 3 s on screen, then removeDialogMessage, which adds a
        // 0.5 s fade-out before remove.
        dialogMessage.addAction(Actions.sequence(Actions.fadeIn(.5f), Actions.delay(3), Actions.run(this::removeDialogMessage)));
        stage.addActor(dialogMessage);
    }


    /**
     * With nothing on screen, this only advances the queue. On the load screen the message goes at
     * once; otherwise it fades out for 0.5 s before remove runs.
     */
    final synchronized void removeDialogMessage() {
        if (dialogMessage == null) {
            showNextMessage();
        } else if (isLoadScreen) {
            remove();
        } else {
            dialogMessage.addAction(Actions.sequence(Actions.fadeOut(.5f), Actions.run(this::remove)));
        }
    }

    /**
     * Requires dialogMessage to be non-null. Clears and detaches the actor, then shows the next
     * queued message.
     */
    final synchronized void remove() {
        dialogMessage.clear();
        dialogMessage.remove();
        dialogMessage = null;
        showNextMessage();
    }

    public void hideMessage() {
        if (isLoadScreen) {
            removeDialogMessage();
        }
    }

    /**
     * Ignored on the load screen. Queues an OK dialog that pauses the screen and, on click,
     * removes itself and resumes the screen.
     */
    public synchronized void showDialogMessage(String message) {
        if (!isLoadScreen) {
            MessageSettings messageSettings = new MessageSettings(message, TypeDialog.DIALOG_ONE_BUTTON);
            messageSettings.setButtonText("OK");
            messageSettings.setListeners(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    removeDialogMessage();
                    if (windowsListener != null) windowsListener.screenResume();
                }
            });
            messageSettings.setScreenPause(true);
            addMessageSettings(messageSettings);
            showNextMessage();
        }
    }

    public enum TypeDialog {
        LABEL, DIALOG_ONE_BUTTON
    }

    private class MessageSettings {
        boolean screenPause = false;

        final String message;
        final TypeDialog typeDialog;

        ClickListener listeners;
        String buttonText;

        public MessageSettings(String message, TypeDialog typeDialog) {
            this.message = message;
            this.typeDialog = typeDialog;
        }

        public void setButtonText(String text) {
            this.buttonText = text;
        }

        public void setListeners(ClickListener listeners) {
            this.listeners = listeners;
        }

        public void setScreenPause(boolean screenPause) {
            this.screenPause = screenPause;
        }
    }
}
