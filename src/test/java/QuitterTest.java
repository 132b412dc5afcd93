/*
 * Starts the game on its own thread with user.home set to a temporary folder, then keeps pressing
 * the menu's quit button until Application.launch returns.
 */
import View.MenuView;

import java.nio.file.Path;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Quitter appelle Platform.exit, qui arrête JavaFX pour toute la JVM : ce test tourne seul dans la
 * sienne (reuseForks=false dans pom.xml).
 */
class QuitterTest {

    @Test
    void quitterFermeLeProgramme(@TempDir Path home) throws InterruptedException {
        // Whatever the game writes under the home directory goes to the temporary folder instead.
        System.setProperty("user.home", home.toString());
        Thread jeu = new Thread(() -> Application.launch(Main.class));
        jeu.start();
        // Up to 100 tries 200 ms apart, about 20 seconds, and the loop stops as soon as the
        // launcher thread ends.
        for (int essai = 0; essai < 100 && jeu.isAlive(); essai++) {
            Thread.sleep(200);
            try {
                // On the FX thread, finds the window whose scene root is the MenuView and fires
                // its quit button.
                Platform.runLater(() -> Window.getWindows().stream()
                        .map(fenetre -> fenetre.getScene().getRoot())
                        .filter(MenuView.class::isInstance).findFirst()
                        .ifPresent(menu -> ((MenuView) menu).getBtnQuitter().fire()));
            } catch (IllegalStateException javaFxPasEncoreDemarre) {
                // Réessayé au tour suivant
            }
        }
        // Gives the thread up to 5 more seconds to finish before the assertion.
        jeu.join(5000);
        assertFalse(jeu.isAlive(), "Application.launch doit rendre la main après Quitter");
    }
}
