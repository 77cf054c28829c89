package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class LaunchTest {
    @Test
    public void launchShowsLogoThenTitleWithMusic() throws Exception {
        Phone.start("");
        // No controller stored: the controller menu comes first.
        Phone.choose("Play");
        Phone.waitFor("the publisher logo", new Phone.Condition() {
            public boolean holds() {
                return GameScreen.screenState == -1 && LevelScene.placeholderImage != null;
            }
        });
        Phone.waitFor("the title screen", new Phone.Condition() {
            public boolean holds() {
                return GameScreen.screenState == 0 && !GameScreen.transitioning;
            }
        });
        assertTrue(Phone.current() instanceof GameScreen);
        assertNotNull(GameScreen.volumeControl);
    }
}
